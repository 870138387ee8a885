/*
 * Tests the ranking screens over HTTP against a ScoreServer started on a free port before each
 * test. The app's own request code runs unchanged because requests for the fixed server URL are
 * routed to that local port. Scores are put in with submit and screens opened with open. page and
 * shownDialogWith poll through waitFor, which also drains the main looper so that background loads
 * can deliver their results. Several helpers are package-visible and reused by BlackJackTest.
 */
package com.ellalor.game.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.ellalor.game.black_jack.R;
import com.ellalor.game.blackjack.common.Const;
import com.ellalor.game.blackjack.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;

import scoreserver.ScoreServer;

/** The ranking screens against the score server's stand-in, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	private ScoreServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, which is read back for the proxy.
		server = new ScoreServer(0);
		proxyTo(server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the proxy keeps it from reaching later tests in the same JVM.
		clearProxy();
	}

	static void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Points the app at a port where no server listens. */
	static void proxyToNoServer() throws IOException {
		// The port is free while bound and is closed again on leaving the block, so connections to
		// it are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			proxyTo(closed.getLocalPort());
		}
	}

	/** Puts a player on the server as the app's upload does. */
	private static void submit(String name, int score) throws Exception {
		String time = Utils.getCurrentTime();
		HttpURLConnection connection = (HttpURLConnection) new URL(Const.URL_SERVER + Const.RECEIVE_SCORE).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			// Same fields as the app's form except device and locale, with the score encoded under
			// the current time and that time sent along.
			out.write((Const.USER_NAME + "=" + name + "&" + Const.HIGH_SCORE + "="
					+ Utils.encryptionScore(String.valueOf(score), time, Const.PRIVATE_KEY) + "&"
					+ Const.PUBLIC_KEY_NAME + "=" + time).getBytes("UTF-8"));
		}
		assertEquals(200, connection.getResponseCode());
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 10 seconds. Idling the main looper between polls runs the
		// results that background loads posted, which would otherwise never arrive.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	static HighScoresFromServer open(boolean lastVisit, boolean showDialog, int coins) {
		Intent intent = new Intent().putExtra("last_visit", lastVisit).putExtra(Const.SHOW_DIALOG, showDialog)
				.putExtra(Const.COIN_PLAYER, coins);
		return Robolectric.buildActivity(HighScoresFromServer.class, intent).setup().get();
	}

	private static ShadowWebView list(HighScoresFromServer activity) {
		return shadowOf((WebView) activity.findViewById(R.id.web_view_high_score));
	}

	/** Waits for a page other than before in the list, and returns it. */
	private static String page(HighScoresFromServer activity, Object before) throws Exception {
		// Compares by identity with the earlier load, so a new load counts even when its HTML is
		// the same.
		waitFor(() -> list(activity).getLastLoadDataWithBaseURL() != null
				&& list(activity).getLastLoadDataWithBaseURL() != before);
		return list(activity).getLastLoadDataWithBaseURL().data;
	}

	static Dialog shownDialogWith(int viewId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dialogs that were shown but later dismissed are skipped.
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static int backgroundOf(HighScoresFromServer activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsHostTheScoreAndLastVisitListsWithTheForwardedExtras() throws Exception {
		Intent extras = new Intent().putExtra(Const.COIN_PLAYER, 750).putExtra(Const.SHOW_DIALOG, true);
		Ranking ranking = Robolectric.buildActivity(Ranking.class, extras).setup().get();
		TabHost tabHost = ranking.getTabHost();
		String[] tags = { "Score Ranking", "Last Visit" };
		for (int i = 0; i < tags.length; i++) {
			Intent tab = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(HighScoresFromServer.class.getName(), tab.getComponent().getClassName());
			// Only the second tab sets last_visit; both forward the coins and the show_dialog flag
			// from the Ranking intent.
			assertEquals(i == 1, tab.getBooleanExtra("last_visit", false));
			assertEquals(750, tab.getIntExtra(Const.COIN_PLAYER, 0));
			assertTrue(tab.getBooleanExtra(Const.SHOW_DIALOG, false));
		}
		// As the tab host would, start the last-visit tab's list.
		Intent tab = shadowOf(shadowOf(tabHost).getSpecByTag(tags[1])).getContentAsIntent();
		HighScoresFromServer list = Robolectric.buildActivity(HighScoresFromServer.class, tab).setup().get();
		assertEquals(list.getString(R.string.top_last_visit),
				((TextView) list.findViewById(R.id.ranking_title)).getText().toString());
	}

	@Test
	public void listsThePlayersByScoreOrByLastVisitAndPages() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Scores are i * 10 % 70: p6 has 60, p5 and p12 have 50, p4 and p11 have 40, down to
			// p7 with 0, twelve players in all.
			submit("p" + i, i * 10 % 70);
		}
		HighScoresFromServer byScore = open(false, false, 0);
		String first = page(byScore, null);
		// p6 leads by score, and the 50s come before p11's 40.
		assertTrue(first.indexOf(">p6<") < first.indexOf(">p5<"));
		assertTrue(first.indexOf(">p5<") < first.indexOf(">p11<"));
		// A page holds ten rows, and with twelve players Next is live and Previous is grey.
		assertEquals(10, first.split("<tr>").length - 1);
		assertEquals(R.drawable.previous_gray, backgroundOf(byScore, R.id.button_previous));
		assertEquals(R.drawable.next, backgroundOf(byScore, R.id.button_next));

		Object shown = list(byScore).getLastLoadDataWithBaseURL();
		byScore.findViewById(R.id.button_next).performClick();
		String second = page(byScore, shown);
		// The second page holds ranks 11 and 12, after which Next turns grey and Previous lights
		// up.
		assertEquals(2, second.split("<tr>").length - 1);
		assertTrue(second.contains("<td>11</td>") && second.contains("<td>12</td>"));
		assertEquals(R.drawable.previous, backgroundOf(byScore, R.id.button_previous));
		assertEquals(R.drawable.next_gray, backgroundOf(byScore, R.id.button_next));

		String visits = page(open(true, false, 0), null);
		// By last visit the newest submission comes first, and p2, the second oldest, falls beyond
		// the first ten.
		assertTrue(visits.indexOf(">p12<") < visits.indexOf(">p11<"));
		assertFalse(visits.contains(">p2<"));
	}

	@Test
	public void aNamedScoreArrivesDecodedAndShowsInTheReloadedList() throws Exception {
		HighScoresFromServer activity = open(false, true, 750);
		String empty = page(activity, null);
		Dialog dialog = shownDialogWith(R.id.edittext_playername);
		assertEquals("750$", ((TextView) dialog.findViewById(R.id.text_view_player_score)).getText().toString());

		((EditText) dialog.findViewById(R.id.edittext_playername)).setText("Ann");
		dialog.findViewById(R.id.button_ok).performClick();
		// OK sends Ann's 750 and reloads, and she appears ranked first on the new page.
		String reloaded = page(activity, list(activity).getLastLoadDataWithBaseURL());
		assertFalse(empty.contains("Ann"));
		assertTrue(reloaded.contains("<td>1</td><td>Ann</td><td>750</td>"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void anEmptyNameIsRefusedAndSendsNothing() throws Exception {
		HighScoresFromServer activity = open(false, true, 750);
		page(activity, null);
		Dialog dialog = shownDialogWith(R.id.edittext_playername);
		((EditText) dialog.findViewById(R.id.edittext_playername)).setText("  ");
		dialog.findViewById(R.id.button_ok).performClick();
		// There is no load to wait for, so the test sleeps briefly and drains the looper before
		// checking that the dialog is still open.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isShowing());
		submit("Bob", 5);
		// Bob is the only player, with no rank 2, which shows the blank name was never sent.
		assertFalse(page(open(false, false, 0), null).contains("<td>2</td>"));
	}

	@Test
	public void noServerShowsTheConnectionFailure() throws Exception {
		// Overrides the proxy set in startServer.
		proxyToNoServer();
		open(false, false, 0);
		waitFor(() -> shownDialogWith(R.id.text_view_dialog_title) != null);
		TextView message = shownDialogWith(R.id.text_view_dialog_title).findViewById(R.id.text_view_dialog_title);
		assertEquals(message.getContext().getString(R.string.internet_connection_failed), message.getText().toString());
	}
}
