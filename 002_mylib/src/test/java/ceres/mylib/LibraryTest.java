/*
 * Tests the shared library under Robolectric, with InitCom.baseUrl pointed at a fresh local
 * GameServer for each test. It covers InitCom's startup, user id, data download, file loads,
 * uploads and score posts, the backup and the superuser marker. It also covers FileUtil's file
 * helpers, DrawUtil's text fitting, and how Myad2 picks and places ad views from saved weights.
 */
package ceres.mylib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.GameServer;

/**
 * What the library does. This file runs in both parts, each time against that part's own copy of
 * InitCom, FileUtil, DrawUtil and Myad2.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	GameServer server;
	Activity ac;

	/**
	 * Each test gets a new server on a free port and a bare Activity to use as Context.
	 */
	@Before
	public void setUp() throws Exception {
		server = new GameServer(0);
		InitCom.baseUrl = server.baseUrl();
		ac = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Writes s as UTF-8, making any missing parent folders first.
	 */
	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(s.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void initComStartsAndTalksToServer() throws Exception {
		// shared storage can't be written: the new id is kept all the same
		File storage = Environment.getExternalStorageDirectory();
		FileUtil.deleteAll(storage.getPath(), true);
		assertTrue(storage.createNewFile());
		InitCom.init0(ac);
		assertTrue(storage.delete() && storage.mkdirs());
		assertTrue(InitCom.userid > 0);
		assertEquals(InitCom.userid, DataUtil.loadLong("userid", ac));
		// Saving stamp as 0 makes the next init0 count as a first access, and the one after that
		// does not.
		DataUtil.saveData("stamp", 0, ac);

		InitCom.init0(ac);
		assertTrue(InitCom.firstAccess);
		assertEquals(ac.getFilesDir().getAbsolutePath(), InitCom.baseDir);
		assertEquals(ac.getPackageName(), InitCom.packageName);
		assertTrue(InitCom.screenWidthPx > 0);
		long id = InitCom.userid;
		assertTrue(id > 0);
		// A later init0 keeps the same id instead of making a new one.
		InitCom.init0(ac);
		assertFalse(InitCom.firstAccess);
		assertEquals(id, InitCom.userid);

		// InitNet fetches version 1 data and marks it new. It leaves nickname empty and writes the
		// ad image to adimage.dat.
		assertTrue(InitCom.InitNet(ac));
		assertEquals(1, InitCom.dataVersion);
		assertTrue(InitCom.newData);
		assertEquals("", InitCom.nickname);
		assertTrue(new File(InitCom.baseDir + "/adimage.dat").length() > 0);

		// loadText and loadImage return false for a file the server lacks instead of throwing.
		// upText replaces the server's copy, which the texts map then shows.
		assertTrue(InitCom.loadText("help.txt"));
		assertTrue(FileUtil.getString(InitCom.baseDir + "/help.txt").startsWith("同じ文字"));
		assertFalse(InitCom.loadText("none.txt"));
		assertTrue(InitCom.loadImage("start.png"));
		assertTrue(InitCom.upText("all.txt", "大太\n", ac));
		assertEquals("大太\n", server.texts.get("all.txt"));

		// numbers go to the server in ASCII digits whatever the locale
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("ar", "EG"));
		try {
			// netError is cleared first so the check reflects only this InitNet call and not an
			// earlier one. The ar-EG default locale would format numbers with Arabic-Indic digits.
			InitCom.netError = false;
			assertTrue(InitCom.InitNet(ac));
			assertFalse(InitCom.errorMsg, InitCom.netError);
			assertTrue(InitCom.loadText("help.txt"));
			assertTrue(InitCom.loadImage("start.png"));
		} finally {
			// The old locale is restored in finally so later tests do not run under ar-EG.
			Locale.setDefault(locale);
		}

		InitCom.nickname = "ななし";
		// sendScore posts 4321 under app1. Read back with the same userid, the row starts with
		// rank 1, the score and the name, and ends with own flag 1.
		assertTrue(InitCom.sendScore("app1", 4321, true, ac));
		String rank = WebUtil.getStringWeb(server.baseUrl() + "getranking.cgi?app=app1&userid=" + id, "UTF-8");
		assertTrue(rank, rank.startsWith("1\t4321\tななし\t"));
		assertTrue(rank, rank.endsWith("\t1\n"));
	}

	@Test
	public void initComBackupAndSuperuser() throws Exception {
		InitCom.init0(ac);
		write(new File(InitCom.baseDir, "sub/a.txt"), "a");
		// bkupdata copies baseDir into backup/<packageName>/files on shared storage, keeping
		// subfolders.
		InitCom.bkupdata();
		File backup = new File(Environment.getExternalStorageDirectory(), "backup/" + InitCom.packageName);
		assertEquals("a", FileUtil.getString(backup + "/files/sub/a.txt"));

		try {
			// With the marker file present, init0 sets superuser and the fixed id asserted below.
			// Once the marker is deleted, the next init0 clears superuser.
			InitCom.creSuperuserFile();
			// the marker lies in the app's own folder, out of other apps' reach
			assertEquals(ac.getFilesDir(), new File(InitCom.superuserfile).getParentFile());
			InitCom.init0(ac);
			assertTrue(InitCom.superuser);
			assertEquals(1000000000000000000L, InitCom.userid);
			InitCom.delSuperuserFile();
			InitCom.init0(ac);
			assertFalse(InitCom.superuser);
		} finally {
			// finally removes the marker and clears InitCom.debug so neither outlives this test,
			// even after a failed assertion.
			InitCom.delSuperuserFile();
			InitCom.debug = false;
		}
	}

	@Test
	public void fileUtil() throws Exception {
		File dir = new File(ac.getFilesDir(), "tree");
		StringBuilder text = new StringBuilder();
		// 700 copies of a two-character word make 1400 characters, and 4200 UTF-8 bytes since each
		// character takes three.
		for (int i = 0; i < 700; i++)
			text.append("問題");
		write(new File(dir, "a.txt"), text.toString());
		write(new File(dir, "sub/b.txt"), "b");
		assertEquals(text.toString(), FileUtil.getString(dir + "/a.txt"));

		File copy = new File(ac.getFilesDir(), "copy");
		FileUtil.copyTree(dir.getPath(), copy.getPath());
		assertEquals(text.toString(), FileUtil.getString(copy + "/a.txt"));
		assertEquals("b", FileUtil.getString(copy + "/sub/b.txt"));

		// backupFiles reads baseDir and packageName, so both are set first. It copies into
		// external_sd/<packageName>/files on shared storage.
		InitCom.baseDir = ac.getFilesDir().getPath();
		InitCom.packageName = ac.getPackageName();
		FileUtil.backupFiles();
		assertEquals("b", FileUtil.getString(Environment.getExternalStorageDirectory()
				+ "/external_sd/" + InitCom.packageName + "/files/tree/sub/b.txt"));

		// With false, deleteAll empties the tree but keeps its folders, so sub remains and is
		// empty. With true, it removes the root as well.
		FileUtil.deleteAll(copy.getPath(), false);
		assertFalse(new File(copy, "a.txt").exists());
		assertEquals(0, new File(copy, "sub").list().length);
		FileUtil.deleteAll(dir.getPath(), true);
		assertFalse(dir.exists());

		File f = new File(ac.getFilesDir(), "int.dat");
		FileOutputStream out = new FileOutputStream(f);
		// writeInt is big-endian, so the first byte of 0x12345678 is 0x12. -2 reads back
		// unchanged, which shows sign is kept.
		FileUtil.writeInt(out, 0x12345678);
		FileUtil.writeInt(out, -2);
		out.close();
		FileInputStream in = new FileInputStream(f);
		assertEquals(0x12, in.read());
		in.close();
		in = new FileInputStream(f);
		assertEquals(0x12345678, FileUtil.readInt(in));
		assertEquals(-2, FileUtil.readInt(in));
		in.close();

		// Backdated by 5 seconds, the age must be at least 5000 ms; the 60-second bound only
		// allows for a slow run.
		f.setLastModified(System.currentTimeMillis() - 5000);
		long age = FileUtil.getFileAgeMs(f.getPath());
		assertTrue(age >= 5000 && age < 60000);
	}

	/** Records where and how wide drawText draws. */
	static class Recorder extends Canvas {
		float x, scale;

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			this.x = x;
			scale = paint.getTextScaleX();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawUtilPlacesAndFitsText() {
		Paint p = new Paint();
		p.setTextSize(20);
		Recorder c = new Recorder();
		// FIT_SHRINK narrows a text wider than the 150 - 100 = 50 px span until width times scale
		// is 50, left-aligned at x 100. The paint's own scale is back to 1 afterwards.
		DrawUtil.drawText("とても長い名前の文字列", 100, 150, 10, Paint.Align.LEFT, DrawUtil.FIT_SHRINK, c, p);
		assertEquals(100, c.x, 0);
		assertTrue(c.scale < 1);
		assertEquals(50, DrawUtil.getStringWidth("とても長い名前の文字列", p) * c.scale, 0.5);
		assertEquals(1, p.getTextScaleX(), 0);

		// RIGHT puts x at the right edge, 150, and a text that already fits keeps scale 1.
		DrawUtil.drawText("短", 100, 150, 10, Paint.Align.RIGHT, DrawUtil.FIT_SHRINK, c, p);
		assertEquals(150, c.x, 0);
		assertEquals(1, c.scale, 0);
		// CENTER uses the midpoint, 125. FIT_EXPAND stretches a short text above 1 but leaves a
		// too-long one at 1.
		DrawUtil.drawText("短", 100, 150, 10, Paint.Align.CENTER, DrawUtil.FIT_EXPAND, c, p);
		assertEquals(125, c.x, 0);
		assertTrue(c.scale > 1);
		DrawUtil.drawText("とても長い名前の文字列", 100, 150, 10, Paint.Align.CENTER, DrawUtil.FIT_EXPAND, c, p);
		assertEquals(1, c.scale, 0);
		// FIT_NEVER keeps scale 1.
		DrawUtil.drawText("短", 100, 150, 10, Paint.Align.LEFT, DrawUtil.FIT_NEVER, c, p);
		assertEquals(1, c.scale, 0);
	}

	@Test
	public void adWeightsPickOnlyProvidersThatWereBuilt() throws Exception {
		InitCom.init0(ac);
		InitCom.InitNet(ac);
		// Weights of 3 are saved under AdmobR and AdlantisR with no ids. adimage.dat is deleted
		// before loadMyAdImage runs.
		DataUtil.saveData("AdmobR", "3", ac);
		DataUtil.saveData("AdlantisR", "3", ac);
		new File(InitCom.baseDir + "/adimage.dat").delete();
		Myad2.loadMyAdImage("", ac);

		// neither AdMob nor AdLantis has an id: only the own ad is drawn
		Myad2 ad = new Myad2(ac, "");
		LinearLayout parent = new LinearLayout(ac);
		parent.addView(new View(ac));
		// Ten setLinear calls on the same parent leave exactly one ad beside the first view, so
		// each call replaces the ad instead of adding another.
		for (int i = 0; i < 10; i++) {
			ad.setLinear(parent, -1, 9f);
			assertEquals(2, parent.getChildCount());
			assertTrue(parent.getChildAt(1) instanceof ImageView);
		}
		// The own ad is resolutionDPI * 2 px wide at a 320:50 ratio, and the 9 becomes dpi * 9 /
		// 72 px. At 320 dpi that gives 640 by 100 px with a 40 px top margin.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getChildAt(1).getLayoutParams();
		assertEquals(InitCom.resolutionDPI * 2, lp.width);
		assertEquals(lp.width * 50 / 320, lp.height);
		assertEquals(InitCom.resolutionDPI * 9 / 72, lp.topMargin);
		// stop takes the ad view out of its parent.
		ad.stop();
		assertEquals(1, parent.getChildCount());

		// with its id AdMob is built and drawn by its weight
		DataUtil.saveData("Admob", "unit", ac);
		ad = new Myad2(ac, "");
		FrameLayout frame = new FrameLayout(ac);
		Set<Class<?>> seen = new HashSet<Class<?>>();
		// Over 60 draws both AdView and the own ImageView are expected to appear, and the frame
		// never holds more than one child.
		for (int i = 0; i < 60; i++) {
			ad.setFrame(frame, Gravity.RIGHT | Gravity.BOTTOM, 9f, 18f);
			assertEquals(1, frame.getChildCount());
			seen.add(frame.getChildAt(0).getClass());
		}
		assertTrue(seen.contains(AdView.class));
		assertTrue(seen.contains(ImageView.class));
		// Under RIGHT | BOTTOM gravity the two margin arguments become the right and bottom
		// margins, each converted at dpi / 72.
		FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams();
		assertEquals(InitCom.resolutionDPI * 9 / 72, fp.rightMargin);
		assertEquals(InitCom.resolutionDPI * 18 / 72, fp.bottomMargin);

		// With every weight zero and the view stopped, setFrame adds nothing.
		ad.setRatio(0, 0, 0, 0, 0);
		ad.stop();
		ad.setFrame(frame, Gravity.TOP, 0f, 0f);
		assertEquals(0, frame.getChildCount());

		// setRatio leaves the i-mobile weight in the draw
		DataUtil.saveData("ImobileR", "2", ac);
		// ImobileR is 2 with spot id spot2, so the weight still applies after setRatio zeroes the
		// others.
		DataUtil.saveData("imobileSpot", "spot2", ac);
		ad = new Myad2(ac, "");
		ad.setRatio(0, 0, 0, 0, 0);
		ad.setFrame(frame, Gravity.TOP, 0f, 0f);
		// assertSame checks that the frame holds this ad's own imobileView field.
		assertSame(ad.imobileView, frame.getChildAt(0));

		// closing the full-screen ad ends the activity that set it up, not a later banner's
		Myad2.imobileInit(ac);
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		new Myad2(other, "");
		// Making another Myad2 for other before the show must not redirect the finish: only ac
		// ends.
		Myad2.imobileShow(ac);
		assertTrue(ac.isFinishing());
		assertFalse(other.isFinishing());
	}
}
