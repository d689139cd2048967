/*
 * Copies every row of fifteen tables from the lite app's database into this app's database, on a
 * background thread. The constructor reads the lite package name, the database name and this app's
 * database folder from resources. run() calls getValues(), which opens both databases, empties the
 * target tables and copies each table row by row inside one transaction. Each INSERT is built by
 * getQueryString() and its values are then bound from the cursor. The splash message is sent, and
 * on most paths LITE_DATA_COPIED is set in the default shared preferences. The databases and
 * cursors are held in fields so the catch block can close whichever ones were opened.
 */
package melbevik.pokemon.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * Runs the copy once when start() is called, so the caller's thread is not blocked by the disk
 * work; UI work such as Toasts is posted through splashHandler.
 */
public class GetDatbaseFromLite extends Thread {

	/**
	 * Stays empty unless strAppType is exactly "Paid". In that case it becomes
	 * "/data/data/<package_paid>/databases/" and is prefixed to DATABASE_NAME when this app's
	 * database is opened.
	 */
	String DB_PATH = "";
	String LITE_PACKAGE = "";
	String DATABASE_NAME = "";
	String[] app_bg_arr;
	String[] sett_arr;
	/**
	 * Cursors are fields rather than locals so that the catch in getValues() can close any that
	 * were opened before a failure.
	 */
	Cursor cur_app_bg;
	Cursor cur_app_type;
	Cursor cur_btn_img;
	Cursor cur_def_user;
	Cursor cur_analytics;
	Cursor cur_img;
	Cursor cur_leaderboard;
	Cursor cur_non_rep_ques;
	Cursor cur_played_ques_lite;
	Cursor cur_ques_ans;
	Cursor cur_score;
	Cursor cur_settings;
	Cursor cur_user;
	Cursor cur_user_reg;
	Cursor cur_temp_non_rep_ques;
	SQLiteDatabase litedb;
	SQLiteDatabase db;
	Context thisContext;
	Handler splashHandler;
	/**
	 * Sent to splashHandler once, after a delay of splashtime milliseconds, on every path except
	 * the one where liteCtx is null.
	 */
	Message msg;
	long splashtime;
	Context liteCtx;

	public GetDatbaseFromLite(Context thisContext, Handler splashHandler,
			Message msg, long splashtime) {
		super();
		this.thisContext = thisContext;
		this.splashHandler = splashHandler;
		this.msg = msg;
		this.splashtime = splashtime;
		LITE_PACKAGE = thisContext.getResources().getString(
				R.string.package_lite);
		DATABASE_NAME = thisContext.getResources()
				.getString(R.string.database_name);
		String check_app_type = thisContext.getResources().getString(
				R.string.strAppType);
		// The comparison is case-sensitive, so a value such as "paid" leaves DB_PATH empty.
		if (check_app_type.equals("Paid")) {
			String package_name = thisContext.getResources().getString(
					R.string.package_paid);
			DB_PATH = "/data/data/" + package_name + "/databases/";
		}

	}

	/**
	 * Thread body: the whole copy runs here, off the caller's thread.
	 */
	public void run() {
		getValues();
	}

