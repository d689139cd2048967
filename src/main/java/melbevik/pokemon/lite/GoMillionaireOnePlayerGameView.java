package melbevik.pokemon.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Go Millionaire for one player: the Go Fast screen with twelve questions of rising difficulty, a
 * prize ladder between them and two life lines. Each right answer climbs a rung; one wrong answer
 * or a time-out ends the game with the winnings of the last rung reached.
 */
public class GoMillionaireOnePlayerGameView extends GoFastOnePlayerGameView {

	// The rungs of goMillionaireStatus's ladder, one a question
	static final int[] LADDER = { 500, 1000, 2000, 5000, 10000, 25000, 50000, 100000, 250000,
			350000, 500000, 1000000 };
	// Right answers so far
	int answersGiven = 0;
	// Life lines 1 and 2, each once a game
	boolean[] lifeLinesUsed = new boolean[2];

	/**
	 * Go Fast's onCreate sets its own layout; this game's layout holds the same views plus the two
	 * life lines.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.gomillionaireoneplayergameview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b8.setText(showquestion + 1 + "/12");
		b10.setOnClickListener(millionaireHandler);
		b11.setOnClickListener(millionaireHandler);
		findViewById(R.id.first).setOnClickListener(millionaireHandler);
		findViewById(R.id.second).setOnClickListener(millionaireHandler);
	}

	@Override
	public void setQuestionsList() {
		on_which_question = pickQuestions(this, db, userName, user_status, false, QAList, questionlist);
		// The questions are sorted by difficulty, so the alert comes once as many questions as were
		// unseen have been played.
		is_answerd_all_questions = on_which_question < questionlist.size();
	}

	@Override
	public void checkAns(String option, Button btn) {
		super.checkAns(option, btn);
		climb(option);
	}

	/**
	 * A right answer climbs a rung; a wrong one ends the game as a time-out does.
	 */
	void climb(String option) {
		if (qao.getResult().equalsIgnoreCase(option))
			answersGiven++;
		else
			playingStatus = 0;
	}

	@Override
	public void setBetAmounts() {
		b7.setText("$" + winnings(answersGiven));
	}

	/**
	 * Request 2 comes back from the ladder: Go Fast's next step shows the next question.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			handler.onClick(b10);
			b8.setText(showquestion + 1 + "/12");
		}
	}

	/**
	 * After the answer or the time-out: the result once the game is over, otherwise the ladder.
	 */
	void moveOn() {
		stopSound();
		if (myTimer != null)
			myTimer.cancel();
		Intent intent1;
		if (playingStatus == 0 || answersGiven == questionlist.size()) {
			intent1 = new Intent(this, OnePlayerGameResult.class);
			intent1.putExtra("user", userName);
			intent1.putExtra("gameid", gameId);
			intent1.putExtra("score", "" + winnings(answersGiven));
			intent1.putExtra("title", title);
			intent1.putExtra("answers_given", answersGiven);
			startActivityForResult(intent1, 1);
		} else {
			intent1 = new Intent(this, goMillionaireStatus.class);
			intent1.putExtra("gamemode", 1);
			intent1.putExtra("player1score", winnings(answersGiven));
			intent1.putExtra("answers_given", answersGiven);
			startActivityForResult(intent1, 2);
		}
	}

	/**
	 * Button10 moves on, Button11 flags the question and then moves on, first and second are the
	 * life lines.
	 */
	View.OnClickListener millionaireHandler = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.Button10:
				moveOn();
				break;
			case R.id.Button11:
				stopSound();
				new AlertDialog.Builder(GoMillionaireOnePlayerGameView.this).setTitle("")
						.setMessage("Flag this question as potentially inaccurate? We'll investigate!")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								tracker.trackEvent(res.getString(R.string.strPlatformTopic), "Flag_Question", questionlist.get(showquestion).getId(), 1);
								new Thread() {
									final int flagged = showquestion;
									public void run() {
										sendQuestionDataToServer(flagged);
									}
								}.start();
								moveOn();
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								moveOn();
							}
						}).create().show();
				break;
			default:
				useLifeLine(GoMillionaireOnePlayerGameView.this, view, lifeLinesUsed, qao, b2, b3, b4, b5);
				break;
			}
		}
	};

	/**
	 * The winnings of the last rung reached: 0 before the first.
	 */
	static int winnings(int rightAnswers) {
		return rightAnswers == 0 ? 0 : LADDER[rightAnswers - 1];
	}

	/**
	 * Fills questionlist with twelve questions of the pool from getQAListByDifficulty, unseen ones
	 * first, and puts them in rising difficulty_level. The Paid screens also skip questions played
	 * in the Lite app. Returns how many were unseen.
	 */
	static int pickQuestions(Activity activity, DatabaseHelper db, String user, String user_status,
			boolean skipLitePlayed, ArrayList<QAObject> QAList, ArrayList<QAObject> questionlist) {
		db.openDataBase();
		QAList.addAll(db.getQAListByDifficulty(activity, activity.getResources().getString(R.string.strAppType)));
		// As in Go Fast, a new player starts from the first question once after "start again",
		// otherwise from a shuffled pool.
		if (user_status.equalsIgnoreCase("new")) {
			if (db.questionsStartFromFirst())
				db.updateQuestionsStart();
			else
				Collections.shuffle(QAList);
		}
		int unseen = 0;
		// The first pass takes unseen questions, the second fills up with seen ones.
		for (int pass = 0; pass < 2; pass++) {
			for (QAObject qao : QAList) {
				if (questionlist.size() < 12 && !questionlist.contains(qao)
						&& (pass == 1 || !db.checkQuestion(user, qao.getId()))
						&& !(skipLitePlayed && db.checkLiteQuestions(user, qao.getId())))
					questionlist.add(qao);
			}
			if (pass == 0)
				unseen = questionlist.size();
		}
		db.close();
		Collections.sort(questionlist, new Comparator<QAObject>() {
			public int compare(QAObject a, QAObject b) {
				return Integer.parseInt(a.getDifficulty()) - Integer.parseInt(b.getDifficulty());
			}
		});
		return unseen;
	}

	/**
	 * A life line not used yet shows its "off" art and takes away two wrong answers of the
	 * question: their buttons go blank and stop taking clicks.
	 */
	static void useLifeLine(Activity activity, View lifeLine, boolean[] used, QAObject question,
			Button... answers) {
		int line = lifeLine.getId() == R.id.first ? 0 : 1;
		if (!used[line]) {
			used[line] = true;
			showLifeLines(activity, used);
			int taken = 0;
			for (Button answer : answers) {
				if (taken < 2 && answer.isClickable()
						&& !question.getResult().equalsIgnoreCase(answer.getTag().toString())) {
					answer.setText("");
					answer.setClickable(false);
					taken++;
				}
			}
		}
	}

	static void showLifeLines(Activity activity, boolean[] used) {
		((ImageView) activity.findViewById(R.id.first)).setImageResource(used[0] ? R.drawable.life1off : R.drawable.life1on);
		((ImageView) activity.findViewById(R.id.second)).setImageResource(used[1] ? R.drawable.life2off : R.drawable.life2on);
	}
}
