// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
