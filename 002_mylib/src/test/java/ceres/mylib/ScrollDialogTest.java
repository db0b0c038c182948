/*
 * Checks ScrollDialog under Robolectric: the text given to the constructor shows unchanged,
 * displayHtml with a string shows the dialog with tags dropped, and displayHtml with an id reads
 * that raw resource through the given context.
 */
package ceres.mylib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollDialogTest {
	@Test
	public void showsTextAndHtml() throws Exception {
		Activity ac = Robolectric.buildActivity(Activity.class).setup().get();
		ScrollDialog d = new ScrollDialog(ac, "HELP", "説明です");
		assertEquals("説明です", d.text.getText().toString());

		d.displayHtml("<b>太字</b>と<a href=\"http://127.0.0.1/\">リンク</a>");
		assertTrue(d.isShowing());
		assertEquals("太字とリンク", d.text.getText().toString());

		// a raw resource, read as UTF-8
		Resources res = ac.getResources();
		// Only openRawResource is replaced, so no real raw file is needed; id 7 yields
		// "<p>資源7</p>" as UTF-8 bytes.
		ContextWrapper withRaw = new ContextWrapper(ac) {
			@Override
			public Resources getResources() {
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						try {
							return new ByteArrayInputStream(("<p>資源" + id + "</p>").getBytes("UTF-8"));
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}
					}
				};
			}
		};
		d.displayHtml(7, withRaw);
		// trim allows for line breaks the paragraph tag may add around the text.
		assertEquals("資源7", d.text.getText().toString().trim());
	}
}
