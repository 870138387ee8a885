package com.ellalor.game.blackjack.sound;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellalor.game.black_jack.R;
import com.ellalor.game.blackjack.common.Const;
import com.ellalor.game.blackjack.common.Log;

import java.util.HashMap;

/**
 * Singleton class for controlling the sounds in the app
 */
public class SoundManager {
	private static final String TAG = "SoundManagerd";
	private static final String DB_SOUND = "db_sound";
	private static final String OFF_SOUND_BG = "off_sound_bg";
	private static SoundManager _instance;
	private static SoundPool mSoundPool;
	private static HashMap<Integer, Integer> mSoundPoolMap;
	/** Stream ID of the last playback of each sound, which SoundPool.stop needs */
	private static SparseIntArray mStreamIds;
	private static AudioManager mAudioManager;
	private static Context mContext;
	private static MediaPlayer mBGInGame = new MediaPlayer();
	private static int maxVolume;
	private static int volumeTemp;
	/** Sound ID */	
	public static final int CARD_PLAYER_SELECT = 1;
	public static final int CARD_CPU_SELECT = 2;
	public static final int PLAYER_WIN = 3;
	public static final int PLAYER_DRAW = 4;
	public static final int PLAYER_ROUND = 5;
	public static final int PLAYER_BET = 6;
	public static final int COIN_TO_TABLE = 7;
	public static final int COIN_DROP = 8;
	public static final int BUTTON_CLICK = 9;
	
	public static final float BGM_MAX_VOL = 0.5f;

	/**
	 * Constructor
	 */
	private SoundManager() {
	}

	/**
	 * Get singleton SoundManager instance
	 */
	public static synchronized SoundManager getInstance() {
		if (_instance == null)
			_instance = new SoundManager();
		return _instance;
	}

	/**
	 * Set context and create SoundPool, using in each page before playing sound
	 */
	public static void initSounds(Context theContext) {
		mContext = theContext;
		if (mSoundPool != null)
			mSoundPool.release();
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mStreamIds = new SparseIntArray();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Add a new Sound to the media pool
	 * @param index -
	 *            The index for the sound (sound's ID)
	 * @param soundID -
	 *            The Android ID for the sound
	 */
	public static void addSound(int index, int soundID) {
		mSoundPoolMap.put(index, mSoundPool.load(mContext, soundID, 1));
	}

	/**
	 * Load the Sound for the play sound action
	 */
	public static void loadSounds() {
		boolean mIsMute = mContext.getSharedPreferences(DB_SOUND,
				Context.MODE_PRIVATE).getBoolean(OFF_SOUND_BG, false);
		int soundIndex = 0;
		// get array of sound id of game
		int[] raw_se_id_tbl = { R.raw.se_card01, R.raw.se_card02,
				R.raw.jingle_winner, R.raw.jingle_draw, R.raw.jingle_round,
				R.raw.coins_in_hand, R.raw.coins_to_table, R.raw.coin_drop, R.raw.button_click, R.raw.gun_cock };

		for (int i = 0; i < raw_se_id_tbl.length; ++i) {
			soundIndex++;
			mSoundPoolMap.put(soundIndex,
					mSoundPool.load(mContext, raw_se_id_tbl[i], 1));
		}

		if (mBGInGame != null)
			mBGInGame.release();
		mBGInGame = MediaPlayer.create(mContext.getApplicationContext(),
				R.raw.bgm_ingame);
	}

	/**
	 * Play a given Sound in the sound pool with a specified speed (rate)
	 * 
	 * @param index -
	 *            The sound's ID
	 * @param speed -
	 *            The playback rate for the sound (1.0 = normal playback, < 1.0
	 *            is slower, > 1.0 is faster). For example: a speed of 2.0
	 *            causes a sound to play twice as fast.
	 */
	public static void playSound(int index, float speed) {
		Log.d(TAG, "playSound start");
		float streamVolumeCurrent = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float streamVolume = streamVolumeCurrent / streamVolumeMax;

		mStreamIds.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1,
				0, speed));
		Log.d(TAG, "playSound end");
	}

	/**
	 * Stop a sound on the given hashmap index of the sound pool
	 * 
	 * @param index -
	 *            The sound's ID, what was set up in initialization
	 */
	public static void stopSound(int index) {
		mSoundPool.stop(mStreamIds.get(index));
	}

	/**
	 * Clean up the sound pool and remove the allocated resources
	 */
	public static void cleanup() {
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		if (mBGInGame != null)
			mBGInGame.release();
		mBGInGame = null;
		_instance = null;
	}

	/**
	 * Play background in game
	 */
	public static void playBGInGame() {
		Log.d(TAG, "playBGInGame start");
		boolean mIsPlayBGInGame = mContext.getSharedPreferences(
				Const.SETTING_SOUND, Context.MODE_PRIVATE).getBoolean(
				Const.BG_ON, Const.PLAY_TRUE);

		if (mBGInGame != null && mBGInGame.isPlaying() == false
				&& mIsPlayBGInGame == Const.PLAY_TRUE) {
			float streamVolumeCurrent = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float streamVolume = streamVolumeCurrent
					/ streamVolumeMax;

			mBGInGame.setLooping(true);
			mBGInGame.setVolume(BGM_MAX_VOL * streamVolume, BGM_MAX_VOL * streamVolume);
			mBGInGame.start();
		}
		Log.d(TAG, "playBGInGame end");
	}

	/**
	 * Stop background in game
	 */
	public static void stopBGInGame() {
		if (mBGInGame != null && mBGInGame.isPlaying()) {
			mBGInGame.pause();
		}
	}
	
	/**
	 * Create the volume setting dialog, updating the value when user changes the seekbar
	 */
	public static Dialog volumeSetting(){
        Log.d(TAG, "createDialog()");
 		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
 		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volVal = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
 		
 		final Dialog dialog = new Dialog(mContext);
 		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		dialog.setContentView(R.layout.seekbar);
 		
 		Button ok = (Button) dialog.findViewById(R.id.btn_dialog_seekbar_ok);
 		Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_seekbar_cancel);
 		
 		final TextView tv = (TextView) dialog.findViewById(R.id.brightness_level);
 		SeekBar volControl = (SeekBar) dialog.findViewById(R.id.seek);
        volControl.setProgress(volVal);
 		volumeTemp = volControl.getProgress();
 		volControl.setMax(maxVolume);
		volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seek, int paramInt,boolean paramBoolean) {
				volumeTemp = paramInt;
				tv.setText(mContext.getResources().getString(R.string.volume_level) + " " + (paramInt * 100) / maxVolume + "%");
			}
 			public void onStartTrackingTouch(SeekBar paramSeekBar) {
 			}
 			public void onStopTrackingTouch(SeekBar paramSeekBar) {
 			}
 		}); 		
 		tv.setText(mContext.getResources().getString(R.string.volume_level) + " " + volControl.getProgress() * 100 / maxVolume 
 				+ "%");
 		
 		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volumeTemp, 0);
 				dialog.dismiss();
			}
		});
 		cancel.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				dialog.dismiss();				
 			}
 		});
		return dialog;
 	}
}
