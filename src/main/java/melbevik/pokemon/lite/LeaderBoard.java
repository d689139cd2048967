package melbevik.pokemon.lite;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

/*
 * Hosts the leaderboards in two tabs: "Local" runs ScoreList and "Global" runs GlobalScoreList,
 * each given the extras this screen received. It opens on the tab the leaderboard table names.
 */
public class LeaderBoard extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard);

		// Read before the ScoreList tab is created, since ScoreList records "local" at once.
		DatabaseHelper db = new DatabaseHelper(this);
		db.openDataBase();
		String scoreType = db.getScoreType();
		db.close();

		Resources res = getResources();
		TabHost tabHost = getTabHost();
		Intent local = new Intent(this, ScoreList.class).putExtras(getIntent());
		tabHost.addTab(tabHost.newTabSpec("local")
				.setIndicator("Local", res.getDrawable(R.drawable.ic_tab_artists))
				.setContent(local));
		Intent global = new Intent(this, GlobalScoreList.class).putExtras(getIntent());
		tabHost.addTab(tabHost.newTabSpec("global")
				.setIndicator("Global", res.getDrawable(R.drawable.ic_tab_artists))
				.setContent(global));
		tabHost.setCurrentTabByTag(scoreType);
	}
}
