package melbevik.pokemon.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Go Millionaire for two players or teams: both play the same rung in turn, and the ladder shows
 * after each turn. A player who answers wrong or times out is out and keeps their winnings; the
 * other climbs on alone. The game ends when both are out or the ladder is done.
 */
public class GoMillionaireTwoPlayerGameView extends GoFastTwoPlayerGameView {

	// Per player, at playerStatus - 1: right answers, 1 while in the game and 0 once out, and the
	// two life lines used
	int[] answersGiven = new int[2];
	int[] status = { 1, 1 };
	boolean[][] lifeLinesUsed = new boolean[2][2];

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
		findViewById(R.id.first).setOnClickListener(lifeLine);
		findViewById(R.id.second).setOnClickListener(lifeLine);
	}

	View.OnClickListener lifeLine = new View.OnClickListener() {
		public void onClick(View view) {
			GoMillionaireOnePlayerGameView.useLifeLine(GoMillionaireTwoPlayerGameView.this, view, lifeLinesUsed[playerStatus - 1],
					currentQuestion, answerButton1, answerButton2, answerButton3, answerButton4);
		}
	};

	/**
	 * As in Go Fast, player 1's history chooses the questions for both.
	 */
	@Override
	public void setQuestionsList() {
		on_which_question = GoMillionaireOnePlayerGameView.pickQuestions(this, db, userName1, user_status1, false, QAList, questionlist);
		is_answerd_all_questions = on_which_question < questionlist.size();
	}

	@Override
	public void checkAns(String option, Button btn) {
		super.checkAns(option, btn);
		climb(option);
	}

	void climb(String option) {
		if (currentQuestion.getResult().equalsIgnoreCase(option))
			answersGiven[playerStatus - 1]++;
		else
			status[playerStatus - 1] = 0;
	}

	/**
	 * Shows the winnings, the rung and the life lines of the player whose turn it is.
	 */
	@Override
	public void setBetAmounts() {
		betAmountButton.setText("$" + GoMillionaireOnePlayerGameView.winnings(answersGiven[playerStatus - 1]));
		questionCountButton.setText((showquestion1 + 1) + "/12");
		GoMillionaireOnePlayerGameView.showLifeLines(this, lifeLinesUsed[playerStatus - 1]);
	}

	/**
	 * The turn is over (Next, or Flag either way). The result once both are out or the ladder is
	 * done, otherwise the ladder with the rung just played, counted from 1.
	 */
	@Override
	public void showScore() {
		// MyCount.onFinish marks a time-out with playingStatus 0.
		if (playingStatus == 0) {
			status[playerStatus - 1] = 0;
			playingStatus = 1;
		}
		Intent intent1;
		if (status[0] == 0 && status[1] == 0
				|| (playerStatus == 2 || status[1] == 0) && showquestion1 == questionlist.size() - 1) {
			intent1 = new Intent(this, TwoPlayerGameResult.class);
			intent1.putExtra("gameid", gameId);
			intent1.putExtra("user1", userName1);
			intent1.putExtra("user2", userName2);
			intent1.putExtra("score1", "" + GoMillionaireOnePlayerGameView.winnings(answersGiven[0]));
			intent1.putExtra("score2", "" + GoMillionaireOnePlayerGameView.winnings(answersGiven[1]));
			intent1.putExtra("title", "" + title);
			intent1.putExtra("player_1_answer_given", answersGiven[0]);
			intent1.putExtra("player_2_answer_given", answersGiven[1]);
			startActivityForResult(intent1, 1);
		} else {
			intent1 = new Intent(this, goMillionaireStatus.class);
			intent1.putExtra("gamemode", 2);
			intent1.putExtra("currentPlayer", playerStatus);
			intent1.putExtra("player1status", status[0]);
			intent1.putExtra("player2status", status[1]);
			intent1.putExtra("player1score", GoMillionaireOnePlayerGameView.winnings(answersGiven[0]));
			intent1.putExtra("player2score", GoMillionaireOnePlayerGameView.winnings(answersGiven[1]));
			intent1.putExtra("answers_given", showquestion1 + 1);
			startActivityForResult(intent1, 2);
		}
	}

	/**
	 * Request 2 comes back from the ladder. proceedGame hands the turn to player 2 on the same
	 * question or to player 1 on the next; a player left alone keeps the turn, on the next
	 * question.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			// onStart may have started a timer on the way back; the next turn starts its own.
			if (myTimer != null)
				myTimer.cancel();
			if (status[2 - playerStatus] == 0) {
				if (playerStatus == 2)
					showquestion1++;
				playerStatus = 3 - playerStatus;
			}
			proceedGame();
		}
	}
}
