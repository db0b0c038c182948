/*
 * Starts MainActivity against the local GameServer and checks what startup leaves behind: the data
 * version, the all.txt file and start image, a filled stage spinner, wired buttons and the own-ad
 * banner. With no server, a message appears and the board cannot be played, but a custom question
 * still starts. Clicking the own ad opens its server link.
 */
package ceres.findit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;

import org.junit.Test;

import ceres.mylib.DataUtil;
import ceres.mylib.InitCom;

public class StartupTest extends AppTestBase {
	/**
	 * The banner is taken as the last child of the given layout.
	 */
	View banner(int layout) {
		ViewGroup page = activity.findViewById(layout);
		return page.getChildAt(page.getChildCount() - 1);
	}

	@Test
	public void startsWithServerData() throws Exception {
		start();
		// Data version 1 must be held both in Com.dataVersion and in the saved dataver key.
		assertEquals(1, Com.dataVersion);
		assertEquals(1, DataUtil.loadInt("dataver", activity));
		assertTrue(new File(InitCom.baseDir, "all.txt").exists());
		// What the download route returns must equal the text the server holds.
		assertEquals(serverFile("all.txt"), server.texts.get("all.txt"));
		// The start image is expected at 160 px wide.
		assertEquals(160, Com.startimage.getWidth());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner)).getCount());
		for (int id : new int[] { R.id.helpBtn, R.id.rankingBtn, R.id.starBtn })
			assertTrue(activity.findViewById(id).hasOnClickListeners());
		assertTrue(banner(R.id.mainLayout) instanceof ImageView);
		assertFalse(activity.mainView.inGame);
	}

	@Test
	public void noServerOpensMainPageWithCaution() throws Exception {
		InitCom.baseUrl = noServer();
		start();
		assertEquals(activity.getString(R.string.nodata), lastMessage());
		// With no data the spinner is empty, and a tap on cell (3, 3) does not start a game.
		assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner)).getCount());
		tap(3, 3);
		assertFalse(activity.mainView.inGame);

		// a custom question needs no stage data
		click(R.id.starBtn);
		((EditText) activity.createDialog.findViewById(R.id.editQues)).setText("犬太");
		activity.createDialog.findViewById(R.id.startOrg).performClick();
		waitFor(() -> activity.mainView.inGame);
		tap(activity.mainView.posx, activity.mainView.posy);
		assertFalse(activity.mainView.inGame);
		assertEquals(String.format(activity.getString(R.string.formatrecord), Com.scoreTime / 1000f), lastMessage());
	}

	@Test
	public void ownAdShowsServerImageAndOpensLink() throws Exception {
		start();
		ImageView ad = (ImageView) banner(R.id.mainLayout);
		// The ad shows the server's image, 320 px wide.
		assertEquals(320, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		ad.performClick();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The click starts ACTION_VIEW on the server's help.txt address.
		assertEquals(server.baseUrl() + "dltext.cgi?file=help.txt", link.getDataString());

		click(R.id.rankingBtn);
		// assertSame checks that the very same banner view moves into the ranking layout, not a
		// new one.
		assertSame(ad, banner(R.id.rankingLayout));
	}
}
