/*
 * An immutable holder for a left and top position and a pixel size, all set in the constructor and
 * read through getters.
 */
package com.lorbevel.kidgames.items;

public class PairItems {
	
	private int mTop;
	private int mPixels;
	private int mLeft;
	
	public PairItems(int left, int top, int pixels) {
		mTop = top;
		mPixels = pixels;
		mLeft = left;
	}
	
	public int getTop() {
		return mTop;
	}
	public int getLeft() {
		return mLeft;
	}
	public int getPixels() {
		return mPixels;
	}
	
	

}
