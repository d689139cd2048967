/*
 * Shows a prize-ladder status screen between questions. onCreate reads the game state from the
 * launching intent's extras, loads display settings from the database and fills rows amount3 to
 * amount14 with twelve prize labels. onStart then sets a database-supplied background and colors
 * the ladder to mark the rung reached. amount1 and amount2 carry messages about who has won what
 * and who plays next, and the single button closes the screen. highlightAmount relies on the
 * extras read in onCreate, which the activity lifecycle runs before onStart.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Currency;
import java.util.Locale;

public class goMillionaireStatus extends Activity{
	Resources res;
	SettingDatabaseObject sb;
	TextView amt1;
	TextView amt2;
	TextView amt3;
	TextView amt4;
	TextView amt5;
	TextView amt6;
	TextView amt7;
	TextView amt8;
	TextView amt9;
	TextView amt10;
	TextView amt11;
	TextView amt12;
	TextView amt13;
	TextView amt14;
	TextView amt15;
	LinearLayout amt_layout3;
	TextView gam_ove;
	Button amtbtn1;
	/**
	 * In highlightAmount, 1 selects the single-player path and 2 the two-player one; any other
	 * value, including the 0 left when extras are missing, changes nothing on screen.
	 */
	int gamemode;
	int currentPlayer;
	int player1status;
	int player2status;
	int player1score;
	int player2score;
	/**
	 * Taken from the extras; highlightAmount maps it to a ladder row with an offset that differs
	 * per mode and player.
	 */
	int answers_given;
	/**
	 * Prefix for every amount shown, both the fixed prizes and the won score.
	 */
	String currency_symbol;
	DatabaseHelper db;
	/**
     * Called when the activity is first created.
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = this.getResources();
		Locale locale=res.getConfiguration().locale;
		// The default is assigned before the lookup because Currency.getInstance throws
		// IllegalArgumentException for a locale without a supported country, and the empty catch
		// then keeps it.
		currency_symbol="$";
		try {
			Currency currency_object=Currency.getInstance(locale);
			currency_symbol=currency_object.getSymbol();
		} catch (IllegalArgumentException e) {
			// locale without a supported country: keep the default symbol
		}
		
		this.setContentView(R.layout.gomillionaireoneplayergameview2);

		amt1 = (TextView) this.findViewById(R.id.amount1);
		amt2 = (TextView) this.findViewById(R.id.amount2);
		amt3 = (TextView) this.findViewById(R.id.amount3);
		amt4 = (TextView) this.findViewById(R.id.amount4);
		amt5 = (TextView) this.findViewById(R.id.amount5);
		amt6 = (TextView) this.findViewById(R.id.amount6);
		amt7 = (TextView) this.findViewById(R.id.amount7);
		amt8 = (TextView) this.findViewById(R.id.amount8);
		amt9 = (TextView) this.findViewById(R.id.amount9);
		amt10 = (TextView) this.findViewById(R.id.amount10);
		amt11 = (TextView) this.findViewById(R.id.amount11);
		amt12 = (TextView) this.findViewById(R.id.amount12);
		amt13 = (TextView) this.findViewById(R.id.amount13);
		amt14 = (TextView) this.findViewById(R.id.amount14);
		amt15 = (TextView) this.findViewById(R.id.amount15);
		amtbtn1 = (Button) this.findViewById(R.id.amountbutton1);
		amt_layout3=(LinearLayout)this.findViewById(R.id.viewflipper2);
		
		// Without extras every state field stays 0, so highlightAmount matches neither game mode.
		Bundle extras = getIntent().getExtras(); 
		 if (extras != null) 
		   {
			 gamemode = extras.getInt("gamemode");
			 player1status = extras.getInt("player1status");
			 player2status = extras.getInt("player2status");
			 currentPlayer = extras.getInt("currentPlayer");
			 player1score = extras.getInt("player1score");
			 player2score = extras.getInt("player2score");
			 answers_given= extras.getInt("answers_given");
		   } 
		
	
		// Settings are read once and the connection closed at once; onStart reopens the same
		// helper to fetch the background.
		db=new DatabaseHelper(this);
		 sb=new SettingDatabaseObject();
		 db.openDataBase();
		 sb=db.getSettingParameters();
		 db.close();
		 if(sb.getBlack_font()==1)
			amtbtn1.setTextColor(Color.BLACK);
		 else
				amtbtn1.setTextColor(Color.WHITE);
		 if(sb.getTrans()==1)
			 amtbtn1.setBackgroundResource(R.drawable.back_opaque);
		 else
			 amtbtn1.setBackgroundResource(R.drawable.back);
		// The fifteenth row is hidden, though highlightAmount can still recolor it in its last
		// cases.
		amt15.setVisibility(View.GONE);
		amtbtn1.setOnClickListener(handler);
		setScore();
	}
	/**
	 * Finishing sets no result and simply returns to the screen that started this one.
	 */
	View.OnClickListener handler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Rows 3 to 14 get twelve fixed prizes in ascending order; rows 1 and 2 are left for the
	 * messages written in highlightAmount.
	 */
	public void setScore() {
		amt3.setText(currency_symbol+"500");
		amt4.setText(currency_symbol+"1,000");
		amt5.setText(currency_symbol+"2,000");
		amt6.setText(currency_symbol+"5,000");
		amt7.setText(currency_symbol+"10,000");
		amt8.setText(currency_symbol+"25,000");
		amt9.setText(currency_symbol+"50,000");
		amt10.setText(currency_symbol+"100,000");
		amt11.setText(currency_symbol+"250,000");
		amt12.setText(currency_symbol+"350,000");
		amt13.setText(currency_symbol+"500,000");
		amt14.setText(currency_symbol+"1,000,000");
	}
	
	/**
	 * Adds thousands separators by slicing from the right: "25000" has length 5, so it becomes
	 * "25" + "," + "000", and "1000000" has length 7 and becomes "1" + "," + "000" + "," + "000".
	 * Strings of up to three characters come back unchanged, and at most two commas are inserted.
	 */
	public String formatCurrency(String score) {
		String new_value=score;
		int length=score.length();
		if(length>3 && length<=6) {
			String second_half=score.substring(length-3);
			String first_half=score.substring(0,length-3);
			new_value=first_half+","+second_half;
		} else if(length>6) {
			String third=score.substring(length-3);
			String second=score.substring(length-6,length-3);
			String first=score.substring(0,length-6);
			new_value=first+","+second+","+third;
		}
		return new_value;
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// The background bitmap is loaded from the database on every start and the helper is
		// closed again; highlighting runs last, on the state read in onCreate.
		db.openDataBase();
		Drawable bkgd=new BitmapDrawable(db.application_background(getResources()));
		amt_layout3.setBackgroundDrawable(bkgd);
		db.close();
		highlightAmount();
	}
	
	public void highlightAmount() {
		// Single player: with n answers given, row n+2 is turned white and row n+3 gets the
		// highlight color. For answers_given 3, amount5 ($2,000) goes white and amount6 ($5,000)
		// is highlighted; values outside 1 to 12 leave the colors as they are.
		if(gamemode==1) {
			amt1.setText("You have won "+currency_symbol+formatCurrency(player1score+""));
			switch(answers_given) {
			case 1: amt3.setTextColor(Color.WHITE);	amt4.setTextColor(0xffe52426); break;
			case 2: amt4.setTextColor(Color.WHITE); amt5.setTextColor(0xffe52426); break;
			case 3: amt5.setTextColor(Color.WHITE); amt6.setTextColor(0xffe52426);  break;
			case 4: amt6.setTextColor(Color.WHITE);	amt7.setTextColor(0xffe52426); break;
			case 5: amt7.setTextColor(Color.WHITE);	amt8.setTextColor(0xffe52426); break;
			case 6: amt8.setTextColor(Color.WHITE); amt9.setTextColor(0xffe52426); break;
			case 7: amt9.setTextColor(Color.WHITE);	amt10.setTextColor(0xffe52426); break;
			case 8: amt10.setTextColor(Color.WHITE); amt11.setTextColor(0xffe52426); break;
			case 9: amt11.setTextColor(Color.WHITE); amt12.setTextColor(0xffe52426); break;
			case 10: amt12.setTextColor(Color.WHITE); amt13.setTextColor(0xffe52426); break;
			case 11: amt13.setTextColor(Color.WHITE); amt14.setTextColor(0xffe52426); break;
			case 12: amt14.setTextColor(Color.WHITE); amt15.setTextColor(0xffe52426); break;
			default:break;
			}
		} else if (gamemode==2) {
			// The message in amount2 names player 2 as next while player2status is nonzero;
			// otherwise player 1 keeps playing and the index is raised by one to move the
			// highlight up a rung.
			if(currentPlayer==1) {
				int answer_index=answers_given;
				amt1.setText("Player/Team 1 has won "+currency_symbol+formatCurrency(player1score+""));
				if(player2status!=0)amt2.setText("Player/Team 2 is now playing for:");
				else {
					amt2.setText("Player/Team 1 is now playing for:");
					answer_index++;
				}
				// Here index k turns row k+1 white and highlights row k+2, and case 1 only
				// highlights amount3. For answers_given 2 with player 2 still in, amount3 goes
				// white and amount4 is highlighted; with player2status 0 the index becomes 3, so
				// amount4 goes white and amount5 is highlighted.
				switch(answer_index) {
				case 1: amt3.setTextColor(0xffe52426); break;
				case 2: amt3.setTextColor(Color.WHITE); amt4.setTextColor(0xffe52426); break;
				case 3: amt4.setTextColor(Color.WHITE); amt5.setTextColor(0xffe52426); break;
				case 4: amt5.setTextColor(Color.WHITE); amt6.setTextColor(0xffe52426);  break;
				case 5: amt6.setTextColor(Color.WHITE);	amt7.setTextColor(0xffe52426); break;
				case 6: amt7.setTextColor(Color.WHITE);	amt8.setTextColor(0xffe52426); break;
				case 7: amt8.setTextColor(Color.WHITE); amt9.setTextColor(0xffe52426); break;
				case 8: amt9.setTextColor(Color.WHITE);	amt10.setTextColor(0xffe52426); break;
				case 9: amt10.setTextColor(Color.WHITE); amt11.setTextColor(0xffe52426); break;
				case 10: amt11.setTextColor(Color.WHITE); amt12.setTextColor(0xffe52426); break;
				case 11: amt12.setTextColor(Color.WHITE); amt13.setTextColor(0xffe52426); break;
				case 12: amt13.setTextColor(Color.WHITE); amt14.setTextColor(0xffe52426); break;
				case 13: amt14.setTextColor(Color.WHITE); amt15.setTextColor(0xffe52426);  break;
				default:break;
				}
			}
			// A separate if rather than an else, but currentPlayer holds one value, so at most one
			// of the two player blocks runs.
			if(currentPlayer==2) {
				amt1.setText("Player/Team 2 has won "+currency_symbol+formatCurrency(player2score+""));
				if(player1status!=0)amt2.setText("Player/Team 1 is now playing for:");
				else amt2.setText("Player/Team 2 is now playing for:");
				// The index is always one above answers_given and then follows the same row
				// mapping as player 1, except that cases 1 and 2 both whiten amount3 and highlight
				// amount4; for answers_given 0 the index is 1, so amount4 is highlighted.
				int answer_index=answers_given+1;
				switch(answer_index) {
				case 1: amt3.setTextColor(Color.WHITE);	amt4.setTextColor(0xffe52426); break;
				case 2: amt3.setTextColor(Color.WHITE);	amt4.setTextColor(0xffe52426); break;
				case 3: amt4.setTextColor(Color.WHITE); amt5.setTextColor(0xffe52426); break;
				case 4: amt5.setTextColor(Color.WHITE); amt6.setTextColor(0xffe52426); break;
				case 5: amt6.setTextColor(Color.WHITE);	amt7.setTextColor(0xffe52426); break;
				case 6: amt7.setTextColor(Color.WHITE);	amt8.setTextColor(0xffe52426); break;
				case 7: amt8.setTextColor(Color.WHITE); amt9.setTextColor(0xffe52426); break;
				case 8: amt9.setTextColor(Color.WHITE);	amt10.setTextColor(0xffe52426); break;
				case 9: amt10.setTextColor(Color.WHITE); amt11.setTextColor(0xffe52426); break;
				case 10: amt11.setTextColor(Color.WHITE); amt12.setTextColor(0xffe52426); break;
				case 11: amt12.setTextColor(Color.WHITE); amt13.setTextColor(0xffe52426); break;
				case 12: amt13.setTextColor(Color.WHITE); amt14.setTextColor(0xffe52426); break;
				case 13: amt14.setTextColor(Color.WHITE); amt15.setTextColor(0xffe52426);  break;
				default:break;
				}
			
			}
		}	
	}
}
