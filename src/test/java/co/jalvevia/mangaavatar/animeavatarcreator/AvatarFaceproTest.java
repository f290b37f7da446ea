/*
 * Drives the real avatar activity under Robolectric by clicking grid cells, turning the colour
 * wheel, and using the save and history buttons. It checks the outcome by sampling pixels of the
 * avatar bitmap and by reading the static selection arrays, the saved files and the config
 * entries. Helpers map points of the 480x480 design onto the bitmap and find each pager page by
 * the tag FragmentPagerAdapter gives it. They also idle the main looper after each action, so
 * broadcasts and fragment work finish before the asserts run.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AvatarFaceproTest {
	/**
	 * HAIR and HAIR_COLOR are tab positions; HAIR_PICKER is the cell of the hair colour tab that
	 * opens the wheel dialog.
	 */
	static final int HAIR = 0, HAIR_COLOR = 1, HAIR_PICKER = 26;
	static final int WHITE = 0xFFFFFFFF;
	AvatarFacepro activity;

	@Before
	public void start() {
		// The selection arrays are static and would otherwise carry one test's clicks into the
		// next.
		Arrays.fill(MainBaseActionActivity.TABSelectedPosition, 0);
		Arrays.fill(MainBaseActionActivity.TABSelectedColorValid, false);
		activity = Robolectric.buildActivity(AvatarFacepro.class).setup().get();
	}

	Bitmap avatar() {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.avatar)).getDrawable()).getBitmap();
	}

	// colour of the avatar at a point of the 480x480 design
	int pixel(int x, int y) {
		Bitmap b = avatar();
		// For example, on a 720-pixel bitmap the point (240, 75) is read at (360, 112).
		return b.getPixel(x * b.getWidth() / 480, y * b.getHeight() / 480);
	}

	GridViewFragment fragment(int tab) {
		return (GridViewFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
	}

	GridView grid(int tab) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab, false);
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) ((ViewGroup) ((ViewGroup) fragment(tab).getView()).getChildAt(0)).getChildAt(0);
	}

	void click(int tab, int position) {
		grid(tab).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	int hair() {
		// A point covered by the hair part, so it shows the hair or, with no hair, whatever lies
		// below it.
		return pixel(240, 75);
	}

	int hairColor(int n) {
		// For example, 7 gives the colour resource hair_color_07.
		return activity.getResources().getColor(activity.getResources().getIdentifier(
				String.format("hair_color_%02d", n), "color", activity.getPackageName()));
	}

	@Test
	public void startShowsDefaultAvatarAndTabs() {
		MyImgCoordinateInfo face = MyCTools.getImgInfo("face10000");
		assertEquals(130, face.x);
		assertEquals(70, face.y);
		assertEquals(15, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		// Inside the face part the untinted asset is white, at (200, 240); just left of it, at
		// (120, 100), it is not.
		assertEquals(WHITE, pixel(face.x + 70, face.y + 170));
		assertNotEquals(WHITE, pixel(face.x - 10, face.y + 30));
	}

	@Test
	public void pickedHairAndSwatchShowOnAvatar() {
		int background = hair();
		click(HAIR, 5);
		// An untinted part draws white at this point.
		assertEquals(WHITE, hair());
		assertEquals(5, MainBaseActionActivity.TABSelectedPosition[HAIR]);
		click(HAIR_COLOR, 7);
		assertEquals(hairColor(7), hair());
		click(HAIR, 0);
		// Cell 0 removes the hair layer, so the first sample comes back.
		assertEquals(background, hair());
	}

	@Test
	public void tintRulesFollowTheColourTab() {
		click(HAIR_COLOR, 3);
		click(HAIR, 2);
		assertEquals("a new part keeps the tint", hairColor(3), hair());
		click(HAIR, 9);
		assertEquals("a replaced part keeps the tint", hairColor(3), hair());
		// Colour cell 0 clears the tint and marks the colour tab invalid.
		click(HAIR_COLOR, 0);
		assertEquals(WHITE, hair());
		assertEquals(false, MainBaseActionActivity.TABSelectedColorValid[HAIR_COLOR]);
	}

	Dialog openPicker() {
		click(HAIR_COLOR, HAIR_PICKER);
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HoloColorDialogFragment")).getDialog();
	}

	// turns the wheel: the dialog sends every sixth change
	void turn(Dialog dialog) {
		ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.pickerd);
		// Six distinct colours, 0xFF2040C0 to 0xFF2040C5, so at least one change is sent.
		for (int i = 0; i < 6; i++) {
			picker.setColor(0xFF2040C0 + i);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	void cancel(Dialog dialog) {
		dialog.findViewById(R.id.CANCELBTN).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void colourWheelTintsHair() {
		click(HAIR, 5);
		Dialog dialog = openPicker();
		assertEquals(true, dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.svbard));
		turn(dialog);
		assertEquals(true, MainBaseActionActivity.TABSelectedColorValid[HAIR_COLOR]);
		assertNotEquals(WHITE, hair());
		// White hair scaled by the chosen colour gives that colour exactly.
		assertEquals(MainBaseActionActivity.TABSelectedColor[HAIR_COLOR], hair());
		ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.pickerd);
		picker.setColor(0xFF10A030);
		dialog.findViewById(R.id.OKBTN).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("OK applies the last colour", picker.getColor(), hair());
	}

	@Test
	public void viewTallerThanMaxShowsLaterScenes() {
		final Bitmap[] shown = new Bitmap[1];
		MyFCView view = new MyFCView(480, 600, 480);
		view.setDrawListener(new MyFCView.DrawListener() {
			@Override
			public void onDraw(Bitmap bitmap) {
				shown[0] = bitmap;
			}
		});
		view.addSence(BitmapFactory.decodeResource(activity.getResources(), R.drawable.face10000), "face10000", 1);
		assertEquals(480, shown[0].getHeight());
		assertEquals(WHITE, shown[0].getPixel(200, 240));
		view.deleteSence(1);
		// Deleting the only scene leaves that pixel fully transparent, value 0.
		assertEquals(0, shown[0].getPixel(200, 240));
	}

	@Test
	public void cancelRestoresEarlierTintAndCell() {
		click(HAIR, 5);
		Dialog dialog = openPicker();
		turn(dialog);
		cancel(dialog);
		// Cancel with no tint before brings back untinted hair.
		assertEquals("no tint before", WHITE, hair());
		click(HAIR_COLOR, 4);
		dialog = openPicker();
		turn(dialog);
		cancel(dialog);
		assertEquals(false, dialog.isShowing());
		// Cancel puts back the swatch tint and its cell, both in the array and in the grid.
		assertEquals(hairColor(4), hair());
		assertEquals(4, MainBaseActionActivity.TABSelectedPosition[HAIR_COLOR]);
		assertEquals(4, fragment(HAIR_COLOR).curGridViewSelectedPosition);
	}

	// saves and returns the new PNG: the newest name in the folder
	String save() throws InterruptedException {
		// File names are millisecond times; the pause keeps two saves from sharing one name.
		Thread.sleep(2);
		activity.findViewById(R.id.save).performClick();
		File[] files = new File(activity.getExternalFilesDir(null), MyData.MYFACENAME).listFiles();
		// Names of equal length sort by time, so the last one is the newest.
		Arrays.sort(files);
		return files[files.length - 1].getPath();
	}

	MyPropertiesConfig config() {
		return MyPropertiesConfig.getInstance(activity.getExternalFilesDir(null) + "/" + MyData.MYPROPERTIESCONFIG);
	}

	Intent historyIntent;

	HistoryActivity openHistory() {
		activity.findViewById(R.id.history).performClick();
		// Keeps the intent so the history's result can be fed back to the main activity.
		historyIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(HistoryActivity.class, historyIntent).setup().get();
	}

	GridView historyGrid(HistoryActivity history) {
		return (GridView) ((ViewGroup) history.findViewById(R.id.LinearLayout01)).getChildAt(0);
	}

	void longPressAndAnswer(HistoryActivity history, int position, int button) {
		GridView grid = historyGrid(history);
		// The listener is called directly, and the dialog it opens is answered through its button.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void saveWritesPngAndItsLayers() throws Exception {
		click(HAIR, 5);
		click(HAIR_COLOR, 3);
		String path = save();
		assertEquals(true, new File(path).isFile());
		MyImageInfo hairLayer = null;
		for (MyImageInfo info : config().get(path)) {
			// Layer 9 is the hair layer.
			if (info.sencePos == 9) {
				hairLayer = info;
			}
		}
		assertEquals("hair10004", hairLayer.Filename);
		assertEquals(HAIR_COLOR, hairLayer.mColorTabPosition);
		assertEquals(hairColor(3), hairLayer.mIntColor);
	}

	@Test
	public void historyReopensAnOlderAvatar() throws Exception {
		click(HAIR, 5);
		click(HAIR_COLOR, 3);
		String older = save();
		click(HAIR, 9);
		click(HAIR_COLOR, 0);
		String newer = save();
		HistoryActivity history = openHistory();
		GridView grid = historyGrid(history);
		// History lists the newest avatar first.
		assertEquals(newer, grid.getAdapter().getItem(0));
		assertEquals(older, grid.getAdapter().getItem(1));
		grid.performItemClick(null, 1, 1);
		assertEquals(true, history.isFinishing());
		// Feeds the history result back as the system would, which reaches onActivityResult.
		shadowOf(activity).receiveResult(historyIntent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hairColor(3), hair());
		assertEquals(5, MainBaseActionActivity.TABSelectedPosition[HAIR]);
		assertEquals(5, fragment(HAIR).curGridViewSelectedPosition);
	}

	@Test
	public void deleteAsksThenRemovesFileAndEntry() throws Exception {
		String older = save();
		String newer = save();
		HistoryActivity history = openHistory();
		// The negative button keeps both avatars; the positive one deletes the file and its config
		// entry.
		longPressAndAnswer(history, 1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, historyGrid(history).getAdapter().getCount());
		longPressAndAnswer(history, 1, AlertDialog.BUTTON_POSITIVE);
		assertEquals(false, new File(older).exists());
		assertNull(config().get(older));
		assertNotNull(config().get(newer));
		assertEquals(1, historyGrid(history).getAdapter().getCount());
		assertEquals(false, history.isFinishing());
	}

	@Test
	public void deletingTheLastAvatarClosesHistory() throws Exception {
		save();
		HistoryActivity history = openHistory();
		longPressAndAnswer(history, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals(true, history.isFinishing());
	}
}
