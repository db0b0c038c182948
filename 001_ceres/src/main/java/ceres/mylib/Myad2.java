/*
 * Shows one banner at a time, picked at random among several ad network views and a locally stored
 * house image, in proportion to integer weights read from saved settings whose keys end in a
 * suffix. The constructor builds a view for each source whose weight is positive and whose
 * settings are present, zeroes the weight of any that cannot be built, and sums the rest into
 * totalR. setLinear and setFrame call changeView, which stops and detaches the previous ad, draws
 * a weighted pick into currentAd, and lets start() bind currentView and request content before the
 * view is added to the parent. Static members handle a separate full-screen spot and download the
 * house image that createMyad later decodes.
 */
package ceres.mylib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jp.adlantis.admediation.AdMediationCallback;
import jp.adlantis.admediation.AdMediationManager;
import jp.adlantis.admediation.AdMediationView;
import jp.co.cyberagent.AMoAdView;
import jp.co.cyberagent.AdCallback;
import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

/**
 * Registers itself as the listener of the AMOAD and NENDO views; those callbacks at the end of the
 * class only log.
 */
public class Myad2 implements AdCallback, NendAdListener {
	AdMediationView adlantisView;
	NendAdView nendAdView;
	/**
	 * nendKey and nendID are kept so start() can rebuild the NENDO view after stop() discards it.
	 */
	String nendKey;
	int nendID;
	AMoAdView aMoAdView;
	AdView admobView;
	AdRequest adRequest;
	ViewGroup imobileView;

	/**
	 * Spot passed to ImobileSdkAd.start, stop and showAd for the inline IMOBILE banner.
	 */
	public String imobileSpot;
	ImageView myadView;
	String myUrl;
	/**
	 * Static and shared by every instance; the constructor and imobileInit replace it, and start()
	 * uses it to rebuild the NENDO view.
	 */
	static Activity activity;

	/**
	 * The view chosen by the last start() or stop(); setLinear and setFrame attach it, and stop()
	 * removes it from whatever parent holds it.
	 */
	View currentView;

	Bitmap myadBitmap;
	/**
	 * myadWidth is twice InitCom.resolutionDPI; myadHeight is derived from the bitmap's aspect
	 * ratio in createMyad.
	 */
	int myadWidth, myadHeight;

	/**
	 * Codes stored in currentAd; 0 means no ad is selected.
	 */
	static final int ADMOB = 1, AMOAD = 2, NENDO = 3, ADLANTIS = 4,
			IMOBILE = 5, MYAD = 99;

	/**
	 * Relative weights per source. The initial values are replaced in the constructor, and totalR
	 * is kept as their sum.
	 */
	int currentAd = 0, totalR = 1, admobR = 0, amoadR = 0, nendoR = 0,
			adlantisR = 0, imobileR = 0, myadR = 1;
	boolean imobileShown = false;
	String sufix = "";
	/**
	 * Set to true by the inline IMOBILE listener's onFailed; nothing in this class resets it.
	 */
	public boolean imobileFailed=false;

