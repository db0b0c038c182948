/*
 * Plays stage 1 to a first record and drives Com.sendDialog through its name field and send
 * button. A good send must reach the server's ranking and update saved state. A failed send must
 * keep both the dialog and the unsent flag.
 */
package ceres.findit;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import ceres.mylib.DataUtil;
import ceres.mylib.InitCom;

public class SendTest extends AppTestBase {
	void send(String name) {
		((EditText) Com.sendDialog.findViewById(R.id.editText1)).setText(name);
		Com.sendDialog.findViewById(R.id.sendBtn).performClick();
	}

	@Test
	public void sendsNewRecordWithNameOnce() throws Exception {
		start();
		play();
		String shown = ((TextView) Com.sendDialog.findViewById(R.id.text1)).getText().toString();
		// The dialog text must contain the time to three decimals and the stage label.
		assertTrue(shown, shown.contains(String.format("%.3f", Com.scoreTime / 1000f)) && shown.contains("ステージ1"));
		send("たろう");
		waitFor(() -> !Com.sendDialog.isShowing());
		assertTrue(ranking(0).startsWith("1\t" + Com.scoreTime + "\tたろう\t"));
		assertEquals("たろう", DataUtil.loadString("nickname", activity));
		assertFalse(DataUtil.loadBoolean("notsend1", activity));
		// After a good send, the main stage spinner is expected on item 1.
		assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());

		// after a restart the name, once sent, is not sent again
		start();
		assertFalse(Com.nameNotSend);
		assertEquals("たろう", InitCom.nickname);
	}

	@Test
	public void failedSendShowsErrorAndKeepsDialog() throws Exception {
		start();
		play();
		// The address is switched to one nobody answers only after play, so the game itself could
		// still load its data.
		InitCom.baseUrl = noServer();
		send("たろう");
		waitFor(() -> activity.getString(R.string.senderror).equals(lastMessage()));
		assertTrue(Com.sendDialog.isShowing());
		assertTrue(DataUtil.loadBoolean("notsend1", activity));
		// stageNo stays 0: a failed send does not move on to the next stage.
		assertEquals(0, Com.stageNo);
	}
}
