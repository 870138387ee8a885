/*
 * Stand-in for the Mediba ad SDK's MasAdView (mediba.ad.sdk.android.openx): a plain view that keeps
 * its ad unit id, listener and running state and shows no ad. Called members only.
 */
package mediba.ad.sdk.android.openx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MasAdView extends View {
	private String auid;
	private MasAdListener listener;
	private boolean running;

	public MasAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAuid(String auid) {
		this.auid = auid;
	}

	public void setAdListener(MasAdListener listener) {
		this.listener = listener;
	}

	/** No ad server answers, so the listener hears that no ad came. */
	public void start() {
		running = true;
		if (listener != null) {
			listener.onFailedToReceiveAd();
		}
	}

	public void stop() {
		running = false;
	}
}
