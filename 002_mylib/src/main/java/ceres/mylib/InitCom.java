/*
 * Holds app-wide state in static fields and fills it in steps. init0 records the activity, locale,
 * package, version code, screen metrics, first-launch marker and user ID. InitNet then fetches
 * key=value settings, saves each through DataUtil, downloads ad images and derives version and
 * nickname values from what was stored. The request methods build their URLs from baseUrl,
 * packageName, lang and userid, so they expect init0 to have run. A marker file in the app's files
 * folder turns on superuser mode, which forces debug logging and a fixed user ID.
 */
package ceres.mylib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Locale;

public class InitCom {
	
	/**
	 * This is the value stored under the "stamp" key. init0 treats any other stored value as a
	 * first launch.
	 */
	static final int stamp = 12345678;
	static final String password = "PASSWORD_PLACEHOLDER";
	/** アプリ専用フォルダ内の印ファイル (init0で決める) */
	static String superuserfile = "";
	
	/**
	 * Set to -1 when nouserid is true, otherwise set to the result of getUserid. sendScore sends
	 * nothing while it is not positive.
	 */
	public static long userid;
	//-- admob --
	static String AdmobID = "";
	// -- Amoadd --
	static String AmoAdID = "";
	//-- nend --
	static String NendKey = "";
	static int NendSpot = 0;
	// -- Adlantis --
	static String AdlantisID = "";
	// -- My ads --
	static String myadurl = "";
	static String myadImageUrl = "";

	public static boolean firstAccess;
	public static int adInterval = 60; // 広告更新間隔
	public static String baseUrl = "http://appserver.example/";
	public static String baseDir = "";
	public static String packageName = "";
	public static boolean debug = false;
	public static int resolutionDPI;
	public static int screenWidthPx;
	public static int screenHeightPx;
	public static String nickname = "";
	public static Context context;
	public static Activity activity;
	public static float marginV = 0f;
	public static String lang = "";

	public static int appVersion;
	public static int dataVersion;
	public static int versionCode;
	public static int currentDataVer;
	public static boolean newData = false;
	public static boolean newApp = false;
	public static boolean superuser;
	public static boolean noad = false;
	public static boolean nouserid = false;
	/**
	 * Only InitNet sets this, and only to true, when fetching or parsing the settings throws.
	 */
	public static boolean netError = false;
	public static String errorMsg = "";

	
	/**
	 * Must run before the other methods, since they read the fields it fills. The superuser check
	 * comes before the debug logs so that superuser mode turns those logs on.
	 */
	public static void init0(Activity ac) {
		// 呼び出し元の情報を保持
		context = ac;
		activity =ac;
		// 言語
		Locale locale = Locale.getDefault();
		lang = locale.toString();
		// スーパーユーザかどうかを確認
		superuserfile = ac.getFilesDir().getPath() + "/31415.sample.user.appserver.example";
		superuser = (new File(superuserfile)).exists();
		if (superuser) {
			debug = true; // スーパーユーザでは強制デバッグモード
		}
		// フォルダ位置、パッケージ名、バージョン
		baseDir = ac.getFilesDir().getAbsolutePath();
		if (debug) {
			Log.d("Init", "baseDir=" + baseDir);
		}
		packageName = ac.getPackageName();
		Log.d("Init", "package=" + packageName);
		try {
			versionCode = ac.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (debug) {
			Log.d("Init", "lang=" + lang);
		}
		// 解像度
		Display disp = ac.getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);
		resolutionDPI = metrics.densityDpi;
		screenWidthPx = metrics.widthPixels;
		screenHeightPx = metrics.heightPixels;
		// 初回起動判定
		firstAccess = (DataUtil.loadInt("stamp", ac) != stamp);
		// On a first launch the stamp is saved, so later launches find a match.
		if (firstAccess) {
			DataUtil.saveData("stamp", stamp, ac);
		}
		// ユーザID
		userid = -1;
		if (nouserid == false) {
			userid = getUserid(ac);
		}
	} // of init0 
	
