package com.ellalor.game.blackjack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;
import com.android.vending.licensing.ServerManagedPolicy;
import com.ellalor.game.black_jack.R;
import com.ellalor.game.blackjack.common.Log;

/**
 * Checks the licence before opening the main menu.
 * 
 */
public class BootActivity extends Activity {
	// Your generated public key here
	protected static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	// Generate your own 20 random bytes, and put them here.
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	/** The Constant TURN_ON_NETWORK_FOR_LVL_CHECKING. */
	public static final String TURN_ON_NETWORK_FOR_LVL_CHECKING = "This is the first times you run game. Please turn on network for checking licence!";

	/** key for the shared preferences */
	public static final String LVL_CHECK_SUCCESS = "lvl_check_success";

	/** The m checker. */
	private LicenseChecker mChecker;

	/** The m handler. */
	private Handler mHandler;

	/** The m license checker callback. */
	private LicenseCheckerCallback mLicenseCheckerCallback;

	/** The m status text. */
	private TextView mStatusText;

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.license);

		setmStatusText((TextView) findViewById(R.id.status_text));

		mHandler = new Handler();

		// Try to use more data here. ANDROID_ID is a single point of attack.
		String deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);

		// Library calls this when it's done.
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		// Construct the LicenseChecker with a policy.
		mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(),
				deviceId)), BASE64_PUBLIC_KEY);
		Log.i("VP", "Check start...");

		// need to check internet connection... if we do not have internet
		// connection, and then app is lvl-ed before
		// => let user play the game
		// otherwise, ask the user to turn on the network

		if (checkInternetConnection()) {
			doCheck();
		} else {
			SharedPreferences spPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			if (spPrefs.getBoolean(LVL_CHECK_SUCCESS, false)) {
				Intent mainMenu = new Intent(getApplicationContext(), MainMenu.class);
				startActivity(mainMenu);
			} else {
				Toast.makeText(getApplicationContext(), TURN_ON_NETWORK_FOR_LVL_CHECKING, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Check internet connection.
	 * 
	 * @return true, if successful
	 */
	private boolean checkInternetConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}

		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Do check.
	 */
	private void doCheck() {
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	/**
	 * The Class MyLicenseCheckerCallback.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.android.vending.licensing.LicenseCheckerCallback#allow()
		 */
		@Override
		public void allow() {
			if (isFinishing()) {
				// Do not update the UI if the Activity is finishing.
				return;
			}
			Log.i("VP", "Allow");
			Intent mainMenu = new Intent(getApplicationContext(), MainMenu.class);
			startActivity(mainMenu);

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			// remember the successful check for starts without network
			if (!sharedPrefs.getBoolean(LVL_CHECK_SUCCESS, false)) {
				Editor prefsPrivateEditor = sharedPrefs.edit();
				prefsPrivateEditor.putBoolean(LVL_CHECK_SUCCESS, true);
				prefsPrivateEditor.commit();
			}

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.android.vending.licensing.LicenseCheckerCallback#dontAllow()
		 */
		@Override
		public void dontAllow() {
			if (isFinishing()) {
				// Do not update the UI if the Activity is finishing.
				return;
			}
			displayResult(getString(R.string.dont_allow));
			Log.e("VP", "Do not allow");
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			if (sharedPrefs.getBoolean(LVL_CHECK_SUCCESS, false)) {
				Editor prefsPrivateEditor = sharedPrefs.edit();
				prefsPrivateEditor.putBoolean(LVL_CHECK_SUCCESS, false);
				prefsPrivateEditor.commit();
			}
			if (Log.BLACK_JACK) {
				Intent mainMenu = new Intent(getApplicationContext(), MainMenu.class);
				startActivity(mainMenu);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.android.vending.licensing.LicenseCheckerCallback#applicationError
		 * (ApplicationErrorCode)
		 */
		@Override
		public void applicationError(ApplicationErrorCode errorCode) {
			if (isFinishing()) {
				// Do not update the UI if the Activity is finishing.
				return;
			}
			Log.e("VP", "Application error");
			String result = String.format(getString(R.string.application_error), errorCode);
			displayResult(result);
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			if (sharedPrefs.getBoolean(LVL_CHECK_SUCCESS, false)) {
				Editor prefsPrivateEditor = sharedPrefs.edit();
				prefsPrivateEditor.putBoolean(LVL_CHECK_SUCCESS, false);
				prefsPrivateEditor.commit();
			}
			if (Log.BLACK_JACK) {
				Intent mainMenu = new Intent(getApplicationContext(), MainMenu.class);
				startActivity(mainMenu);
			}
		}
	}

	/**
	 * Display result.
	 * 
	 * @param result
	 *            the result
	 */
	void displayResult(final String result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				getmStatusText().setText(result);
			}
		});
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mChecker.onDestroy();
	}
	
	@Override
	protected void onPause() {
		this.finish();
		super.onPause();
	}
	/**
	 * Gets the m status text.
	 * 
	 * @return the m status text
	 */
	public TextView getmStatusText() {
		return mStatusText;
	}

	/**
	 * Sets the m status text.
	 * 
	 * @param mStatusText
	 *            the new m status text
	 */
	public void setmStatusText(TextView mStatusText) {
		this.mStatusText = mStatusText;
	}

}
