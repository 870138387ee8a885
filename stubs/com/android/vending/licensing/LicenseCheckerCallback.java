/*
 * Stand-in for the licence library's LicenseCheckerCallback (com.android.vending.licensing).
 * Called members only.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	/** The stand-in's checker never reports an application error, so no code is listed. */
	enum ApplicationErrorCode {
	}
}
