/*
 * Stand-in for the Mediba ad SDK's MasAdListener (mediba.ad.sdk.android.openx). Called members only.
 */
package mediba.ad.sdk.android.openx;

public abstract class MasAdListener {

	public void onFailedToReceiveAd() {
	}

	public void onReceiveAd() {
	}

	public void onFailedToReceiveRefreshedAd() {
	}

	public void onReceiveRefreshedAd() {
	}
}
