package com.ellalor.game.blackjack;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.ellalor.game.black_jack.R;

/**
 * Rules screen, opened by the main menu's Help button. Shows the rules page from the assets.
 */
public class BlackjackRule extends Activity {
	public static final String RULE_PAGE = "file:///android_asset/game_rule.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_rule);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(RULE_PAGE);
	}
}
