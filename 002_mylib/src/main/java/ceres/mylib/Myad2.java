/*
 * Shows one banner ad at a time, chosen at random from up to six sources (five network SDK views
 * and a local image that opens a URL). Each source's share is an integer ratio read from stored
 * settings. The constructor builds a view for each source whose ratio is positive and zeroes the
 * ratio of any source whose id or image is missing, so the draw can never pick it. setLinear and
 * setFrame call changeView, which runs stop, draws the next source into currentAd and runs start;
 * they then attach currentView to the caller's layout. Static helpers separately run a full-screen
 * IMOBILE spot that finishes its activity when closed, and download the local ad image that
 * createMyad later decodes.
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
import android.view.ViewGroup.LayoutParams;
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
 * Registered as the callback of the AMoAdView and of every NendAdView it creates; those callbacks
 * only write debug logs.
 */
public class Myad2 implements AdCallback, NendAdListener {
	/**
	 * Values of currentAd; 0 means no ad is running, which makes stop and start return at once.
	 */
	static final int ADMOB = 1, AMOAD = 2, NENDO = 3, ADLANTIS = 4, IMOBILE = 5,
			MYAD = 99;
	int currentAd = 0;
	AdView admobView;
	AMoAdView aMoAdView;
	NendAdView nendAdView;
	AdMediationView adlantisView;
	ViewGroup imobileView;
	ImageView myadView;
	Bitmap myadBitmap;
	String myUrl;

	/**
	 * Weights for the random draw, with totalR as their sum. These defaults give the local image
	 * the whole share, but the constructor replaces every one of them.
	 */
	int totalR = 1, admobR = 0, amoadR = 0, nendoR = 0, adlantisR = 0,
			imobileR = 0, myadR = 1;
	/**
	 * Size in pixels of the local image ad; the width is twice InitCom.resolutionDPI and
	 * createMyad derives the height to keep the bitmap's aspect ratio.
	 */
	int myadWidth, myadHeight;
	String nendKey;
	/**
	 * nendKey and nendID are kept so start can rebuild the view after stop discards it.
	 */
	int nendID;
	/**
	 * View of the running source, set by start and stop and added to a parent by setLinear or
	 * setFrame.
	 */
	View currentView;

	/**
	 * Static, so the inline and full-screen spots share the publisher id; every constructor
	 * reloads imobileMedia.
	 */
	public static String imobilePub = "YOUR_IMOBILE_PUBLISHER_ID", imobileMedia;
	public String imobileSpot;
	boolean imobileShown = false;
	/**
	 * Full-screen spot id set by imobileInit; imobileShow finishes its activity instead of showing
	 * an ad when this is null or empty.
	 */
	public static String imSpot = "";

	/**
	 * Appended to most settings keys read here and to the image file name, so instances with
	 * different suffixes keep separate ad settings.
	 */
	String sufix = "";

	public boolean imobileFailed = false;

	/**
	 * Static, so every instance and the static helpers share one activity; the constructor and
	 * imobileInit overwrite it, and createAdmob and start build views from it.
	 */
	static Activity activity;

