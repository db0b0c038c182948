// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package jp.co.cyberagent;

public interface AdCallback {
	void didReceiveAd();

	void didReceiveEmptyAd();

	void didFailToReceiveAdWithError();
}
