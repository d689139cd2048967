package melbevik.pokemon.lite;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Bet Big for one player: Go Fast's game of ten questions with 30 seconds each, played for cash.
 * The bank starts at $1,000. Before each answer the player bets $100, $250, $500 or $1,000, no more
 * than the bank, and the answers open once a bet is picked. A right answer adds the bet; a wrong
 * answer or a time-out takes it away. The game ends after the tenth question or once the bank is
 * empty, and the bank is the score.
 */
public class BetBigOnePlayerGameView extends GoFastOnePlayerGameView {

	// The bet buttons and what each one bets
	static final int[] BET_BUTTONS = { R.id.Button12, R.id.Button13, R.id.Button14, R.id.Button15 };
	static final int[] BETS = { 100, 250, 500, 1000 };
	// The bet standing on the question being played; 0 before one is picked and once it is won
	int bet = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		remainingBetAmount = 1000;
		super.onCreate(savedInstanceState);
		listen(this, betHandler);
		// The first question waits for a bet like every other.
		EnableButtonClicks();
	}

	/**
	 * Go Fast's set-up runs on the Bet Big layout, which holds Go Fast's views and the bet buttons.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.betbigoneplayergameview);
	}

	/**
	 * Go Fast adds currentRemainingTime, the seconds left, to a right answer; Bet Big adds the bet.
	 * A wrong answer leaves the bet standing, and DisableButtonClicks then takes it away.
	 */
	@Override
	public void checkAns(String option, Button btn) {
		currentRemainingTime = bet;
		super.checkAns(option, btn);
		if (questionlist.get(showquestion).getResult().equalsIgnoreCase(option))
			bet = 0;
	}

	/**
	 * Called for each new question: the answers close and the bets the bank covers open.
	 */
	@Override
	public void EnableButtonClicks() {
		super.DisableButtonClicks();
		bet = 0;
		openBets(this, remainingBetAmount);
	}

	/**
	 * Called on an answer or a time-out: a bet still standing is lost, and the bank shows at once.
	 */
	@Override
	public void DisableButtonClicks() {
		super.DisableButtonClicks();
		remainingBetAmount -= bet;
		bet = 0;
		openBets(this, 0);
		setBetAmounts();
	}

	@Override
	public void setBetAmounts() {
		super.setBetAmounts();
		showBank(this);
	}

	/**
	 * Same cycling as Go Fast's, over bet_big_correct1, bet_big_correct2 and so on.
	 */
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

	/**
	 * Same cycling as Go Fast's, over bet_big_incorrect1, bet_big_incorrect2 and so on.
	 */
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

	/**
	 * A bet button places its bet and opens the answers. Next and flag go on to Go Fast's handler,
	 * but a time-out no longer ends the game there: only an empty bank does.
	 */
	View.OnClickListener betHandler = new View.OnClickListener() {
		public void onClick(View view) {
			int amount = betOf(view);
			if (amount > 0) {
				openBets(BetBigOnePlayerGameView.this, 0);
				bet = amount;
				if (sound_music == 1)
					playBetSound(BetBigOnePlayerGameView.this);
				BetBigOnePlayerGameView.super.EnableButtonClicks();
			} else {
				playingStatus = remainingBetAmount > 0 ? 1 : 0;
				handler.onClick(view);
			}
		}
	};

	/**
	 * Sends next, flag and the bet buttons of a Bet Big screen to its own listener.
	 */
	static void listen(Activity screen, View.OnClickListener listener) {
		screen.findViewById(R.id.Button10).setOnClickListener(listener);
		screen.findViewById(R.id.Button11).setOnClickListener(listener);
		for (int id : BET_BUTTONS)
			screen.findViewById(id).setOnClickListener(listener);
	}

	/**
	 * Enables the bets that a bank covers; a bank of 0 closes them all.
	 */
	static void openBets(Activity screen, int bank) {
		for (int i = 0; i < BETS.length; i++)
			screen.findViewById(BET_BUTTONS[i]).setEnabled(BETS[i] <= bank);
	}

	/**
	 * The amount a bet button bets, or 0 for any other view.
	 */
	static int betOf(View view) {
		for (int i = 0; i < BETS.length; i++)
			if (view.getId() == BET_BUTTONS[i])
				return BETS[i];
		return 0;
	}

	/**
	 * The bank on Button07 is shown in dollars.
	 */
	static void showBank(Activity screen) {
		Button bank = (Button) screen.findViewById(R.id.Button07);
		bank.setText("$" + bank.getText());
	}

	/**
	 * The bet sound has a player of its own, so the question music goes on under it.
	 */
	static void playBetSound(Activity screen) {
		MediaPlayer player = MediaPlayer.create(screen, R.raw.bet_big_button_bet1);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
