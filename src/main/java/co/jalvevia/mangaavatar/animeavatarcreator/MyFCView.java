/*
 * Composites up to fifteen scene layers into one ARGB bitmap and hands the result to a listener.
 * Each layer holds a bitmap, an optional 20-value color matrix and a placement rectangle. A redraw
 * clears the canvas and walks positions 0 to 14 in order, so higher positions paint over lower
 * ones. A layer is scaled the first time it is drawn, by canvas size over 480, and its coordinates
 * from MyCTools.getImgInfo are scaled with it. wantW, wantH and maxH are static, so each new
 * instance resets them for all instances.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;

@SuppressLint("WrongCall")
public class MyFCView {
	/**
	 * Source art size. ZoomBitmap divides the canvas size by these to get the scale, so a
	 * 720-pixel canvas gives 1.5.
	 */
	private static final int imageYuanW = 480;
	private static final int imageYuanH = 480;
	private static int wantW = imageYuanW;
	private static int wantH = imageYuanH;
	/**
	 * Only positions 0 to 14 are drawn. Layers stored under other positions stay in the list but
	 * never appear.
	 */
	private final int SenceMax = 15;
	private static int maxH = 480;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Both add methods reuse an entry with the same position rather than append, which keeps one
	 * layer per position.
	 */
	private ArrayList<ViewData> list = new ArrayList<MyFCView.ViewData>();
	private Bitmap mBitmap;
	private Canvas canvas;
	private DrawListener drawListener;
	private Matrix matrix = new Matrix();

	public interface DrawListener {
		void onDraw(Bitmap bitmap);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Creates the backing bitmap at w by h. The canvas stays bound to it, and onDraw rebinds it if
	 * the bitmap was recycled.
	 */
	public MyFCView(int w, int h, int maxh) {
		wantW = w;
		wantH = h;
		maxH = maxh;
		mBitmap = Bitmap.createBitmap(wantW, wantH, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(mBitmap);
	}

	public Boolean containsSence(int sencePostion) {
		Boolean flag = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == sencePostion) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@SuppressLint("WrongCall")
	public void addSence(Bitmap bitmap, String fileName, int sencePostion) {
		Boolean flag = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == sencePostion) {
				list.get(i).imgInf = null;
				list.get(i).colors = null;
				list.get(i).bitmap.recycle();
				list.get(i).bitmap = null;
				list.get(i).bitmap = bitmap;
				list.get(i).fileName = fileName;
				list.get(i).isScaled = false;
				flag = true;
			}
		}
		if (!flag) {
			ViewData data = new ViewData();
			data.sencePos = sencePostion;
			data.bitmap = bitmap;
			data.fileName = fileName;
			list.add(data);
		}
		onDraw();
	}

	/**
	 * Passing null colors makes the next draw use no color filter for that layer.
	 */
	public void setColors(float[] colors, int sencePostion) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == sencePostion) {
				list.get(i).colors = null;
				list.get(i).colors = colors;
			}
		}
		onDraw();
	}

	@SuppressLint("WrongCall")
	public void deleteSence(int sencePostion) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == sencePostion) {
				list.get(i).imgInf = null;
				list.get(i).colors = null;
				if (list.get(i).bitmap != null
						&& !list.get(i).bitmap.isRecycled()) {
					list.get(i).bitmap.recycle();
					list.get(i).bitmap = null;
				}
				list.remove(i);
				break;
			}
		}
		onDraw();
	}

	@SuppressLint("WrongCall")
	public void addSenceNODraw(Bitmap bitmap, String fileName, float[] colors,
			int sencePostion) {
		Boolean flag = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == sencePostion) {
				list.get(i).colors = null;
				list.get(i).imgInf = null;
				if (list.get(i).bitmap != null
						&& !list.get(i).bitmap.isRecycled()) {
					list.get(i).bitmap.recycle();
					list.get(i).bitmap = null;
				}
				list.get(i).fileName = fileName;
				list.get(i).bitmap = bitmap;
				list.get(i).isScaled = false;
				list.get(i).colors = colors;
				flag = true;
			}
		}
		if (!flag) {
			ViewData data = new ViewData();
			data.sencePos = sencePostion;
			data.bitmap = bitmap;
			data.fileName = fileName;
			data.colors = colors;
			list.add(data);
		}
	}

	public void Draw() {
		this.onDraw();
	}

	@SuppressLint("WrongCall")
	public void clear() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).imgInf = null;
			list.get(i).colors = null;
			if (list.get(i).bitmap != null && !list.get(i).bitmap.isRecycled()) {
				list.get(i).bitmap.recycle();
				list.get(i).bitmap = null;
			}
		}
		list.clear();
		onDraw();
	}

	/**
	 * imgInf stays null until ZoomBitmap fills it on the first draw after the layer is added or
	 * replaced.
	 */
	private class ViewData {
		int sencePos;
		Bitmap bitmap;
		float[] colors;
		Boolean isScaled = false;
		MyImgCoordinateInfo imgInf;
		String fileName;
	}

	public void setDrawListener(DrawListener drawListener) {
		this.drawListener = drawListener;
	}

	private void setColorMatrixColors(ColorMatrix cm, float[] colors) {
		// ColorMatrix.set takes 20 floats, a 4x5 row-major matrix applied to RGBA.
		cm.set(colors);
	}

	private static Bitmap ZoomBitmap(Bitmap bitmap, int w, int h,
			ViewData data) {
		// Builds a new coordinate object from the MyCTools result instead of scaling that result
		// in place. It then scales the bitmap by the same factors. The original is recycled when
		// createBitmap returns a different object.
		data.isScaled = true;
		float sw = w * 1.0f / imageYuanW;
		float sh = h * 1.0f / imageYuanH;
		MyImgCoordinateInfo igf = MyCTools.getImgInfo(data.fileName);
		data.imgInf = new MyImgCoordinateInfo(igf.x, igf.y, igf.w, igf.h);
		jiSuan(data.imgInf, sw, sh);

		Matrix matrix = new Matrix();
		matrix.postScale(sw, sh);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (!bitmap.equals(resizeBmp)) {
			if (bitmap.hashCode() != resizeBmp.hashCode()) {
				bitmap.recycle();
			}
		}

		return resizeBmp;
	}

	public static void jiSuan(MyImgCoordinateInfo imgInf, float sw, float sh) {
		// Casts truncate toward zero: w=33 with sw=1.5 gives 49.5, stored as 49.
		imgInf.x = (int) (imgInf.x * sw);
		imgInf.y = (int) (imgInf.y * sh);
		imgInf.w = (int) (imgInf.w * sw);
		imgInf.h = (int) (imgInf.h * sh);
	}

	private void cleanBitmap(Bitmap paBitmap) {
		if (paBitmap != null) {
			int bit_w = paBitmap.getWidth();
			int bit_h = paBitmap.getHeight();
			for (int i = 0; i < bit_w; i++) {
				for (int j = 0; j < bit_h; j++) {
					// Writes 0, fully transparent black, to every pixel one at a time.
					paBitmap.setPixel(i, j, 0);
				}
			}
		}
	}

	private void onDraw() {
		if (mBitmap == null || mBitmap.isRecycled()) {
			mBitmap = Bitmap.createBitmap(wantW, wantH, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(mBitmap);
		}

		Paint paint = mPaint;
		// CLEAR mode resets every pixel to transparent, so nothing from the previous frame shows
		// through.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		System.out.println();

		// One ColorMatrix is reused. set overwrites all 20 values for each layer.
		ColorMatrix cm = new ColorMatrix();

		// Layers are drawn in scene order, lowest position first
		for (int i = 0; i < SenceMax; i++) {
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).sencePos == i) {
					if (list.get(j).colors != null) {
						setColorMatrixColors(cm, list.get(j).colors);
						paint.setColorFilter(new ColorMatrixColorFilter(cm));
					} else {
						// The Paint is shared across layers, so the filter must be cleared or the
						// previous layer's colors would carry over.
						paint.setColorFilter(null);
					}
					// Scaling happens once per layer, and the scaled bitmap replaces the stored
					// one.
					if (!list.get(j).isScaled) {
						list.get(j).bitmap = ZoomBitmap(list.get(j).bitmap,
								canvas.getWidth(), canvas.getHeight(),
								list.get(j));
					}
					canvas.drawBitmap(list.get(j).bitmap,
							list.get(j).imgInf.x, list.get(j).imgInf.y,
							paint);
				}
			}
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		if (drawListener != null) {
			Bitmap drawBmp = mBitmap;
			// A canvas taller than maxH is cropped to its top maxH rows with an identity matrix.
			// For example, 480x600 with maxH 480 sends the top 480 rows. Otherwise the listener
			// receives mBitmap itself.
			if (wantH > MyFCView.maxH) {
				drawBmp = Bitmap.createBitmap(mBitmap, 0, 0,
						mBitmap.getWidth(), MyFCView.maxH, matrix, true);
			}
			drawListener.onDraw(drawBmp);
		}
	}
}
