/*
 * Holds process-wide static state that the game code shares, plus helpers that talk to the
 * parameter server. Call init0 first, from onCreate: it records the activity, locale, superuser
 * and debug flags, storage directory, package name, version code, screen metrics, first-launch
 * flag and user id. InitNet and the text, image, upload and score helpers build their request URLs
 * from those fields. InitNet saves each key=value line the server returns, downloads any listed ad
 * images, and then derives newData, newApp and nickname from the saved values.
 */
package ceres.mylib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Locale;

/***
 * プログラム初期処理と共通情報
 * 
 *
 */
public class InitCom {
	/**
	 * Set by init0 only when the marker file at superuserfile exists. It also forces debug on,
	 * adds super=1 to the parameter request, and replaces the user id in getUserid.
	 */
	public static boolean superuser;
	/** アプリ専用フォルダ内の印ファイル init0()で決める */
	static String superuserfile = "";
	static final String password = "PASSWORD_PLACEHOLDER";

	/**
	 * Gates most log output. init0 turns it on for superusers but never turns it off.
	 */
	public static boolean debug = false;
	public static int resolutionDPI; // ディスプレイ解像度 dot per inch
	public static int screenWidthPx, screenHeightPx; // スクリーン解像度
	public static boolean firstAccess;
	/**
	 * init0 compares this with the stored "stamp" value to detect the first launch.
	 */
	final static int stamp = 12345678;

	
	//パラメータ配信で代入される広告パラメータ
	/** AdmobID 配信パラメータ */
	static String AdmobID = "";
	/** AmoAd SpotID 配信パラメータ */
	static String AmoAdID = ""; // 配信パラメータ
	/** Nend ApiKey 配信パラメータ */
	static String NendKey=""; // 配信パラメータ
	/** Nend SpotID 配信パラメータ */
	static int NendSpot=0; // 配信パラメータ
	/** AdLantisID 配信パラメータ */
	static String AdlantisID=""; // 配信パラメータ
	/** MyAd url 配信パラメータ */
	static String myadurl=""; // 配信パラメータ
	/** MyAd画像Url 配信パラメータ */
	static String myadImageUrl=""; // 配信パラメータ	
	/** レイアウト調整パラメータ 画像とグラフの間隔 */
	public static float marginV=0;

	/** 広告サイクル、広告を出す回数に1回 */
	public static int adInterval = 60; // 広告表示間隔(1/adInterval の比率で出す)
	/** パラメータ取得用 URL */
	public static String baseUrl = "http://games.example/";
	/** ユーザデータ保存ディレクトリ */
	public static String baseDir = ""; // ファイル書き込みディレクトリ
	/** パッケージ名 init0()で取得する */
	public static String packageName = ""; 
	/** パッケージ用userdata に保存された ニックネーム */
	public static String nickname = ""; // ニックネーム
	/** userdata から取り出した現在のデータバージョン */
	public static int currentDataVer;  
	/** アプリケーションマニフェストから取り出した versionCode */
	public static int versionCode;  
	/** 配信パラメータ newappver の値 */
	public static int appVersion = 0;
	/** 配信パラメータ newdataver の値 */
	public static int dataVersion = 0;
	/** 配信パラメータによりデータバージョンが上がったか */
	public static boolean newData = false;
	/** 配信パラメータによりアプリバージョンが上がったか */
	public static boolean newApp = false;
	/** 広告を出さない？ */
	public static boolean noad = false;
	/** 乱数のユーザIDを使わなくてもよいか */
	public static boolean nouserid = false;
	/** 選択された言語 */
	public static String lang = "";
	/** 通信エラー */
	public static boolean netError = false;
	/** エラーメッセージ */
	public static String errorMsg = "";
	