	public Myad2(Activity ctx, String sufix) {
		this.sufix = sufix;
		myadWidth = InitCom.resolutionDPI * 2;
		// Must be set before createAdmob runs, because that method builds its AdView from this
		// static field rather than from its argument.
		activity = ctx;

		// A source whose stored ratio is zero or less is never created.
		admobR = DataUtil.loadStrInt("AdmobR" + sufix, ctx);
		amoadR = DataUtil.loadStrInt("AmoadR" + sufix, ctx);
		nendoR = DataUtil.loadStrInt("NendoR" + sufix, ctx);
		adlantisR = DataUtil.loadStrInt("AdlantisR" + sufix, ctx);
		imobileR = DataUtil.loadStrInt("ImobileR" + sufix, ctx);
		myadR = DataUtil.loadStrInt("MyadR" + sufix, ctx);

		imobileMedia = DataUtil.loadString("imMedia", ctx);
		imobileSpot = DataUtil.loadString("imobileSpot" + sufix, ctx);

		String id;
		// Each create method returns false on a missing id, and the ratio is then zeroed so
		// changeView cannot draw that source.
		if (admobR > 0) {
			id = DataUtil.loadString("Admob" + sufix, ctx);
			if (!createAdmob(ctx, id))
				admobR = 0;
		}

		if (amoadR > 0) {
			id = DataUtil.loadString("Amoad" + sufix, ctx);
			if (!createAmoad(ctx, id))
				amoadR = 0;
		}

		if (nendoR > 0) {
			id = DataUtil.loadString("Nendo" + sufix, ctx);
			int spot = DataUtil.loadStrInt("Spot" + sufix, ctx);
			if (!createNendo(ctx, id, spot))
				nendoR = 0;
		}

		if (adlantisR > 0) {
			id = DataUtil.loadString("Adlantis" + sufix, ctx);
			if (!createAdlantis(ctx, id))
				adlantisR = 0;
		}

		if (imobileR > 0) {
			imobileSpot = DataUtil.loadString("imobileSpot" + sufix, ctx);
			if (!createImobile(ctx, imobilePub, imobileMedia, imobileSpot))
				imobileR = 0;
		}

		// createMyad zeroes myadR itself when the image cannot be decoded, so its result is not
		// needed here.
		if (myadR > 0) {
			createMyad(ctx);
		}

		// Example: myadR 1, admobR 2, nendoR 1 and the rest 0 give totalR 4.
		totalR = myadR + admobR + amoadR + nendoR + adlantisR + imobileR;
		if (InitCom.debug)
			Log.d("myad", String.format("%d=%d+%d+%d+%d+%d+%d", totalR, myadR,
					admobR, amoadR, nendoR, adlantisR, imobileR));

		if (InitCom.debug)
			Log.d("myad", "Myad2(String) totalR=" + totalR);
	}

