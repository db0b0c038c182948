package ceres.findit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ceres.mylib.InitCom;
import ceres.mylib.WebUtil;
import stubs.GameServer;

/** Starts the app as a player would, against the server's stand-in, and plays it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	GameServer server;
	MainActivity activity;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0);
		InitCom.baseUrl = server.baseUrl();
		// a new process: the statics start as they are written
		Com.stageNo = 0;
		Com.stageNoRank = 0;
		Com.orignalMode = false;
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		quit();
	}

	/** Ends the game's timer thread and handles what is pending, as the end of the process would. */
	void quit() throws InterruptedException {
		if (activity != null && activity.mainView != null) {
			activity.mainView.inGame = false;
			Thread.sleep(150);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A base URL that no server answers. */
	static String noServer() throws Exception {
		GameServer gone = new GameServer(0);
		gone.stop();
		return gone.baseUrl();
	}

	MainActivity start() throws InterruptedException {
		quit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> activity.page == MainActivity.PAGE_MAIN);
		return activity;
	}

	/** Runs the main looper until cond holds, while the app's threads work. */
	static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	String serverFile(String name) throws Exception {
		return WebUtil.getStringWeb(server.baseUrl() + "dltext.cgi?file=" + name, "UTF-8");
	}

	String ranking(int stage) throws Exception {
		return WebUtil.getStringWeb(server.baseUrl() + "getranking.cgi?app=findit" + stage + "&userid=" + InitCom.userid, "UTF-8");
	}

	static CharSequence lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the board, as the screen does before a player can touch it, and taps a cell. */
	void tap(int x, int y) {
		MainView board = activity.mainView;
		board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
		int t = board.getWidth() / board.num;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * t + t / 2, y * t + t / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the board to start, then every question's odd cell. */
	void play() {
		tap(0, 0);
		while (activity.mainView.inGame)
			tap(activity.mainView.posx, activity.mainView.posy);
	}
}