	public void getValues() {
		int i;
		Log.v("Share2", "Accessing db from Lite App");
		try {
			// Throws NameNotFoundException when no package with LITE_PACKAGE is installed. That
			// case is handled by the last catch, which releases the splash and still sets
			// LITE_DATA_COPIED.
			liteCtx = thisContext.createPackageContext(LITE_PACKAGE,
					Context.CONTEXT_IGNORE_SECURITY);
			if (liteCtx != null) {
				try {
					File myDbFile = liteCtx
							.getDatabasePath(DATABASE_NAME);

					// Database opened from Lite installed application
					if (myDbFile.exists()) {
						// The lite database is opened read-write, although this method only runs
						// select queries on it.
						litedb = SQLiteDatabase.openDatabase(myDbFile.getPath(),
								null, SQLiteDatabase.OPEN_READWRITE);

						// Database of this application that is being updated

						try {
							// With an empty DB_PATH, this is the database name alone.
							String myPath = DB_PATH + DATABASE_NAME;
							// If this open fails, db stays null. The transaction's start below
							// then throws, and the outer catch closes litedb and still releases
							// the splash.
							db = SQLiteDatabase.openDatabase(myPath, null,
									SQLiteDatabase.OPEN_READWRITE);

						} catch (SQLiteException e) {
							// A Toast needs a looper: it is shown on the UI thread.
							splashHandler.post(new Runnable() {
								public void run() {
									Toast.makeText(thisContext,
											"This App DataBase Doesnot Exist",
											Toast.LENGTH_SHORT).show();
								}
							});
						}

						/*
						 * Clear all tables before copying
						 */
						String del_table1 = "delete from application_backgrounds";
						String del_table2 = "delete from apptype";
						String del_table3 = "delete from button_image";
						String del_table4 = "delete from defaultuser";
						String del_table5 = "delete from google_analytics";
						String del_table6 = "delete from image";
						String del_table7 = "delete from leaderboard";
						String del_table8 = "delete from non_repeat_ques";
						String del_table9 = "delete from played_question_lite";
						String del_table10 = "delete from ques_ans";
						String del_table11 = "delete from scoretable";
						String del_table12 = "delete from settings";
						String del_table13 = "delete from user";
						String del_table14 = "delete from user_registration";
						String del_table15 = "delete from temp_non_repeat_ques";
						// Every target table is emptied first, so the copied rows replace this
						// app's rows instead of adding to them or clashing on keys. A table left
						// out here would end up holding both sets of rows. The deletes and the copy
						// run in one transaction, so a failure rolls all of them back.
						db.beginTransaction();
						db.execSQL(del_table1);
						db.execSQL(del_table2);
						db.execSQL(del_table3);
						db.execSQL(del_table4);
						db.execSQL(del_table5);
						db.execSQL(del_table6);
						db.execSQL(del_table7);
						db.execSQL(del_table8);
						db.execSQL(del_table9);
						db.execSQL(del_table10);
						db.execSQL(del_table11);
						db.execSQL(del_table12);
						db.execSQL(del_table13);
						db.execSQL(del_table14);
						db.execSQL(del_table15);

						/*
						 * Table Application Background
						 */

						cur_app_bg = litedb.rawQuery(
								"select * from application_backgrounds;", null);
						// The column count and names come from the lite table, so this app's table
						// must have columns with the same names for the INSERT to compile.
						int bg_col_count = cur_app_bg.getColumnCount();
						String query;
						SQLiteStatement statemaent;
						while (cur_app_bg != null && cur_app_bg.moveToNext()) {
							query = getQueryString(cur_app_bg,
									"application_backgrounds", bg_col_count);
							// A new statement is compiled and closed for every row, because
							// getQueryString() is called once per row.
							statemaent = db.compileStatement(query);
							// Only two placeholders are bound here: column 0 as text and column 1,
							// read with getBlob, as a blob, so the image bytes are copied as raw
							// bytes.
							statemaent.bindString(1, cur_app_bg.getString(0));
							statemaent.bindBlob(2, cur_app_bg.getBlob(1));

							statemaent.executeInsert();
							statemaent.close();
						}
						cur_app_bg.close();
						/*
						 * Table AppType
						 */
						cur_app_type = litedb
								.rawQuery("select * from apptype;", null);
						int i_apptype = cur_app_type.getColumnCount();
						while (cur_app_type != null && cur_app_type.moveToNext()) {
							query = getQueryString(cur_app_type, "apptype",
									i_apptype);
							statemaent = db.compileStatement(query);
							// Placeholders are 1-based, hence i + 1. A column named "id" is bound
							// as an integer and other columns as text. A NULL in the source
							// becomes an empty string, so a row with id 7 and a null name binds 7
							// and "".
							for (i = 0; i < i_apptype; i++) {
								if (cur_app_type.getString(i) != null) {
									if (cur_app_type.getColumnName(i).equals(
											"id")) {
										statemaent.bindLong(i + 1,
												cur_app_type.getInt(i));
									} else {
										statemaent.bindString(i + 1,
												cur_app_type.getString(i));
									}
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_app_type.close();
						/*
						 * Table Button Image
						 */
						cur_btn_img = litedb
								.rawQuery("select * from button_image;", null);
						int i_btnimg = cur_btn_img.getColumnCount();
						while (cur_btn_img != null && cur_btn_img.moveToNext()) {
							query = getQueryString(cur_btn_img, "button_image",
									i_btnimg);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_btnimg; i++) {
								if (cur_btn_img.getString(i) != null) {
									if (cur_btn_img.getColumnName(i).equals(
											"id")) {
										statemaent.bindLong(i + 1,
												cur_btn_img.getInt(i));
									} else {
										statemaent.bindString(i + 1,
												cur_btn_img.getString(i));
									}
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_btn_img.close();
						/*
						 * Table Defaultuser
						 */
						cur_def_user = litedb
								.rawQuery("select * from defaultuser;", null);
						int i_defuser = cur_def_user.getColumnCount();
						while (cur_def_user != null
								&& cur_def_user.moveToNext()) {
							query = getQueryString(cur_def_user, "defaultuser",
									i_defuser);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_defuser; i++) {
								// All defaultuser columns are bound as text. As in the other
								// tables, NULL values become "".
								if (cur_def_user.getString(i) != null) {

									statemaent.bindString(i + 1,
											cur_def_user.getString(i));
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_def_user.close();
						/*
						 * Table google Analytics
						 */
						cur_analytics = litedb
								.rawQuery("select * from google_analytics;",
										null);
						int i_analytic = cur_analytics.getColumnCount();
						while (cur_analytics != null
								&& cur_analytics.moveToNext()) {
							query = getQueryString(cur_analytics,
									"google_analytics", i_analytic);
							statemaent = db.compileStatement(query);
							// Every non-null google_analytics column is read with getInt and bound
							// as an integer, so a stored "12" is inserted as 12.
							for (i = 0; i < i_analytic; i++) {
								if (cur_analytics.getString(i) != null) {
									statemaent.bindLong(i + 1,
											cur_analytics.getInt(i));
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_analytics.close();
						/*
						 * Table image
						 */
						cur_img = litedb.rawQuery("select * from image;", null);
						int i_img = cur_img.getColumnCount();
						while (cur_img != null && cur_img.moveToNext()) {
							query = getQueryString(cur_img, "image", i_img);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_img; i++) {
								if (cur_img.getString(i) != null) {
									if (cur_img.getColumnName(i).equals("id")) {
										statemaent.bindLong(i + 1,
												cur_img.getInt(i));
									} else {
										statemaent.bindString(i + 1,
												cur_img.getString(i));
									}
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_img.close();
						/*
						 * Table leaderboard
						 */
						cur_leaderboard = litedb.rawQuery(
								"select * from leaderboard;", null);
						int i_lb = cur_leaderboard.getColumnCount();
						while (cur_leaderboard != null
								&& cur_leaderboard.moveToNext()) {
							query = getQueryString(cur_leaderboard,
									"leaderboard", i_lb);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_lb; i++) {
								// Leaderboard values are all copied as text.
								if (cur_leaderboard.getString(i) != null) {
									statemaent.bindString(i + 1,
											cur_leaderboard.getString(i));
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_leaderboard.close();
						/*
						 * Table non_repeat
						 */
						cur_non_rep_ques = litedb
								.rawQuery("select * from non_repeat_ques;",
										null);
						int i_non_rep = cur_non_rep_ques.getColumnCount();
						while (cur_non_rep_ques != null
								&& cur_non_rep_ques.moveToNext()) {
							query = getQueryString(cur_non_rep_ques,
									"non_repeat_ques", i_non_rep);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_non_rep; i++) {
								// The non_repeat_ques, played_question_lite, ques_ans, scoretable,
								// user_registration and temp_non_repeat_ques tables use the same
								// all-text binding.
								if (cur_non_rep_ques.getString(i) != null) {
									statemaent.bindString(i + 1,
											cur_non_rep_ques.getString(i));
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_non_rep_ques.close();
						/*
						 * Table played question lite
						 */
						cur_played_ques_lite = litedb
								.rawQuery("select * from played_question_lite;",
										null);
						int i_played = cur_played_ques_lite.getColumnCount();
						while (cur_played_ques_lite != null
								&& cur_played_ques_lite.moveToNext()) {
							query = getQueryString(cur_played_ques_lite,
									"played_question_lite", i_played);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_played; i++) {
								if (cur_played_ques_lite.getString(i) != null) {
									statemaent.bindString(i + 1,
											cur_played_ques_lite.getString(i));
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_played_ques_lite.close();
						/*
						 * Ques Ans
						 */
						cur_ques_ans = litedb.rawQuery("select * from ques_ans;", null);
						int i_ques = cur_ques_ans.getColumnCount();
						while (cur_ques_ans != null && cur_ques_ans.moveToNext()) {
							query = getQueryString(cur_ques_ans, "ques_ans",
									i_ques);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_ques; i++) {
								if (cur_ques_ans.getString(i) != null) {
									statemaent.bindString(i + 1,
											cur_ques_ans.getString(i));
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_ques_ans.close();
						/*
						 * Table Score Table
						 */
						cur_score = litedb
								.rawQuery("select * from scoretable;", null);
						int i_score = cur_score.getColumnCount();
						while (cur_score != null && cur_score.moveToNext()) {
							query = getQueryString(cur_score, "scoretable",
									i_score);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_score; i++) {
								if (cur_score.getString(i) != null) {
									statemaent.bindString(i + 1,
											cur_score.getString(i));
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_score.close();
						/*
						 * Table settings
						 */
						cur_settings = litedb.rawQuery(
								"select * from settings;", null);
						int i_sett = cur_settings.getColumnCount();
						while (cur_settings != null
								&& cur_settings.moveToNext()) {
							query = getQueryString(cur_settings, "settings",
									i_sett);
							statemaent = db.compileStatement(query);
							// Every non-null settings column is bound as an integer through
							// getInt.
							for (i = 0; i < i_sett; i++) {
								if (cur_settings.getString(i) != null) {
									statemaent.bindLong(i + 1,
											cur_settings.getInt(i));
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_settings.close();
						/*
						 * Table user
						 */
						cur_user = litedb.rawQuery("select * from user;", null);
						int i_user = cur_user.getColumnCount();
						while (cur_user != null && cur_user.moveToNext()) {
							query = getQueryString(cur_user, "user", i_user);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_user; i++) {
								// In user, only the "verified" and "name" columns are bound as
								// text. Every other non-null column goes through getInt and is
								// bound as an integer.
								if (cur_user.getString(i) != null) {
									if (!cur_user.getColumnName(i).equals(
											"verified")
											&& !cur_user.getColumnName(i)
													.equals("name")) {
										statemaent.bindLong(i + 1,
												cur_user.getInt(i));
									} else {
										statemaent.bindString(i + 1,
												cur_user.getString(i));
									}
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_user.close();
						/*
						 * Table user_registration
						 */
						cur_user_reg = litedb.rawQuery(
								"select * from user_registration;", null);
						int i_user_reg = cur_user_reg.getColumnCount();
						while (cur_user_reg != null
								&& cur_user_reg.moveToNext()) {
							query = getQueryString(cur_user_reg,
									"user_registration", i_user_reg);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_user_reg; i++) {
								if (cur_user_reg.getString(i) != null) {
									statemaent.bindString(i + 1,
											cur_user_reg.getString(i));
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_user_reg.close();

						/*
						 * Table temp_non_repeat_ques
						 */
						cur_temp_non_rep_ques = litedb.rawQuery(
								"select * from temp_non_repeat_ques;", null);
						int i_temp_non_rep = cur_temp_non_rep_ques
								.getColumnCount();
						while (cur_temp_non_rep_ques != null
								&& cur_temp_non_rep_ques.moveToNext()) {
							query = getQueryString(cur_temp_non_rep_ques,
									"temp_non_repeat_ques", i_temp_non_rep);
							statemaent = db.compileStatement(query);
							for (i = 0; i < i_temp_non_rep; i++) {
								if (cur_temp_non_rep_ques.getString(i) != null) {
									statemaent.bindString(i + 1,
											cur_temp_non_rep_ques.getString(i));
								} else {
									statemaent.bindString(i + 1, "");
								}

							}
							statemaent.executeInsert();
							statemaent.close();
						}
						cur_temp_non_rep_ques.close();
						// Only after this call does endTransaction() commit the deletes and all
						// fifteen copies. Without it, endTransaction() would roll them back.
						db.setTransactionSuccessful();
						db.endTransaction();

					} else {
						splashHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(thisContext, "DataBase Doesnot Exist",
										Toast.LENGTH_SHORT).show();
							}
						});

					}
					// Sent before the databases are closed, so the splash delay starts as soon as
					// the copy or the missing-file Toast is done.
					splashHandler.sendMessageDelayed(msg, splashtime);

					// The fields are set to null after closing, so no later code sees a closed
					// handle.
					if (litedb != null) {
						litedb.close();
						litedb = null;
					}
					if (db != null) {

						db.close();
						db = null;
					}

				} catch (Exception e) {
					Log.i("\n\nTAG", e.toString());
					// A failure partway through rolls the copy back, so this app keeps its own
					// rows. The splash is still released, and LITE_DATA_COPIED stays unset so
					// that the next start copies again.
					for (Cursor c : new Cursor[] { cur_app_bg, cur_app_type, cur_btn_img, cur_def_user,
							cur_analytics, cur_img, cur_leaderboard, cur_non_rep_ques, cur_played_ques_lite,
							cur_ques_ans, cur_score, cur_settings, cur_user, cur_user_reg, cur_temp_non_rep_ques })
						if (c != null)
							c.close();
					if (litedb != null) {
						litedb.close();
					}
					if (db != null) {
						// endTransaction() without setTransactionSuccessful() discards the deletes
						// and inserts. The inTransaction() check skips it when the failure came
						// before beginTransaction() or after the commit.
						if (db.inTransaction())
							db.endTransaction();
						db.close();
					}
					splashHandler.sendMessageDelayed(msg, splashtime);
					return;
				}

			} else {
				// Returns without sending the splash message and without setting LITE_DATA_COPIED.
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {

			// Reached when the lite package is not installed.
			Log.e("Error", e.getMessage());

			splashHandler.sendMessageDelayed(msg, splashtime);

			SharedPreferences liteDbPref = PreferenceManager
					.getDefaultSharedPreferences(thisContext);
			SharedPreferences.Editor edit = liteDbPref.edit();
			// The flag is set here although nothing was copied, because there is no lite app to
			// copy from.
			edit.putBoolean("LITE_DATA_COPIED", true);
			edit.commit();
			return;
		}

		// Reached after a full copy and when the lite file is missing. In both LITE_DATA_COPIED
		// becomes true.
		SharedPreferences liteDbPref = PreferenceManager
				.getDefaultSharedPreferences(thisContext);
		SharedPreferences.Editor edit = liteDbPref.edit();
		edit.putBoolean("LITE_DATA_COPIED", true);
		edit.commit();

		// This local db hides the field db, which is null at this point on both paths that reach
		// here. The helper works on this app's database after the flag has been committed.
		DatabaseHelper db = new DatabaseHelper(thisContext);
		db.openDataBase();
		db.deleteQuestionForLite();
		db.insertNonRepeatForLite();

		db.close();

	}

	/**
	 * Builds a parameterised INSERT from the cursor's column names. For a cursor with columns id,
	 * name and score and table "user", the result is "INSERT INTO user (id,name,score) values
	 * (?,?,?)". With count 0 both loops are skipped and only "INSERT INTO user " is returned.
	 */
	private String getQueryString(Cursor cur, String table_name, int count) {
		String query = "INSERT INTO " + table_name + " ";
		String column_query = "";
		int q;
		for (q = 0; q < count; q++) {
			// The first name opens the parenthesis, and each later name is preceded by a comma.
			if (q == 0)
				column_query += "(" + cur.getColumnName(q);
			else
				column_query += "," + cur.getColumnName(q);

			// After the last name, the list is closed and "values (" is appended so that the
			// placeholder list follows directly.
			if (q == count - 1)
				column_query += ") values (";

		}
		String value_query = "";
		// One "?" is emitted per column, in the same order as the names, so placeholder i + 1 in
		// the caller matches cursor column i.
		for (q = 0; q < count; q++) {
			if (q == 0)
				value_query += "?";
			else
				value_query += ",?";

			if (q == count - 1)
				value_query += ")";
		}

		query += column_query + value_query;

		return query;
	}

}
