// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package net.nend.android;

import android.content.Context;

import stubs.BannerView;

public class NendAdView extends BannerView {
	NendAdListener listener;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context, null);
	}

	public void setListener(NendAdListener l) {
		listener = l;
	}

	/** The banner "loads" at once and tells its listener so. */
	public void loadAd() {
		if (listener != null)
			listener.onReceiveAd(this);
	}
}
