/*
 * Plays the game through MainActivity's board with AppTestBase's tap helpers and checks what a
 * finished run leaves behind. The first clear of a stage saves its time under a recordN key and
 * flags it unsent, while a slower time is only shown. A custom two-character question plays
 * without touching any record. Back first ends a running game and then closes the app.
 */
package ceres.findit;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ceres.mylib.DataUtil;

public class GameTest extends AppTestBase {
	@Test
	public void playStageSavesFirstTimeAndOpensSendDialog() throws Exception {
		start();
		tap(0, 0);
		assertTrue(activity.mainView.inGame);
		// strings holds the stage's question pairs: index 0 is checked after the starting tap and
		// index 9 after the last question.
		assertEquals("大太", activity.mainView.strings[0]);
		tap(0, 0); // the odd cell never lies on the border
		assertEquals(activity.getString(R.string.miss), lastMessage());
		assertTrue(activity.mainView.inGame);
		while (activity.mainView.inGame)
			tap(activity.mainView.posx, activity.mainView.posy);
		assertEquals("千干", activity.mainView.strings[9]);
		// Stage index 0 is stored as record1 and notsend1, so the keys count stages from one.
		assertEquals(Com.scoreTime, DataUtil.loadInt("record1", activity));
		assertTrue(DataUtil.loadBoolean("notsend1", activity));
		assertTrue(Com.sendDialog.isShowing());
	}

	@Test
	public void onlyBetterTimeIsSaved() throws Exception {
		// A saved 600000 ms, which is 600 seconds, is a record any played run beats, so the new
		// time must replace it.
		DataUtil.saveData("record1", 600000, RuntimeEnvironment.getApplication());
		start();
		play();
		assertTrue(Com.sendDialog.isShowing());
		assertTrue(DataUtil.loadInt("record1", activity) < 600000);
		Com.sendDialog.dismiss();

		// the next stage is chosen; a time not better than its record is only shown
		DataUtil.saveData("record2", 1, activity);
		start();
		// Because stage 1 has a record, start() lands on stage index 1, whose key is record2.
		assertEquals(1, Com.stageNo);
		tap(0, 0);
		// Sleeping 5 ms after the starting tap makes the elapsed time at least 5 ms, so it cannot
		// beat the saved record2 of 1 ms.
		Thread.sleep(5);
		play();
		assertFalse(Com.sendDialog.isShowing());
		// scoreTime is in milliseconds and is divided by 1000 for the seconds the message shows.
		assertEquals(String.format(activity.getString(R.string.formatrecord), Com.scoreTime / 1000f), lastMessage());
		assertEquals(1, DataUtil.loadInt("record2", activity));
	}

	@Test
	public void customQuestionNeedsTwoCharacters() throws Exception {
		start();
		click(R.id.starBtn);
		assertTrue(activity.createDialog.isShowing());
		EditText ques = activity.createDialog.findViewById(R.id.editQues);
		// A one-character and a three-character question both get the same refusal, and the dialog
		// stays open for another try.
		for (String wrong : new String[] { "犬", "犬太大" }) {
			ques.setText(wrong);
			activity.createDialog.findViewById(R.id.startOrg).performClick();
			assertEquals("問題は必ず2文字として下さい。", lastMessage());
			assertTrue(activity.createDialog.isShowing());
		}
		ques.setText("犬太");
		activity.createDialog.findViewById(R.id.startOrg).performClick();
		waitFor(() -> activity.mainView.inGame);
		tap(activity.mainView.posx, activity.mainView.posy);
		// s1 holds the question's first character.
		assertEquals("犬", activity.mainView.s1);
		assertFalse(activity.mainView.inGame);
		// A custom game ends with orignalMode false, no send dialog and record1 still unset at -1,
		// so custom times never count as records.
		assertFalse(Com.orignalMode);
		assertEquals(String.format(activity.getString(R.string.formatrecord), Com.scoreTime / 1000f), lastMessage());
		assertFalse(Com.sendDialog.isShowing());
		assertEquals(-1, DataUtil.loadInt("record1", activity));
	}

	@Test
	public void backEndsGameThenLeavesApp() throws Exception {
		start();
		tap(0, 0);
		// The first Back only stops the running game; the second, with no game running, finishes
		// the activity.
		activity.onBackPressed();
		assertFalse(activity.mainView.inGame);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
