// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package jp.co.cyberagent;

import android.content.Context;

import stubs.BannerView;

public class AMoAdView extends BannerView {
	AdCallback callback;

	public AMoAdView(Context context) {
		super(context, null);
	}

	public void setSid(String sid) {
	}

	public void setCallback(AdCallback c) {
		callback = c;
	}

	public void setRotationAnimation(int type) {
	}

	public void setClickAanimation(boolean on) {
	}

	/** The banner "loads" when it is shown and tells its callback so. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (callback != null)
			callback.didReceiveAd();
	}
}
