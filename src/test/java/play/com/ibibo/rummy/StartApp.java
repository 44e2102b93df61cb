/*
 * Boots the app under Robolectric with native graphics and saves a picture of its first screen.
 * StandIns.start() runs before WelcomePage is built. The window's decor view is then drawn into an
 * ARGB bitmap, written as a PNG under target/, and the path is printed.
 */
package play.com.ibibo.rummy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIns;

/** Starts the app in its host: the stand-ins up, WelcomePage launched, a screenshot under target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StandIns.start();
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		View root = page.getWindow().getDecorView();
		// The decor view has a size only after setup() has run the layout pass. A zero width or
		// height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The write fails if target/ does not exist. Quality 100 makes no difference for PNG,
		// which is lossless.
		try (FileOutputStream out = new FileOutputStream(new File("target/welcome.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("WelcomePage is up: target/welcome.png");
	}
}
