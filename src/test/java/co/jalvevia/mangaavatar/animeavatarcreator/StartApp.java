/*
 * Runs one Robolectric test that builds and lays out the activity on a 480 by 800 dp screen and
 * draws its whole window into an ARGB bitmap.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

// Starts the app in its host, Robolectric, and writes its screen to target/screen.png
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		View decor = Robolectric.buildActivity(AvatarFacepro.class).setup().get().getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The path is relative to the working directory, and the target folder must already exist
		// for the stream to open.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
