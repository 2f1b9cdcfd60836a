/*
 * Binds a Vector of RowData entries to scoreboard rows, one row per entry. Each row is a view
 * inflated from the scoreboard row layout, with four text columns filled from mId, mScore,
 * mPostName and mDate.
 */
package com.lorbevel.kidgames.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.adapterElements.RowData;

import java.util.Vector;

/**
 * Adapter for scoreboard
 * 
 * 
 */
public class ScoreboardAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * These are shared fields rather than locals, so each getView call overwrites them and they
	 * only ever point at the last row that was bound.
	 */
	private TextView id, score, postName, date;
	private Vector<RowData> mItems;

	/**
	 * Constructor
	 * 
	 * @param c
	 *            context
	 * @param inflater
	 *            rows inflater
	 * @param input
	 *            array of data
	 */
	public ScoreboardAdapter(Context c, LayoutInflater inflater,
			Vector<RowData> input) {
		mContext = c;
		mInflater = inflater;
		mItems = input;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A recycled view is reused as it is, and all four columns are always rewritten, so no text
	 * from an earlier row survives.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.scoreboard_lists_items, null);
		}
		id = (TextView) view.findViewById(R.id.scoreboard_list_column1);
		id.setText(mItems.get(position).mId + "");
		score = (TextView) view.findViewById(R.id.scoreboard_list_column2);
		// A score above 1000 gets one comma before its last three digits, so 12345 shows as
		// "12,345", while exactly 1000 is shown unchanged.
		if (mItems.get(position).mScore > 1000) {
			String temp = mItems.get(position).mScore + "";
			score.setText(temp.substring(0, temp.length() - 3) + ","
					+ temp.substring(temp.length() - 3));
		} else
			score.setText(mItems.get(position).mScore + "");
		postName = (TextView) view.findViewById(R.id.scoreboard_list_column3);
		postName.setText(" " + mItems.get(position).mPostName);
		date = (TextView) view.findViewById(R.id.scoreboard_list_column4);
		date.setText(mItems.get(position).mDate + "");
		return view;
	}
}
