// Stand-in for the ad service's SDK: only what Myad2 calls; no network, no real ad.
package jp.co.imobile.sdkads.android;

/** Why a spot failed; the stand-in never fails. */
public enum FailNotificationReason {
}
