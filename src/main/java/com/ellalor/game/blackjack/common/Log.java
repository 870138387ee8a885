/*
 * Wraps android.util.Log behind the BLACK_JACK switch: while it is false every method writes
 * nothing and returns -1, otherwise each forwards to the matching platform call and returns its
 * result.
 */
package com.ellalor.game.blackjack.common;

public class Log {
	private static final String TAG = "Log";
	public static boolean BLACK_JACK = false;
	public static int d(String aTag, String aText) {
		if (!BLACK_JACK)
			return -1;
		return android.util.Log.d(aTag, aText);
	}

	public static int e(String aTag, String aText) {
		if (!BLACK_JACK)
			return -1;
		// Unlike d, the other levels replace a null or blank tag with "Log".
		return android.util.Log.e(
				(aTag == null || aTag.trim().equals("")) ? TAG : aTag, aText);
	}

	public static int i(String aTag, String aText) {
		if (!BLACK_JACK)
			return -1;
		return android.util.Log.i(
				(aTag == null || aTag.trim().equals("")) ? TAG : aTag, aText);
	}

	public static int v(String aTag, String aText) {

		if (!BLACK_JACK)
			return -1;
		return android.util.Log.v(
				(aTag == null || aTag.trim().equals("")) ? TAG : aTag, aText);

	}

	public static int w(String aTag, String aText) {

		if (!BLACK_JACK)
			return -1;

		return android.util.Log.w(
				(aTag == null || aTag.trim().equals("")) ? TAG : aTag, aText);

	}

}
