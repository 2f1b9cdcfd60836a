/*
 * Feeds a list view with banners, binding each banner's name, description and icon into a row
 * inflated from either the default banner layout or one given by the caller.
 */
package com.lorbevel.selfad.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.selfad.R;
import com.lorbevel.selfad.managers.elements.Banner;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

	List<Banner> banners;
	// Layout resource for the list items; 0 uses R.layout.selfadbanner
	int layoutId = 0;

	public AppListAdapter(List<Banner> banners) {
		this.banners = banners;
	}
	
	public AppListAdapter(List<Banner> banners, int layoutId) {
		this.banners = banners;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return banners != null && !banners.isEmpty() ? banners.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return banners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; reused views are rebound
		// below.
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			if(layoutId == 0)
				convertView = li.inflate(R.layout.selfadbanner, null);
			else
				convertView = li.inflate(layoutId, null);
		}

		// A custom layout needs views with the appName, appDescription and appIcon ids, or these
		// lookups will not find them.
		TextView tv = (TextView) (convertView.findViewById(R.id.appName));
		tv.setText(banners.get(position).getName());

		tv = (TextView) (convertView.findViewById(R.id.appDescription));
		tv.setText(banners.get(position).getDescription());

		ImageView iv = (ImageView) (convertView.findViewById(R.id.appIcon));
		iv.setImageDrawable(banners.get(position).getIconDrawable());

		return convertView;
	}
}
