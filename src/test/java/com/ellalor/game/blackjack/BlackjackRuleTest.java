/*
 * Checks that the rules screen loads RULE_PAGE and that this page exists in the assets with the
 * 3:2 blackjack rule in its text.
 */
package com.ellalor.game.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ellalor.game.black_jack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class BlackjackRuleTest {

	@Test
	public void showsTheRulesPageFromTheAssets() throws Exception {
		BlackjackRule activity = Robolectric.setupActivity(BlackjackRule.class);
		WebView webView = activity.findViewById(R.id.webview);
		assertEquals(BlackjackRule.RULE_PAGE, shadowOf(webView).getLastLoadedUrl());

		// The asset name is RULE_PAGE without the android_asset URL prefix. The \A delimiter makes
		// the Scanner return the whole stream as one token.
		String asset = BlackjackRule.RULE_PAGE.substring("file:///android_asset/".length());
		try (InputStream page = activity.getAssets().open(asset)) {
			assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("blackjack pays 3:2"));
		}
	}
}
