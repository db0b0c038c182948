package ceres.findit;

import static org.junit.Assert.*;

import android.widget.Spinner;

import org.junit.Test;

public class StartupTest extends AppTestBase {
	@Test
	public void startsWithServerData() {
		start();
		Spinner sp = activity.findViewById(R.id.spinner);
		assertEquals(3, sp.getCount());
	}
}
