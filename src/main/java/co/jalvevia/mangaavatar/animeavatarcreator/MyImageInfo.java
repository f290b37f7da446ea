/*
 * Serializable record of one chosen layer: its scene position, image file name and optional
 * color-matrix floats, plus the tab and grid positions and packed int color of the picker choices
 * behind it. Every field is public and also has a getter and setter.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import java.io.Serializable;

public class MyImageInfo implements Serializable{
	public String Filename;
	public int sencePos;
	/**
	 * Stays null unless a constructor that takes a color array or setColor supplies one.
	 */
	public float[] color = null;
	public int mcurTabPosition;
	public int mgridviewposition;
	public int mColorTabPosition;
	public int mColorGridViewPosition;
	public int mIntColor;

	/**
	 * Leaves the color as null and the position and color fields at 0.
	 */
	public MyImageInfo(int sencePos,String Filename)
	{
		this.sencePos = sencePos;
		this.Filename = Filename;
	}
	public MyImageInfo(int sencePos,String Filename, float[] color)
	{
		this(sencePos,Filename);
		this.color = color;
	}
	/**
	 * Stores the picker tab and grid indexes and the packed color alongside the layer data.
	 */
	public MyImageInfo(int sencePos,String Filename, float[] color,
			int curTabPosition, int gridviewposition, int colorTabPosition,
			int colorGridViewPosition,int intcolor) {
		this(sencePos,Filename);
		this.color = color;
		this.mcurTabPosition = curTabPosition;
		this.mgridviewposition = gridviewposition;
		this.mColorTabPosition = colorTabPosition;
		this.mColorGridViewPosition = colorGridViewPosition;
		this.mIntColor = intcolor;
	}
	public String getFilename() {
		return Filename;
	}
	public void setFilename(String filename) {
		Filename = filename;
	}
	public int getSencePos() {
		return sencePos;
	}
	public void setSencePos(int sencePos) {
		this.sencePos = sencePos;
	}
	public float[] getColor() {
		return color;
	}
	public void setColor(float[] color) {
		this.color = color;
	}
	public int getCurTabPosition() {
		return mcurTabPosition;
	}
	public void setCurTabPosition(int curTabPosition) {
		this.mcurTabPosition = curTabPosition;
	}
	public int getGridviewPosition() {
		return mgridviewposition;
	}
	public void setGridviewPosition(int gridviewPosition) {
		this.mgridviewposition = gridviewPosition;
	}
	public int getColorTabPosition() {
		return mColorTabPosition;
	}
	public void setColorTabPosition(int colorTabPosition) {
		this.mColorTabPosition = colorTabPosition;
	}
	public int getColorGridViewPosition() {
		return mColorGridViewPosition;
	}
	public void setColorGridViewPosition(int colorGridViewPosition) {
		this.mColorGridViewPosition = colorGridViewPosition;
	}
	public int getIntColor() {
		return mIntColor;
	}
	public void setIntColor(int mIntcolor) {
		this.mIntColor = mIntcolor;
	}
	
}