	 public static boolean InitNet(Context c) {
		// 設定データの取得既定タグデータ
		String s;
		int i;
		int p;
		String k;
		String sv;
		try {
			String url;
			String cgiName;
			// 通信部
			if (superuser) {
				cgiName = "getparam2.cgi?super=1&";
			} else {
				cgiName = "getparam2.cgi?";
			}
			// Locale.US keeps the %d digits for userid and versionCode in ASCII whatever the
			// device locale is.
			url = String.format(Locale.US, "%s%spackage=%s&lang=%s&userid=%d&ver=%d",
					InitCom.baseUrl, cgiName, InitCom.packageName, InitCom.lang, InitCom.userid, InitCom.versionCode);
			if (debug) {
				Log.d("Load_param", "Url=" + url);
			}
			s = WebUtil.getStringWeb(url, "UTF-8");
			String[] sl = s.split("\n");
			for (i=0; i<sl.length; i++) {
				if (sl[i].startsWith("#")) continue; // コメントのケース
				p = sl[i].indexOf('=');
				// Lines starting with # are skipped, as are lines with no '=' or an empty key (p <
				// 1). The split is at the first '=', so "a=b=c" gives key a and value "b=c".
				if (p < 1) {
					continue; // 起動パラメータなし、変数名なし
				}
				k = sl[i].substring(0, p);
				sv = sl[i].substring(p + 1);
				// 読み取った値を保存
				DataUtil.saveData(k, sv, c);
				// マイ広告データの場合は高度あとの対応をする
				if (k.startsWith("myadimage")) { // 画像のダウンロードもする
					// For key myadimage3 the suffix is 3, so the URL just saved under myadimage3
					// is downloaded to baseDir/adimage3.dat. Names whose canonical path falls
					// outside baseDir are only logged.
					String sufix = k.substring(9);
					String fname = baseDir + "/adimage" + sufix + ".dat";
					String target = DataUtil.loadString("myadimage" + sufix, c);
					if (isInsideDir(new File(baseDir + "/"), new File(fname))) {
						WebUtil.download(target, fname);
					} else {
						Log.w("Load_param", "Invalid image name:" + k);
					}
				}
				if (debug) {
					Log.d("Load_param", "[" + k + "=" + sv + "]");
				}
			} // of for
		} catch (Exception e) {
			// エラーが出たら次回へ
			if (debug) {
				Log.e("Load_param", "Net Exception:" + e.toString());
			}
			// An exception ends parsing of the rest of the reply, but the steps below still run on
			// the values that were already stored.
			errorMsg = e.toString();
			netError = true;
		}
		// 新バージョンチェック
		dataVersion = DataUtil.loadStrInt("newdataver", c);
		currentDataVer = DataUtil.loadInt("dataver", c);
		// For example, a server data version of 5 against a stored 4 sets newData. newApp compares
		// the announced app version with the installed version code in the same way.
		newData = (dataVersion > currentDataVer);
		appVersion = DataUtil.loadStrInt("newappver", c);
		newApp = (appVersion > versionCode);
		// ニックネーム
		nickname = DataUtil.loadString("nickname", c);
		if (nickname == null) {
			nickname = "";
			DataUtil.saveData("nickname", nickname, c);
		}
		// 完了
		if (debug) {
			Log.d("Load_param", "finished");
		}
		// Returns true even after a network error, so callers must check netError.
		return true;
	} // of InitNet
	
	/** 設定完了処理 */
	public static boolean init2(Activity ac) {
		return true;
	}

	/** fileがdirフォルダの中にあるかどうかを判定 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator stops a sibling folder such as files2 from matching a base of
		// files.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/** ユーザIDを取得 */
	public static long getUserid(Context c) {
		// Reads the ID from a shared file on external storage if that file exists. Otherwise it
		// takes the stored ID, or a random one, and writes it to that file. In superuser mode the
		// result is replaced by a fixed value.
		long x = 0;
		String basedir = Environment.getExternalStorageDirectory().toString();
		String filename = basedir + "/appserver.example/userid";
		File file = new File(filename);
		
		if (file.exists()) {
			// ファイルの情報を読み込む
			try {
				String s = "";
				FileInputStream in = new FileInputStream(filename);
				int ch;
				while ((ch = in.read()) >= 0) {
					s = s + (char)ch;
				}
				in.close();
				// The file holds the decimal digits written below. Content that is not a number
				// throws, which deletes the file and gives -1.
				x = Long.parseLong(s);
				if (InitCom.debug) {Log.d("Userid", "read:" + x);}
				if (x <= 0) {
					// 読み出した値が０以下の場合は動作に問題があるはず
					file.deleteOnExit();
				}
			} catch (Exception e) {
				file.delete();
				Log.w("Userid", "read error" + e.toString());
				x = -1;
			}
		} else {
			// firststrageの値または無作為の値を取得
			x = DataUtil.loadLong("userid", c);
			if (x <= 0) {
				x = (long)(Math.random() * 1000000000);
				// Two random parts below 10^9 combine into at most 18 digits, which stays below
				// Long.MAX_VALUE. For example, 123 and 456 give 123000000456.
				x = x * 1000000000 +(long)(Math.random() * 1000000000);
			}
			// 保存先フォルダを開く (なければ作る)
			File dir = new File(basedir + "/appserver.example");
			dir.mkdir();
			// ファイルをオープンしてデータを保存
			try {
				byte[] buf = String.valueOf(x).getBytes();
				FileOutputStream out = new FileOutputStream(filename);
				out.write(buf, 0, buf.length);
				out.close();
				if (InitCom.debug) {Log.d("Userid", "newid:" + x);}
			} catch (IOException e) {
				Log.w("Userid", "write error" + e.toString());
			}
		} // of else 新規データ
		if (superuser) {
			x = 1000000000000000000L;
		}
		// Results that are not positive, such as -1 after a read error, are not saved, so the
		// stored ID keeps its old value.
		if (x > 0) DataUtil.saveData("userid", x, c);
		return x;
	}

