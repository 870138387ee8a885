/*
 * Builds the main menu: it sizes the buttons and title image from the display height and wires
 * each button to an action. The actions are starting the game, opening the ranking, opening the
 * rules, closing the menu, or showing a volume dialog. Button height is one tenth of the screen
 * height, and every other size is derived from it. volumeSetting builds that dialog. It keeps the
 * pending slider value in volumeTemp and the background-music flag in onSoundBG, and applies both
 * only when OK is pressed: the volume goes to the music stream, the flag goes to
 * SharedPreferences.
 */
package com.ellalor.game.blackjack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellalor.game.black_jack.R;
import com.ellalor.game.blackjack.common.Const;
import com.ellalor.game.blackjack.common.Log;

public class MainMenu extends Activity{

	private static final String TAG = "MainMenu";
	/**
	 * Pending background-music flag. It is reloaded from preferences each time the dialog is built
	 * and on Cancel, flipped by the checkbox, and written only by OK.
	 */
	private boolean onSoundBG = true;
	/**
	 * Pending music volume chosen on the slider; only the OK button pushes it to the audio stream.
	 */
	private int volumeTemp;
	/**
	 * Start from Const values; onCreate replaces both with the real display size.
	 */
	private float mWidth = Const.SCREEN_WIDTH, mHeight = Const.SCREEN_HEIGHT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate start");
		setContentView(R.layout.main_menu_layout);
		
		Display display = getWindowManager().getDefaultDisplay();
		mHeight = display.getHeight();
		mWidth = display.getWidth();
		final int btHeight = (int)(mHeight/10);
		// Multiplying before dividing keeps integer precision: an 800 px tall display gives
		// btHeight 80, and btWidth is 80 scaled by the button's width-to-height ratio.
		final int btWidth = btHeight*Const.WIDTH_BUTTON/Const.HEIGHT_BUTTON;
		
		Log.d(TAG, "btHeight + btWidth = " + btHeight + ", " + btWidth);
		
		Button btStartGame = (Button)findViewById(R.id.start_bt);
		// This one LayoutParams object is given to the start, ranking and exit buttons, so all
		// three share the same size.
		ViewGroup.LayoutParams params = btStartGame.getLayoutParams();
		params.width = btWidth;
		params.height = btHeight;
		
		btStartGame.setLayoutParams(params);
		
		btStartGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newGame = new Intent(getApplicationContext(), BlackJack.class);
				startActivity(newGame);
			}
		});

		// Setup high score button
		Button btHighScore = (Button)findViewById(R.id.ranking_bt);
		btHighScore.setLayoutParams(params);
		
		
		btHighScore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG, "onClick start");
				Intent ranking = new Intent(getApplicationContext(), Ranking.class);
				startActivity(ranking);
				Log.d(TAG, "onCreate end");
			}
		});
		
		//Setup exit_game button
		Button btExit = (Button)findViewById(R.id.exit_bt);
		btExit.setLayoutParams(params);
		btExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainMenu.this.finish();
			}
		});
		
		Button btSound = (Button)findViewById(R.id.sound_bt);
		// Switch to the sound button's own params before making them square, so the object shared
		// by the three text buttons keeps its width.
		params = btSound.getLayoutParams();
		params.width = btHeight;
		params.height = btHeight;
		btSound.setLayoutParams(params);
		btSound.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG, "onClick start");
				Dialog dialog = volumeSetting();
				dialog.show();
				Log.d(TAG, "onCreate start");
			}
		});
		
		Button btHelp = (Button)findViewById(R.id.game_rule_bt);
		params = btHelp.getLayoutParams();
		params.width = btHeight;
		params.height = btHeight;
		btHelp.setLayoutParams(params);
		btHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG, "onClick start");
				Intent gameRule = new Intent(getApplicationContext(), BlackjackRule.class);
				startActivity(gameRule);
				Log.d(TAG, "onClick end");
			}
		});
		
		//Load background title for mainmenu
		ImageView imTitle = (ImageView)findViewById(R.id.title_menu);
		params = imTitle.getLayoutParams();
		// The title is three button heights tall, and its width follows the title image's aspect
		// ratio.
		params.height = btHeight*3;
		params.width = params.height*Const.WIDTH_IMG_TITLE/Const.HEIGHT_IMG_TITLE;
		imTitle.setLayoutParams(params);
		Log.d(TAG, "onCreate end");
	}
	private Dialog volumeSetting(){ 
		Log.d(TAG, "createDialog()");
		// Background-music setting lives in a private preferences file under key BG_ON, defaulting
		// to true when absent.
		final SharedPreferences pref = getSharedPreferences(Const.SETTING_SOUND, MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		final AudioManager audioManager =
			(AudioManager) getSystemService(AUDIO_SERVICE);
		final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final int volVal = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.seekbar);
		Button ok = (Button) dialog.findViewById(R.id.btn_dialog_seekbar_ok);
		Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_seekbar_cancel);

		final TextView tv = (TextView) dialog.findViewById(R.id.brightness_level);
		final SeekBar volControl = (SeekBar) dialog.findViewById(R.id.seek);
		volControl.setProgress(volVal);
		
		// Seed the pending volume with the slider's starting position, so pressing OK without
		// touching the slider writes back the current volume.
		volumeTemp = volControl.getProgress();
		volControl.setMax(maxVolume);
		volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				volumeTemp = progress;
				// Percent is integer division: progress 7 of a maximum of 15 gives 700/15 = 46,
				// shown as "46%".
				tv.setText(getResources().getString(R.string.volume_level)+" "+(progress*100)/ maxVolume + "%");
			}
		});
		tv.setText(getResources().getString(R.string.volume_level)+" "+(volControl.getProgress() * 100) / maxVolume + "%");

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editor.putBoolean(Const.BG_ON, onSoundBG);
				editor.commit();
				// Flags 0 shows no system volume UI and plays no sound while setting the stream.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,	volumeTemp, 0);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel discards checkbox changes by reloading the stored flag, and leaves the
				// stream volume untouched.
				onSoundBG = pref.getBoolean(Const.BG_ON, true);
				dialog.dismiss();
			}
		});
		
		CheckBox onOffMusic = (CheckBox) dialog.findViewById(R.id.on_off_sound_bg);
		onSoundBG = pref.getBoolean(Const.BG_ON, true);
		// The box is checked before the listener is attached, so this initial setChecked does not
		// flip onSoundBG.
		onOffMusic.setChecked(onSoundBG);
		
		onOffMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.d(TAG, "onCheckedChanged start");
					// The flag is toggled rather than read from isChecked; it tracks the box
					// because both start from the same stored value.
					onSoundBG = !onSoundBG;
					Log.d(TAG, "onCheckedChanged end");
				}
			});
		

		return dialog;
	}
}
