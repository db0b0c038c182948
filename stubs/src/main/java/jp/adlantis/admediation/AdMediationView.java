// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package jp.adlantis.admediation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import stubs.BannerView;

public class AdMediationView extends BannerView {
	AdMediationCallback callback;

	public AdMediationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
	}

	public void setCallback(AdMediationCallback c) {
		callback = c;
	}

	/** The banner "loads" at once and tells its callback so. */
	public void load() {
		if (callback != null)
			callback.onReceiveAd();
	}
}
