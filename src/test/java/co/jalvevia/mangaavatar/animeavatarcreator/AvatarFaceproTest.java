package co.jalvevia.mangaavatar.animeavatarcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AvatarFaceproTest {
	static final int HAIR = 0, HAIR_COLOR = 1;
	static final int WHITE = 0xFFFFFFFF;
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

	GridView grid(int tab) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab, false);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		return (GridView) ((ViewGroup) ((ViewGroup) f.getView()).getChildAt(0)).getChildAt(0);
	}

	void click(int tab, int position) {
		grid(tab).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	int hair() {
		return pixel(120, 30);
	}

	int hairColor(int n) {
		return activity.getResources().getColor(activity.getResources().getIdentifier(
				String.format("hair_color_%02d", n), "color", activity.getPackageName()));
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

	@Test
	public void pickedHairAndSwatchShowOnAvatar() {
		int background = hair();
		click(HAIR, 5);
		assertEquals(WHITE, hair());
		assertEquals(5, MainBaseActionActivity.TABSelectedPisition[HAIR]);
		click(HAIR_COLOR, 7);
		assertEquals(hairColor(7), hair());
		click(HAIR, 0);
		assertEquals(background, hair());
	}

	@Test
	public void tintRulesFollowTheColourTab() {
		click(HAIR_COLOR, 3);
		click(HAIR, 2);
		assertEquals("a new part keeps the tint", hairColor(3), hair());
		click(HAIR, 9);
		assertEquals("a replaced part keeps the tint", hairColor(3), hair());
		click(HAIR_COLOR, 0);
		assertEquals(WHITE, hair());
		assertEquals(false, MainBaseActionActivity.TABSelectedColorValid[HAIR_COLOR]);
	}
}
