/*
 * Stand-in for the licence library's ServerManagedPolicy (com.android.vending.licensing). It keeps
 * no licence state: the stand-in checker refuses every check. Called members only.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
