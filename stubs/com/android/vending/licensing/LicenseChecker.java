/*
 * Stand-in for the licence library's LicenseChecker (com.android.vending.licensing). The licence
 * server can't be had here, so every check is refused through dontAllow(). Called members only.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/** Always refuses: no licence server answers. */
	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow();
	}

	public synchronized void onDestroy() {
	}
}