	/** ユーザID */
	public static long userid; 
	
	
	/**
	 * After init0, activity and context refer to the same Activity object.
	 */
	public static Activity activity;
	public static Context context;
	


	
	/**
	 * 各ゲームプログラムの onCreate() で初期処理を行う。
	 * 言語、ID、パッケージ名など システム共通の初期変数のセット
	 * @param ac 呼び出し元 activity
	 */
	public static void init0(Activity ac) {
		context = ac;
		activity = ac;		
		Locale locale = Locale.getDefault();
		// Locale.toString gives a form such as "ja_JP", which is sent as the lang request
		// parameter.
		lang = locale.toString();
		superuserfile = ac.getFilesDir().getPath() + "/31415.devuser.games.example";
		File f = new File(superuserfile);
		// creSuperuserFile and delSuperuserFile create and remove this file, so the flag only
		// changes on the next call to init0.
		superuser = f.exists();
		if(superuser) debug = true;
		baseDir = ac.getFilesDir().getAbsolutePath();
		if (debug)
			android.util.Log.d("Init", "baseDir=" + baseDir);
		packageName = ac.getPackageName();
		android.util.Log.d("Init", "package=" + packageName);
		// 自身のバージョンコードを Manifest から取得
		try {
			PackageInfo mpack = ac.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_META_DATA);
			// If the lookup throws NameNotFoundException, the exception is ignored and versionCode
			// keeps its earlier value, which is 0 on the first run.
			versionCode = mpack.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (debug)
			android.util.Log.d("Init", "lang=" + lang);

		Display display = ac.getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// These values are in physical pixels and dots per inch, as reported by the default
		// display.
		resolutionDPI = metrics.densityDpi;
		screenWidthPx = metrics.widthPixels;
		screenHeightPx = metrics.heightPixels;

		// firstAccess is true whenever the stored stamp differs from the constant. Saving the
		// constant right away makes later launches report false.
		firstAccess = (DataUtil.loadInt("stamp", ac) != stamp);
		if (firstAccess) {
			DataUtil.saveData("stamp", stamp, ac);
		}
		
		// USERID を取得。
		userid = -1; 
		// nouserid must be set before init0 runs. Otherwise the id is read or created here, and it
		// stays -1 when nouserid is set.
		if (! nouserid) userid = getUserid(ac);
	}

	/**
	 * パラメータをサーバから取得する
	 * @return 常に true
	 */
	public static boolean InitNet(Context c){
		String cgi;
		try {
			if(superuser) cgi = "getparam2.cgi?super=1&";
			else  cgi = "getparam2.cgi?";
			// The query carries package, lang, userid and ver. Locale.US keeps the numbers as
			// ASCII digits, and userid must be set by init0 before this call.
			String url = String
					.format(Locale.US,
							"%s%spackage=%s&lang=%s&userid=%d&ver=%d",
							InitCom.baseUrl, cgi, InitCom.packageName,
							InitCom.lang, InitCom.userid, InitCom.versionCode);
							if (InitCom.debug)
								android.util.Log.d("Load_param", "Url=" + url);
							String web = WebUtil.getStringWeb(url, "UTF-8");
							// Lines starting with '#' are skipped. A line needs '=' at index 1 or
							// later, so lines like "=x" or lines with no '=' are ignored. The
							// value keeps everything after the first '=', so "a=b=c" saves key "a"
							// with value "b=c".
							String[] sl = web.split("\n");
							for (int i = 0; i < sl.length; i++) {
								if (!sl[i].startsWith("#")) {
									int p = sl[i].indexOf('=');
									if (p >= 1) {
										String s1 = sl[i].substring(0, p);
										String s2 = sl[i].substring(p + 1);
										DataUtil.saveData(s1, s2, c); // パラメータ保存
										if (s1.startsWith("myadimage")) {
											// Example: key "myadimage2" gives suffix "2", file
											// baseDir/adimage2.dat, and the download URL is the
											// value just saved under that key.
											String sufix = s1.substring(9);
											String filename = InitCom.baseDir
													+ "/adimage" + sufix + ".dat";
											String u = DataUtil.loadString("myadimage"
													+ sufix, c);
											// The canonical-path check skips any suffix that would
											// resolve outside baseDir, such as one containing
											// "/../".
											if (isInsideDir(new File(InitCom.baseDir), new File(filename))) {
												WebUtil.download(u, filename);
											} else {
												android.util.Log.w("Load_param", "Invalid image name:" + s1);
											}
										}
										if (InitCom.debug)
											android.util.Log.d("Load_param", "[" +
													s1 + "=" + s2 + "]");
									}
								}
							}
		} catch (Exception e) {// パラメータロード失敗時
			if (InitCom.debug)
				android.util.Log.e("Load_param", "Net Exception:" + e.toString());
			errorMsg = e.toString();
			netError = true;
		}
		// パラメータ読み出し
		dataVersion = DataUtil.loadStrInt("newdataver", c); // 配信パラメータ
		currentDataVer = DataUtil.loadInt("dataver", c); // プログラムに埋め込んだデータバージョン
		newData = (dataVersion > currentDataVer);
		appVersion = DataUtil.loadStrInt("newappver", c);
		// newApp compares the server's version with the manifest versionCode; newData compares it
		// with the stored "dataver".
		newApp = (appVersion > versionCode);
		nickname = DataUtil.loadString("nickname", c);
		// A missing nickname is stored as an empty string, so later reads return "" instead of
		// null.
		if (nickname == null) {
			nickname = "";
			DataUtil.saveData("nickname", nickname, c);
		}

		if (InitCom.debug)
			android.util.Log.d("Load_param", "finished");

		// The result is always true; callers learn of failure through netError and errorMsg.
		return true;
	}
	
