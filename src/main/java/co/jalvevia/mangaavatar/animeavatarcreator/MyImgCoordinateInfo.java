package co.jalvevia.mangaavatar.animeavatarcreator;

// Place and size of one part on the 480x480 avatar, as the asset cc gives it
public class MyImgCoordinateInfo {
	/**
	 * Left and top edge, in design pixels.
	 */
	public int x;
	public int y;
	public int w;
	public int h;

	public MyImgCoordinateInfo(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
