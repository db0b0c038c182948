// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package jp.adlantis.admediation;

public interface AdMediationCallback {
	void onReceiveAd();

	void onPresentScreen();

	void onLeaveApplication();

	void onDismissScreen();
}