	public static boolean init2(Activity ac) {
		return true;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling such
	 * as "/a/files2/x" from matching the directory "/a/files".
	 */
	private static boolean isInsideDir(File dir, File f) throws IOException {
		String d = dir.getCanonicalPath();
		if (!d.endsWith(File.separator)) d += File.separator;
		return f.getCanonicalPath().startsWith(d);
	}

	
	/**
	 * ユーザIDをローカルストレージまたはユーザデータから取得する
	 * SDカードのデータは削除対象となるので注意
	 * ファイルはテキスト形式、定数をそのままテキストで記録する。
	 */
	public static long getUserid(Context c) {
		long x; // 戻り値
		// The id file lives under the external storage root, outside the app's files directory.
		String basedir = Environment.getExternalStorageDirectory().toString();
		String filename = basedir + "/games.example/userid";
		File file = new File(filename);
		if (file.exists()) {
			try {
				int ch;
				FileInputStream in = new FileInputStream(filename);
				String s = "";
				// Each byte is read and taken as one char, so the file must hold ASCII decimal
				// digits.
				do {
					ch = in.read();
					if(ch < 0) break;
					s += (char) ch;
				} while (ch >= 0);
				in.close();
				x = Long.parseLong(s);
				if (InitCom.debug)
					android.util.Log.d("Userid", "read:" + x);
				// A non-positive id is scheduled for deletion when the VM exits, but it is still
				// returned for this run.
				if (x <= 0)
					file.deleteOnExit();
			} catch (Exception e) { // 読み込み失敗時
				// An unreadable or non-numeric file is deleted, and the id becomes -1.
				file.delete();
				android.util.Log.w("Userid", "read error" + e.toString());
				x = -1;
			}
		} else { // ファイルが存在しないとき
			// With no file, the id saved in preferences is reused. If that is not positive, a
			// random id a*10^9+b is built from two numbers in [0, 10^9). It is below 10^18 and
			// fits in a long.
			x = DataUtil.loadLong("userid", c);
			if (x <= 0) { // 乱数からユーザIDを生成
				x = (long) (Math.random() * 1000000000);
				x *= 1000000000;
				x += (long) (Math.random() * 1000000000);
			}
			File dir = new File(basedir + "/games.example");
			dir.mkdir();
			try {
				byte[] buf = String.valueOf(x).getBytes();
				FileOutputStream out = new FileOutputStream(filename);
				out.write(buf, 0, buf.length);
				out.close();
				if (InitCom.debug)
					android.util.Log.d("Userid", "newid:" + x);
			} catch (IOException e) {
				android.util.Log.w("Userid", "write error" + e.toString());
			}
		}
		// スーパーユーザ処理
		if (superuser)
			x = 1000000000000000000L;
		
		// Only positive ids are saved, so a failed read does not overwrite a good stored id.
		if(x > 0) DataUtil.saveData("userid", x, c);
		return x;
	}

	
	/**
	 * ファイル InitCom.superuserfile を作成する。
	 * @throws IOException
	 */
	public static void creSuperuserFile() throws IOException {
		// superuserfile is empty until init0 sets it, so init0 must run before this method or
		// delSuperuserFile.
		File file = new File(superuserfile);
		file.createNewFile();
	}
	
	/**
	 * ファイル InitCom.superuserfile を消去する
	 * @throws IOException
	 */
	public static void delSuperuserFile() throws IOException {
		File file = new File(superuserfile);
		file.delete();
	}

	
	/**
	 * Ext SD カードのバックアップ用ディレクトリに親ディレクトリをコピーする
	 */
	public static void bkupdata(){
		String basedir = Environment.getExternalStorageDirectory().toString();
		String bkupdir = basedir+"/backup/"+packageName;
		// The parent of baseDir, which is the app's data directory, is copied to
		// backup/<packageName> on external storage.
		File src = new File(baseDir);
		String parent = src.getParent();
		FileUtil.copyTree(parent, bkupdir);
	}

	/**
	 * サーバからテキストデータをローダー。
	 * ファイル名やディレクトリ名を含んでもよい。
	 * @param filename ダウンロードしたいテキストファイル名(相対アドレス)
	 * @return 成否
	 */
	public static boolean loadText(String filename){
		try {
			if(debug) android.util.Log.d("loadtext", "file="+filename);
			// filename goes into the query unencoded and also names the local target under
			// baseDir. Any exception makes the method return false.
			String url = baseUrl
					+ String.format(Locale.US, "dltext.cgi?package=%s&lang=%s&userid=%d&file=%s",
							packageName, lang, userid,filename);
			if (debug)
				android.util.Log.d("loadtext", "Url=" + url);
			WebUtil.download(url, baseDir+"/"+filename);
			if(debug) android.util.Log.d("loadtext", "OK");
		} catch (Exception e) {// ロード失敗時
			android.util.Log.w("loadtext", "Error:" + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * ユーザIDとユーザが製作努力したデータを保存する。
	 * 利用プログラムのテーブルに文字列テキストを保存する
	 * @param name プログラム名
	 * @param str 保存テキスト（文字列）
	 * @param c アプリ(activity?)のコンテキスト
	 * @return 成否
	 */
	public static boolean upText(String name, String str, Context c){
		try {
			// Only str is URL-encoded. The method returns true whenever the request completes,
			// whatever the response text says.
			String url = baseUrl + "uptext.cgi?userid=" + userid +
					"&str=" + URLEncoder.encode(str) +"&app=" + name; 
			if(debug) android.util.Log.d("Uptext", "URL="+url);
			String ret = WebUtil.getStringWeb(url, "UTF-8");
			if(debug) android.util.Log.d("Uptext", "Retueb="+ret);
		} catch (Exception e) {
			android.util.Log.w("Uptext error", "Exception:" + e.toString());
			return false;
		}
		if(debug) android.util.Log.d("Uptext", "OK");
		return true;
	}

	/**
	 * サーバから画像ファイルをローダー。
	 * ファイル名やディレクトリ名を含んでもよい。
	 * @param filename ダウンロードしたい画像ファイル名(相対アドレス)
	 * @return 成否
	 */
	public static boolean loadImage(String filename){
		try {
			String url = baseUrl
					+ String.format(Locale.US, "dlimage.cgi?package=%s&lang=%s&userid=%d&file=%s",
							packageName, lang, userid,filename);
			// This follows the same flow as loadText but uses dlimage.cgi.
			WebUtil.download(url, baseDir+"/"+filename);
		} catch (Exception e) {// ロード失敗時
			android.util.Log.w("loadimage", "Error:" + e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * スコアをサーバに登録する
	 * @param appname アプリケーションパッケージ名
	 * @param score スコア値 整数
	 * @param withName サーバのボードに名前もいっしょに書き込む
	 * @param c アプリのコンテキスト
	 * @return 処理の成否
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static boolean sendScore(String appname, int score, 
		 boolean withName, Context c) throws MalformedURLException, IOException {
		boolean sendok = false;
		// No request is sent unless init0 produced a positive user id. IOExceptions from the
		// request reach the caller.
		if(userid > 0){
			String url = baseUrl+"entryScore.cgi?userid=" + userid + 
			"&point=" + score + "&app=" + appname;
			if(withName) url += "&name="+URLEncoder.encode(nickname);
			if (debug) android.util.Log.d("sendScore", "URL=" + url);
			// The password is appended after the debug log line, so the logged URL leaves it out.
			url += "&pass="+password;
			String ret = WebUtil.getStringWeb(url,"UTF-8");
			// Success requires a response that starts with "OK". Any other text is logged and
			// returns false.
			if (!ret.startsWith("OK")) {// サーバエラーのときのみ
				android.util.Log.w("Entry eror", "Wrong server response:" +
						ret + ":");
			} else {
				sendok = true;
				if (debug) android.util.Log.d("sendScore", "OK");
			}
		}
		return sendok;
	}


}
