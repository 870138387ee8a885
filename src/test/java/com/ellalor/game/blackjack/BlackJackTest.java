/*
 * Drives the BlackJack activity under Robolectric through its views and, by reflection, its
 * private fields and methods. Hands are made predictable by clicking Deal and then putting chosen
 * cards at the head of arrayCardList. The tests then poll with RankingTest.waitFor until the dealt
 * cards or the end of the hand (isPlay false) appear. Coins are read from fields, from text views
 * and from the data_coin preferences that pause writes and resume reads, so tests change coins by
 * editing those preferences between pause and resume.
 */
package com.ellalor.game.blackjack;

import static com.ellalor.game.blackjack.RankingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellalor.game.black_jack.R;
import com.ellalor.game.blackjack.card.Card;
import com.ellalor.game.blackjack.card.Define;
import com.ellalor.game.blackjack.sound.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import mediba.ad.sdk.android.openx.MasAdView;

@RunWith(RobolectricTestRunner.class)
public class BlackJackTest {
	private ActivityController<BlackJack> controller;
	private BlackJack game;

	@Before
	public void start() {
		// The host's part: Robolectric's MediaPlayer needs to know the media to create a player.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(BlackJack.class).setup();
		game = controller.get();
	}

	/**
	 * Reads a private field of the game by name. The type comes from the caller, so a wrong type
	 * fails only at the cast.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(game, name);
	}

	private String text(String textView) {
		return ((TextView) field(textView)).getText().toString();
	}

	private void click(String view) {
		((View) field(view)).performClick();
	}

	/**
	 * The cards differ only in value; the position, size, suit and flags are the same for each.
	 */
	private ArrayList<Card> cards(int... values) {
		ArrayList<Card> cards = new ArrayList<Card>();
		for (int value : values) {
			cards.add(new Card(game, 0, 0, 10, 10, value, Define.spade, true, false));
		}
		return cards;
	}

	/** Deals, puts known cards on top of the new deck, and waits for the four cards of the deal. */
	private void deal(int... topOfDeck) throws Exception {
		game.findViewById(R.id.deal_button).performClick();
		// The click only starts the deal, so cards inserted at index 0 just after it are the ones
		// dealt: the first two to the player, the next two to the dealer, and the rest for later
		// draws.
		this.<ArrayList<Card>>field("arrayCardList").addAll(0, cards(topOfDeck));
		assertTrue(this.<Boolean>field("isPlay"));
		waitFor(() -> this.<ArrayList<Card>>field("mCardCPU").size() == 2);
	}

	private void waitForTheEndOfTheHand() throws Exception {
		waitFor(() -> !this.<Boolean>field("isPlay"));
	}

	@Test
	public void chipsRaiseTheBetWithinTheStackAndTheTextsShowStackLessBet() {
		// A new game holds 1000 coins with 25 already bet, so the stack shows 975.
		assertEquals("975$", text("mTxCoinPlayer"));
		assertEquals("25$", text("mTxCoinBet"));
		click("mCoin100");
		click("mCoin5");
		// A bet of 25 + 100 + 5 = 130 leaves 1000 - 130 = 870.
		assertEquals("130$", text("mTxCoinBet"));
		assertEquals("870$", text("mTxCoinPlayer"));
		// Clicking the bet returns all of it. Clicking the stack then bets everything, and a chip
		// beyond the stack changes nothing.
		click("mTxCoinBet");
		assertEquals("0$", text("mTxCoinBet"));
		assertEquals("1000$", text("mTxCoinPlayer"));
		click("mTxCoinPlayer");
		assertEquals("1000$", text("mTxCoinBet"));
		click("mCoin25");
		assertEquals("1000$", text("mTxCoinBet"));
		assertEquals("0$", text("mTxCoinPlayer"));
	}

