// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package jp.adlantis.admediation;

public class AdMediationManager {
	public static String adLantisPublisherId;
}
