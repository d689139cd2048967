package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

/**
 * Go Millionaire for one player in the Paid build. It differs from the Lite screen as the Go Fast
 * pair does: no answer upload, questions played in the Lite app are skipped, and running out of
 * questions shows the Paid alert instead of the upgrade offer.
 */
public class GoMillionaireOnePlayerGameViewPaid extends GoMillionaireOnePlayerGameView {

	@Override
	public void setQuestionsList() {
		on_which_question = pickQuestions(this, db, userName, user_status, true, QAList, questionlist);
		is_answerd_all_questions = on_which_question < questionlist.size();
	}

	/**
	 * As in Go Fast: the right or wrong art, the sound and the history rows; no upload.
	 */
	@Override
	public void checkAns(String option, Button btn) {
		qao = questionlist.get(showquestion);
		boolean right = showAnswer(this, randomresponse, qao, option, btn, sb, b2, b3, b4, b5);
		if (sound_music == 1)
			playSound(right ? returnCorrectAnswerSoundId() : returnIncorrectAnswerSoundId(), false);
		db.openDataBase();
		db.insertQuestionHistory(userName, qao.getId(), btn.getTag().toString(), qao.getResult(), gameId);
		db.deleteTempQuestion(userName, qao.getId());
		db.insertTempQuestionHistory(userName, qao.getId(), btn.getTag().toString(), qao.getResult(), gameId);
		db.close();
		climb(option);
	}

	/**
	 * Go Fast's look of an answer: the tapped button, the right or wrong image and a response text,
	 * and on a wrong answer the right one too when display_ans is on. Returns whether it was right.
	 */
	static boolean showAnswer(Activity activity, Random random, QAObject question, String option, Button btn,
			SettingDatabaseObject settings, Button... answers) {
		boolean right = question.getResult().equalsIgnoreCase(option);
		// nextInt(13) gives 0 to 12, so both response arrays need at least 13 entries.
		int txtindex = random.nextInt(13);
		btn.setBackgroundResource(right ? R.drawable.rightans : R.drawable.wrongans);
		((ImageView) activity.findViewById(R.id.ImageView01)).setImageResource(right ? R.drawable.right : R.drawable.wrong);
		((TextView) activity.findViewById(R.id.TextView02)).setText(activity.getResources()
				.getTextArray(right ? R.array.CorrectResponses : R.array.IncorrectResponses)[txtindex]);
		if (!right && settings.getDisplay_ans() == 1)
			for (Button answer : answers)
				if (question.getResult().equalsIgnoreCase(answer.getTag().toString()))
					answer.setBackgroundResource(R.drawable.rightans);
		return right;
	}

	@Override
	public void showCompleteQuestionCountAlert() {
		showQuestionsUsedAlert(this, db, QAList.size(), userName, gameId, preferences, new Runnable() {
			public void run() {
				if (back_music == 1)
					playSound(R.raw.question_timer1, true);
				myTimer = new MyCount(31000, 1000);
				myTimer.start();
			}
		});
	}

	/**
	 * The Paid alert once the questions run out: the user's history is cleared, and after Ok a
	 * registered app resumes play while an unregistered one goes to Bonus (request 9).
	 */
	static void showQuestionsUsedAlert(final Activity activity, DatabaseHelper db, int total_questions,
			final String user, final String gameId, SharedPreferences preferences, final Runnable resume) {
		db.openDataBase();
		db.refreshDatabase(user, gameId);
		final String app_register = db.returnAppRegistration();
		// Read back in onCreate to rebuild the history once the app is registered.
		if (app_register.equalsIgnoreCase("no"))
			preferences.edit().putBoolean("register_status", true).commit();
		db.close();
		String app_topic = activity.getResources().getString(R.string.application_topic);
		new AlertDialog.Builder(activity).setMessage("All " + total_questions + " " + app_topic + " questions have been used. Questions now will be repeated.")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (app_register.equalsIgnoreCase("yes")) {
							resume.run();
						} else {
							Intent intent = new Intent(activity, Bonus.class);
							intent.putExtra("calling_id", 2);
							intent.putExtra("user_name", user);
							intent.putExtra("game_id", gameId);
							intent.putExtra("refresh_db", false);
							activity.startActivityForResult(intent, 9);
						}
					}
				}).create().show();
	}
}