	@Test
	public void aHandDealsHitsRefusesAStandBelow13AndSettles() throws Exception {
		// player 10 and 2, dealer 9 and 7; the player hits a 9, the dealer, behind, draws a 2
		deal(10, 2, 9, 7, 9, 2);
		ArrayList<Card> dealer = field("mCardCPU");
		assertEquals(2, this.<ArrayList<Card>>field("mCardPlayer").size());
		// During the hand the dealer's first card has its status flag false and the second has it
		// true; the first turns true once the hand ends.
		assertFalse(dealer.get(0).getocStatus());
		assertTrue(dealer.get(1).getocStatus());

		game.findViewById(R.id.stand_button).performClick();
		// 10 + 2 = 12 is below 13, so Stand is refused with a toast and Hit and Stand stay shown.
		assertEquals(game.getString(R.string.value) + " < 13", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, this.<View>field("mLnHitAndStand").getVisibility());

		game.findViewById(R.id.hit_button).performClick();
		waitFor(() -> this.<View>field("mLnHitAndStand").getVisibility() == View.VISIBLE);
		// The hit 9 makes 21. The dealer's 16 is behind and draws the 2 to reach 18, so the player
		// wins the 25 bet: 1000 + 25 and 1000 - 25.
		assertEquals(3, this.<ArrayList<Card>>field("mCardPlayer").size());
		game.findViewById(R.id.stand_button).performClick();
		waitForTheEndOfTheHand();
		assertEquals(3, dealer.size());
		assertTrue(dealer.get(0).getocStatus());
		assertEquals(game.getString(R.string.player_win), ShadowToast.getTextOfLatestToast());
		assertEquals(1025, (int) this.<Integer>field("mCoinPlayer"));
		assertEquals(975, (int) this.<Integer>field("mCoinCPU"));
	}

	@Test
	public void aBlackjackPaysThreeToTwoTwoBlackjacksDrawAndAnEmptyDealerIsRefilled() throws Exception {
		controller.pause();
		// Written between pause and resume so that resume loads the dealer's 30 coins.
		game.getSharedPreferences("data_coin", 0).edit().putInt("coin_cpu", 30).commit();
		controller.resume();
		deal(1, 13, 9, 7);
		waitForTheEndOfTheHand();
		// Ace and king pay 3:2 on 25, which is 37 after dropping the half. The dealer's 30 cannot
		// cover it, and its coins end at 1000.
		assertEquals(1037, (int) this.<Integer>field("mCoinPlayer"));
		assertEquals(1000, (int) this.<Integer>field("mCoinCPU"));

		// Ace-queen against ace-jack is blackjack on both sides, a draw that moves no coins.
		deal(1, 12, 1, 11);
		waitForTheEndOfTheHand();
		assertEquals(game.getString(R.string.draw), ShadowToast.getTextOfLatestToast());
		assertEquals(1037, (int) this.<Integer>field("mCoinPlayer"));
	}

	@Test
	public void aBustEndsTheTurnAndAnEmptyStackOpensTheGameOverDialog() throws Exception {
		// Bets the whole 1000, so losing empties the stack.
		click("mTxCoinPlayer");
		deal(10, 6, 10, 8, 13);
		// 10 + 6 plus the king makes 26, a bust that ends the hand at once; the dealer's 18 draws
		// nothing.
		game.findViewById(R.id.hit_button).performClick();
		waitForTheEndOfTheHand();
		assertEquals(game.getString(R.string.cpu_win), ShadowToast.getTextOfLatestToast());
		assertEquals(2, this.<ArrayList<Card>>field("mCardCPU").size());
		assertEquals(0, (int) this.<Integer>field("mCoinPlayer"));

		Dialog gameOver = ShadowDialog.getLatestDialog();
		// Resuming starts a new game of 1000 coins with the usual 25 bet and closes the dialog.
		gameOver.findViewById(R.id.resume_game_bt).performClick();
		assertEquals("975$", text("mTxCoinPlayer"));
		assertEquals("25$", text("mTxCoinBet"));
		assertFalse(gameOver.isShowing());
	}

	@Test
	public void theGameOverDialogsExitCloses() {
		// gameOver is called directly with an empty stack, which skips playing a whole hand.
		ReflectionHelpers.setField(game, "mCoinPlayer", 0);
		ReflectionHelpers.callInstanceMethod(game, "gameOver");
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_game_bt).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void theDealerDrawsBelow13AndWhileBehindUpTo17() throws Exception {
		int[][] cases = {
				// the dealer's three cards (0 for none), the player's two, the dealer's cards at the end
				{ 10, 2, 0, 10, 3, 3 }, // 12 draws though ahead of 13
				{ 10, 4, 0, 10, 3, 2 }, // 14 ahead of 13 stands
				{ 10, 5, 0, 10, 6, 3 }, // 15 behind 16 draws
				{ 10, 7, 0, 10, 10, 3 }, // 17 behind 20 draws
				{ 10, 8, 0, 10, 10, 2 }, // 18 stops though behind
				{ 2, 2, 2, 10, 10, 5 }, // draws to five cards at most
		};
		for (int[] c : cases) {
			ArrayList<Card> dealer = field("mCardCPU");
			dealer.clear();
			dealer.addAll(c[2] == 0 ? cards(c[0], c[1]) : cards(c[0], c[1], c[2]));
			this.<ArrayList<Card>>field("mCardPlayer").clear();
			this.<ArrayList<Card>>field("mCardPlayer").addAll(cards(c[3], c[4]));
			// Three 2s go on top of the deck in each case, so every draw adds 2. In the first case
			// 12 becomes 14 and passes the player's 13; in the last, 6 becomes 8 then 10, and the
			// dealer stops at five cards though still behind 20.
			this.<ArrayList<Card>>field("arrayCardList").addAll(0, cards(2, 2, 2));
			ReflectionHelpers.setField(game, "isPlay", true);
			// standCard is called directly with isPlay set, as after the player stands, so only
			// the dealer's turn runs; the same activity serves every case.
			ReflectionHelpers.callInstanceMethod(game, "standCard", ClassParameter.from(int.class, 1));
			waitForTheEndOfTheHand();
			assertEquals(c[5], dealer.size());
		}
	}

