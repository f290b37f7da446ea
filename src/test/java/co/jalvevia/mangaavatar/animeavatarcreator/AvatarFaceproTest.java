package co.jalvevia.mangaavatar.animeavatarcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AvatarFaceproTest {
	AvatarFacepro activity;

	@Before
	public void start() {
		Arrays.fill(MainBaseActionActivity.TABSelectedPisition, 0);
		Arrays.fill(MainBaseActionActivity.TABSelectedColorValid, false);
		activity = Robolectric.buildActivity(AvatarFacepro.class).setup().get();
	}

	Bitmap avatar() {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.avatar)).getDrawable()).getBitmap();
	}

	// colour of the avatar at a point of the 480x480 design
	int pixel(int x, int y) {
		Bitmap b = avatar();
		return b.getPixel(x * b.getWidth() / 480, y * b.getHeight() / 480);
	}

	@Test
	public void startShowsDefaultAvatarAndTabs() {
		MyImgCoordinateInfo face = MyCTools.getImgInfo("face10000");
		assertEquals(130, face.x);
		assertEquals(70, face.y);
		assertEquals(15, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(0xFFFFFFFF, pixel(face.x + 10, face.y + 30));
		assertNotEquals(0xFFFFFFFF, pixel(face.x - 10, face.y + 30));
	}
}
