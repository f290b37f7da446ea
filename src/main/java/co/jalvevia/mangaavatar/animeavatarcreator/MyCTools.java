/*
 * Keeps a static name-to-coordinate-info lookup that callers can replace wholesale, plus bitmap
 * helpers that decode a file at a reduced power-of-two sample or scale to exact dimensions.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;

public class MyCTools {
	private static ArrayMap<String, MyImgCoordinateInfo> imgInfoMap = new ArrayMap<String, MyImgCoordinateInfo>();

	public static void setImgInfoMap(ArrayMap<String, MyImgCoordinateInfo> map) {
		imgInfoMap = map;
	}

	public static MyImgCoordinateInfo getImgInfo(String name) {
		return imgInfoMap.get(name);
	}

	// Decodes a picture file sampled down to about size pixels wide
	public static Bitmap decodeFile(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only pass reads dimensions without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles while both halved sides stay at least size; e.g. 1000x800 with size 200 ends at
		// sample 4.
		while (opts.outWidth / (sample * 2) >= size && opts.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap ZoomBitmap(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