	@Test
	public void anAceCountsElevenOnlyWhileTheTotalStaysAt21() {
		// Each row is a hand's values followed by its expected total. Ace-king counts 11 + 10; two
		// aces and a 9 count 11 + 1 + 9; ace, 6 and 9 count the ace as 1 because 11 would make 26;
		// face cards count 10.
		int[][] hands = { { 1, 13, 21 }, { 1, 1, 9, 21 }, { 1, 6, 9, 16 }, { 1, 1, 12 }, { 12, 13, 20 } };
		for (int[] hand : hands) {
			int[] values = Arrays.copyOf(hand, hand.length - 1);
			assertEquals((int) hand[hand.length - 1], (int) ReflectionHelpers.<Integer>callInstanceMethod(game,
					"setValueOfAce", ClassParameter.from(ArrayList.class, cards(values))));
		}
	}

	@Test
	public void coinsAreSavedOnPauseAndRestoredOnResume() {
		click("mCoin100");
		controller.pause();
		// Pause stores the 25 + 100 bet. Resume takes the stored 500 coins, subtracts that 125 bet
		// and shows 375.
		assertEquals(125, game.getSharedPreferences("data_coin", 0).getInt("coin_bet_player", 0));
		game.getSharedPreferences("data_coin", 0).edit().putInt("coin_player", 500).commit();
		controller.resume();
		assertEquals("375$", text("mTxCoinPlayer"));
	}

	@Test
	public void backOpensTheExitDialogNoStaysYesForfeitsTheBetInPlay() throws Exception {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// No closes the back dialog and keeps the game running.
		ShadowDialog.getLatestDialog().findViewById(R.id.no_button).performClick();
		assertFalse(game.isFinishing());

		game.findViewById(R.id.deal_button).performClick();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Yes during a hand loses the 25 bet before finishing, saving 975 for the player and 1025
		// for the dealer.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
		assertTrue(game.isFinishing());
		assertEquals(975, game.getSharedPreferences("data_coin", 0).getInt("coin_player", 0));
		assertEquals(1025, game.getSharedPreferences("data_coin", 0).getInt("coin_cpu", 0));
		// Lets the deal started above draw its cards before the test ends.
		waitFor(() -> this.<ArrayList<Card>>field("mCardCPU").size() == 2);
	}

