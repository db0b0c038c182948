/*
 * Drives the ranking page against the local GameServer, entering scores straight through its
 * entryScore.cgi. The tests check the rows loaded, the own-record line, how rows are drawn, the
 * kept ranking file against the update button, the help texts, and sending every saved record at
 * once. NATIVE graphics mode lets drawn rows be read back pixel by pixel.
 */
package ceres.findit;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ceres.mylib.DataUtil;
import ceres.mylib.InitCom;
import ceres.mylib.WebUtil;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingTest extends AppTestBase {
	/**
	 * Posts a score to stage index 0, app findit0, under another user id with the fixed name
	 * hanako.
	 */
	void otherScore(int user, int point) throws Exception {
		WebUtil.getStringWeb(server.baseUrl() + "entryScore.cgi?app=findit0&userid=" + user + "&point=" + point + "&name=hanako", "UTF-8");
	}

	/** Opens the ranking page and waits for its load to end. */
	ScrollRankingView openRanking() {
		// The load runs while the main looper is idled, so waitFor polls until a list exists and
		// the progress dialog has closed.
		click(R.id.rankingBtn);
		ScrollRankingView view = activity.findViewById(R.id.scrollview);
		waitFor(() -> view.rankingList != null && !view.progressDialog.isShowing());
		return view;
	}

	/** Whether row i of the ranking, as drawn, has a pixel of that colour. */
	boolean rowHas(ScrollRankingView view, int i, int color) {
		// Row i covers pixels from i*linePitch up to (i+1)*linePitch, clipped to the bitmap
		// height; with a linePitch of 40.5, row 1 spans y 40 to 80.
		Bitmap b = Bitmap.createBitmap(view.rankingView.getWidth(), view.rankingView.getHeight(), Bitmap.Config.ARGB_8888);
		view.rankingView.draw(new Canvas(b));
		for (int y = (int) (i * view.linePitch); y < (i + 1) * view.linePitch && y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == color)
					return true;
		return false;
	}

	@Test
	public void rankingPageShowsServerRankingAndOwnRecord() throws Exception {
		// The own 8000 ms goes both to local record1 and to the server, beside another user's
		// 9000. That gives two rows, and the own row comes first.
		DataUtil.saveData("record1", 8000, RuntimeEnvironment.getApplication());
		start();
		otherScore(5, 9000);
		WebUtil.getStringWeb(server.baseUrl() + "entryScore.cgi?app=findit0&userid=" + InitCom.userid + "&point=8000", "UTF-8");
		ScrollRankingView view = openRanking();
		assertEquals(2, view.rankingList.length);
		// 8000 ms shows as 8.000 seconds, and the stage spinner on this page lists three stages.
		assertEquals("あなたの記録：8.000秒", ((TextView) activity.findViewById(R.id.yourscore)).getText().toString());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner2)).getCount());
		// Pure red, 0xffff0000, must appear only in the own row, and black, 0xff000000, in the
		// other.
		assertTrue(rowHas(view, 0, 0xffff0000));
		assertFalse(rowHas(view, 1, 0xffff0000));
		assertTrue(rowHas(view, 1, 0xff000000));

		// Selecting spinner item 2 reloads stage index 2, app findit2. With no record3 saved, the
		// own-record line switches to its no-record text.
		WebUtil.getStringWeb(server.baseUrl() + "entryScore.cgi?app=findit2&userid=5&point=4000", "UTF-8");
		((Spinner) activity.findViewById(R.id.spinner2)).setSelection(2);
		waitFor(() -> Com.stageNoRank == 2 && view.rankingList != null && !view.progressDialog.isShowing());
		assertEquals("あなたの記録：なし", ((TextView) activity.findViewById(R.id.yourscore)).getText().toString());
		assertTrue(view.rankingList[0].startsWith("1\t4000\thanako\t"));

		// Both the main button and Back return from the ranking page to PAGE_MAIN.
		click(R.id.mainBtn);
		assertEquals(MainActivity.PAGE_MAIN, activity.page);
		openRanking();
		activity.onBackPressed();
		assertEquals(MainActivity.PAGE_MAIN, activity.page);
	}

	@Test
	public void rankingRowsDrawnBesideAnAdMobBanner() throws Exception {
		// Saving a weight and a unit id lets the AdMob banner be built. The weights passed to
		// setRatio then set the pick, and the rows must still lay out and draw beside whatever
		// banner is placed.
		DataUtil.saveData("AdmobR", "1", RuntimeEnvironment.getApplication());
		DataUtil.saveData("Admob", "unit", RuntimeEnvironment.getApplication());
		start();
		activity.myad.setRatio(0, 1, 0, 0, 0);
		otherScore(5, 9000);
		ScrollRankingView view = openRanking();
		// A positive height shows the scroll view still gets room next to the banner.
		assertTrue(view.getHeight() > 0);
		assertTrue(rowHas(view, 0, 0xff000000));
	}

	@Test
	public void rankingKeptForAnHourAndFetchedAnewByUpdate() throws Exception {
		// A score posted after the first load is not seen on reopening: the page shows what it
		// kept from before, so the list still has one row.
		start();
		otherScore(5, 9000);
		openRanking();
		otherScore(6, 7000);
		click(R.id.mainBtn);
		assertEquals(1, openRanking().rankingList.length);

		// The update button forces a fetch, which brings the second row.
		click(R.id.updateBtn);
		waitFor(() -> activity.scrollView.rankingList != null && !activity.scrollView.progressDialog.isShowing());
		assertEquals(2, activity.scrollView.rankingList.length);

		otherScore(7, 6000);
		// Backdating the kept ranking file by two hours, 7200000 ms, makes it too old to reuse, so
		// reopening fetches all three rows.
		new File(activity.scrollView.rankingFile).setLastModified(System.currentTimeMillis() - 2 * 60 * 60 * 1000);
		click(R.id.mainBtn);
		assertEquals(3, openRanking().rankingList.length);

		// With nothing answering, update ends in STAT_ERROR_NET.
		InitCom.baseUrl = noServer();
		click(R.id.updateBtn);
		waitFor(() -> activity.scrollView.status == ScrollRankingView.STAT_ERROR_NET);
	}

	@Test
	public void helpShowsServerTexts() throws Exception {
		// The help dialog must show exactly the server's help.txt. help2Btn on the ranking page
		// loads help2.txt into the same dialog.
		start();
		click(R.id.helpBtn);
		assertTrue(activity.helpDialog.isShowing());
		assertEquals(serverFile("help.txt"), activity.helpDialog.text.getText().toString());
		activity.helpDialog.dismiss();
		openRanking();
		click(R.id.help2Btn);
		assertEquals(serverFile("help2.txt"), activity.helpDialog.text.getText().toString());
	}

	@Test
	public void sendAllSendsEveryRecordThenRefreshesRanking() throws Exception {
		// Records are saved for stage indices 0 and 2 only, so stage 1 must receive nothing.
		DataUtil.saveData("record1", 5000, RuntimeEnvironment.getApplication());
		DataUtil.saveData("record3", 6000, RuntimeEnvironment.getApplication());
		start();
		ScrollRankingView view = openRanking();
		// Nothing has been posted yet, so the ranking arrives as one empty row.
		assertEquals("", view.rankingList[0]);
		// send2Btn reuses Com.sendDialog but shows the sendall text.
		click(R.id.send2Btn);
		assertEquals(activity.getString(R.string.sendall),
				((TextView) Com.sendDialog.findViewById(R.id.text1)).getText().toString());
		((EditText) Com.sendDialog.findViewById(R.id.editText1)).setText("じろう");
		Com.sendDialog.findViewById(R.id.sendBtn).performClick();
		// After the send, stage 0's row carries the typed name and own flag 1, and stage 2 holds
		// 6000. Stage 1 stays empty, and namenotsend is false because the name went with the
		// scores.
		waitFor(() -> !Com.sendDialog.isShowing() && view.rankingList != null && !view.rankingList[0].isEmpty());
		assertTrue(view.rankingList[0].matches("1\t5000\tじろう\t.*\t1"));
		assertTrue(ranking(2).startsWith("1\t6000\tじろう\t"));
		assertEquals("", ranking(1));
		assertFalse(DataUtil.loadBoolean("namenotsend", activity));
	}
}
