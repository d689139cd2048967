package melbevik.pokemon.lite;

import android.view.View;
import android.widget.Button;

/**
 * Go Millionaire for two players in the Paid build. It differs from the Lite screen as the Go Fast
 * pair does: no answer upload, questions played in the Lite app are skipped, and running out of
 * questions shows the Paid alert instead of the upgrade offer.
 */
public class GoMillionaireTwoPlayerGameViewPaid extends GoMillionaireTwoPlayerGameView {

	@Override
	public void setQuestionsList() {
		on_which_question = GoMillionaireOnePlayerGameView.pickQuestions(this, db, userName1, user_status1, true, QAList, questionlist);
		is_answerd_all_questions = on_which_question < questionlist.size();
	}

	/**
	 * As in Go Fast: the right or wrong art, the sound and the active player's history rows; no
	 * upload.
	 */
	@Override
	public void checkAns(String option, Button btn) {
		currentQuestion = questionlist.get(showquestion1);
		boolean right = GoMillionaireOnePlayerGameViewPaid.showAnswer(this, randomresponse, currentQuestion, option, btn,
				settings, answerButton1, answerButton2, answerButton3, answerButton4);
		if (sound_music == 1)
			playSound(right ? returnCorrectAnswerSoundId() : returnIncorrectAnswerSoundId(), false);
		String userName = playerStatus == 1 ? userName1 : userName2;
		db.openDataBase();
		db.insertQuestionHistory(userName, currentQuestion.getId(), btn.getTag().toString(), currentQuestion.getResult(), gameId);
		db.deleteTempQuestion(userName, currentQuestion.getId());
		db.insertTempQuestionHistory(userName, currentQuestion.getId(), btn.getTag().toString(), currentQuestion.getResult(), gameId);
		db.close();
		climb(option);
	}

	@Override
	public void showCompleteQuestionCountAlert() {
		GoMillionaireOnePlayerGameViewPaid.showQuestionsUsedAlert(this, db, QAList.size(), userName1, gameId, preferences, new Runnable() {
			public void run() {
				questionLayout.setVisibility(View.GONE);
				timerLayout.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				buttonLayout.setLayoutAnimation(controller);
				timerLayout.startAnimation(animation1);
				EnableButtonClicks();
				if (back_music == 1)
					playSound(returnQuestionSoundId(), true);
				myTimer = new MyCount(31000, 1000);
				myTimer.start();
				tracker.trackPageView("/Android/Question");
			}
		});
	}
}
