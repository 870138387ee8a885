/*
 * Stand-in for the licence library's AESObfuscator (com.android.vending.licensing). Nothing is
 * stored, so nothing is obfuscated. Called members only.
 */
package com.android.vending.licensing;

public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
