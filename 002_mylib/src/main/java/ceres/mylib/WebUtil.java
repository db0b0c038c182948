/*
 * GET helpers over HttpURLConnection. open insists on status 200 and returns the body stream.
 * getStringWeb decodes that stream to text and download writes it to a file, and both go through
 * copy, which closes both streams.
 */
package ceres.mylib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP 通信 */
public class WebUtil {

	/** GET の応答本文を開く。OK 以外の応答は例外 */
	static InputStream open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// getResponseCode sends the request. The second call, used for the message, returns the
		// same code without another request.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + con.getResponseCode() + ": " + url);
		}
		return con.getInputStream();
	}

	/** GET の応答本文を encoding で文字列にする */
	public static String getStringWeb(String url, String encoding) throws IOException {
		InputStream in = open(url);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString(encoding);
	}

	/** GET の応答本文をファイルに書く */
	public static void download(String url, String filename) throws IOException {
		InputStream in = open(url);
		copy(in, new FileOutputStream(filename));
	}

	/** in を out に写して両方を閉じる。失敗しても閉じる */
	static void copy(InputStream in, OutputStream out) throws IOException {
		// Try-with-resources on existing variables needs Java 9 or later. Both streams close in
		// reverse order even if read or write throws.
		try (in; out) {
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 at the end of the stream; with a 4096-byte buffer it never returns
			// 0.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}

	/** ブラウザで url を開く */
	public static void link(String url, Context c) {
		c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