	@Test
	public void theMusicPlaysAgainAfterAPauseAndAfterItsCheckBoxIsTurnedOffAndOn() {
		MediaPlayer music = ReflectionHelpers.getStaticField(SoundManager.class, "mBGInGame");
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(music.isPlaying());
		controller.pause().resume();
		assertTrue(music.isPlaying());
		for (boolean playing : new boolean[] { false, true }) {
			// Menu item 1 opens the volume dialog. Toggling the music box and pressing OK turns
			// the music off the first time and on the second, and bg_on is saved to match each
			// time.
			shadowOf(game).clickMenuItem(1);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.on_off_sound_bg).performClick();
			dialog.findViewById(R.id.btn_dialog_seekbar_ok).performClick();
			assertEquals(playing, music.isPlaying());
			assertEquals(playing, game.getSharedPreferences("setting_sound", 0).getBoolean("bg_on", !playing));
		}
	}

	/** Robolectric's SoundPool stops nothing; this one keeps the stream IDs that it is asked to stop. */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static, so it collects the stops from every test run with this shadow; only the test
		 * below uses it.
		 */
		static final ArrayList<Integer> stopped = new ArrayList<Integer>();

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = StopRecordingSoundPool.class)
	public void stopSoundStopsThePlayingStreamAndTheVolumeDialogShowsInTheGamesWindow() {
		SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);
		SoundManager.stopSound(SoundManager.BUTTON_CLICK);
		// Robolectric's SoundPool plays each sound as stream 1.
		assertEquals(Arrays.asList(1), StopRecordingSoundPool.stopped);

		// The dialog is built without this activity being passed in.
		Dialog volume = SoundManager.volumeSetting();
		volume.show();
		ShadowLooper.idleMainLooper();
		// A device shows a dialog only with the token of an activity's window.
		assertNotNull(volume.getWindow().getAttributes().token);
	}

	@Test
	public void uploadOpensTheRankingWithTheCoinsBetweenHandsOnly() throws Exception {
		game.findViewById(R.id.button_upload_to_server).performClick();
		Intent ranking = shadowOf(game).getNextStartedActivity();
		assertEquals(Ranking.class.getName(), ranking.getComponent().getClassName());
		// The intent carries the player's 1000 coins and asks the ranking to open the name dialog.
		assertEquals(1000, ranking.getIntExtra("coin_player", 0));
		assertTrue(ranking.getBooleanExtra("show_dialog", false));

		game.findViewById(R.id.deal_button).performClick();
		game.findViewById(R.id.button_upload_to_server).performClick();
		// During a hand the upload button starts nothing.
		assertNull(shadowOf(game).getNextStartedActivity());
		waitFor(() -> this.<ArrayList<Card>>field("mCardCPU").size() == 2);
	}

	/** Whether the whole view lies on the screen. */
	private static boolean whollyShown(View view) {
		Rect shown = new Rect();
		// The visible rectangle is clipped by the screen and the parent views, so an equal size
		// means no part is cut off; a view not shown at all returns false.
		return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theGamesButtonsAndTheRankingDialogsShowWhole() throws Exception {
		assertTrue(whollyShown(game.findViewById(R.id.deal_button)));
		deal(10, 2, 9, 7);
		assertTrue(whollyShown(game.findViewById(R.id.hit_button)));
		assertTrue(whollyShown(game.findViewById(R.id.stand_button)));

		// With no server, the ranking shows both the name dialog and the connection-failure
		// dialog, so both can be measured. The proxy is cleared even if opening fails.
		RankingTest.proxyToNoServer();
		try {
			RankingTest.open(false, true, 750);
			waitFor(() -> RankingTest.shownDialogWith(R.id.text_view_dialog_title) != null);
		} finally {
			RankingTest.clearProxy();
		}
		Dialog name = RankingTest.shownDialogWith(R.id.edittext_playername);
		TextView ok = name.findViewById(R.id.button_ok), cancel = name.findViewById(R.id.button_cancel);
		View field = name.findViewById(R.id.edittext_playername);
		for (TextView button : new TextView[] { ok, cancel }) {
			// Each button must be whole and no narrower than its minimum width, the name field at
			// least as wide as the two buttons together, and the failure message on one line that
			// fits.
			assertTrue(whollyShown(button) && button.getWidth() >= button.getMinWidth());
		}
		assertTrue(whollyShown(field) && field.getWidth() >= ok.getWidth() + cancel.getWidth());
		TextView message = RankingTest.shownDialogWith(R.id.text_view_dialog_title).findViewById(R.id.text_view_dialog_title);
		assertTrue(whollyShown(message) && message.getLineCount() == 1
				&& message.getPaint().measureText(message.getText().toString()) <= message.getWidth());
	}

	@Test
	public void theMedibaAdGetsItsIdAndListenerAndRunsWithTheScreen() {
		MasAdView ad = game.findViewById(R.id.adview);
		// Checks the id and listener the ad view was given, that it runs while the game is shown,
		// and that it stops on pause.
		assertEquals("YOUR_AUID", ReflectionHelpers.getField(ad, "auid"));
		assertTrue(ReflectionHelpers.getField(ad, "listener") instanceof AdMedibaListener);
		assertTrue(ReflectionHelpers.<Boolean>getField(ad, "running"));
		controller.pause();
		assertFalse(ReflectionHelpers.<Boolean>getField(ad, "running"));
	}

	@Test
	public void inJapanTheAdLantisLayoutIsUsed() {
		Locale locale = Locale.getDefault();
		// The default locale picks the ad layout when the activity is created, so it is changed
		// before the build and restored afterwards for the other tests. The two layouts' ad views
		// differ only in the case of their ids.
		Locale.setDefault(Locale.JAPAN);
		try {
			BlackJack japan = Robolectric.buildActivity(BlackJack.class).setup().pause().get();
			assertNotNull(japan.findViewById(R.id.adView));
			assertNull(japan.findViewById(R.id.adview));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