	/**
	 * The suffix selects which saved settings this instance reads, so several banners can be
	 * configured independently.
	 */
	public Myad2(Activity ac, String _sufix) {
		sufix = _sufix;
		myadWidth = InitCom.resolutionDPI * 2;
		activity = ac;
		admobR = DataUtil.loadStrInt("AdmobR" + sufix, ac);
		amoadR = DataUtil.loadStrInt("AmoadR" + sufix, ac);
		nendoR = DataUtil.loadStrInt("NendoR" + sufix, ac);
		adlantisR = DataUtil.loadStrInt("AdlantisR" + sufix, ac);
		imobileR = DataUtil.loadStrInt("ImobileR" + sufix, ac);
		myadR = DataUtil.loadStrInt("MyadR" + sufix, ac);
		// Stored in a static field, so every instance shares the last value loaded.
		Myad2.imobileMedia = DataUtil.loadString("imMedia", ac);
		imobileSpot = DataUtil.loadString("imobileSpot" + sufix, ac);
		// A weight is zeroed when its view cannot be built, so changeView never picks a source
		// whose view is absent.
		if (admobR > 0) {
			if (!createAdmob(ac, DataUtil.loadString("Admob" + sufix, ac)))
				admobR = 0;
		}
		if (amoadR > 0) {
			if (!createAmoad(ac, DataUtil.loadString("Amoad" + sufix, ac)))
				amoadR = 0;
		}
		if (nendoR > 0) {
			if (!createNendo(ac, DataUtil.loadString("Nendo" + sufix, ac),
					DataUtil.loadStrInt("Spot" + sufix, ac)))
				nendoR = 0;
		}
		if (adlantisR > 0) {
			if (!createAdlantis(ac, DataUtil.loadString("Adlantis" + sufix, ac)))
				adlantisR = 0;
		}
		if (imobileR > 0) {
			imobileSpot = DataUtil.loadString("imobileSpot" + sufix, ac);
			if (!createImobile(ac, Myad2.imobilePub, Myad2.imobileMedia,
					imobileSpot))
				imobileR = 0;
		}
		if (myadR > 0) {
			// createMyad zeroes myadR itself when the image cannot be decoded, so its return value
			// is not needed here.
			createMyad(ac);
		}
		// Example: myadR 1, admobR 2, nendoR 1 and the rest 0 give totalR 4.
		totalR = myadR + admobR + amoadR + nendoR + adlantisR + imobileR;
		if (InitCom.debug)
			Log.d("myad", String.format("%d=%d+%d+%d+%d+%d+%d", totalR, myadR,
					admobR, amoadR, nendoR, adlantisR, imobileR));
		if (InitCom.debug)
			Log.d("myad",
					"Myad2(String) totalR="+totalR);
	}

