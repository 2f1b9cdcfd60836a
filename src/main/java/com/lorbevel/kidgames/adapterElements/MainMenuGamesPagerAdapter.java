/*
 * Supplies the main menu's game pages to a ViewPager, one page per entry in the games list.
 * instantiateItem matches each entry's text against five game-name string resources. It builds the
 * matching game view and passes it the typeface, the tracker and a picture list chosen by fixed
 * index. The newest view of each game is kept in a field, so stopUsingBitmapsAtViews can later
 * call setIsRunning(false) on each one that was created.
 */
package com.lorbevel.kidgames.adapterElements;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.items.ViewPagerMemoryView;
import com.lorbevel.kidgames.items.ViewPagerOddOneOutView;
import com.lorbevel.kidgames.items.ViewPagerOrderView;
import com.lorbevel.kidgames.items.ViewPagerPairView;
import com.lorbevel.kidgames.items.ViewPagerVoiceView;

import java.util.ArrayList;
import java.util.Vector;

public class MainMenuGamesPagerAdapter extends PagerAdapter
{
	private Context myContext;
	private ArrayList<String> myGames;
	private Vector<LinearLayout> layoutVector;
	private Typeface jandaSillyMonkey;
	private ArrayList<ArrayList<Integer>> myAllPics;
	private static final int NUMBER_OF_IMAGES_ON_ORDER_LAYOUT = 4;
	private GoogleAnalyticsTracker tracker;
	private ViewPagerMemoryView memoryView; 
	private ViewPagerPairView pairView;
	private ViewPagerOddOneOutView oddOneOutView;
	private ViewPagerOrderView orderView; 
	private ViewPagerVoiceView voiceView;

	/**
	 * allPics is read by position: index 0 for memory, 1 for pair, 2 and 3 together for odd one
	 * out, and 4 for order. It therefore needs five entries once all those games appear in games.
	 */
	public MainMenuGamesPagerAdapter(Context context, ArrayList<String> games, ArrayList<ArrayList<Integer>> allPics, Typeface janda, GoogleAnalyticsTracker tracker)
	{
		myContext = context;
		myGames = games;
		jandaSillyMonkey = janda;
		myAllPics = allPics;
		this.tracker = tracker;
	}
	
	@Override
	public Object instantiateItem(View container, int position)
	{
		View view = null;
		
		if (myGames.get(position).equals(myContext.getResources().getString(R.string.games_memory)))
		{
			memoryView = new ViewPagerMemoryView(myContext, jandaSillyMonkey, myAllPics.get(0), tracker);
			view = memoryView;
		} 
		else if (myGames.get(position).equals(myContext.getResources().getString(R.string.games_pair)))
		{
			// Only the pair view is built once and reused. The other games get a new view on each
			// instantiation, which replaces the field, so the stop call reaches only the latest of
			// those.
			if (pairView == null)
			{
				pairView = new ViewPagerPairView(myContext, jandaSillyMonkey, myAllPics.get(1), tracker);
			}
			view = pairView;
		}
		else if (myGames.get(position).equals(myContext.getResources().getString(R.string.games_odd_one_out)))
		{
			// Odd one out takes two picture lists, wrapped here in an anonymous ArrayList subclass
			// that its initializer block fills.
			ArrayList<ArrayList<Integer>> oddOneOutPics = new ArrayList<ArrayList<Integer>>()
			{{
			add(myAllPics.get(2));
			add(myAllPics.get(3));
			}};
			
			oddOneOutView = new ViewPagerOddOneOutView(myContext, jandaSillyMonkey, oddOneOutPics, tracker); 
			view = oddOneOutView;
		}
		else if (myGames.get(position).equals(myContext.getResources().getString(R.string.games_order)))
		{
			orderView = new ViewPagerOrderView(myContext, jandaSillyMonkey, myAllPics.get(4), tracker);
			view = orderView;
		}
		else if (myGames.get(position).equals(myContext.getResources().getString(R.string.games_voice)))
		{
			voiceView = new ViewPagerVoiceView(myContext, jandaSillyMonkey, tracker); 
			view = voiceView;
		}
        ((ViewPager) container).addView(view, 0);
        
        return view;
	}
	
	@Override
	public int getCount() 
	{
		// Each entry is matched by its text in instantiateItem, so the strings must equal the
		// game-name resources.
		return myGames.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == ((View) object);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		((ViewPager)container).removeView((View) object);		
	}

	public void stopUsingBitmapsAtViews()
	{
		layoutVector = new Vector<LinearLayout>()
				{{
				add(memoryView);
				add(pairView);
				add(oddOneOutView);
				add(orderView); 
				add(voiceView);
				}};
				
		for (LinearLayout currentLayout : layoutVector)
		{
			// Fields stay null for games that were never shown, and those are skipped.
			if (currentLayout != null)
			{
				if (currentLayout instanceof ViewPagerMemoryView)
				{
					((ViewPagerMemoryView)currentLayout).setIsRunning(false);
				}
				else if (currentLayout instanceof ViewPagerPairView)
				{
					((ViewPagerPairView)currentLayout).setIsRunning(false);
				}
				else if (currentLayout instanceof ViewPagerOddOneOutView)
				{
					((ViewPagerOddOneOutView)currentLayout).setIsRunning(false);
				}
				else if (currentLayout instanceof ViewPagerOrderView)
				{
					((ViewPagerOrderView)currentLayout).setIsRunning(false);
				}
				else if (currentLayout instanceof ViewPagerVoiceView)
				{
					((ViewPagerVoiceView)currentLayout).setIsRunning(false);
				}
			}
		}
	}
}
