// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ImobileSdkAd {
	static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener l) {
		listeners.put(spotId, l);
	}

	/** The spot is "ready" at once. */
	public static void start(String spotId) {
		ImobileSdkAdListener l = listeners.get(spotId);
		if (l != null)
			l.onAdReadyCompleted();
	}

	public static void stop(String spotId) {
	}

	/** An inline banner: shown at once. */
	public static void showAd(Activity activity, String spotId, ViewGroup parent) {
		ImobileSdkAdListener l = listeners.get(spotId);
		if (l != null)
			l.onAdShowCompleted();
	}

	/** A full-screen ad: shown, then closed as a player closing it would. */
	public static void showAd(Activity activity, String spotId) {
		ImobileSdkAdListener l = listeners.get(spotId);
		if (l != null) {
			l.onAdShowCompleted();
			l.onAdCloseCompleted();
		}
	}
}
