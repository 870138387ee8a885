/*
 * Holds static string and stream helpers plus a score encoding built from a date and a key.
 * encryptionScore calls getEncryp to build a prefix and suffix from interleaved date and key
 * characters. It then calls encryptionScoreOgr, which reorders the score's characters through
 * getAllPositionEven and reverseString. LoadData is an AsyncTask whose only work is dismissing the
 * shared dialog once it finishes.
 */
package com.ellalor.game.blackjack.common;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {
	private static final String TAG = "Utils";

	public static boolean checkNullOrEmpty(String aTarget) {
		Log.d(TAG, "checkNullOrEmpty() called");
		return aTarget == null || aTarget.trim().equals("");
	}

	public static boolean checkEqualString(String aTarget1, String aTarget2) {
		Log.d(TAG, "checkEqualString() call");
		// aTarget1 must not be null; aTarget2 may be.
		return aTarget1.equals(aTarget2);
	}

	public static void copy(InputStream src, OutputStream dest)
			throws IOException {
		Log.d(TAG, "copy() start");
		byte[] buff = new byte[1024];
		int len;
		while ((len = src.read(buff)) > 0) {
			dest.write(buff, 0, len);
		}
		dest.flush();
		// Both streams are closed here, so the caller gives up ownership of them.
		dest.close();
		src.close();
		Log.d(TAG, "copy() end");
	}

	// encryption data
	public static String encryptionScore(String score, String date, String key) {
		String[] encryp = getEncryp(key, date);
		String enScore = encryptionScoreOgr(score);

		// With date "123456", key "abcd" and score "12345", the result is "5c3a1" + "42531" +
		// "6d4b2".
		return encryp[0] + enScore + encryp[1];
	}

	private static String encryptionScoreOgr(String score) {
		String encrypScore = "";
		// Even-index characters come first, then odd ones, and the whole is reversed: "12345"
		// gives "13524", then "42531".
		encrypScore += getAllPositionEven(score, true);
		encrypScore += getAllPositionEven(score, false);

		return reverseString(encrypScore);
	}

	private static String[] getEncryp(String key, String date) {
		String[] encryp = { "", "" };

		String tmp1 = "";
		String tmp2 = "";

		// Needs a date of at least six characters and a key of at least four; shorter input throws
		// StringIndexOutOfBoundsException.
		tmp1 += date.charAt(0);
		tmp1 += key.charAt(0);
		tmp1 += date.charAt(2);
		tmp1 += key.charAt(2);
		tmp1 += date.charAt(4);

		tmp2 += date.charAt(1);
		tmp2 += key.charAt(1);
		tmp2 += date.charAt(3);
		tmp2 += key.charAt(3);
		tmp2 += date.charAt(5);

		encryp[0] = reverseString(tmp1);
		encryp[1] = reverseString(tmp2);

		return encryp;
	}

	public static String getAllPositionEven(String score, boolean even) {
		String posEven = "";

		if (even) {
			for (int i = 0; i < score.length(); i++) {
				if (i % 2 == 0) {
					posEven += score.charAt(i);
				}
			}
		} else {
			for (int i = 1; i < score.length(); i++) {
				if (i % 2 == 1) {
					posEven += score.charAt(i);
				}
			}
		}

		return posEven;
	}

	public static String reverseString(String str) {
		String reverseS = "";
		for (int i = str.length() - 1; i >= 0; i--) {
			reverseS += str.charAt(i);
		}

		return reverseS;
	}

	/**
	 * format : hhmmss
	 */
	public static String getCurrentTime() {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat simpleDate = new SimpleDateFormat("hhmmss");

		return simpleDate.format(now.getTime());
	}

	// load data
	public static class LoadData extends AsyncTask<String, Void, Void> {
		public static ProgressDialog dialog;

		protected void onPreExecute() {

		}
		
		protected void initDialog(){
			
		}

		@Override
		protected Void doInBackground(String... url) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is static, so it is shared by every task and may be null.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
