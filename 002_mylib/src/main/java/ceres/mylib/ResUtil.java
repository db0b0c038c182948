/*
 * Reads a raw resource whole through WebUtil.copy, which closes the stream, and decodes the bytes
 * as UTF-8.
 */
package ceres.mylib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** リソース読み込み */
public class ResUtil {

	/** raw リソースを UTF-8 テキストとして読む */
	public static String getStringFromRaw(int id, Context c) throws IOException {
		InputStream in = c.getResources().openRawResource(id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WebUtil.copy(in, out);
		return out.toString("UTF-8");
	}
}
