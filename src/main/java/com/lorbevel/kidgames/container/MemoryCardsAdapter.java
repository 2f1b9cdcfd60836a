package com.lorbevel.kidgames.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorbevel.kidgames.items.MyGridViewImage;

/**
 * Adapter for grid view
 * 
 * 
 */
public class MemoryCardsAdapter extends BaseAdapter {
	private Context mContext;
	private MyGridViewImage imageView;
	private LinearLayout.LayoutParams params;
	/**
	 * pixels is the cell size and margins the gap. row and column stay 0 unless imageNumber is 12,
	 * 24, 30 or 48, and mathAlg then divides by zero.
	 */
	private int row, column, num, width, height, pixels, margins, slotSize;

	/**
	 * Constructor
	 * 
	 * @param c
	 *            context
	 * @param imageNumber
	 *            to set
	 * @param screenWidth
	 *            current screen
	 * @param screenHeight
	 *            current screen
	 */
	public MemoryCardsAdapter(Context c, int imageNumber, int screenWidth,
			int screenHeight) {
		mContext = c;
		num = imageNumber;
		width = screenWidth;
		height = screenHeight;
		// Reduce available height
		height -= 70;
		// Set grid view size
		if (num == 12) {
			row = 4;
			column = 3;
		} else if (num == 24) {
			row = 6;
			column = 4;
		} else if (num == 30) {
			row = 6;
			column = 5;
		} else if (num == 48) {
			row = 8;
			column = 6;
		}
		mathAlg();
	}

	public int getCount() {
		return num;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Get current grid view width size
	 * 
	 * @return width size
	 */
	public int getGridWidth() {
		// Gaps only fall between cells, hence column - 1. For 3 columns of 144 px with 16 px gaps:
		// 3*144 + 2*16 = 464.
		return column * pixels + margins * (column - 1);
	}

	/**
	 * Get current grid view height size
	 * 
	 * @return height size
	 */
	public int getGridHeight() {
		return row * pixels + margins * (row - 1);
	}

	// Configure the ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			imageView = new MyGridViewImage(mContext, width, height, 0, num, position % column == 0, null, 0);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
		} else {
			imageView = (MyGridViewImage) convertView;
		}
		// Set margins
		if (position == 0)
			imageView.setPadding(0, 0, 0, 0);
		else if (position <= column - 1)
			imageView.setPadding(margins, 0, 0, 0);
		else if (position % column == 0)
			imageView.setPadding(0, margins, 0, 0);
		else
			imageView.setPadding(margins, margins, 0, 0);

		return imageView;
	}

	/**
	 * Method to find how large to generate image
	 * 
	 */
	public void mathAlg() {

		// If height is limiting factor
		if (height / row < width / column) {
			slotSize = height / row;
			margins = slotSize / 10;
			pixels = slotSize - margins;
		}
		// If width is limiting factor
		else {
			slotSize = width / column;
			margins = slotSize / 10;
			pixels = slotSize - margins;
		}
	}
}
