// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package com.google.android.gms.ads;

import android.content.Context;

import stubs.BannerView;

public class AdView extends BannerView {
	AdListener listener;

	public AdView(Context context) {
		super(context, null);
	}

	public void setAdUnitId(String id) {
	}

	public void setAdSize(AdSize size) {
		widthDp = size.width;
		heightDp = size.height;
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	/** The banner "loads" at once and tells its listener so. */
	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onAdLoaded();
	}
}
