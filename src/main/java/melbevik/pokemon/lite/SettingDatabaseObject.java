package melbevik.pokemon.lite;

/* Class: SettingDatabaseObject
 * Purpose: The class holds a data regarding saved and current settings parameters
              of the application.
 * Input Type: Ints
 * Class Usage: 1. Used to hold settings saved in database.
 		             2. Used hold current settings in memory.
 * Class Parameters: sound_effect : Sound effect is switched on or off.
 					         back_music   : Background music is switched on or off.
 					         display_ans  : Display answers option is switched on or off.
 					         use_back     : To enable or disable user custom background image.
 					         black_font   : Lets the user select between using black or white font.
 					         trans        : Use transclent or opaque background.
 * Class Methods: Contains getters and setters only.
 */
public class SettingDatabaseObject {

	// Variable declaration
	int sound_effect;
	/**
	 * Callers test each field with == 1, so any other value, including the default 0, reads as
	 * off. No setter checks its argument, so any int can be stored.
	 */
	int back_music;
	int display_ans;
	int use_back;
	int black_font;
	int trans;

	// Getter methods
	public int getSound_effect() {
		return sound_effect;
	}

	public int getBack_music() {
		return back_music;
	}

	public int getDisplay_ans() {
		return display_ans;
	}

	public int getUse_back() {
		return use_back;
	}
	
	public int getBlack_font() {
		return black_font;
	}

	public int getTrans() {
		return trans;
	}

	// Setter methods
	public void setSound_effect(int sound_effect) {
		this.sound_effect = sound_effect;
	}

	public void setBack_music(int back_music) {
		this.back_music = back_music;
	}

	public void setDisplay_ans(int display_ans) {
		this.display_ans = display_ans;
	}

	/**
	 * 1 selects the custom background; the settings screen writes 1 only when its second radio
	 * button is checked.
	 */
	public void setUse_back(int use_back) {
		this.use_back = use_back;
	}

	public void setBlack_font(int black_font) {
		this.black_font = black_font;
	}

	public void setTrans(int trans) {
		this.trans = trans;
	}

}
