/*
 * Builds an avatar from fifteen tabs of part grids. Each tab's chosen cell is kept in public
 * static arrays, and the activity turns those arrays into layers on a MyFCView, whose drawn bitmap
 * goes to the avatar ImageView. Grid clicks and colour-wheel updates arrive as broadcasts; each
 * one changes the arrays and then adds, deletes or re-tints one layer. Saving writes the bitmap as
 * a PNG and stores the layer list under its path with MyPropertiesConfig. A history pick comes
 * back through onActivityResult, which rebuilds the arrays from that list, redraws, and moves each
 * made grid to its cell.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class MainBaseActionActivity extends FragmentActivity {
	/**
	 * Selected grid cell per tab, indexed like TAB_SENCE. It is static, so it outlives the
	 * activity and a new instance starts from the last choices.
	 */
	public static int[] TABSelectedPosition = new int[15];
	/**
	 * Chosen colour of each colour tab, read only while the same index of TABSelectedColorValid is
	 * true; a false entry leaves that tab's layer untinted.
	 */
	public static int[] TABSelectedColor = new int[15];
	public static boolean[] TABSelectedColorValid = new boolean[15];
	// MyFCView layer that each tab draws or tints
	private static final int[] TAB_SENCE = { 9, 9, 3, 3, 1, 5, 5, 6, 8, 7, 4, 10, 2, 11, 0 };
	/**
	 * Marks the colour tabs, which are tabs 1, 3 and 6. They tint layers 9, 3 and 5, the same
	 * layers as tabs 0, 2 and 5, and never add a layer of their own.
	 */
	private static final boolean[] TAB_IS_COLOR = { false, true, false, true, false, false, true, false,
			false, false, false, false, false, false, false };
	protected AdaptScreen ads;
	protected MyFCView myFCView;
	private File faceDir;
	private String configPath;
	/**
	 * Filled by instantiateItem as the pager makes pages. An entry stays null until its page
	 * exists, which showTabCell checks.
	 */
	private GridViewFragment[] fragments = new GridViewFragment[TAB_SENCE.length];
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Colour-wheel updates: only the live-update op is acted on. Any other op of this
			// action is dropped by the return instead of falling into the grid-click code below.
			if (MyData.HOLO_PICKER_ACTION_NAME.equals(intent.getAction())) {
				if (MyData.HOLO_PICKER_OP_REAL_UPDATE_COLOR.equals(intent.getStringExtra(MyData.HOLO_PICKER_EXTRA_OP))) {
					int tab = intent.getIntExtra(MyData.HOLO_PICKER_EXTRA_TAB_POSITION, 0);
					int color = intent.getIntExtra(MyData.HOLO_PICKER_EXTRA_COLOR_VALUE, MyData.NO_DEFINE_COLOR);
					TABSelectedPosition[tab] = intent.getIntExtra(MyData.HOLO_PICKER_EXTRA_GRID_POSITION, 0);
					showTabCell(tab);
					// A colour equal to NO_DEFINE_COLOR marks the tab's tint invalid, so its layer
					// loses the tint.
					setTabColor(tab, color, color != MyData.NO_DEFINE_COLOR);
				}
				return;
			}
			int tab = intent.getIntExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION, 0);
			String name = intent.getStringExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME);
			// Layer this tab controls; for example, tab 0 and its colour tab 1 both map to layer
			// 9.
			int sence = TAB_SENCE[tab];
			TABSelectedPosition[tab] = intent.getIntExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION, 0);
			if (!TAB_IS_COLOR[tab]) {
				if (isDeleteCell(name)) {
					myFCView.deleteSence(sence);
				} else {
					// addSence drops the tint: put it back
					float[] colors = getSenceColors(sence);
					myFCView.addSence(decodePart(name), name, sence);
					if (colors != null) {
						myFCView.setColors(colors, sence);
					}
				}
			} else if (name.equals("color0")) {
				setTabColor(tab, MyData.NO_DEFINE_COLOR, false);
			} else {
				setTabColor(tab, getResources().getColor(getResources().getIdentifier(name, "color", getPackageName())), true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ads = new AdaptScreen(this);
		// Uses external app storage when present, else internal storage; the PNG folder and the
		// config file both sit under it.
		File root = getExternalFilesDir(null) == null ? getFilesDir() : getExternalFilesDir(null);
		faceDir = new File(root, MyData.MYFACENAME);
		faceDir.mkdirs();
		configPath = new File(root, MyData.MYPROPERTIESCONFIG).getPath();

		final ImageView avatar = (ImageView) findViewById(R.id.avatar);
		myFCView = new MyFCView(ads.getW(), ads.getW(), ads.getW());
		myFCView.setDrawListener(new MyFCView.DrawListener() {
			@Override
			public void onDraw(Bitmap bitmap) {
				avatar.setImageBitmap(bitmap);
			}
		});
		// Draws the avatar from whatever the static selection holds, so a recreated activity shows
		// the last choices.
		showLayers(getLayers());
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAvatar();
			}
		});
		findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0; onActivityResult never checks it and looks only at the result
				// code.
				startActivityForResult(new Intent(MainBaseActionActivity.this, HistoryActivity.class), 0);
			}
		});

		final String[] titles = getResources().getStringArray(R.array.tab_titles);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return GridViewFragment.newInstance(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Keeps a reference to each page, including pages the fragment manager restores,
				// so broadcasts and history loads can move that page's grid selection. The titles
				// must not outnumber TAB_SENCE, which sizes fragments.
				return fragments[position] = (GridViewFragment) super.instantiateItem(container, position);
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		IntentFilter filter = new IntentFilter(MyData.TAB_IMG_CLICKED_ACTION_NAME);
		// One receiver handles both grid clicks and colour-wheel updates.
		filter.addAction(MyData.HOLO_PICKER_ACTION_NAME);
		// only senders holding the app's own signature permission reach it
		registerReceiver(receiver, filter, getPackageName() + ".permission.AVATAR", null);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	// Layers that the tabs' selection gives, as saved with the avatar
	private ArrayList<MyImageInfo> getLayers() {
		ArrayList<MyImageInfo> layers = new ArrayList<MyImageInfo>();
		for (int tab = 0; tab < TAB_SENCE.length; tab++) {
			// Colour tabs and delete cells give no layer. Each layer belongs to exactly one
			// non-colour tab, so the list holds at most one entry per layer, in tab order.
			String name = getCellName(tab, TABSelectedPosition[tab]);
			if (!TAB_IS_COLOR[tab] && !isDeleteCell(name)) {
				int sence = TAB_SENCE[tab];
				int colorTab = getColorTab(sence);
				// When a valid colour tab tints the layer, that tab's cell and colour are stored
				// too, so a history load can restore it; otherwise 0 and NO_DEFINE_COLOR are
				// stored.
				boolean tinted = colorTab != MyData.NO_TAB_CALL_HOLO_COLOR_PICKER;
				layers.add(new MyImageInfo(sence, name, getSenceColors(sence), tab, TABSelectedPosition[tab], colorTab,
						tinted ? TABSelectedPosition[colorTab] : 0, tinted ? TABSelectedColor[colorTab] : MyData.NO_DEFINE_COLOR));
			}
		}
		return layers;
	}

	private void showLayers(ArrayList<MyImageInfo> layers) {
		// Rebuilds every layer without drawing between adds, then draws once.
		myFCView.clear();
		for (MyImageInfo info : layers) {
			myFCView.addSenceNODraw(decodePart(info.Filename), info.Filename, info.color, info.sencePos);
		}
		myFCView.Draw();
	}

	private void saveAvatar() {
		// Named by the current time in milliseconds, so names sort in save order as long as they
		// have the same number of digits.
		String path = new File(faceDir, System.currentTimeMillis() + ".png").getPath();
		try {
			FileOutputStream out = new FileOutputStream(path);
			myFCView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// If the PNG cannot be written, no layer entry is stored for it.
			return;
		}
		// The layer list is keyed by the PNG's full path.
		MyPropertiesConfig.getInstance(configPath).put(path, getLayers());
	}

	// A saved avatar chosen in the history comes back as "Key"
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_FIRST_USER with data counts as a pick. A missing or unreadable entry gives
		// null and leaves the avatar as it is.
		ArrayList<MyImageInfo> layers = resultCode == RESULT_FIRST_USER && data != null
				? MyPropertiesConfig.getInstance(configPath).get(data.getStringExtra("Key")) : null;
		if (layers == null) {
			return;
		}
		// Clears the selection first, so any tab with no saved layer falls back to cell 0 and no
		// colour tab keeps an old tint.
		Arrays.fill(TABSelectedPosition, 0);
		Arrays.fill(TABSelectedColorValid, false);
		for (MyImageInfo info : layers) {
			TABSelectedPosition[info.mcurTabPosition] = info.mgridviewposition;
			// Restores the colour tab that tinted this layer, with its cell and colour.
			if (info.mColorTabPosition != MyData.NO_TAB_CALL_HOLO_COLOR_PICKER) {
				TABSelectedPosition[info.mColorTabPosition] = info.mColorGridViewPosition;
				TABSelectedColor[info.mColorTabPosition] = info.mIntColor;
				TABSelectedColorValid[info.mColorTabPosition] = true;
			}
		}
		showLayers(layers);
		// Grids already made are moved to their restored cells; pages not yet made are not touched
		// here.
		for (int tab = 0; tab < TAB_SENCE.length; tab++) {
			showTabCell(tab);
		}
	}

	// The tab's grid, once made, shows the tab's selected cell
	private void showTabCell(int tab) {
		if (fragments[tab] != null && fragments[tab].gridViewAdapter != null) {
			fragments[tab].curGridViewSelectedPosition = TABSelectedPosition[tab];
			fragments[tab].gridViewAdapter.notifyDataSetChanged();
		}
	}

	private void setTabColor(int tab, int color, boolean valid) {
		TABSelectedColor[tab] = color;
		TABSelectedColorValid[tab] = valid;
		// Re-tints the tab's layer from the stored colours. When valid is false, getColorTab may
		// find no tab, and null is passed.
		myFCView.setColors(getSenceColors(TAB_SENCE[tab]), TAB_SENCE[tab]);
	}

	// Name of a tab's grid cell, as the tab's own grid names it
	private String getCellName(int tab, int position) {
		// A throwaway fragment and adapter are built only to reuse the grid's own position-to-name
		// mapping.
		GridViewFragment f = new GridViewFragment();
		f.curTabPosition = tab;
		return f.new GridViewAdapterF(this).getNameByPosition(position);
	}

	private static boolean isDeleteCell(String name) {
		return name.equals("hair0") || name.equals("cloth0");
	}

	private Bitmap decodePart(String name) {
		return BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(name, "drawable", getPackageName()));
	}

	// Tint of a layer: the colour of the valid colour tab that tints it, else none
	private float[] getSenceColors(int sence) {
		// For example, colour 0xFF804020 gives the factors 128/255, 64/255, 32/255 and 1 on the
		// diagonal of four rows of five values. Each channel of the part is scaled by the colour,
		// so a white pixel takes the colour exactly.
		int tab = getColorTab(sence);
		if (tab == MyData.NO_TAB_CALL_HOLO_COLOR_PICKER) {
			return null;
		}
		int c = TABSelectedColor[tab];
		return new float[] { Color.red(c) / 255f, 0, 0, 0, 0, 0, Color.green(c) / 255f, 0, 0, 0,
				0, 0, Color.blue(c) / 255f, 0, 0, 0, 0, 0, Color.alpha(c) / 255f, 0 };
	}

	private int getColorTab(int sence) {
		// Layer 9 is tinted by tab 1, layer 3 by tab 3 and layer 5 by tab 6. The first matching
		// colour tab that holds a valid colour wins; otherwise NO_TAB_CALL_HOLO_COLOR_PICKER is
		// returned.
		for (int tab = 0; tab < TAB_SENCE.length; tab++) {
			if (TAB_IS_COLOR[tab] && TAB_SENCE[tab] == sence && TABSelectedColorValid[tab]) {
				return tab;
			}
		}
		return MyData.NO_TAB_CALL_HOLO_COLOR_PICKER;
	}
}
