/*
 * Shows an alert dialog whose single button has a null listener, so it only closes the dialog. The
 * int overload looks up the title and message resource ids first.
 */
package ceres.mylib;

import android.app.AlertDialog;
import android.content.Context;

/** ボタン一つのダイアログ */
public class DialogUtil {

	public static void simpleDialog(String title, String message, String button, Context c) {
		new AlertDialog.Builder(c).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}

	public static void simpleDialog(int title, int message, String button, Context c) {
		simpleDialog(c.getString(title), c.getString(message), button, c);
	}
}
