package melbevik.pokemon.lite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Bet Big for two players or teams, played as BetBigOnePlayerGameView on Go Fast's two-player game:
 * both answer each question in turn, each with a bank of $1,000 and bets of their own. The game
 * ends after the tenth question, or at the end of the round in which a bank is emptied.
 */
public class BetBigTwoPlayerGameView extends GoFastTwoPlayerGameView {

	// The bet standing on the turn being played; 0 before one is picked and once it is won
	int bet = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		remainingBetAmount1 = 1000;
		remainingBetAmount2 = 1000;
		super.onCreate(savedInstanceState);
		BetBigOnePlayerGameView.listen(this, betHandler);
		// The first turn waits for a bet like every other.
		EnableButtonClicks();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.betbigoneplayergameview);
	}

	/**
	 * Go Fast adds the player's currentBetAmount, the seconds left, to a right answer; Bet Big adds
	 * the bet. A wrong answer leaves the bet standing, and DisableButtonClicks then takes it away.
	 */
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

	/**
	 * Called for each new turn: the answers close and the bets the player's bank covers open.
	 */
	@Override
	public void EnableButtonClicks() {
		super.DisableButtonClicks();
		bet = 0;
		BetBigOnePlayerGameView.openBets(this, playerStatus == 1 ? remainingBetAmount1 : remainingBetAmount2);
	}

	/**
	 * Called on an answer or a time-out: a bet still standing is lost, and the bank shows at once.
	 */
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

	/**
	 * A bet button places the bet and opens the answers. Next and flag go on to Go Fast's handler,
	 * but a time-out no longer ends the game there: only an empty bank does, once player 2 has had
	 * the turn.
	 */
	View.OnClickListener betHandler = new View.OnClickListener() {
		public void onClick(View view) {
			int amount = BetBigOnePlayerGameView.betOf(view);
			if (amount > 0) {
				BetBigOnePlayerGameView.openBets(BetBigTwoPlayerGameView.this, 0);
				bet = amount;
				if (sound_music == 1)
					BetBigOnePlayerGameView.playBetSound(BetBigTwoPlayerGameView.this);
				BetBigTwoPlayerGameView.super.EnableButtonClicks();
			} else {
				playingStatus = remainingBetAmount1 > 0 && remainingBetAmount2 > 0 ? 1 : 0;
				handler.onClick(view);
			}
		}
	};
}
