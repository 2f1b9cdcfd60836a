/*
 * Feeds a ViewPager with one list page followed by one detail page per banner. Page 0 inflates a
 * list that reuses the adapter of the supplied AppListView and opens a store page for a tapped
 * row. Page k inflates myLayout and fills it with banner k-1's icon, name, description and up to
 * two screenshots. Shared fields such as vectorImages hold the views of the page built most
 * recently.
 */
package com.lorbevel.kidgames.adapterElements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.dialogs.ScreenshotDialog;
import com.lorbevel.selfad.managers.elements.Banner;
import com.lorbevel.selfad.ui.AppListView;

import java.util.Vector;

public class PrivatePagerAdapter extends PagerAdapter
{
	private Context myContext;
	private ImageView screenShot1; 
	private ImageView screenShot2;
	private ImageView screenShot3;
	private ImageView screenShot4;
	private ImageView screenShot5;
	private ImageView screenShot6;
	private Vector<Banner> banners;
	private LayoutInflater myInflater;
	private int myLayout;
	private Vector<ImageView> vectorImages;
	private TextView emptyListText;
	private AppListView listView;
	private Display screen;
	
	/**
	 * context is cast to Activity to read the default display, so it must be an Activity. The
	 * display width later sizes the icon.
	 */
	public PrivatePagerAdapter(Context context, Vector<Banner> list, int layout, AppListView listView)
	{
		myContext = context;
		banners = list;
		myLayout = layout;
		myInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		screen = ((Activity) myContext).getWindowManager().getDefaultDisplay();
	}

	@Override
	public int getCount() 
	{
		// The extra page is the list at position 0, so three banners give the pager four pages.
		return banners.size() + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		 LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View layoutToSet = null;
		 
		 // For a non-zero position, the loop stops when loop equals position and builds banner
		 // position-1, so position 3 shows banners.get(2).
		 for (int loop = 0; loop < banners.size() + 1; loop++)
		 {	 
			 if (position == 0)
			 {
				 layoutToSet = myInflater.inflate(R.layout.other_apps_item_list, null);
				 emptyListText = (TextView)layoutToSet.findViewById(R.id.other_apps_empty_list);
				 // The empty-list text is shown when there are no banners; otherwise it is hidden
				 // but still takes space.
				 if (banners == null || banners.isEmpty())
				 {
					 emptyListText.setVisibility(View.VISIBLE);
				 }
				 else
				 {
					 emptyListText.setVisibility(View.INVISIBLE);
				 }
				 ListView list = (ListView) layoutToSet.findViewById(R.id.otherAppsListView);
				 // Shares the adapter of the given list view. Clicked positions index banners, so
				 // both must keep the same order.
				 list.setAdapter(listView.getAdapter());
				 list.setOnItemClickListener(new AdapterView.OnItemClickListener()
				 {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
			        	// The piece between the first and second '=' of the market link is used as
			        	// the app id, so a link ending in "?id=abc" yields "abc". The link must
			        	// contain '=' for index 1 to exist.
			        	String[] marketLinkParts = banners.get(position).getMarketLink().split("=");		 
			        	//go to market link
						myContext.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="+marketLinkParts[1])));						
					}
				});
				
			 }
			 else if (position == loop)
			 {
				 // setCurrentDisplay appends to vectorImages, so the vector is renewed first.
				 // Otherwise slots from earlier pages would come before this page's slots, and the
				 // screenshot indexes would point at old views.
				 vectorImages = new Vector<ImageView>();
				 layoutToSet = setCurrentDisplay(loop-1);
				 break;
			 }
		 }
		 //set the layout params to wrap content
		 layoutToSet.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	     ((ViewPager) container).addView(layoutToSet, 0);
		 return layoutToSet;
	}
	
	@Override
    public Parcelable saveState()
    {
        // Returning null gives the pager no adapter state to restore.
        return null;
    }
	
	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		((ViewPager)container).removeView((View) object);		
	}
	
	private View setCurrentDisplay(int order)
	{
		View item = myInflater.inflate(myLayout, null);
		
		String[] marketLinkParts = banners.get(order).getMarketLink().split("=");
		
		/*icon*/
		ImageView icon = (ImageView) item.findViewById(R.id.appIcon);
		icon.setImageDrawable(banners.get(order).getIconDrawable());
		// The icon is a square with sides half the screen width, so a 720-pixel-wide display gives
		// 360 by 360.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screen.getWidth()/2, screen.getWidth()/2);
		icon.setLayoutParams(params);
		
		// name
		TextView name = (TextView) item.findViewById(R.id.appName);
		name.setText(banners.get(order).getName());
		
		// description
		TextView description = (TextView) item.findViewById(R.id.appDescription);
		description.setText(banners.get(order).getDescription());

		vectorImages.add(screenShot1 = (ImageView)item.findViewById(R.id.appScreenShot1));
		vectorImages.add(screenShot2 = (ImageView)item.findViewById(R.id.appScreenShot2));

		// Only a non-null screenshot fills a slot, and nulls do not use one up. Screenshots [null,
		// a, b, c] put a in slot 0 and b in slot 1, leaving c unused. Slots that are never filled
		// keep the visibility set in the layout.
		if (banners.get(order).getAppScreenShots() != null && !banners.get(order).getAppScreenShots().isEmpty())
		{
			int size = banners.get(order).getAppScreenShots().size();
			int nextImage = 0;
			for (int loop = 0; (loop < size) && (nextImage < vectorImages.size()); loop++)
			{	
				// d is final, so each click listener keeps its own screenshot for the dialog.
				final Drawable d = banners.get(order).getAppScreenShots().get(loop);
				if (d != null)
				{
					vectorImages.get(nextImage).setVisibility(View.VISIBLE);
					vectorImages.get(nextImage).setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									(new ScreenshotDialog(myContext, d)).show();		
								}							
							});
					
					vectorImages.get(nextImage).setImageDrawable(d);
					nextImage++;
				}
			}
		}
		
		return item;
	}
}
