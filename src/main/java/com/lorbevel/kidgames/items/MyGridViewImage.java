/*
 * An ImageView sized as one square cell of a card grid inside a TableRow, for 12, 24, 30 or 48
 * cards. Each constructor stores the screen size and card count, then calls mathAlg and
 * createLayout. mathAlg must run first, because createLayout applies the cell size and margins it
 * derives as TableRow layout params. The view also keeps a clickable flag that callers toggle, a
 * default picture id and a solution picture id.
 */
package com.lorbevel.kidgames.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TableRow;

public class MyGridViewImage extends ImageView {
	
	private Context mContext;
	private int resId;
	private int width;
	private int height;
	private int row;
	private int column;
	private int num;
	private boolean isOrder = false;
	private TableRow mTableRow;
	private int pixels;
	private int slotSize;
	private int margins;
	private boolean isFirst;
	private boolean isClickable;
	private int solutionDrawable;

	public MyGridViewImage(Context context, int screenWidth, int screenHeight, int imageResId, int numberOfCards, boolean firstInRow, TableRow tr, int solutionPicture)	{

			super(context);
			setDrawingCacheEnabled(false);

			width = screenWidth;
			height = screenHeight;
			isFirst = firstInRow;
			resId = imageResId;
			num = numberOfCards;
			mContext = context;
			mTableRow = tr;
			mathAlg();
			createLayout();
			isClickable = true;
			solutionDrawable = solutionPicture;
	}

	/**
	 * This constructor sets isOrder and takes the solution picture as the default image, so
	 * getDefaultImage and getImageSolutionDrawable return the same id.
	 */
	public MyGridViewImage(Context context, int screenWidth, int screenHeight, int numberOfCards, boolean firstInRow, TableRow tr, int solutionPicture)	{
		
		super(context);
		setDrawingCacheEnabled(false);

		isOrder = true;
		width = screenWidth;
		height = screenHeight;
		isFirst = firstInRow;
		num = numberOfCards;
		mContext = context;
		mTableRow = tr;
		resId = solutionPicture;
		mathAlg();
		createLayout();
		isClickable = true;
		solutionDrawable = solutionPicture;
	}

	/**
	 * Cell size is the smaller of height/row and width/column, using integer division. Example: 12
	 * cards on 480x800 gives 800/4=200 and 480/3=160, so slotSize=160, margins=16 and pixels=144.
	 */
	public void mathAlg() {

		// Only 12, 24, 30 and 48 are handled. Any other count leaves row and column at 0, and the
		// integer divisions below then throw ArithmeticException.
		if(num==12) {
			row = 4;
			column = 3;
		} else if(num==24) {
			row = 6;
			column = 4;
		} else if(num==30) {
			row = 6;
			column = 5;
		} else if(num==48) {
			row = 8;
			column = 6;
		}

		// Both branches set pixels to slotSize minus margins, so one margin plus the image fills a
		// cell exactly. On a tie the width branch is taken, which gives the same size.
		if(height/row<width/column) {
			slotSize = height/row;
			margins = slotSize/10;
			pixels = slotSize-margins;
		} else {
			slotSize = width/column;
			margins = slotSize/10;
			pixels = slotSize-margins;
		}

	} 

	public void createLayout() {

			TableRow.LayoutParams lp = new TableRow.LayoutParams(pixels, pixels);
			// The first cell of a row gets no left margin, so a row spans column*slotSize minus
			// one margin; for 12 cards on 480x800 that is 3*160-16=464. Every cell keeps a top
			// margin.
			if(isFirst) {
				lp.setMargins(0, margins, 0, 0);
			} else {
				lp.setMargins(margins, margins, 0, 0);
			}
			this.setLayoutParams(lp);
			/* 
			 * In case that ImageView with background of another color including padding issue appears
			 * please use setPadding(int, int, int, int) method to set padding properly
			 */

	}
	/**
	 * The flag is true after construction, so an odd number of calls leaves the cell unclickable.
	 */
	public void setIsClickableReverse() {
		if(isClickable) {
			isClickable = false;
		} else {
			isClickable = true;
		}
	}
	public boolean getIsClickable() {
		return isClickable;
	}

	
	public int getImageSolutionDrawable() {
		return solutionDrawable;
	}
	
	public int getDefaultImage() {
		return resId;
	}
	/**
	 * This is the side length of the square image in pixels, without its margin.
	 */
	public int getPictureMeasure() {
		return pixels;
	}
	
	/**
	 * Compensate a necessary application of setImageDrawable()
	 */
	public void setImageDrawableNull() {
		super.setImageDrawable(null);
	}
	
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d);
	}
	
	@Override
	public void setImageDrawable(Drawable d) {
		super.setImageDrawable(d);
	}

}
