/*
 * Tests the main menu: each button starts its screen or exits, button sizes follow the screen
 * height, and the volume dialog keeps its changes only on OK.
 */
package com.ellalor.game.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.ellalor.game.black_jack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private static String clickAndGetStarted(MainMenu menu, int buttonId) {
		menu.findViewById(buttonId).performClick();
		// Started intents are taken one at a time, so each call sees only the screen its own click
		// started.
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenTheirScreensOrClose() {
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		assertEquals(BlackJack.class.getName(), clickAndGetStarted(menu, R.id.start_bt));
		assertEquals(Ranking.class.getName(), clickAndGetStarted(menu, R.id.ranking_bt));
		assertEquals(BlackjackRule.class.getName(), clickAndGetStarted(menu, R.id.game_rule_bt));
		menu.findViewById(R.id.exit_bt).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void buttonsTakeTheirSizesFromTheScreenHeight() {
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		// With a screen 800 pixels high, btHeight is 80. The wide buttons are then 80 * 424 / 125
		// = 271 wide after integer division, the sound button is 80 square, and the title is 240
		// high.
		int btHeight = menu.getWindowManager().getDefaultDisplay().getHeight() / 10;
		for (int id : new int[] { R.id.start_bt, R.id.ranking_bt, R.id.exit_bt }) {
			assertEquals(btHeight * 424 / 125, menu.findViewById(id).getLayoutParams().width);
			assertEquals(btHeight, menu.findViewById(id).getLayoutParams().height);
		}
		assertEquals(btHeight, menu.findViewById(R.id.sound_bt).getLayoutParams().width);
		assertEquals(btHeight * 3, menu.findViewById(R.id.title_menu).getLayoutParams().height);
	}

	@Test
	public void volumeDialogSavesOnOkAndDropsTheChangeOnCancel() {
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		menu.findViewById(R.id.sound_bt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel after toggling the music leaves bg_on at its stored true.
		dialog.findViewById(R.id.on_off_sound_bg).performClick();
		dialog.findViewById(R.id.btn_dialog_seekbar_cancel).performClick();
		assertTrue(menu.getSharedPreferences("setting_sound", 0).getBoolean("bg_on", true));

		menu.findViewById(R.id.sound_bt).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.on_off_sound_bg).performClick();
		((SeekBar) dialog.findViewById(R.id.seek)).setProgress(3);
		dialog.findViewById(R.id.btn_dialog_seekbar_ok).performClick();
		assertFalse(menu.getSharedPreferences("setting_sound", 0).getBoolean("bg_on", true));
		AudioManager audio = (AudioManager) menu.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(dialog.isShowing());
	}
}
