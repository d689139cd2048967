package melbevik.pokemon.lite;

import android.app.Activity;
import android.os.Bundle;

/*
 * The Paid build's More screen, started by MainMenu's More button: it shows more_detail_text.
 */
public class More extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
	}
}
