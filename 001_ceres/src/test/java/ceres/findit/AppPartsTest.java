/*
 * Tests two pieces of the app part under Robolectric. The first is MyTool: its array shuffles over
 * int, byte and String arrays, and the user id it keeps as a file in shared storage. The second is
 * RankingLine, which splits one tab-separated ranking row into text views and colours them by the
 * row's last field.
 */
package ceres.findit;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ceres.mylib.FileUtil;
import ceres.mylib.MyTool;

/** The app part's own MyTool, and its ranking row. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
	@Test
	public void myToolShufflesAndKeepsUserId() throws Exception {
		int[] a = new int[50];
		for (int i = 0; i < a.length; i++)
			a[i] = i;
		int[] sorted = a.clone();
		MyTool.shuffleArray(a);
		// Sorting the shuffled array back to the original shows the shuffle only permutes: no
		// value is lost or repeated.
		assertFalse(Arrays.equals(sorted, a));
		Arrays.sort(a);
		assertArrayEquals(sorted, a);

		// With a count of 10 only slots 0 to 9 may move, so indices 10 to 49 must still match the
		// sorted copy, and sorting 0 to 9 alone restores the whole array.
		MyTool.shuffleArray(a, 10);
		assertArrayEquals(Arrays.copyOfRange(sorted, 10, 50), Arrays.copyOfRange(a, 10, 50));
		Arrays.sort(a, 0, 10);
		assertArrayEquals(sorted, a);

		// The byte overload is checked the same way: after shuffling the first 4 and sorting them,
		// all 8 values are back in order.
		byte[] b = { 1, 2, 3, 4, 5, 6, 7, 8 };
		MyTool.shuffleArray(b, 4);
		Arrays.sort(b, 0, 4);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, b);
		String[] s = { "a", "b", "c", "d" };
		MyTool.shuffleArray(s);
		Arrays.sort(s);
		assertArrayEquals(new String[] { "a", "b", "c", "d" }, s);

		// shared storage can't be written: the new id is returned all the same
		File storage = Environment.getExternalStorageDirectory();
		// Deleting storage and putting a plain file in its place means no folder can be made
		// there. Deleting the file and making the directory again afterwards gives the next calls
		// somewhere to write the id file.
		FileUtil.deleteAll(storage.getPath(), true);
		assertTrue(storage.createNewFile());
		assertTrue(MyTool.getUserid(RuntimeEnvironment.getApplication()) > 0);
		assertTrue(storage.delete() && storage.mkdirs());

		long id = MyTool.getUserid(RuntimeEnvironment.getApplication());
		assertTrue(id > 0);
		// The id is expected as decimal text in games.example/userid under shared storage, and a
		// third call reads that file back instead of making a new id.
		File file = new File(Environment.getExternalStorageDirectory(), "games.example/userid");
		assertEquals(String.valueOf(id), FileUtil.getString(file.getPath()));
		assertEquals(id, MyTool.getUserid(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void rankingLineShowsOwnRowInRed() {
		// Fields are split on tabs as number, score, name, date and a final flag. A flag of 1
		// marks the player's own row and turns it red, while 0 leaves it black.
		RankingLine own = new RankingLine(RuntimeEnvironment.getApplication(), "1\t12345\tたろう\t2026-12-17 10:00:00\t1");
		assertEquals("1", own.no.getText().toString());
		assertEquals("12345", own.score.getText().toString());
		assertEquals("たろう", own.name.getText().toString());
		assertEquals("2026-12-17 10:00:00", own.date.getText().toString());
		assertEquals(Color.RED, own.name.getCurrentTextColor());
		RankingLine other = new RankingLine(RuntimeEnvironment.getApplication(), "2\t23456\tはなこ\t2026-12-17 11:00:00\t0");
		assertEquals(Color.BLACK, other.date.getCurrentTextColor());
		// A row cut short after two fields leaves the number text empty instead of failing.
		RankingLine broken = new RankingLine(RuntimeEnvironment.getApplication(), "3\t34567");
		assertEquals("", broken.no.getText().toString());
	}
}
