package melbevik.pokemon.lite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The Paid build's Bet Big for one player. It plays as BetBigOnePlayerGameView, on the Paid Go Fast
 * screen, so it differs from it only as the Go Fast pair differs: no answer upload or upgrade
 * flow, questions played in the Lite app skipped, and the Paid repeat alert.
 */
public class BetBigOnePlayerGameViewPaid extends GoFastOnePlayerGameViewPaid {

	// The bet standing on the question being played; 0 before one is picked and once it is won
	int bet = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		remainingBetAmount = 1000;
		super.onCreate(savedInstanceState);
		BetBigOnePlayerGameView.listen(this, betHandler);
		EnableButtonClicks();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.betbigoneplayergameview);
	}

	@Override
	public void checkAns(String option, Button btn) {
		currentRemainingTime = bet;
		super.checkAns(option, btn);
		if (questionlist.get(showquestion).getResult().equalsIgnoreCase(option))
			bet = 0;
	}

	@Override
	public void EnableButtonClicks() {
		super.DisableButtonClicks();
		bet = 0;
		BetBigOnePlayerGameView.openBets(this, remainingBetAmount);
	}

	@Override
	public void DisableButtonClicks() {
		super.DisableButtonClicks();
		remainingBetAmount -= bet;
		bet = 0;
		BetBigOnePlayerGameView.openBets(this, 0);
		setBetAmounts();
	}

	@Override
	public void setBetAmounts() {
		super.setBetAmounts();
		BetBigOnePlayerGameView.showBank(this);
	}

	@Override
	public int returnCorrectAnswerSoundId() {
		correct_answer_id = res.getIdentifier("bet_big_correct" + correct_answer_index, "raw", getPackageName());
		if (correct_answer_id == 0) {
			correct_answer_index = 1;
			correct_answer_id = res.getIdentifier("bet_big_correct" + correct_answer_index, "raw", getPackageName());
		}
		correct_answer_index++;
		return correct_answer_id;
	}

	@Override
	public int returnIncorrectAnswerSoundId() {
		incorrect_answer_id = res.getIdentifier("bet_big_incorrect" + incorrect_answer_index, "raw", getPackageName());
		if (incorrect_answer_id == 0) {
			incorrect_answer_index = 1;
			incorrect_answer_id = res.getIdentifier("bet_big_incorrect" + incorrect_answer_index, "raw", getPackageName());
		}
		incorrect_answer_index++;
		return incorrect_answer_id;
	}

	View.OnClickListener betHandler = new View.OnClickListener() {
		public void onClick(View view) {
			int amount = BetBigOnePlayerGameView.betOf(view);
			if (amount > 0) {
				BetBigOnePlayerGameView.openBets(BetBigOnePlayerGameViewPaid.this, 0);
				bet = amount;
				if (sound_music == 1)
					BetBigOnePlayerGameView.playBetSound(BetBigOnePlayerGameViewPaid.this);
				BetBigOnePlayerGameViewPaid.super.EnableButtonClicks();
			} else {
				playingStatus = remainingBetAmount > 0 ? 1 : 0;
				handler.onClick(view);
			}
		}
	};
}
