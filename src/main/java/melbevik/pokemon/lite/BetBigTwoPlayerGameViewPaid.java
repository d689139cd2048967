package melbevik.pokemon.lite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The Paid build's Bet Big for two players. It plays as BetBigTwoPlayerGameView, on the Paid Go Fast
 * screen, so it differs from it only as the Go Fast pair differs: no answer upload or upgrade
 * flow, questions played in the Lite app skipped, and the Paid repeat alert.
 */
public class BetBigTwoPlayerGameViewPaid extends GoFastTwoPlayerGameViewPaid {

	// The bet standing on the turn being played; 0 before one is picked and once it is won
	int bet = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		remainingBetAmount1 = 1000;
		remainingBetAmount2 = 1000;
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
		if (playerStatus == 1)
			currentBetAmount1 = bet;
		else
			currentBetAmount2 = bet;
		super.checkAns(option, btn);
		if (questionlist.get(showquestion1).getResult().equalsIgnoreCase(option))
			bet = 0;
	}

	@Override
	public void EnableButtonClicks() {
		super.DisableButtonClicks();
		bet = 0;
		BetBigOnePlayerGameView.openBets(this, playerStatus == 1 ? remainingBetAmount1 : remainingBetAmount2);
	}

	@Override
	public void DisableButtonClicks() {
		super.DisableButtonClicks();
		if (playerStatus == 1)
			remainingBetAmount1 -= bet;
		else
			remainingBetAmount2 -= bet;
		bet = 0;
		BetBigOnePlayerGameView.openBets(this, 0);
		setBetAmounts();
	}

	@Override
	public void setBetAmounts() {
		super.setBetAmounts();
		BetBigOnePlayerGameView.showBank(this);
	}

	View.OnClickListener betHandler = new View.OnClickListener() {
		public void onClick(View view) {
			int amount = BetBigOnePlayerGameView.betOf(view);
			if (amount > 0) {
				BetBigOnePlayerGameView.openBets(BetBigTwoPlayerGameViewPaid.this, 0);
				bet = amount;
				if (sound_music == 1)
					BetBigOnePlayerGameView.playBetSound(BetBigTwoPlayerGameViewPaid.this);
				BetBigTwoPlayerGameViewPaid.super.EnableButtonClicks();
			} else {
				playingStatus = remainingBetAmount1 > 0 && remainingBetAmount2 > 0 ? 1 : 0;
				handler.onClick(view);
			}
		}
	};
}
