/*
 * Starts BootActivity with the mobile network connected or not and checks where the launch goes.
 * With a network the check runs, is refused, and dont_allow is shown. Without a network, the menu
 * opens only if an earlier success was stored under LVL_CHECK_SUCCESS; otherwise a toast asks for
 * a network.
 */
package com.ellalor.game.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ellalor.game.black_jack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

	/**
	 * Starts the launcher with Robolectric's default networks, named as a device names them: mobile
	 * connected and wifi not, or neither connected.
	 */
	private BootActivity launch(boolean network) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		ReflectionHelpers.setField(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI), "mTypeName", "WIFI");
		// Only the mobile network's status changes and wifi stays unconnected, so this flag alone
		// decides whether any connection exists.
		shadowOf(mobile).setConnectionStatus(network);
		BootActivity activity = Robolectric.buildActivity(BootActivity.class).create().get();
		// Runs the work the activity posted during create, such as the check's result and the
		// toast.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void withNetworkTheRefusedCheckShowsDontAllowAndOpensNoMenu() {
		BootActivity activity = launch(true);
		TextView status = activity.findViewById(R.id.status_text);
		assertEquals(activity.getString(R.string.dont_allow), status.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkAndNoEarlierSuccessAToastAsksForANetwork() {
		BootActivity activity = launch(false);
		assertEquals(BootActivity.TURN_ON_NETWORK_FOR_LVL_CHECKING, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkAfterAnEarlierSuccessTheMenuOpens() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(BootActivity.LVL_CHECK_SUCCESS, true).commit();
		BootActivity activity = launch(false);
		assertEquals(MainMenu.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
