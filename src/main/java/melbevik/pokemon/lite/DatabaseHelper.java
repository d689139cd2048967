/*
 * Wraps a prebuilt SQLite file shipped in the app assets. The constructor builds a file path from
 * string resources, createDataBase copies the asset into place on first run, and openDataBase
 * opens it into the shared db field that most other methods use directly. Callers must run
 * createDataBase and then openDataBase before the query methods, because those never open db
 * themselves. The google_analytics counter methods are the exception: they open db when needed and
 * close the helper afterwards. The remaining methods are small insert, update, delete and lookup
 * helpers over question history, the question bank, users, scores, settings, leaderboard choices,
 * a background image and single-row app registration data, and lookups mostly fall back to a
 * default value when no row matches.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Uses SQLiteOpenHelper mainly for getWritableDatabase and close; onCreate and onUpgrade are empty
 * because the schema arrives complete inside the copied asset file.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{	
	private static final int DATABASE_VERSION = 1;

	/**
	 * Several methods also write table names straight into their SQL strings (non_repeat_ques,
	 * user, scoretable, google_analytics, leaderboard, apptype), so renaming a table needs edits
	 * there as well as here.
	 */
	private static String DATABASE_TABLE_1 = "button_image";
	private static String DATABASE_TABLE_2 = "image";
	private static String DATABASE_TABLE_3 = "non_repeat_ques";
	private static String DATABASE_TABLE_4 = "ques_ans";
	private static String DATABASE_TABLE_5 = "user";
	private static final String DATABASE_TABLE_6 = "settings";
	private static String DATABASE_TABLE_7 = "defaultuser";
	private static String DATABASE_TABLE_8 = "scoretable";
	private static String DATABASE_TABLE_9 = "google_analytics";
	private static final String DATABASE_TABLE_10 = "leaderboard";
	private static final String DATABASE_TABLE_11 = "application_backgrounds";
	private static final String DATABASE_TABLE_12 = "user_registration";
	private static final String DATABASE_TABLE_13 = "apptype";
	private static String DATABASE_TABLE_14 = "review_tbl";
	private static String DATABASE_TABLE_15 = "played_question_lite";
	private static String DATABASE_TABLE_16 = "temp_non_repeat_ques";
	
	/**
	 * Keys into the default SharedPreferences, read by getQAList and getQAListByDifficulty; their
	 * values are stored as strings and parsed with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private final String PREFERENCES_LITE_BONUS = "LITE_BONUS_QUESTIONS";
	private final String PREFERENCES_PAID_BONUS = "PAID_BONUS_QUESTIONS";
	private final String PREFERENCES_NUM_LITE_QUES = "NO_OF_LITE_QUESTIONS";
	
	/**
	 * Static, so every instance shares the path and name set by the most recent constructor call;
	 * the file on disk is always DB_PATH + DATABASE_NAME.
	 */
	private static String DB_PATH = "";
	private static String DATABASE_NAME = "gotrivia_.s3db";
	/**
	 * Connection used by nearly all query methods; it is null until openDataBase succeeds and
	 * closed again by close().
	 */
	private SQLiteDatabase db;
	private final Context context;
	
	/**
	 * Builds the databases folder path by comparing the strAppType resource with exactly "Paid";
	 * any other value uses the package_lite resource, giving /data/data/<package>/databases/.
	 */
	public DatabaseHelper(Context context)
	{
	
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		
		// Replaces the static file name with the database_name resource, which the asset copy, the
		// existence check and openDataBase all use.
		DATABASE_NAME = context.getResources().getString(R.string.database_name);
		
		if(context.getResources().getString(R.string.strAppType).equals("Paid"))
        {
			String package_name = context.getResources().getString(R.string.package_paid);
			DB_PATH = "/data/data/" + package_name + "/databases/";
   
        }
		else
		{
			String package_name = context.getResources().getString(R.string.package_lite);
			DB_PATH = "/data/data/" + package_name + "/databases/";
			
		}

	}
	
	/**
	 * Copies only when checkDataBase cannot open the file, so calling it on every launch leaves an
	 * existing file and the user data in it untouched.
	 */
	public void createDataBase() throws IOException
	{
		boolean dbExist = checkDataBase();
		
		if(!dbExist)
		{
			// Makes the base helper create the databases folder and an empty file (onCreate adds
			// no tables), so the FileOutputStream in copyDataBase has a directory to write into;
			// the copy then overwrites that file.
			this.getWritableDatabase();
			
			try
			{
				copyDataBase();
			}
			catch (IOException e)
			{
				// Rethrown as an unchecked Error, so a caller catching IOException from this
				// method will not see copy failures.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Treats the database as present when it opens read-write; any SQLiteException, for example
	 * from a missing file, is swallowed and reported as false. The test connection is closed at
	 * once and never reused.
	 */
	private boolean checkDataBase()
	{
		SQLiteDatabase checkDB = null;
		
		try
		{
			String myPath = DB_PATH + DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} 
		catch (SQLiteException e) 
		{
		}
		
		if(checkDB != null)
		{
			checkDB.close();
		}
		
		return checkDB != null;
	}
	
	/**
	 * Streams the asset with the same name into DB_PATH + DATABASE_NAME in 9216-byte chunks,
	 * replacing whatever file is already there.
	 */
	private void copyDataBase() throws IOException
	{
		InputStream myInput = context.getAssets().open(DATABASE_NAME);
		String outFileName = DB_PATH + DATABASE_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		
		byte[] buffer = new byte[9216];
		int length;
		// read returns -1 at the end of the stream, which ends the loop; a 20000-byte asset is
		// written as 9216 + 9216 + 1568 bytes.
		while ((length = myInput.read(buffer)) > 0) 
		{
			myOutput.write(buffer, 0, length);
		}
		
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	/**
	 * Opens the file read-write into db. An SQLiteException is swallowed, so on failure db keeps
	 * its earlier value, which is null on a fresh helper.
	 */
	public void openDataBase() throws SQLException {
		try
		{
			String myPath = DB_PATH + DATABASE_NAME;
			db = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
		}
		catch(SQLiteException ex)
		{
			
		}
	}

	
	/**
	 * Closes the directly opened connection, then whatever the base helper opened, such as the one
	 * from getWritableDatabase. The google_analytics counter methods call this too, so after them
	 * db is closed and must be reopened before other queries.
	 */
	@Override
	public synchronized void close() 
	    {
	    if(db != null)
	        db.close();
	    super.close();
	}
		
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		//do nothing...
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		//does nothing...
	}
	
	/**
	 * Instance-level ContentValues used only by updateVarify; keys put into it remain for later
	 * calls of that method.
	 */
	ContentValues initialValues = new ContentValues();
	
	//-------------INSERT -----------insert question-answer table for past question reference
	public long insertQuestionHistory(String user_name, String q_id, String user_ans, String correct_ans, String game_id)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("username", user_name);
		initialValues.put("ques_id", q_id);
		initialValues.put("answer", user_ans);
		initialValues.put("correct_ans", correct_ans);
		initialValues.put("game_id", game_id);
		long result = db.insert(DATABASE_TABLE_3, null, initialValues);
		
		return result;
	}
	
	/**
	 * Deletes every history row of the user; false means no row was removed, not necessarily that
	 * an error occurred.
	 */
	public boolean deleteQuestionHistory(String user_name)
	{
		boolean result;
		if (db.delete(DATABASE_TABLE_3, "username=?", new String[] {String.valueOf(user_name)}) > 0)
			result = true;
		else
			result = false;
		
		return result;
	}
	
	/**
	 * Same row shape as insertQuestionHistory but into temp_non_repeat_ques, a staging table later
	 * copied by insertNonRepeatFromTemp or insertNonRepeatForLite.
	 */
	public long insertTempQuestionHistory(String user_name, String q_id, String user_ans, String correct_ans, String game_id)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("username", user_name);
		initialValues.put("ques_id", q_id);
		initialValues.put("answer", user_ans);
		initialValues.put("correct_ans", correct_ans);
		initialValues.put("game_id", game_id);
		long result = db.insert(DATABASE_TABLE_16, null, initialValues);
		
		return result;
	}
	
	/**
	 * Removes only staged rows matching both the user and the question id; true when at least one
	 * row went.
	 */
	public boolean deleteTempQuestion(String user_name, String q_id)
	{
		boolean result;
		if (db.delete(DATABASE_TABLE_16, "username=? and ques_id = ?", new String[] {String.valueOf(user_name), String.valueOf(q_id)}) > 0)
			result = true;
		else
			result = false;
		
		return result;
	}
	
	/**
	 * Copies the user's staged rows into non_repeat_ques with insert ... select *, which matches
	 * columns by position, so both tables need the same columns in the same order. Staged rows
	 * stay in the temp table afterwards.
	 */
	public void insertNonRepeatFromTemp(String user_name)
	{
		db.execSQL("insert into "+DATABASE_TABLE_3 +" select * from "+DATABASE_TABLE_16 +" where "+"username = ?", new Object[] {String.valueOf(user_name)});
	}
	
	/**
	 * Empties non_repeat_ques for every user; returns false when the table was already empty.
	 */
	public boolean deleteQuestionForLite()
	{
		boolean result;
		if (db.delete(DATABASE_TABLE_3, null, null) > 0)
			result = true;
		else
			result = false;
		
		return result;
	}
	
	/**
	 * Copies all staged rows of every user, again by column position; calling
	 * deleteQuestionForLite first replaces the history instead of appending to it.
	 */
	public void insertNonRepeatForLite()
	{
		db.execSQL("insert into "+DATABASE_TABLE_3 +" select * from "+DATABASE_TABLE_16);
	}
		
	//--------Update-Username
	public boolean updateUserQuestionHistory(String old_name, String new_name)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("username", new_name);
		
		return db.update(DATABASE_TABLE_3, initialValues, "username=?", new String[] {String.valueOf(old_name)}) > 0;
	}
	
	
	//-------- Check question for current player-------------------------------------------------------
	public boolean checkQuestion(String userName, String QuesId)
	{
		int result;
		Cursor c = db.query(DATABASE_TABLE_3, new String[] {"username"},"username=? and ques_id=?", new String[] {String.valueOf(userName), String.valueOf(QuesId)}, null, null, null);
		result=c.getCount();
		c.close();
		if(result>0)
		{
			return true;
		}
		else
			return false;		
	}
	
	//-------- get total question played by current player-------------------------------------------------------
	public int getUserQuestionCount(String user_name)
	{
		int result;
	
		Cursor c = db.query(DATABASE_TABLE_3, null,"username=?",new String[] {String.valueOf(user_name)},null,null, null);
		result = c.getCount();

		c.close();
		return result;
	}
	
	
	//-------- REFRESH DATABASE-------------------------------------------------------
		public boolean refreshDatabase(String user_name, String gameId)
		{
			boolean result;
			if (db.delete(DATABASE_TABLE_3, "username=?", new String[] {String.valueOf(user_name)}) > 0)
				result = true;
			else
				result = false;
			
			return result;
			
		}
	
	//-------- REFRESH DATABASE-------------------------------------------------------
	public boolean refreshDatabase2(String user_name)
	{
		boolean result;
		if (db.delete(DATABASE_TABLE_3, "username=?", new String[] {String.valueOf(user_name)}) > 0)
			result = true;
		else
			result = false;
		
		return result;
		
	}
	//-------- REFRESH WHOLE DATABASE-------------------------------------------------------
	public boolean refreshWholeDatabase()
	{
		boolean result;
		if (db.delete(DATABASE_TABLE_3, null, null) > 0)
			result = true;
		else
			result = false;
		
		return result;
	}

	/**
	 * Builds one HistoryObject per history row with the given game id, from any user, in the order
	 * SQLite returns the rows.
	 */
	public ArrayList<HistoryObject> ReturnAllHistory(String gameId) throws SQLException 
	{
		ArrayList<HistoryObject> QAList = new ArrayList<HistoryObject>();
		Cursor c = db.rawQuery("select "+"ques_id, answer, correct_ans from non_repeat_ques where game_id=?",new String[] {String.valueOf(gameId)});
		
		int numRows = c.getCount();

		// moveToFirst must run before the first getString; with no rows the loop below does not
		// run, so the cursor is never read.
		if(numRows>0)
		{
		c.moveToFirst();
		}
		for (int i = 0; i < numRows; ++i) 
		{
			HistoryObject QA = new HistoryObject();// Create QA which an object of the database object (will be populated from above data)
			QA.setQuestionId(c.getString(0));// Put the question id in this object
			QA.setUserAns(c.getString(1));
			QA.setCorrectAns(c.getString(2));
			
			QAList.add(QA);// Add this object to an array (which will house all the QA's later on)
			c.moveToNext();// Move the cursor to the next result
		}

		c.close();
		return QAList;
	}

	//======================QUESTION TABLE===========================================================
	// INSERT -------------------------------- insert question -answer table
	public long insertQuestion(String id, String ques, String ansa, String ansb,
			String ansc, String ansd, String correct, String ques_difficulty,String version, String category) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", id);
		initialValues.put("question", ques);
		initialValues.put("ans_a", ansa);
		initialValues.put("ans_b", ansb);
		initialValues.put("ans_c", ansc);
		initialValues.put("ans_d", ansd);
		initialValues.put("correct_ans", correct);
		initialValues.put("difficulty_level", ques_difficulty);
		initialValues.put("version", version);
		initialValues.put("category", category);

		return db.insert(DATABASE_TABLE_4, null, initialValues);
	}

	//--------- getQAList()
	public ArrayList<QAObject> getQAList(Activity activity, String appType) throws SQLException 
	{
		ArrayList<QAObject> QAList = new ArrayList<QAObject>();// This arrayList will be returned from this method and it contains the entries for the table you want.
		Cursor c = db.query(DATABASE_TABLE_4,new String[] { "id", "question", "ans_a","ans_b", "ans_c", "ans_d", "correct_ans", "version"},null, null, null, null, null);//c contains the result of the SQL query
		
		int numRows = c.getCount();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		
			// The defaults apply only when a key is absent; a stored value must be a decimal
			// integer string.
			int lite_bonus_ques = Integer.parseInt(preferences.getString(PREFERENCES_LITE_BONUS, "25"));
			int paid_bonus_ques = Integer.parseInt(preferences.getString(PREFERENCES_PAID_BONUS, "50"));
			int no_of_lite_ques = Integer.parseInt(preferences.getString(PREFERENCES_NUM_LITE_QUES, "50"));
			
				if(appType.equals("Lite"))
				{
					// Registration comes from the reg column of apptype row 1; any value other
					// than "no", ignoring case, counts as registered.
					if(returnAppRegistration().equalsIgnoreCase("no"))
						numRows = no_of_lite_ques;
					else
						numRows = lite_bonus_ques + no_of_lite_ques;
				}
				else
				{
					if(returnAppRegistration().equalsIgnoreCase("no"))
						numRows = numRows -  paid_bonus_ques;
				}
		
		Log.v("", "numRows "+numRows);
		
		// Precondition: the table must hold at least numRows rows, because the Lite counts are set
		// without reference to c.getCount().
		c.moveToFirst();
		
		for (int i = 0; i < numRows; ++i)// Loops for all the rows
        {
			QAObject QA = new QAObject();// Create QA which an object of the database object (will be populated from above data)
			QA.setId(c.getString(0));
			QA.setQues(c.getString(1));// Put the question in this object
			QA.setAns1(c.getString(2));// Put answer 1 in this object
			QA.setAns2(c.getString(3));
			QA.setAns3(c.getString(4));
			QA.setAns4(c.getString(5));
			QA.setResult(c.getString(6));// Put the correct answer in this object
			QA.setVersion(c.getString(7));
			QAList.add(QA);// Add this object to an array (which will house all the QA's later on)
			c.moveToNext();// Move the cursor to the next result
        } 
		
		c.close();
		return QAList;
	}
	
	//--------- getQAListByDifficulty()
		public ArrayList<QAObject> getQAListByDifficulty(Activity activity, String appType) throws SQLException 
		{
			ArrayList<QAObject> QAList = new ArrayList<QAObject>();// This arrayList will be returned from this method and it contains the entries for the table you want.
			Cursor c = db.query(DATABASE_TABLE_4,new String[] { "id", "question", "ans_a", "ans_b", "ans_c", "ans_d", "correct_ans", "difficulty_level","version"},null, null, null, null, null);//c contains the result of the SQL query
			
			int numRows = c.getCount();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			
				int lite_bonus_ques = Integer.parseInt(preferences.getString(PREFERENCES_LITE_BONUS, "25"));
				int paid_bonus_ques = Integer.parseInt(preferences.getString(PREFERENCES_PAID_BONUS, "50"));
				int no_of_lite_ques = Integer.parseInt(preferences.getString(PREFERENCES_NUM_LITE_QUES, "50"));
				
					if(appType.equals("Lite"))
					{
						if(returnAppRegistration().equalsIgnoreCase("no"))
							numRows = no_of_lite_ques;
						else
							numRows = lite_bonus_ques + no_of_lite_ques;
					}
					else
					{
						if(returnAppRegistration().equalsIgnoreCase("no"))
							numRows = numRows -  paid_bonus_ques;
					}
			
			Log.v("", "numRows "+numRows);
			c.moveToFirst();
			
			for (int i = 0; i < numRows; ++i)// Loops for all the rows
	        {
				QAObject QA = new QAObject();// Create QA which an object of the database object (will be populated from above data)
				QA.setId(c.getString(0));
				QA.setQues(c.getString(1));// Put the question in this object
				QA.setAns1(c.getString(2));// Put answer 1 in this object
				QA.setAns2(c.getString(3));
				QA.setAns3(c.getString(4));
				QA.setAns4(c.getString(5));
				QA.setResult(c.getString(6));// Put the correct answer in this object
				QA.setDifficulty(c.getString(7));// Put the question difficulty in this object
				QA.setVersion(c.getString(8));
				QAList.add(QA);// Add this object to an array (which will house all the QA's later on)
				c.moveToNext();// Move the cursor to the next result
	        } 
			
			c.close();
			return QAList;
		}
	
	// ---- returns total question count
	public int getQuestionCount() 
	{
		int result;
		Cursor c = db.query(DATABASE_TABLE_4, null, null, null, null, null, null);
		result = c.getCount();
		c.close();
	
		return result;
	}


	// ===============================================================================USER==============================================================================
	//-------insert username in user database table
	public long insertUser(String user) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", user);
		return db.insert(DATABASE_TABLE_5, null, initialValues);
	}


	//--------chekuser
	public boolean checkuser(String user) 
	{
		int result;
		Cursor c;

		c = db.query(DATABASE_TABLE_5, new String[] { "name" }, "name=?", new String[] {String.valueOf(user)}, null, null, null);

		result = c.getCount();
		c.close();
		if(result > 0)
			return true;
		else
			return false;
	}

	//----------returnUserList()
	public String[] returnUserList() 
	{
		Cursor c = db.query(DATABASE_TABLE_5, new String[] { "name" }, null,
				null, null, null, null);
		c.moveToFirst();
		int rowCount = c.getCount();
		String[] userList = new String[rowCount];
		for (int i = 0; i < rowCount; ++i) 
		{
			userList[i] = c.getString(0);
			c.moveToNext();
		}
		c.close();
		return userList;
	}
	// ----- return user list
	public String[] returnUserList(String gamemode) 
	{
		
		Cursor c = db.rawQuery("select distinct(user) from scoretable",null);
		c.moveToFirst();
		int rowCount = c.getCount();
		String[] userList = new String[rowCount];
		for (int i = 0; i < rowCount; ++i) 
		{
			userList[i] = c.getString(0);
			c.moveToNext();
		}
		c.close();
		return userList;
	}

	// -----check whether user is verified
	public boolean isUserVerified(String user) 
	{
		boolean result = false;
		Cursor c = db.query(DATABASE_TABLE_5, new String[] { "verified" },
				"name=?", new String[] {String.valueOf(user)}, null, null, null);
		if (c.getCount() == 1) 
		{
			c.moveToFirst();
			if (c.getString(0).equalsIgnoreCase("yes"))
				result = true;
		}
		c.close();
		return result;
	}

	//--------- Insert User status
	public long insertUserStatus(String user, String status) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", user);
		initialValues.put("verified", status);
		long result = db.insert(DATABASE_TABLE_5, null, initialValues);
		
		return result;
	}

	//------Update Verified Status
	public boolean updateUserStatus(String user, String status) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("verified", status);
		return db.update(DATABASE_TABLE_5, initialValues, "name=?", new String[] {String.valueOf(user)}) > 0;
	}

	// ---------Update user total game count
	public boolean updateGameCount(String user, int game_count) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("complete_game_count", game_count);
		long i = db.update(DATABASE_TABLE_5, initialValues, "name=?", new String[] {String.valueOf(user)});
		return i > 0;
	}

	// get total game count for this user
	public int getGameCount(String user_name) {
		int result=0;

		Cursor c = db.rawQuery("select complete_game_count from user where name=?", new String[] {String.valueOf(user_name)});

		c.moveToFirst();

		if (c.getCount()>0)
			result = c.getInt(0);

		c.close();
		return result;
	}
	
	// --------- Update user donot show again
	public boolean updateReviewShow(String user, int value) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("donotshowagain", value);
		long i = db.update(DATABASE_TABLE_5, initialValues, "name=?", new String[] {String.valueOf(user)});
		return i > 0;
	}

	// get donot show again value for this user
	public int getReviewShow(String user_name) 
	{
		int result=0;

		Cursor c = db.rawQuery("select donotshowagain from user where name=?", new String[] {String.valueOf(user_name)});

		c.moveToFirst();

		if (c.getCount()>0)
			result = c.getInt(0);

		c.close();
		return result;
	}
	

	// ---------Update user complete question count
	public boolean updateCompleteQuestionCount(String user, int question_count) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("complete_question_count", question_count);
		return db.update(DATABASE_TABLE_5, initialValues, "name=?", new String[] {String.valueOf(user)}) > 0;
	}

	// get total complete question count for this user
	public int getCompleteQuestionCount(String user_name) 
	{
		int result=0;

		Cursor c = db.rawQuery("select complete_question_count from user where name=?", new String[] {String.valueOf(user_name)});

		c.moveToFirst();

		if (c.getCount()>0)
			result = c.getInt(0);

		c.close();
		return result;
	}

	//=========================SETTING TABLE=====================================================
	//---------get setting parameter
	public SettingDatabaseObject getSettingParameters() 
	{
		
		SettingDatabaseObject settingObject;

		Cursor c = db.query(DATABASE_TABLE_6, new String[] { "soundeffect", "backgroundmusic", "displayanswer", "useblackfont", "usetranslucency",
				"usebackground" }, null, null, null, null, null);

		c.moveToFirst();

		settingObject = new SettingDatabaseObject();

		settingObject.setSound_effect(c.getInt(0));
		settingObject.setBack_music(c.getInt(1));
		settingObject.setDisplay_ans(c.getInt(2));
		settingObject.setBlack_font(c.getInt(3));
		settingObject.setTrans(c.getInt(4));
		settingObject.setUse_back(c.getInt(5));

		c.close();
		return settingObject;
	}

	//--------------Set setting parameter
	public boolean setSettingParameters(int se, int bm, int da, int bf,
			int tr, int ub) 
	{
		ContentValues args1 = new ContentValues();
		args1.put("soundeffect", se);
		args1.put("backgroundmusic", bm);
		args1.put("displayanswer", da);
		args1.put("useblackfont", bf);
		args1.put("usetranslucency", tr);
		args1.put("usebackground", ub);

		return db.update(DATABASE_TABLE_6, args1, null, null) > 0;
	}

	//reterive the volume change parameter
	public boolean getVolumeParameter()
	{
		boolean result;
		
		Cursor c = db.query(DATABASE_TABLE_6, new String[]{"volume_changed"}, null, null, null, null, null);
		 c.moveToFirst();
		 
		 int volume_changed = c.getInt(0);
		
		if(volume_changed == 1)
			result = true;
		else
			result = false;
		 c.close();
		
		return result;
	}

	//update the volume change parameter
	public boolean setVolumeParameter(int vol)
	{
		ContentValues args1 = new ContentValues();
		args1.put("volume_changed", vol);
		
		return db.update(DATABASE_TABLE_6, args1, null, null) > 0;
	}
	
	//------------get preference value
	public boolean questionsStartFromFirst() 
	{
		boolean result;
		
		Cursor c = db.query(DATABASE_TABLE_6, new String[]{"start_again"}, null, null, null, null, null);
		 c.moveToFirst();
		 
		 int question_starting = c.getInt(0);
		
		if(question_starting == 1)
			result = true;
		else
			result = false;
		 c.close();
		
		return result;
	}

	//----------update preference value---------------
	public boolean updateQuestionsStart() 
	{
		
		ContentValues initialValues = new ContentValues();
		Cursor c = db.query(DATABASE_TABLE_6, new String[]{"start_again"}, null, null, null, null, null);
		 c.moveToFirst();
		 
		 int question_starting = c.getInt(0);
		 if(question_starting == 0)
			 question_starting = 1;
		 else
			 question_starting = 0;
		 
		initialValues.put("start_again", question_starting);

		return db.update(DATABASE_TABLE_6, initialValues, null, null) > 0;
		
	}

	//--------- return defaultuser
	public String[] ReturnDefaultUser() 
	{
		Cursor c = db.query(DATABASE_TABLE_7, new String[] { "user1", "user2" }, null,
				null, null, null, null);
		c.moveToFirst();
		int rowCount = c.getCount();
		String[] userList = new String[2];
		if (rowCount == 1) 
		{
			userList[0] = c.getString(0);
			userList[1] = c.getString(1);
		} else 
		{
			userList[0] = "Enter User Name";
			userList[1] = "Enter User Name";
		}
		c.close();
		return userList;
	}

	//--------- set defaultuser
	public boolean setDefaultUser1(String user) 
	{
		ContentValues args1 = new ContentValues();
		args1.put("user1", user);
		return db.update(DATABASE_TABLE_7, args1, "id==1", null) > 0;
	}

	public boolean setDefaultUser2(String user) 
	{
		ContentValues args1 = new ContentValues();
		args1.put("user2", user);
		return db.update(DATABASE_TABLE_7, args1, "id==1", null) > 0;
	}

	// =============================== TABLE-8 ===========================================
	// ---- Setting in insertscore table
	public long insertscore(String user, String score, String gid, String gmode) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("user", user);
		initialValues.put("score", score);
		initialValues.put("gameid", gid);
		initialValues.put("gamemode", gmode);
		
		// --------- current date and time----------
		DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String strDate = dFormat.format(date);
		initialValues.put("date_time", strDate);

		return db.insert(DATABASE_TABLE_8, null, initialValues);
	}
	
	// ---- Rename user in score table
	public boolean updateUserScoreTable(String old_name, String new_name) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("user", new_name);

		return db.update(DATABASE_TABLE_8, initialValues,"user=?",new String[] {String.valueOf(old_name)}) > 0;
	}
	
	// --------Return scoretable
	public ArrayList<ScoreObject> returnscore(String gmod) 
	{
		ArrayList<ScoreObject> QAList = new ArrayList<ScoreObject>();
		
		Cursor c = db.rawQuery("select user,score,date_time from scoretable where gamemode=? order by CAST(score AS INT) desc,date_time desc",new String[]{gmod});
		int numRows = c.getCount();
		c.moveToFirst();
		
		if(numRows != 0)
		{
		for (int i = 0; i < numRows; ++i)
		{
			ScoreObject QA = new ScoreObject();
			QA.setUser(c.getString(0));
			QA.setScore(c.getString(1));
			QA.setDate_time(c.getString(2));
			QA.setRank(""+(i+1));
			QAList.add(QA);
			
			c.moveToNext();
		}
		}
		c.close();
		return QAList;
	}

	// Update date and time of a score
	public boolean updatescore(String user, String tscore, String gmode) 
	{
		
		ContentValues initialValues = new ContentValues();
		
		//--------current date and time----------
		DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String strDate = dFormat.format(date);
		initialValues.put("date_time", strDate);
		
		return db.update(DATABASE_TABLE_8, initialValues, "user=? and score=? and gamemode=?", new String[] {String.valueOf(user), String.valueOf(tscore), String.valueOf(gmode)}) > 0;
	}

	// -------- chek uaser and Score
	public boolean CheckUserAndScore(String user, String tscore, String gmode) 
	{
		int result;
		Cursor c = db.query(DATABASE_TABLE_8, null, "user=? and score=? and gamemode=?", new String[] {String.valueOf(user), String.valueOf(tscore), String.valueOf(gmode)}, null, null, null);
		result = c.getCount();
		c.close();
		if (result > 0)
			return true;
		else
			return false;
	}
	// -------- chek uaser with Score
		public boolean CheckUserWithScore(String user, String gmode) 
		{
			int result;
			Cursor c = db.query(DATABASE_TABLE_8, null, "user=? and gamemode=?", new String[] {String.valueOf(user), String.valueOf(gmode)}, null, null, null);
			result = c.getCount();
			c.close();
			if (result > 0)
				return true;
			else
				return false;
		}
	
	// Check user is new
	public int CheckUserNew(String user) 
	{
		int result;
		Cursor c = db.query(DATABASE_TABLE_8, null, "user=?", new String[] {String.valueOf(user)}, null, null, null);
		result = c.getCount();
		c.close();
		return result;
	}

	//------Return usercore according to user name---------------------------------------
	public String checkUserScore(String user, String gamemode) 
	{
		
		String result;
		Cursor c = db.rawQuery("select MAX(score) from scoretable where user=? and gamemode=? order by date_time desc",new String[]{user,gamemode});
		
		int numRows = c.getCount();
		if(numRows != 0)
		{
		c.moveToFirst();
		result = c.getString(0);
		}
		else
			result = "No Result";
		
		// A null or empty maximum both become "No Result".
		if(result == null || result.equalsIgnoreCase("") || result.length() == 0)
			result = "No Result";
		c.close();
		
		return result;
	}
	
	// =============================== TABLE-9 ===========================================
	//---------- Uppdate total game counter
	public boolean update_app_total_games(int get_app_total_games) 
	{
		// Opens the database unless it is open already, and closes it, so call openDataBase again
		// before using other methods. Stores the passed value plus one, so 7 becomes 8.
		if (db == null || !db.isOpen())
			openDataBase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("app_total_games", get_app_total_games+1);
		long i = db.update(DATABASE_TABLE_9, initialValues, null, null);
		close();
		return i > 0;
	}
	
	//---------- Uppdate game counter for current session
		public boolean update_app_current_session_games(int get_app_current_session_games) 
		{
			if (db == null || !db.isOpen())
				openDataBase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("app_current_session_games", get_app_current_session_games+1);
			long i = db.update(DATABASE_TABLE_9, initialValues, null, null);
			close();
			return i > 0;
		}
	
	//----------Reset game counter for current session
		public boolean reset_app_current_session_games() 
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("app_current_session_games", 0);
			long i = db.update(DATABASE_TABLE_9, initialValues, null, null);
			return i > 0;
		}
	
	
	//// ------- get application total games
	public int get_app_total_games()
	{
		// Opens (unless open already) and closes on its own, like the counter updates. Returns 0
		// when the table has no row.
		if (db == null || !db.isOpen())
			openDataBase();
		int result=0;
		
		Cursor c = db.rawQuery("select app_total_games from google_analytics", null);
		
		int numRows = c.getCount();
		if(numRows != 0)
		{
		c.moveToFirst();
		result = c.getInt(0);
		}
		
		c.close();
		close();
		return result;
	}
	
	//// ------- get application total games of current session
		public int get_app_current_session_games()
		{
			if (db == null || !db.isOpen())
				openDataBase();
			int result=0;
			
			Cursor c = db.rawQuery("select app_current_session_games from google_analytics", null);
			
			int numRows = c.getCount();
			if(numRows != 0)
			{
			c.moveToFirst();
			result = c.getInt(0);
			}
			
			c.close();
			close();
			return result;
		}
	
	//-------------------------- Table 9 end-----------------------------------------------------------
		
	//=============================== Leaderboards Table ===========================================
		
	//================================Update leaderboards table===========================================
			public boolean updateLeaderBoard(String scoreType, String gameType) 
		{
				ContentValues initialValues = new ContentValues();
				initialValues.put("score_type", scoreType);
				initialValues.put("game_type", gameType);
				
				return db.update(DATABASE_TABLE_10, initialValues, null, null) > 0;
		}	
	

	//------returns type of score to be used
	public String getScoreType()
	{
		String result;

		Cursor c = db.rawQuery("select score_type from leaderboard", null);

		int numRows = c.getCount();
		if(numRows != 0)
		{
			c.moveToFirst();
			result = c.getString(0);
		}
		else
			result = "local";
		c.close();
		return result;
	}
	
	
	//----------return type of game
	public String getGameType()
	{
		String result;

		Cursor c = db.rawQuery("select game_type from leaderboard", null);

		int numRows = c.getCount();
		if(numRows != 0)
		{
			c.moveToFirst();
			result = c.getString(0);
		}
		else
			result = "TriviaFun";
		c.close();
		return result;
	}

	//----------------update application background image
	public int update_background(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("image_bitmap", out.toByteArray());
		
		int updatedRows = db.update(DATABASE_TABLE_11, initialValues, "id=1", null );
		return updatedRows;
	}
	
	//---------------- application background image
	public Bitmap application_background(Resources res)
	{
		Bitmap bmp = null;
		Cursor c = db.query(DATABASE_TABLE_11, new String[] {"image_bitmap"}, "id=1", null, null, null, null);
		
		int numRows = c.getCount();
		if(numRows != 0)
		{
			c.moveToFirst();
			byte[] blob = c.getBlob(c.getColumnIndex("image_bitmap"));
			bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);// convert byte array to bitmap
		}
		c.close();
		return bmp;
	}
		
	//-------------------------- Application Backgrounds Table end-----------------------------------------------------------
		
		
	//=============================== User Registration Table ===========================================
		
		//getRegistrationStatus()
		public String returnRegistrationStatus()
		{
			String status = "0";
			Cursor c = db.query(DATABASE_TABLE_12, new String[]{"registration_status"}, null, null, null, null, null);
			 
			c.moveToFirst();
			if(c.getCount()>0)
				status = c.getString(c.getColumnIndex("registration_status"));
			c.close();
			return status;					
		}	
		
		// update registration status
		public boolean updateRegistrationStatus()
			 {
			 	 ContentValues initialValues = new ContentValues();
			 	 initialValues.put("registration_status", 1);
			 	 
			 	 return db.update(DATABASE_TABLE_12, initialValues, null, null) > 0;
	     }
	
		
		//-------------------------- User Registration Table end-----------------------------------------------------------
		

	//=============================== Application type  Table ===========================================-----------------------------------------
		
		public String returnVarify() 
		   {
		   	String status = "no";
		   	
		   	Cursor c = db.query(DATABASE_TABLE_13, new String[]{"varify"}, "id=1", null, null, null, null); 
		   	
		   	
		   	c.moveToFirst();
		   	if(c.getCount()>0)
		   		status = c.getString(c.getColumnIndex("varify"));
		   	c.close();
		   	return status;	
		   }
		
		/**
		 * Marks row 1 as varify = "yes"; it reuses the instance-level initialValues, so any key
		 * earlier put into that object is written as well.
		 */
		public boolean updateVarify()
		 {
			initialValues.put("varify", "yes");
			return db.update(DATABASE_TABLE_13, initialValues, "id=1", null) > 0;
       }
		///returnEmail
		public String returnEmail()
		{
			String status = "no";
			Cursor c = db.rawQuery("select email from apptype where id=1", null);
			
			c.moveToFirst();
			if(c.getCount()>0)
				status = c.getString(c.getColumnIndex("email"));
			c.close();
			
			if(status == null || status.equals(null) || status.length() == 0)
				status = "no";

			return status;	
		}
		
       public boolean updateEmail(String email)
	     {
       	ContentValues initialValues = new ContentValues();
       	initialValues.put("email", email);
       	return db.update(DATABASE_TABLE_13, initialValues, "id=1", null) > 0;
         }
       
       //return app registeration type
       public String returnAppRegistration()
       {
       	String status = "no";
       	Cursor c = db.query(DATABASE_TABLE_13, new String[]{"reg"}, "id=1", null, null, null, null);
       	c.moveToFirst();
		if(c.getCount()>0)
			status = c.getString(c.getColumnIndex("reg"));
		c.close();
		return status;	
       }
       
       //update app registeration type--------------
       public boolean updateAppRegistration()
       {
      	ContentValues initialValues = new ContentValues();
      	initialValues.put("reg", "yes");
      	return db.update(DATABASE_TABLE_13, initialValues, "id=1", null) > 0;
      	
       }
       
     // return user name
     public String returnUser()
     {
     	String status = "";
     	Cursor c = db.query(DATABASE_TABLE_13, new String[]{"user"}, "id=1", null, null, null, null);
      	c.moveToFirst();
		if(c.getCount()>0)
			status = c.getString(c.getColumnIndex("user"));
		c.close();
		return status;	
     }
     
     // update user name
     public boolean updateUser(String user)
     {
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("user", user);
    	return db.update(DATABASE_TABLE_13, initialValues, "id=1", null) > 0;
     }
     
     // return last name
     public String returnLastUser()
     {
     	String status = "";
     	Cursor c = db.query(DATABASE_TABLE_13, new String[]{"last_name"}, "id=1", null, null, null, null);
      	c.moveToFirst();
		if(c.getCount()>0)
			status = c.getString(c.getColumnIndex("last_name"));
		c.close();
		return status;	
     }
     // update last name
     public boolean updateLastUser(String user)
     {
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("last_name", user);
    	return db.update(DATABASE_TABLE_13, initialValues, "id=1", null) > 0;
     }
     
     //---- return never
     public String returnNever()
     {
     	String status = "";
     	Cursor c = db.rawQuery("select never from apptype where id=1", null);
       	c.moveToFirst();
		if(c.getCount()>0)
			status = c.getString(c.getColumnIndex("never"));
		c.close();
		return status;	
     }
     
     //update never
     public boolean updateNever(String never)
     {
   	ContentValues initialValues = new ContentValues();
   	initialValues.put("never", never);
   	return db.update(DATABASE_TABLE_13, initialValues, "id=1", null) > 0;
     }
     
     /**
      * Writes the first name into user, the last name into last_name and the email in a single
      * update of row 1, so returnUser, returnLastUser and returnEmail see all three together.
      */
     public boolean updateRegistrationEntries(String email, String fname, String lname) 
     {
         ContentValues initialValues = new ContentValues();
         initialValues.put("last_name", lname);
         initialValues.put("user", fname);
         initialValues.put("email", email);

         return db.update(DATABASE_TABLE_13, initialValues, "id=1", null) > 0;

     }
   
 //===============--------------------------------checkquestion in current playedquestion table-for updation of used questions-------------------- 
 	public boolean checkLiteQuestions(String userName, String QuesId)
    {
       int result;
       Cursor c;
              
        c = db.query(DATABASE_TABLE_15, new String[] {"user_name"},"user_name=? and question_id=?", new String[] {String.valueOf(userName), String.valueOf(QuesId)}, null, null, null);
        result=c.getCount();
        c.close();
        if(result>0)
        	return true;              
        else
        	return false;		
    }
}
