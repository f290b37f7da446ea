/*
 * Converts sizes and positions laid out on a 480 by 800 design grid into pixels for the current
 * screen, and places views in a RelativeLayout at those scaled sizes and margins. The constructor
 * reads the display once, keeping the short side as windW and the long side as windH, and records
 * whether the device is in landscape. Every scaling method picks its factor from that flag, so an
 * instance reflects only the orientation it was built in.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class AdaptScreen {
	private int windW;//實際機器寬度
	private int windH;//實際機器高度
	private DisplayMetrics dm = new DisplayMetrics();
	private Context context;
	private Boolean isLANDSCAPE=false;
	/**
	 * The context must be an Activity, since it is cast to one to reach the window manager. Any
	 * orientation other than landscape leaves isLANDSCAPE false, so the portrait factors are used.
	 */
	public AdaptScreen(Context contexts){ //獲取所在界面長、寬
		context = contexts;
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		windH = dm.widthPixels>dm.heightPixels? dm.widthPixels:dm.heightPixels;
		windW = dm.heightPixels<dm.widthPixels? dm.heightPixels:dm.widthPixels;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLANDSCAPE = true;
		}else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLANDSCAPE = false;
		}
	}
	public int getW(){
		return windW;
	}
	public int getH(){
		return windH;
	}
	//其余配件调整大小
	public float ZoomW(float num) { // 缩放到屏幕W像素
		if (isLANDSCAPE == false) {
			return  windW * num *1.0f / 480.0f;
		}else {
			return  windH * num *1.0f / 800.0f;
		}
	}

	/**
	 * This is the height counterpart of screenTransformW, and the cast truncates toward zero. For
	 * example, in landscape on a 1080x1920 screen, 240 becomes 1080*240/480 = 540.
	 */
	public int screenTransformH(float num) {
		if (isLANDSCAPE == false) {
			return (int) (windH*num * 1.0f / 800.0f); // 按照比例缩放屏高像素
		}else {
			return (int) (windW*num * 1.0f / 480.0f); // 按照比例缩放屏高像素
		}

	}

	/**
	 * In portrait on a 1080x1920 screen, 240 gives 1080*240/480 = 540. In landscape, 400 gives
	 * 1920*400/800 = 960.
	 */
	public int screenTransformW(float num) {
		if (isLANDSCAPE == false) {
			return (int) (windW * num * 1.0f / 480.0f); // 按照比例缩放屏宽像素
		}else {
			return (int) (windH * num * 1.0f / 800.0f); // 按照比例缩放屏宽像素
		}
	}
	/**
	 * Adds the view first, then sets its background drawable from resId.
	 */
	public void addView(View btn,int resId, int[] info,RelativeLayout relativeLayout) {// 布局中添加控件
		addView(btn, info, relativeLayout);
		btn.setBackgroundResource(resId);
	}

	/**
	 * info holds width, height, left and top in design units, in that order, so it needs at least
	 * four entries. Width and left use the width factor, while height and top use the height
	 * factor.
	 */
	public void addView(final View btn, int[] info, RelativeLayout relativeLayout) { // 布局中添加控件
		int w1 = screenTransformW(info[0]);
		int h1 = screenTransformH(info[1]);
		int x1 = screenTransformW(info[2]);
		int y1 = screenTransformH(info[3]);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		relativeLayout.addView(btn, lp1);
	}

	public void addView(View btn,int resId, float[] info,RelativeLayout relativeLayout) {// 布局中添加控件
		addView(btn, info, relativeLayout);
		btn.setBackgroundResource(resId);
	}

	/**
	 * Places the view the same way as the int[] version. Float entries keep fractional design
	 * units until the truncating cast.
	 */
	public void addView(final View btn, float[] info, RelativeLayout relativeLayout) { // 布局中添加控件
		int w1 = screenTransformW(info[0]);
		int h1 = screenTransformH(info[1]);
		int x1 = screenTransformW(info[2]);
		int y1 = screenTransformH(info[3]);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		relativeLayout.addView(btn, lp1);
	}
	//背景图全部缩放则有问题，必须判断缩放
	//背景图  宽高比例要计算 例如320:365
	public float screenTransformHDB(float num) {
		if (isLANDSCAPE == false) {
			return windH*num * 1.0f / 800.0f; // 按照比例缩放屏高像素
		}else {
			return windW*num * 1.0f / 480.0f; // 按照比例缩放屏高像素
		}

	}

	public float screenTransformWDB(float num) {
		if (isLANDSCAPE == false) {
			return windW * num * 1.0f / 480.0f; // 按照比例缩放屏宽像素
		}else {
			return windH * num * 1.0f / 800.0f; // 按照比例缩放屏宽像素
		}
	}

	public void addViewDB(View btn,int resId, float[] info,RelativeLayout relativeLayout) {// 布局中添加控件
		addViewDB(btn, info, relativeLayout);
		btn.setBackgroundResource(resId);
	}

	/**
	 * info values are used as raw pixels with no scaling.
	 */
	public void addViewNoScale(View btn, int[] info, RelativeLayout relativeLayout) {// 布局中添加控件
		int w1 = info[0];
		int h1 = info[1];
		int x1 = info[2];
		int y1 = info[3];
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		relativeLayout.addView(btn, lp1);
	}

	/**
	 * Height ignores info[1] and follows the scaled width, keeping a 365:800 width-to-height
	 * shape. For example, in portrait with windW 1080 and info[0] 320, the width is 720 and the
	 * height is 720*800/365, about 1578.
	 */
	public void addViewDB(final View btn, float[] info, RelativeLayout relativeLayout) { // 布局中添加控件
		int w1 = screenTransformW(info[0]);
		int h1 = (int)(screenTransformWDB(info[0]) * 1.0f * 800.0f/ 365.0f);
		int x1 = screenTransformW(info[2]);
		int y1 = screenTransformH(info[3]);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		relativeLayout.addView(btn, lp1);
	}
}