	/**
	 * Returns false for a null or empty unit id. The view is built on the static activity, which
	 * the constructor assigns before calling this; the listener only logs.
	 */
	public boolean createAdmob(Activity ac, String id) {
		if (id != null)
			if (!id.equals("")) {
				if (InitCom.debug)
					Log.d("myad:ads", "id=" + id);
				admobView = new AdView(activity);
				admobView.setAdUnitId(id);
				admobView.setAdSize(AdSize.BANNER);
				admobView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdFailedToLoad(int errorcode) {
						Log.d("myad ads", "failed to load, errorCode="
								+ errorcode);
					}
				});
				if (InitCom.debug)
					Log.d("myad:ads", "finish");
				return true;
			}
		return false;
	}

	/**
	 * Same null or empty id rule as createAdmob; this object receives the view's callbacks.
	 */
	public boolean createAmoad(Activity ac, String id) {
		if (id != null)
			if (!id.equals("")) {
				aMoAdView = new AMoAdView(ac);
				aMoAdView.setSid(id);
				aMoAdView.setCallback(this);
				aMoAdView.setRotationAnimation(1);
				aMoAdView.setClickAanimation(true);
				if (InitCom.debug)
					Log.d("Myad", "Amoad id=" + id);
				return true;

			}
		return false;
	}

	/**
	 * Also requires a non-zero spot; the spot and key are stored for the rebuild in start().
	 */
	public boolean createNendo(Activity ac, String id, int spot) {
		if (id != null)
			if (!id.equals(""))
				if (spot != 0) {
					nendID = spot;
					nendKey = id;
					nendAdView = new NendAdView(ac, spot, id);
					nendAdView.setListener(this);
					return true;
				}
		return false;
	}

	public boolean createAdlantis(Activity ac, String id) {
		if (id != null)
			if (!id.equals("")) {

				adlantisView = new AdMediationView(ac, null);
				adlantisView.setActivity(ac);
				// This is a static field of the mediation manager, so a later call with another id
				// replaces the value for all such views.
				AdMediationManager.adLantisPublisherId = id;
				adlantisView.setCallback(new AdMediationCallback() {
					@Override
					public void onReceiveAd() {
						if (InitCom.debug)
							Log.d("myad", "onReceiveAd(Adlantis)");
					}

					@Override
					public void onPresentScreen() {
						if (InitCom.debug)
							Log.d("myad", "onPresentScreen(Adlantis)");
					}

					@Override
					public void onLeaveApplication() {
						if (InitCom.debug)
							Log.d("myad", "onLeaveApplication(Adlantis)");
					}

					@Override
					public void onDismissScreen() {
						if (InitCom.debug)
							Log.d("myad", "onDismissScreen(Adlantis)");
					}
				});
				return true;
			}
		return false;
	}

	public static String imobilePub = "YOUR_IMOBILE_PUBLISHER_ID", imobileMedia, imSpot = "";

	/**
	 * Succeeds only when pub, media and spot are all non-null and non-empty. It registers the
	 * inline spot and listener under the spot argument, then starts the imobileSpot field, which
	 * the constructor sets to the same value just before calling.
	 */
	public boolean createImobile(Activity ac, String pub, String media,
			String spot) {
		imobileView = new FrameLayout(ac);
		if (InitCom.debug)
			Log.d("myad", String.format("createImobile(%s,%s,%s)", pub, media,
					spot));
		if (pub != null)
			if (!pub.equals(""))
				if (media != null) {
					if (!media.equals("")) {
						if (spot != null)
							if (!spot.equals("")) {
								ImobileSdkAd.registerSpotInline(ac, pub,
										media, spot);
								ImobileSdkAd.setImobileSdkAdListener(spot,
										new ImobileSdkAdListener() {
											public void onAdReadyCompleted() {
												if (InitCom.debug)
													Log.d("myad",
															"imobile ready Complete");
											}

											public void onAdShowCompleted() {
												if (InitCom.debug)
													Log.d("myad",
															"imobile show Complete");
											}

											public void onAdCliclkCompleted() {
												if (InitCom.debug)
													Log.d("myad",
															"imobile click Complete");
											}

											public void onAdCloseCompleted() {
												if (InitCom.debug)
													Log.d("myad",
															"imobile close Complete");
											}

											public void onFailed(
													FailNotificationReason reason) {
												imobileFailed=true;
												Log.e("myad imobile",
														"Faild:"
																+ reason
																		.toString());
											}
										});
								if (InitCom.debug)
									Log.d("myad", "start imobile:"
											+ imobileSpot);
								ImobileSdkAd.start(imobileSpot);
								return true;
							}
					}
				}
		return false;
	}

	/**
	 * Decodes the file written by loadMyAdImage under the same suffix; a missing or unreadable
	 * file leaves myadR at 0 and returns false.
	 */
	public boolean createMyad(Activity ac) {
		myUrl = DataUtil.loadString("myadurl" + sufix, ac);
		if (InitCom.debug)
			Log.d("myad", "Myad Click Url=" + myUrl);
		try {
			String filename = InitCom.baseDir + "/adimage" + sufix + ".dat";
			myadBitmap = BitmapFactory.decodeFile(filename);
			if (myadBitmap == null)
				myadR = 0;
		} catch (Exception e) {
			Log.e("myad", "Download image "+e.toString());
			myadR = 0;
		}
		if (myadR != 0) {
			myadView = new ImageView(ac);
			// Integer arithmetic keeps the image's aspect ratio: width 320 with a 640x100 bitmap
			// gives 320*100/640 = 50.
			myadHeight = myadWidth * myadBitmap.getHeight()
					/ myadBitmap.getWidth();
			myadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click opens myUrl, read from settings when the view was created.
					WebUtil.link(myUrl, InitCom.context);
				}
			});
			if (InitCom.debug)
				Log.d("myad", "createMyad OK.");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Picks a new ad via changeView and inserts it into a linear parent at pos, horizontally
	 * centred; nothing happens when totalR is 0.
	 */
	public void setLinear(ViewGroup parent, int pos, float margin) {
		if (InitCom.debug)
			Log.d("myad","setLinear()-1 totalR="+totalR);
		if (totalR > 0) {
			changeView();
			if (parent == null)
				Log.w("myad", "parentView = null!");
			else if (currentView == null)
				Log.w("myad", "currentView = null!");
			else {
				// An out-of-range pos, such as -1 or one past the child count, appends at the end.
				if (pos > parent.getChildCount() || pos < 0) {
					pos = parent.getChildCount();
				}
				LinearLayout.LayoutParams lp;
				// The house image gets its computed size; network views wrap their content.
				if (currentView == myadView) {
					lp = new LinearLayout.LayoutParams(myadWidth, myadHeight);
				} else
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				// margin is multiplied by InitCom.resolutionDPI and divided by 72: 10 at
				// resolutionDPI 160 gives 1600/72 = 22 after truncation.
				lp.topMargin = (int) (margin * InitCom.resolutionDPI / 72.0f);
				currentView.setLayoutParams(lp);
				parent.addView(currentView, pos);
			}
		}
	}

	/**
	 * Like setLinear, but places the ad in a frame parent at the given gravity, with margins
	 * scaled the same way.
	 */
	public void setFrame(ViewGroup parent, int gravity, float marginH,
			float marginV) {
		if (totalR > 0) {
			changeView();
			if (parent != null && currentView != null) {
				FrameLayout.LayoutParams lp;
				if (currentView == myadView) {
					lp = new FrameLayout.LayoutParams(myadWidth, myadHeight);
				} else
					lp = new FrameLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = gravity;
				// A margin is applied only on the side the gravity pins to; CENTER_HORIZONTAL or
				// CENTER_VERTICAL gets no margin on that axis.
				switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.LEFT:
					lp.leftMargin = (int) (marginH
							* InitCom.resolutionDPI / 72.0f);
					break;
				case Gravity.RIGHT:
					lp.rightMargin = (int) (marginH
							* InitCom.resolutionDPI / 72.0f);
					break;
				}
				switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.TOP:
					lp.topMargin = (int) (marginV
							* InitCom.resolutionDPI / 72.0f);
					break;
				case Gravity.BOTTOM:
					lp.bottomMargin = (int) (marginV
							* InitCom.resolutionDPI / 72.0f);
					break;
				}
				currentView.setLayoutParams(lp);
				parent.addView(currentView);
			} else
				Log.w("myad", "view = null!");
		}
	}

	/**
	 * Detaches the current ad and clears currentAd; it does nothing when no ad is selected.
	 */
	public void stop() {
		if (currentAd != 0) {
			switch (currentAd) {
			case ADMOB:
				currentView = admobView;
				break;
			case AMOAD:
				currentView = aMoAdView;
				break;
			case NENDO:
				currentView = nendAdView;
				break;
			case ADLANTIS:
				currentView = adlantisView;
				break;
			case IMOBILE:
				currentView = imobileView;
				break;
			case MYAD:
				currentView = myadView;
				break;
			default:
				currentView = null;
				break;
			}
			if (currentView != null) {
				switch (currentAd) {
				// A switch with only a default branch, so the view is removed from its parent for
				// every code.
				default:
					ViewGroup p = (ViewGroup) currentView.getParent();
					if (p != null)
						p.removeView(currentView);
				}
				switch (currentAd) {
				case NENDO:
					// The NENDO view is dropped here and recreated from nendID and nendKey the
					// next time start() selects it.
					nendAdView = null;
					break;
				case IMOBILE:
					ImobileSdkAd.stop(imobileSpot);
					if (InitCom.debug)
						Log.d("myad imobile", "stopped");
					break;
				}
			}
			if (InitCom.debug)
				Log.d("myad", "stopAd=" + currentAd);
			// After this, start() does nothing until changeView picks a new code.
			currentAd = 0;
		}
	}

	/**
	 * Maps currentAd to its view, then asks that source to load or show content; the caller adds
	 * the view afterwards.
	 */
	public void start() {
		if (currentAd != 0) {
			if (InitCom.debug)
				Log.d("myad", "startAd...(" + currentAd);
			switch (currentAd) {
			case ADMOB:
				currentView = admobView;
				break;
			case AMOAD:
				currentView = aMoAdView;
				break;
			case NENDO:
				if (nendAdView == null) {
					nendAdView = new NendAdView(activity, nendID, nendKey);
					nendAdView.setListener(this);
				}
				currentView = nendAdView;
				break;
			case ADLANTIS:
				currentView = adlantisView;
				break;
			case IMOBILE:
				currentView = imobileView;
				ImobileSdkAd.start(imobileSpot);
				if (InitCom.debug)
					Log.d("myad imobile", "started");
				break;
			case MYAD:
				currentView = myadView;
				if (InitCom.debug && myadView == null)
					Log.e("myad", "myadView=null!");
				break;
			default:
				currentView = null;
				break;
			}
			// currentView is null when the chosen source's view was never built.
			if (currentView == null) {
				if (InitCom.debug)
					Log.e("myad", "currentView=null!");
			} else {
				try {
					// AMOAD has no load step here; its view needs only to be attached.
					switch (currentAd) {
					case ADMOB:
						adRequest = new AdRequest.Builder().build();
						admobView.loadAd(adRequest);
						break;
					case NENDO:
						nendAdView.loadAd();
						break;
					case ADLANTIS:
						adlantisView.load();
						break;
					case IMOBILE:
						if (InitCom.debug)
							Log.d("myad imobile", "showad");
						ImobileSdkAd.showAd(activity, imobileSpot, imobileView);
						break;
					case MYAD:
						myadView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						myadView.setImageBitmap(myadBitmap);
						break;
					}
					if (InitCom.debug)
						Log.d("myad", "startAd=" + currentAd);
				} catch (Exception e) {
					Log.w("myad", e.toString());
				}
			}
		}
	}

	/**
	 * Stopping first detaches the old view before start() binds the new one.
	 */
	public void changeView() {
		if (InitCom.debug)
			Log.d("myad", "change view start");
		stop();
		if (InitCom.debug)
			Log.d("myad", "stop prev. ad");
		if (totalR > 0) {
			// Walks the cumulative weights in the fixed order MYAD, ADMOB, AMOAD, NENDO, ADLANTIS,
			// IMOBILE. With weights 1, 2, 0, 1, 0, 0 and r = 3.2: not below 1, 3, 3, but below 4,
			// so NENDO. If totalR is 0, currentAd becomes 0 and start() shows nothing.
			double r = Math.random() * totalR;
			if (InitCom.debug)
				Log.d("myad", "Total=" + totalR + ",RandVal=" + r);
			if (r < myadR)
				currentAd = MYAD;
			else if (r < myadR + admobR)
				currentAd = ADMOB;
			else if (r < myadR + admobR + amoadR)
				currentAd = AMOAD;
			else if (r < myadR + admobR + amoadR + nendoR)
				currentAd = NENDO;
			else if (r < myadR + admobR + amoadR + nendoR + adlantisR)
				currentAd = ADLANTIS;
			else
				currentAd = IMOBILE;
		} else
			currentAd = 0;
		if (InitCom.debug)
			Log.d("myad", "start new ad=" + currentAd);
		start();
		if (InitCom.debug)
			Log.d("myad", "change view finish");
	}

	/**
	 * Replaces five of the weights; imobileR is left unchanged and still counts in totalR.
	 */
	public void setRatio(int myad, int admob, int amoad, int nendo, int adlantis) {
		myadR = myad;
		admobR = admob;
		amoadR = amoad;
		nendoR = nendo;
		adlantisR = adlantis;
		// Takes effect on the next changeView; the view shown now is kept.
		totalR = myadR + admobR + amoadR + nendoR + adlantisR + imobileR;
		if (InitCom.debug)
			Log.d("myad", "setRario totalR"+totalR);
	}

	/**
	 * AMOAD callbacks; each only logs in debug mode.
	 */
	@Override
	public void didFailToReceiveAdWithError() {
		if (InitCom.debug)
			Log.d("myad", "didFailToReceiveAdWithError(amoad)");
	}

	@Override
	public void didReceiveAd() {
		if (InitCom.debug)
			Log.d("myad", "didReceiveAd(amoad)");
	}

	@Override
	public void didReceiveEmptyAd() {
		if (InitCom.debug)
			Log.d("myad", "didReceiveEmptyAd(amoad)");
	}

	/**
	 * NENDO callbacks; each only logs in debug mode.
	 */
	@Override
	public void onFailedToReceiveAd(NendAdView adView) {
		if (InitCom.debug)
			Log.d("myad", "onFailedToReceiveAd(nend)");
	}

	@Override
	public void onReceiveAd(NendAdView adView) {
		if (InitCom.debug)
			Log.d("myad", "onReceiveAd(nend)");
	}

	@Override
	public void onClick(NendAdView adView) {
		if (InitCom.debug)
			Log.d("myad", "onClick(nend)");
	}

	/**
	 * Static setup for a full-screen spot read from saved settings, independent of any instance;
	 * it also replaces the shared activity.
	 */
	public static void imobileInit(Activity ac) {
		activity = ac;
		String imMedia = DataUtil.loadString("imMedia", ac);
		imSpot = DataUtil.loadString("imSpot", ac);
		// When the setting is null, registration is skipped and imSpot stays null, so imobileShow
		// finishes the activity at once.
		if (imSpot == null)
			Log.e("myad", "imSpot=null");
		else {
			ImobileSdkAd.registerSpotFullScreen(ac, imobilePub, imMedia, imSpot);
			ImobileSdkAd.setImobileSdkAdListener(imSpot,
					new ImobileSdkAdListener() {
						public void onAdReadyCompleted() {
							if (InitCom.debug)
								Log.d("imobile for stop", "ready Complete");
						}

						public void onAdShowCompleted() {
							if (InitCom.debug)
								Log.d("imobile for stop", "show Complete");
						}

						public void onAdCliclkCompleted() {
							if (InitCom.debug)
								Log.d("imobile for stop", "click Complete");
						}

						// Closing the full-screen ad ends the activity given to imobileInit.
						public void onAdCloseCompleted() {
							if (InitCom.debug)
								Log.d("imobile for stop", "close Complete");
							ac.finish();
						}

						public void onFailed(FailNotificationReason reason) {
							Log.e("imobile", "Failed:" + reason.toString());
						}
					});
			ImobileSdkAd.start(imSpot);
		}
	}

	/**
	 * With no full-screen spot (null or empty, as it is before imobileInit runs), the activity
	 * finishes immediately; otherwise the ad is shown and, through the listener from imobileInit,
	 * closing it finishes that activity.
	 */
	public static void imobileShow(Activity ac) {
		if (imSpot == null)
			ac.finish();
		else if (imSpot.equals(""))
			ac.finish();
		else {
			if (InitCom.debug)
				Log.d("myad", "full screen start:" + imSpot);
			// The spot is started before showAd is called.
			ImobileSdkAd.start(imSpot);
			ImobileSdkAd.showAd(ac,imSpot);
		}
	}

	/**
	 * Downloads the image whose URL is stored under "myadimage" plus ext to the file createMyad
	 * decodes, so ext must match that instance's suffix; failures are only logged.
	 */
	public static void loadMyAdImage(String ext, Context c) {
			String uri = DataUtil.loadString("myadimage" + ext, c);
			try {
				WebUtil.download(uri, InitCom.baseDir + "/adimage" + ext
				+ ".dat");
			} catch (Exception e) {
				Log.e("myad", "Exception:" + e.toString());
			}
	}
}
