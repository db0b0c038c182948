/*
 * Runs as a JUnit test so the app can be started and looked at without a device, with graphics
 * drawn natively. The qualifiers fix a 360 by 720 dp xhdpi screen, so the picture always comes out
 * at the same size.
 */
package ceres.findit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: the server's stand-in runs, MainActivity is built and set going by
 * Robolectric, and what the main page shows is printed and drawn to target/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start extends AppTestBase {
	@Test
	public void main() throws Exception {
		System.out.println("Game server stand-in: " + server.baseUrl());
		start();
		Spinner stages = activity.findViewById(R.id.spinner);
		System.out.print("Stages:");
		for (int i = 0; i < stages.getCount(); i++)
			System.out.print(" [" + stages.getItemAtPosition(i) + "]");
		System.out.println();
		for (int id : new int[] { R.id.helpBtn, R.id.rankingBtn, R.id.starBtn })
			System.out.println("Button: " + ((Button) activity.findViewById(id)).getText());
		ViewGroup page = activity.findViewById(R.id.mainLayout);
		// The banner is the main layout's last child. An ImageView there is the app's own ad;
		// anything else is reported by its class name.
		View banner = page.getChildAt(page.getChildCount() - 1);
		System.out.println("Banner: " + (banner instanceof ImageView ? "own ad" : banner.getClass().getSimpleName()));
		View screen = activity.getWindow().getDecorView();
		// The decor view covers the whole window, so the bitmap takes its laid-out size and shows
		// everything on screen.
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(png));
		FileOutputStream out = new FileOutputStream("target/main.png");
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		png.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: target/main.png");
	}
}
