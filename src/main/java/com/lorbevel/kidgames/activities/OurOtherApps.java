/*
 * Shows a pager of app banners. onCreate sets up the views and the font, then starts an AsyncTask
 * that builds an AppListView off the UI thread. Its result goes to setupLayout, which copies the
 * list items into banners and binds them to a ViewPager with a circle page indicator. The progress
 * layout stays visible until that load finishes.
 */
package com.lorbevel.kidgames.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.adapterElements.PrivatePagerAdapter;
import com.lorbevel.selfad.managers.elements.Banner;
import com.lorbevel.selfad.ui.AppListView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Vector;

public class OurOtherApps extends Activity {

	private AppListView list;
	private Vector<Banner> banners;
	private PrivatePagerAdapter pagerAdapter;
	private ViewGroup layoutRootItems;
	private ViewPager viewPager;
	private ProgressBar progressBar;
	private TextView loadingText;
	private LayoutInflater mInflater;
	private Typeface tf;
	private RelativeLayout progressLayout;
	private TextView title;
	
	private CirclePageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_apps);
		// Filled only by setupLayout; the same vector is handed to the pager adapter.
		banners = new Vector<Banner>();
		mInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);

		indicator = (CirclePageIndicator)findViewById(R.id.circlePageIndicator);

		layoutRootItems = (ViewGroup)findViewById(R.id.other_apps_item_root);
		progressLayout = (RelativeLayout)findViewById(R.id.other_apps_progress_layout);
		progressBar = (ProgressBar)findViewById(R.id.other_apps_progress_bar);
		viewPager   = (ViewPager)findViewById(R.id.myotherappsviewpager);
		title = (TextView)findViewById(R.id.other_apps_title);
		loadingText = (TextView)findViewById(R.id.other_app_loading_text);
		tf = Typeface.createFromAsset(this.getAssets(),"fonts/JandaSillyMonkey.ttf");
		title.setTypeface(tf);
		loadingText.setTypeface(tf);
		AsyncTaskObject loadTask = new AsyncTaskObject();
		// The argument is not read; doInBackground replaces it, and onPostExecute receives the
		// list that doInBackground returns.
		loadTask.execute(list);
	}

	/**
	 * Returns true whenever the system reports an active network, whether or not that network is
	 * connected yet.
	 */
	private boolean isNetworkConnected(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni == null)
			return false;
		else
			return true;
	}

	class AsyncTaskObject extends AsyncTask<AppListView, Void, AppListView> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected AppListView doInBackground(AppListView... params) {
			// Runs on a worker thread; the passed-in value is overwritten, not used.
			params[0] = new AppListView(OurOtherApps.this, null);
			return params[0];
		}

		@Override
		protected void onPostExecute(AppListView list) {
			setupLayout(list);
			super.onPostExecute(list);
		}
	}

	/**
	 * Runs on the UI thread through onPostExecute(). Every adapter item must be a Banner, or the
	 * cast throws. Items are appended to banners, which the pager adapter also receives.
	 */
	private void setupLayout(AppListView list){
		// Hides the loading spinner and text before the pages are filled.
		progressLayout.setVisibility(View.INVISIBLE);
		for (int i = 0; i < list.getCount(); i++) {
			banners.add((Banner)list.getAdapter().getItem(i));
		}
		pagerAdapter = new PrivatePagerAdapter(this, banners, R.layout.other_apps_item,list);

		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);
		// With no banners the pager has no pages, so the indicator is hidden.
		if(banners.isEmpty()){
			indicator.setVisibility(View.INVISIBLE);
		}
	}

}