	/**
	 * Only configures the view; start sends an ad request each time ADMOB is drawn.
	 */
	public boolean createAdmob(Activity ctx, String id) {
		if (id == null)
			return false;
		if (id.equals(""))
			return false;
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
				Log.d("myad ads", "failed to load, errorCode=" + errorcode);
			}
		});
		if (InitCom.debug)
			Log.d("myad:ads", "finish");

		return true;
	}

	/**
	 * Configures the view only; start has no load step for AMOAD, so the view is simply attached
	 * when drawn.
	 */
	public boolean createAmoad(Activity activity, String id) {
		if (id == null)
			return false;
		if (id.equals(""))
			return false;

		aMoAdView = new AMoAdView(activity);
		aMoAdView.setSid(id);
		aMoAdView.setCallback(this);
		aMoAdView.setRotationAnimation(1);
		aMoAdView.setClickAanimation(true);
		if (InitCom.debug)
			Log.d("Myad", "Amoad id=" + id);

		return true;
	}

	/**
	 * A spot of zero is rejected like an empty key. The key and spot are stored in nendKey and
	 * nendID so start can build a new view after stop drops this one.
	 */
	public boolean createNendo(Activity activity, String id, int spot) {
		if (id == null)
			return false;
		if (id.equals(""))
			return false;
		if (spot == 0)
			return false;

		nendID = spot;
		nendKey = id;
		nendAdView = new NendAdView(activity, spot, id);
		nendAdView.setListener(this);

		return true;
	}

	public boolean createAdlantis(Activity activity, String id) {
		if (id == null)
			return false;
		if (id.equals(""))
			return false;

		adlantisView = new AdMediationView(activity, null);
		adlantisView.setActivity(activity);
		// The publisher id goes into a static field of the manager, not into this view.
		AdMediationManager.adLantisPublisherId = id;
		adlantisView.setCallback(new AdMediationCallback() {
			public void onReceiveAd() {
				if (InitCom.debug)
					Log.d("myad", "onReceiveAd(Adlantis)");
			}

			public void onPresentScreen() {
				if (InitCom.debug)
					Log.d("myad", "onPresentScreen(Adlantis)");
			}

			public void onLeaveApplication() {
				if (InitCom.debug)
					Log.d("myad", "onLeaveApplication(Adlantis)");
			}

			public void onDismissScreen() {
				if (InitCom.debug)
					Log.d("myad", "onDismissScreen(Adlantis)");
			}
		});

		return true;
	}

	/**
	 * Needs all three ids non-empty. It registers the spot as inline, attaches a listener whose
	 * onFailed sets imobileFailed, and starts the spot. The FrameLayout is the container that
	 * showAd fills later in start.
	 */
	public boolean createImobile(Activity activity, String pub, String media,
			String spot) {
		imobileView = new FrameLayout(activity);

		if (InitCom.debug)
			Log.d("myad", String.format("createImobile(%s,%s,%s)", pub, media,
					spot));
		if (pub == null)
			return false;
		if (pub.equals(""))
			return false;
		if (media == null)
			return false;
		if (media.equals(""))
			return false;
		if (spot == null)
			return false;
		if (spot.equals(""))
			return false;

		ImobileSdkAd.registerSpotInline(activity, pub, media, spot);
		ImobileSdkAd.setImobileSdkAdListener(spot, new ImobileSdkAdListener() {

			@Override
			public void onAdReadyCompleted() {
				if (InitCom.debug)
					Log.d("myad", "imobile ready Complete");
			}

			@Override
			public void onAdShowCompleted() {
				if (InitCom.debug)
					Log.d("myad", "imobile show Complete");
			}

			@Override
			public void onAdCliclkCompleted() {
				if (InitCom.debug)
					Log.d("myad", "imobile click Complete");
			}

			@Override
			public void onAdCloseCompleted() {
				if (InitCom.debug)
					Log.d("myad", "imobile close Complete");
			}

			@Override
			public void onFailed(FailNotificationReason reason) {
				imobileFailed = true;
				Log.e("myad imobile", "Faild:" + reason.toString());
			}

		});

		if (InitCom.debug)
			Log.d("myad", "start imobile:" + imobileSpot);
		ImobileSdkAd.start(imobileSpot);
		return true;
	}

	/**
	 * Reads the click URL and decodes the image that loadMyAdImage saved under the same path. On a
	 * missing or undecodable file it sets myadR to 0 and returns false.
	 */
	public boolean createMyad(Activity activity) {
		myUrl = DataUtil.loadString("myadurl" + sufix, activity);
		if (InitCom.debug)
			Log.d("myad", "Myad Click Url=" + myUrl);

		try {
			String st = InitCom.baseDir + "/adimage" + sufix + ".dat";
			myadBitmap = BitmapFactory.decodeFile(st);
			if (myadBitmap == null)
				myadR = 0;
		} catch (Exception e) {
			Log.e("myad", "Download image " + e.toString());
			myadR = 0;
		}
		if (myadR == 0)
			return false;

		myadView = new ImageView(activity);
		// Keeps the bitmap's aspect ratio with integer division: at resolutionDPI 160 the width is
		// 320, so a 640x100 image gives 320 * 100 / 640 = 50.
		myadHeight = myadWidth * myadBitmap.getHeight() / myadBitmap.getWidth();

		// The listener reads the myUrl field at click time, so a later change to myUrl changes the
		// link target.
		myadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebUtil.link(myUrl, InitCom.context);
			}
		});
		if (InitCom.debug)
			Log.d("myad", "createMyad OK.");

		return true;
	}

	/**
	 * Swaps to a newly drawn source and inserts its view into parentView at index; does nothing
	 * when totalR is zero or less.
	 */
	public void setLinear(ViewGroup parentView, int index, float topMargin) {
		if (InitCom.debug)
			Log.d("myad", "setLinear()-1 totalR=" + totalR);
		if (totalR <= 0)
			return;
		// changeView runs even when parentView is null, so the previous ad is stopped and a new
		// one started before the null check returns.
		changeView();
		if (parentView == null) {
			Log.w("myad", "parentView = null!");
			return;
		}
		if (currentView == null) {
			Log.w("myad", "currentView = null!");
			return;
		}
		// An index below zero or past the end appends the view; for example, -1 with three
		// children becomes 3.
		if (index > parentView.getChildCount() || index < 0)
			index = parentView.getChildCount();

		LinearLayout.LayoutParams lp;
		// Only the image ad gets a fixed pixel size; the SDK views wrap their own content.
		if (currentView == myadView)
			lp = new LinearLayout.LayoutParams(myadWidth, myadHeight);
		else
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// Converts points to pixels at 72 points per inch: 9 points at resolutionDPI 160 gives 9 *
		// 160 / 72 = 20.
		lp.topMargin = (int) (topMargin * InitCom.resolutionDPI / 72.0f);
		currentView.setLayoutParams(lp);

		parentView.addView(currentView, index);
	}

	/**
	 * Works like setLinear, but appends to a FrameLayout parent and places the view by gravity.
	 */
	public void setFrame(ViewGroup parentView, int gravity, float marginH,
			float marginV) {
		if (totalR <= 0)
			return;
		changeView();
		if (parentView == null || currentView == null) {
			Log.w("myad", "view = null!");
			return;
		}

		FrameLayout.LayoutParams lp;
		if (currentView == myadView)
			lp = new FrameLayout.LayoutParams(myadWidth, myadHeight);
		else
			lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		lp.gravity = gravity;

		// Margins apply only to the edges the gravity names; a centered axis gets none, so marginH
		// or marginV is then ignored.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			lp.leftMargin = (int) (marginH * InitCom.resolutionDPI / 72.0f);
			break;
		case Gravity.RIGHT:
			lp.rightMargin = (int) (marginH * InitCom.resolutionDPI / 72.0f);
			break;
		}
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			lp.topMargin = (int) (marginV * InitCom.resolutionDPI / 72.0f);
			break;
		case Gravity.BOTTOM:
			lp.bottomMargin = (int) (marginV * InitCom.resolutionDPI / 72.0f);
			break;
		}

		currentView.setLayoutParams(lp);
		parentView.addView(currentView);
	}

	/**
	 * Detaches the running view and resets currentAd to 0. The removal is needed because Android
	 * refuses to add a view that already has a parent, and setLinear or setFrame add it again when
	 * the same source is drawn.
	 */
	public void stop() {
		if (currentAd == 0)
			return;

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
		}
		if (currentView != null) {
			switch (currentAd) {
			default:
				ViewGroup parent = (ViewGroup) currentView.getParent();
				if (parent != null)
					parent.removeView(currentView);
			}
			switch (currentAd) {
			case ADMOB:
				break;
			case AMOAD:
				break;
			case NENDO:
				// The view is dropped here and rebuilt in start from nendID and nendKey.
				nendAdView = null;
				break;
			case ADLANTIS:
				break;
			case IMOBILE:
				ImobileSdkAd.stop(imobileSpot);
				if (InitCom.debug)
					Log.d("myad imobile", "stopped");
				break;
			case MYAD:
				break;
			}
		}
		if (InitCom.debug)
			Log.d("myad", "stopAd=" + currentAd);
		currentAd = 0;
	}

	AdRequest adRequest;

	/**
	 * Sets currentView for the drawn source and begins its load, so currentAd must be set first,
	 * as changeView does. Any exception from the load calls is logged and swallowed, leaving
	 * currentView set so the caller still attaches it.
	 */
	public void start() {
		if (currentAd == 0)
			return;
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
		}

		if (currentView == null) {
			if (InitCom.debug)
				Log.e("myad", "currentView=null!");
			return;
		}
		try {
			// AMOAD has no case here; its view is only attached.
			switch (currentAd) {
			case NENDO:
				nendAdView.loadAd();
				break;
			case MYAD:
				myadView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				myadView.setImageBitmap(myadBitmap);
				break;
			case IMOBILE:
				if (InitCom.debug)
					Log.d("myad imobile", "showad");
				ImobileSdkAd.showAd(activity, imobileSpot, imobileView);
				break;
			case ADMOB:
				// A new request is built on each call, so every draw of ADMOB sends its own
				// request.
				adRequest = new AdRequest.Builder().build();
				admobView.loadAd(adRequest);
				break;
			case ADLANTIS:
				adlantisView.load();
				break;
			}
			if (InitCom.debug)
				Log.d("myad", "startAd=" + currentAd);
		} catch (Exception e) {
			Log.w("myad", e.toString());
		}
	}

	/**
	 * Stops the current source, draws the next one and starts it; a totalR of zero or less leaves
	 * currentAd at 0, so start returns at once.
	 */
	public void changeView() {
		if (InitCom.debug)
			Log.d("myad", "change view start");
		stop();
		if (InitCom.debug)
			Log.d("myad", "stop prev. ad");

		// pick the next network at random, weighted by the configured ratios
		if (totalR > 0) {
			double rv = Math.random() * totalR;
			if (InitCom.debug)
				Log.d("myad", "Total=" + totalR + ",RandVal=" + rv);

			// Cumulative ranges in the order MYAD, ADMOB, AMOAD, NENDO, ADLANTIS, IMOBILE, where a
			// zero ratio gives an empty range. With ratios 1, 2, 0, 1, 0, 0: rv 0.4 picks MYAD,
			// 2.5 picks ADMOB, and 3.2 passes the empty AMOAD range and picks NENDO.
			if (rv < myadR)
				currentAd = MYAD;
			else if (rv < myadR + admobR)
				currentAd = ADMOB;
			else if (rv < myadR + admobR + amoadR)
				currentAd = AMOAD;
			else if (rv < myadR + admobR + amoadR + nendoR)
				currentAd = NENDO;
			else if (rv < myadR + admobR + amoadR + nendoR + adlantisR)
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
	 * Replaces the ratios used by the next changeView draw, and the new totalR is the sum of the
	 * five ratios given here and the unchanged i-mobile ratio.
	 */
	public void setRatio(int myad, int admob, int amoad, int nendo, int adlantis) {
		myadR = myad;
		admobR = admob;
		amoadR = amoad;
		nendoR = nendo;
		adlantisR = adlantis;
		totalR = myadR + admobR + amoadR + nendoR + adlantisR + imobileR;

		if (InitCom.debug)
			Log.d("myad", "setRario totalR" + totalR);
	}

	/**
	 * These AMOAD and NENDO callbacks only log in debug builds.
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
	 * Registers the full-screen spot from stored settings, attaches a listener and starts it. A
	 * null spot id stops before registration and leaves imSpot null, which makes imobileShow
	 * finish its activity.
	 */
	public static void imobileInit(Activity activity) {
		Myad2.activity = activity;
		String imMedia = DataUtil.loadString("imMedia", activity);
		imSpot = DataUtil.loadString("imSpot", activity);

		if (imSpot == null) {
			Log.e("myad", "imSpot=null");
			return;
		}

		ImobileSdkAd.registerSpotFullScreen(activity, imobilePub, imMedia,
				imSpot);
		ImobileSdkAd.setImobileSdkAdListener(imSpot,
				new ImobileSdkAdListener() {

					@Override
					public void onAdReadyCompleted() {
						if (InitCom.debug)
							Log.d("imobile for stop", "ready Complete");
					}

					@Override
					public void onAdShowCompleted() {
						if (InitCom.debug)
							Log.d("imobile for stop", "show Complete");
					}

					@Override
					public void onAdCliclkCompleted() {
						if (InitCom.debug)
							Log.d("imobile for stop", "click Complete");
					}

					@Override
					public void onAdCloseCompleted() {
						if (InitCom.debug)
							Log.d("imobile for stop", "close Complete");
						// Closing the full-screen ad finishes the activity given to this
						// imobileInit.
						activity.finish();
					}

					@Override
					public void onFailed(FailNotificationReason reason) {
						Log.e("imobile", "Failed:" + reason.toString());
					}

				});
		ImobileSdkAd.start(imSpot);
	}

	/**
	 * Finishes act at once when no spot is configured; otherwise starts the spot and shows it in
	 * act.
	 */
	public static void imobileShow(Activity act) {
		if (imSpot == null) {
			act.finish();
			return;
		}
		if (imSpot.equals("")) {
			act.finish();
			return;
		}
		if (InitCom.debug)
			Log.d("myad", "full screen start:" + imSpot);
		ImobileSdkAd.start(imSpot);
		ImobileSdkAd.showAd(act, imSpot);
	}

	/**
	 * Saves the image at the stored URL to the file createMyad decodes, so the file must exist
	 * before a Myad2 with the same sufix is built; failures are only logged.
	 */
	public static void loadMyAdImage(String sufix, Context ctx) {
		String url = DataUtil.loadString("myadimage" + sufix, ctx);
		try {
			WebUtil.download(url, InitCom.baseDir + "/adimage" + sufix + ".dat");
		} catch (Exception e) {
			Log.e("myad", "Exception:" + e.toString());
		}
	}
}
