// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package net.nend.android;

public interface NendAdListener {
	void onReceiveAd(NendAdView adView);

	void onFailedToReceiveAd(NendAdView adView);

	void onClick(NendAdView adView);
}
