/*
 * Shows a full-screen, title-less tab screen with two icon-only tabs. Both tabs host
 * HighScoresFromServer and differ only in the "last_visit" extra, false for the score tab and true
 * for the last-visit tab. The player's coin count and the show-dialog flag are read from the
 * launching intent, defaulting to 0 and false, and forwarded unchanged to both tabs.
 */
package com.ellalor.game.blackjack;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.ellalor.game.black_jack.R;
import com.ellalor.game.blackjack.common.Const;

public class Ranking extends TabActivity {
	TabHost tabHost;
	private int score = 0;
	private boolean showDialog = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ranking);
		TabHost tabHost = getTabHost();
		
		// Tab for score ranking
		Intent intent = getIntent();
		showDialog = intent.getBooleanExtra(Const.SHOW_DIALOG, false);
		score = intent.getIntExtra(Const.COIN_PLAYER, 0);
		TabHost.TabSpec scoreSpec = tabHost.newTabSpec("Score Ranking");
		// setting Title and Icon for the Tab
		
		scoreSpec.setIndicator("", getResources().getDrawable(R.drawable.cup));
		Intent scoreIntent = new Intent(this, HighScoresFromServer.class);
		scoreIntent.putExtra("last_visit", false);
		scoreIntent.putExtra(Const.COIN_PLAYER, score);
		scoreIntent.putExtra(Const.SHOW_DIALOG, showDialog);
		scoreSpec.setContent(scoreIntent);

		// Tab for last visit
		TabHost.TabSpec lastVisitSpec = tabHost.newTabSpec("Last Visit");
		lastVisitSpec.setIndicator("", getResources().getDrawable(R.drawable.calendar));
		Intent lastVisitIntent = new Intent(this, HighScoresFromServer.class);
		lastVisitIntent.putExtra("last_visit", true);
		lastVisitIntent.putExtra(Const.COIN_PLAYER, score);
		lastVisitIntent.putExtra(Const.SHOW_DIALOG, showDialog);
		lastVisitSpec.setContent(lastVisitIntent);

		// Adding all TabSpec to TabHost
		tabHost.addTab(scoreSpec);
		tabHost.addTab(lastVisitSpec);
	}
}
