/*
 * Shows one tab's choices as a three-column grid of image or color cells and reports which one the
 * user picks. newInstance stores the tab index. onCreate reads it, along with the saved selection
 * from MainBaseActionActivity's static per-tab arrays. onCreateView builds the grid around a
 * GridViewAdapterF whose cell names come from tables indexed by curTabPosition. A click records
 * the position and redraws the grid, then either opens the color dialog or broadcasts the tab, the
 * position and the cell name. The adapter and the click handler share curTabPosition and
 * curGridViewSelectedPosition.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class GridViewFragment extends Fragment {
	private static final String ARG_POSITION = "position";
	/**
	 * Name given to the last cell of a color tab. Clicking it opens the color picker instead of
	 * broadcasting.
	 */
	private static final String CALL_DEFINE_COLOR_PICK = "CALL_DEFINE_COLOR_PICK";
	/**
	 * Name given to the first cell of a color tab. It is also looked up as the drawable shown in
	 * that cell.
	 */
	private static final String RESET_COLOR = "color0";
	/**
	 * Grid position drawn with the selected background. The click handler writes it and getView
	 * reads it.
	 */
	public int curGridViewSelectedPosition;
	protected int backgroundColor = 0xffe5e5e5;
	public int curTabPosition;
	public GridViewAdapterF gridViewAdapter;

	/**
	 * The position is the tab index. It must fall within
	 * MainBaseActionActivity.TABSelectedPosition and the adapter's 15-entry tables.
	 */
	public static GridViewFragment newInstance(int position) {
		GridViewFragment f = new GridViewFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	/**
	 * Seeds the dialog with this tab's stored custom color when that color is flagged valid, and
	 * with MyData.NO_DEFINE_COLOR otherwise. The tab and grid position go along with it.
	 */
	private void showHoloColorDialogFragment(int  position) {
		int color = MyData.NO_DEFINE_COLOR;
		if (curTabPosition >= 0 && curTabPosition < MainBaseActionActivity.TABSelectedColorValid.length
				&& MainBaseActionActivity.TABSelectedColorValid[curTabPosition]) {
			color = MainBaseActionActivity.TABSelectedColor[curTabPosition];
		}
		HoloColorDialogFragment dialog = new HoloColorDialogFragment(color, curTabPosition,position);
		dialog.setCancelable(false);
		dialog.show(getActivity().getSupportFragmentManager(),
				"HoloColorDialogFragment");
	}

	/**
	 * Sent as a broadcast Intent so that any registered receiver can apply the pick.
	 */
	private void sendBroadcastSelectedCell(int pa_CurTab_position,int pa_grid_position,String pa_grid_cell_name) {
		Intent tmpIntent = new Intent(MyData.TAB_IMG_CLICKED_ACTION_NAME);
		tmpIntent.putExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION, pa_CurTab_position);
		tmpIntent.putExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION,  pa_grid_position);
		tmpIntent.putExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME,  pa_grid_cell_name);
		getActivity().sendBroadcast(tmpIntent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is non-null here only when the fragment was built through newInstance.
		curTabPosition = getArguments().getInt(ARG_POSITION);
		curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPosition[curTabPosition];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 每次创建视图时按当前Tab恢复选中项
		curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPosition[curTabPosition];
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);
		fl.setBackgroundColor(backgroundColor);

		// One density-independent pixel, used both as the outer margin and as the spacing between
		// cells.
		final int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
						.getDisplayMetrics());

		GridView v = new GridView(getActivity());
		params.setMargins(margin, margin, margin, margin);
		v.setLayoutParams(params);
		v.setBackgroundColor(backgroundColor);
		v.setNumColumns(3);
		v.setHorizontalSpacing(margin);
		v.setVerticalSpacing(margin);
		// Built after onCreate because the adapter reads curTabPosition in its constructor.
		gridViewAdapter = new GridViewAdapterF(getActivity()
				.getApplicationContext());
		v.setAdapter(gridViewAdapter);

		v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position is stored before the redraw so that getView paints the new
				// selection.
				curGridViewSelectedPosition = position;
				gridViewAdapter.notifyDataSetChanged();
				// These == checks compare references. They match because initVarStates stores
				// these same constants in mName.
				if (gridViewAdapter.getNameByPosition(position) == CALL_DEFINE_COLOR_PICK) {
					// 调用 颜色选择器
					showHoloColorDialogFragment(position);
				} else if (gridViewAdapter.getNameByPosition(position)==RESET_COLOR){
					sendBroadcastSelectedCell(curTabPosition, position, gridViewAdapter.getNameByPosition(position));
				}else {
					sendBroadcastSelectedCell(curTabPosition, position, gridViewAdapter.getNameByPosition(position));
				}
			}
		});
		v.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		fl.addView(v);

		return fl;
	}

	// 通過string name 返回 ResId
	public int getResId(String name, String defType) {
		// getIdentifier returns 0 when no resource has that name and type.
		String packageName = getActivity().getApplicationContext()
				.getApplicationInfo().packageName;
		return getActivity().getApplicationContext().getResources()
				.getIdentifier(name, defType, packageName);
	}

	/**
	 * Fills each cell's name from per-tab tables indexed by curTabPosition and draws the cell
	 * according to which kind the tab is.
	 */
	class GridViewAdapterF extends BaseAdapter {
		private String[] mName;
		// 这个Tab是否含有颜色选择按钮
		private Boolean mTabHaveColorBtn[] = { false, true, false, true, false,
				false, true, false, false, false, false, false, false, false,
				false };
		// 颜色的前缀
		private String mPreColorName[] = { "", "hair_color_", "",
				"skin_color_", "", "", "eye_color_", "", "", "", "", "", "",
				"", "" };
		// 颜色数量
		private int mColorNum[] = { -1, 25, -1, 20, -1, -1, 46, -1, -1, -1, -1,
				-1, -1, -1, -1 };
		// 图片按钮
		private Boolean mTabHaveImageBtn[] = { true, false, true, false, true,
				true, false, true, true, true, true, true, true, true, true };
		// 需要Delete按钮的名字
		private String mDeleteName[] = { "hair0", "", "", "", "", "", "", "",
				"", "", "cloth0", "cloth0", "cloth0", "cloth0", "" };
		/**
		 * Name prefix for image cells, one inner entry per block of names. Every tab here has one
		 * block.
		 */
		private String mPreName[][] = { { "hair1" }, { "" }, { "face1" },
				{ "" }, { "body2" }, { "eye2" }, { "" }, { "eyebrow1" },
				{ "mouth1" }, { "nose1" }, { "feature1" }, { "glasses1" },
				{ "clothes2" }, { "hat1" }, { "background1" } };
		/**
		 * Digit width each image index is padded to. -1 marks color tabs, where it is not used.
		 */
		private int mWidthNum[][] = { { 4 }, { -1 }, //
				{ 4 }, { -1 }, //
				{ 4 }, { 4 }, { -1 }, //
				{ 4 }, { 4 }, { 4 }, //
				{ 4 }, { 4 }, //
				{ 4 }, { 4 }, { 4 } };
		/**
		 * Character used to pad the image index.
		 */
		private String mFlagChar[][] = { { "0" }, { "" }, //
				{ "0" }, { "" }, //
				{ "0" }, { "0" }, { "" }, //
				{ "0" }, { "0" }, { "0" }, //
				{ "0" }, { "0" }, //
				{ "0" }, { "0" }, { "0" } };
		/**
		 * Number of images in each block. For example, tab 0 has 45.
		 */
		private int mNameCount[][] = { { 45 }, { -1 }, //
				{ 45 }, { -1 }, //
				{ 28 }, { 89 }, { -1 }, //
				{ 61 }, { 77 }, { 45 }, //
				{ 34 }, { 18 }, //
				{ 67 }, { 15 }, { 50 } };

		/**
		 * Stays at 100 only for a tab with neither images nor colors, since initVarStates replaces
		 * it otherwise.
		 */
		int count = 100;
		private Context context;

		public GridViewAdapterF(Context context){
			this.context = context;
			initVarStates();
		}

		// 判断此Tab是不是有颜色选择框
		private Boolean haveColorBtn() {
			return mTabHaveColorBtn[curTabPosition];
		}

		// 判断此Tab是不是有图片按钮
		private Boolean haveImageBtn() {
			return mTabHaveImageBtn[curTabPosition];
		}

		// 判断此Tab是不是有Delete按钮
		private Boolean haveDeleteBtn() {
			// A null or empty entry means the tab has no delete cell.
			if (mDeleteName[curTabPosition] == null) {
				return false;
			}
			if (mDeleteName[curTabPosition] == "") {
				return false;
			}
			return true;
		}

		/**
		 * Image tabs are checked first, so the image layout wins if both flags are set. For tab 0:
		 * count is 45+1 = 46, mName[1..45] becomes "hair10000" through "hair10044", and mName[0]
		 * becomes "hair0".
		 */
		private void initVarStates() {
			if (haveImageBtn()) {
				// 计算 count
				count = 0;
				for (int j = 0; j < mNameCount[curTabPosition].length; j++) {
					count += mNameCount[curTabPosition][j];
				}
				int startJ = 0;
				// The delete cell takes slot 0, which shifts every image one place along.
				if (haveDeleteBtn()) {
					count += 1;
					startJ = 1;
				}

				mName = new String[count];

				int preNum = 0;
				// For each block, startJ advances by the previous block's size. The inner loop
				// fills every slot from startJ to the end, so a later block overwrites the tail
				// written by an earlier one.
				for (int j = 0; j < mNameCount[curTabPosition].length; j++) {
					startJ += preNum;
					{
						for (int i = 0; i < count - startJ; i++) {
							mName[startJ + i] = mPreName[curTabPosition][j]
									+ getPreFormatStringFromInt(i,
									mWidthNum[curTabPosition][j],
									mFlagChar[curTabPosition][j]);
						}
					}
					preNum = mNameCount[curTabPosition][j];
				}
				if (haveDeleteBtn()) {
					mName[0] = mDeleteName[curTabPosition];
				}
			} else if (haveColorBtn()) {
				// 计算 count
				count = mColorNum[curTabPosition] + 2;
				// For tab 1, count is 25+2 = 27: "color0" at 0, "hair_color_01" through
				// "hair_color_25" at 1 to 25, and the picker at 26.
				mName = new String[count];
				// 第一个默认是颜色0
				// 第一个后面是颜色值 总共 mColorNum[curTabPosition] 个颜色
				for (int i = 1; i < count - 1; i++) {
					// 应该是预加的第i个颜色
					mName[i] = mPreColorName[curTabPosition]
							+ getPreFormatStringFromInt(i, 2, "0");
				}
				// 最后一个是选择新的颜色
				mName[count - 1] = CALL_DEFINE_COLOR_PICK;
				mName[0] = RESET_COLOR;
			}
		}

		// 根据position 返回 name
		public String getNameByPosition(int position) {
			// Out-of-range positions return "", which matches neither special name.
			if (position < 0 || position >= count) {
				return "";
			}
			return mName[position];
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The selected look depends only on curGridViewSelectedPosition, so
			// notifyDataSetChanged after a click repaints it.
			if (haveImageBtn()) {
				ImageView view = new ImageView(context);
				view.setImageResource(getResId(mName[position], "drawable"));
				if (curGridViewSelectedPosition == position) {// 当前选中项
					view.setBackgroundResource(R.drawable.selected);
				} else {
					view.setBackgroundResource(R.drawable.unselected);
				}
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				view.setLayoutParams(layoutParams);

				return view;
			} else if (haveColorBtn()) {
				ImageView view = new ImageView(context);
				if (position == 0) {// RESET
					view.setImageResource(getResId(mName[position], "drawable"));
					view.setBackgroundResource(R.drawable.unselected);
				} else if (position < count - 1) {// 中间的颜色
					// Middle cells stretch the "at" drawable over a background filled with the
					// color resource named in mName, for example "hair_color_01".
					view.setImageResource(getResId("at", "drawable"));
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					view.setBackgroundColor(getResources().getColor(
							getResId(mName[position], "color")));
				} else {// 最后一个设置颜色
					// The last cell shows the picker icon on black.
					view.setImageResource(getResId("acolorpick", "drawable"));
					view.setBackgroundColor(0xff000000);
				}
				// 选中背景颜色需重新设置
				if (curGridViewSelectedPosition == position) {// 当前选中项
					// A selected middle cell swaps only its image to "acolorselected" and keeps
					// its color background. The reset and picker cells change their background
					// instead.
					if (position == 0) {// RESET
						view.setBackgroundResource(R.drawable.selected);
					} else if (position < count - 1) {// 中间的颜色
						view.setImageResource(getResId("acolorselected",
								"drawable"));
					} else {// 最后一个设置颜色
						view.setBackgroundResource(R.drawable.acolorpickselected);
					}

				}

				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				view.setLayoutParams(layoutParams);

				return view;
			} else {
				// Fallback text cell for a tab that has neither images nor colors, and mName is
				// not read. Each cell shows "Item " plus its position.
				TextView result = new TextView(context);
				result.setText("Item " + position);
				result.setTextColor(0xff000000);
				result.setTextSize(24.0f);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				result.setLayoutParams(layoutParams);
				result.setGravity(Gravity.CENTER);
				result.setBackgroundColor(0xffffffff);

				return result;
			}
		}
	}

	// 根据数字，和格式，返回string
	public String getPreFormatStringFromInt(int number, int width,
											String preCh) {
		// Left-pads the number with preCh up to width. For example, (7, 2, "0") gives "07" and (3,
		// 4, "0") gives "0003". A longer number makes lowLen negative, so (123, 2, "0") stays
		// "123".
		int lowLen;
		String text = "" + number;
		lowLen = width - text.length();
		while (lowLen > 0) {
			text = preCh + text;
			lowLen--;
		}
		return text;
	}
}