	/** スーパーユーザー設定ファイルを作成 */
	public static void creSuperuserFile() throws IOException {
		// superuserfile is set only in init0, so this and delSuperuserFile must be called after
		// init0.
		File f = new File(superuserfile);
		f.createNewFile();
	}
	
	/** スーパーユーザー設定ファイルを削除 */
	public static void delSuperuserFile() throws IOException {
		File f = new File(superuserfile);
		f.delete();
	}
	
	/** ファイルを外部SDカードのbkupdirにコピー */
	public static void bkupdata() {
		String bkupdir = Environment.getExternalStorageDirectory().toString() + "/backup/" + packageName;
		// The parent of baseDir is the app's data folder, so the whole app data tree is copied to
		// backup/<package> on external storage.
		String filesdir = new File(baseDir).getParent();
		FileUtil.copyTree(filesdir, bkupdir);
	}

	/** テキストデータをダウンロードする */
	public static boolean loadText(String fname) {
		try {
			String url;
			String query;
			if (debug) {Log.d("loadtext", "file=" + fname);}
			query = String.format(Locale.US, "dltext.cgi?package=%s&lang=%s&userid=%d&file=%s", 
					packageName, lang, userid, fname);
			url = baseUrl + query;
			if (debug) {Log.d("loadtext", "Url=" + url);}
			// The downloaded file is saved under baseDir with the same name as the one requested.
			WebUtil.download(url, baseDir + "/" + fname);
			if (debug) {Log.d("loadtext", "OK");}
		} catch (Exception e) {
			Log.w("loadtext", "Error:" + e.toString());
			return false;
		}
		return true;
	}
	
	/** text形式データをアップロードする */
	public static boolean upText(String app, String txt, Context c) {
		String url;
		try {
			url = InitCom.baseUrl +  "uptext.cgi?userid=" + InitCom.userid + "&str=" + URLEncoder.encode(txt) + "&app=" + app;
			if (InitCom.debug) {Log.d("Uptext", "URL=" + url);}
			// The reply is only logged. Any exception while building or sending the request gives
			// false.
			String ret = WebUtil.getStringWeb(url, "UTF-8");
			if (InitCom.debug) {Log.d("Uptext", "Retueb=" + ret);}
		} catch (Exception e) {
			Log.w("Uptext error", "Exception:" + e.toString());
			return false;
		}
		if (InitCom.debug) {Log.d("Uptext", "OK");}
		return true;
	}
	
	/** 画像ファイルをダウンロードする */
	public static boolean loadImage(String fname) {
		try {
			String url;
			String query;
			query = String.format(Locale.US, "dlimage.cgi?package=%s&lang=%s&userid=%d&file=%s", 
					packageName, lang, userid, fname);
			url = baseUrl + query;
			WebUtil.download(url, baseDir + "/" + fname);
		} catch (Exception e) {
			Log.w("loadimage", "Error:" + e.toString());
			return false;
		}
		return true;
	}
	
	/** スコアを送信する */
	public static boolean sendScore(String appname, int score, boolean flag, Context c) throws MalformedURLException, IOException {
		// Unlike the other request methods, URL and I/O exceptions reach the caller. False means
		// there is no user ID or the reply does not start with OK.
		if (userid <= 0) return false; // ユーザIDがないと送信できない
		String url;
		url = baseUrl + "entryScore.cgi?userid=" + userid + "&point=" + score + "&app=" + appname;
		if (flag) {
			// When flag is true, the URL-encoded nickname is added, so the score is entered under
			// that name.
			url = url + "&name=" + URLEncoder.encode(nickname);
		}
		url = url + "&pass=" + password;
		// パスワードはログに出さない
		if (debug) {Log.d("sendScore", "URL=" + url.replace("&pass=" + password, ""));}
		String ret = WebUtil.getStringWeb(url, "UTF-8");
		if (!ret.startsWith("OK")) {
			Log.w("Entry eror", "Wrong server response:" + ret + ":");
			return false;
		}
		if (debug) {Log.d("sendScore", "OK");}
		return true;
	} // of sendScore

}
