/*
 * Wraps the private SharedPreferences file "userdata". Each save puts one value and commits it.
 * Each load returns a fixed default when the key is absent: -1 for numbers, false for booleans and
 * null for strings.
 */
package ceres.mylib;

import android.content.Context;
import android.content.SharedPreferences;

/** アプリの保存データ (userdata) */
public class DataUtil {
	
	/**
	 * Every method goes through this one file, so a key saved by any caller is seen by all.
	 */
	static SharedPreferences userdata(Context c) {
		return c.getSharedPreferences("userdata", Context.MODE_PRIVATE);
	}

	public static void saveData(String key, int value, Context c) {
		userdata(c).edit().putInt(key, value).commit();
	}

	public static void saveData(String key, long value, Context c) {
		userdata(c).edit().putLong(key, value).commit();
	}

	public static void saveData(String key, boolean value, Context c) {
		userdata(c).edit().putBoolean(key, value).commit();
	}

	public static void saveData(String key, String value, Context c) {
		userdata(c).edit().putString(key, value).commit();
	}

	/** 保存されていなければ -1 */
	public static int loadInt(String key, Context c) {
		// A key saved with another type makes getInt throw ClassCastException instead of returning
		// -1.
		return userdata(c).getInt(key, -1);
	}

	/** 保存されていなければ -1 */
	public static long loadLong(String key, Context c) {
		return userdata(c).getLong(key, -1);
	}

	public static boolean loadBoolean(String key, Context c) {
		return userdata(c).getBoolean(key, false);
	}

	/** 保存されていなければ null */
	public static String loadString(String key, Context c) {
		return userdata(c).getString(key, null);
	}

	/** 文字列で保存された数値を読む。ないか数値でなければ 0 */
	public static int loadStrInt(String key, Context c) {
		// Any failure returns 0, whether a missing key makes trim throw on null or the text is not
		// digits; " 42 " gives 42 after trimming.
		try {
			return Integer.parseInt(loadString(key, c).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
