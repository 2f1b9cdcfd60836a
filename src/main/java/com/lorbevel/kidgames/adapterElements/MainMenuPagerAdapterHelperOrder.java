/*
 * Pages through a growing run of the same four shuffled pictures, where page n shows the first n+1
 * of them. The constructor shuffles the picture ids once, so every page keeps the same order. Each
 * instantiateItem inflates a fresh layout, loads the four pictures, hides them all and then
 * reveals the needed prefix. clearDrawables works on whichever page was instantiated last, because
 * imagesVector is replaced on each instantiation.
 */
package com.lorbevel.kidgames.adapterElements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.interfaces.HitRecords;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class MainMenuPagerAdapterHelperOrder extends PagerAdapter implements HitRecords
{
	private Context myContext;
	private ArrayList<Integer> myPictures;
	private Vector<ImageView> imagesVector;
	private int myNumberOfLayouts;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
		
	/**
	 * pictures must hold at least four ids, since indices 0 to 3 are read for every page.
	 */
	public MainMenuPagerAdapterHelperOrder(Context context, ArrayList<Integer> pictures, int numberOfLayouts)
	{
		myContext = context;
		myPictures = shuffle(pictures);
		myNumberOfLayouts = numberOfLayouts;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.order_pager_item, null);
        initializeLayoutComponents(view);
        for (ImageView currentImage : imagesVector)
        {
        	// All four start hidden, so setupLayout only has to switch on the first position+1.
        	currentImage.setVisibility(View.GONE);
        }
		setupLayout(position);
	    ((ViewPager) container).addView(view, 0);
	        
	    return view;
    }

	private void initializeLayoutComponents(final View view)
	{
		imagesVector = new Vector<ImageView>()
				{{
				add(image1 = (ImageView) view.findViewById(R.id.order_pager_image1));
				add(image2 = (ImageView) view.findViewById(R.id.order_pager_image2));
				add(image3 = (ImageView) view.findViewById(R.id.order_pager_image3));
				add (image4 = (ImageView) view.findViewById(R.id.order_pager_image4));
				}};
				
		image1.setImageDrawable(myContext.getResources().getDrawable(myPictures.get(0)));
		image2.setImageDrawable(myContext.getResources().getDrawable(myPictures.get(1)));
		image3.setImageDrawable(myContext.getResources().getDrawable(myPictures.get(2)));
		image4.setImageDrawable(myContext.getResources().getDrawable(myPictures.get(3)));
	}

	private void setupLayout(int position)
	{
		// Position 0 shows one picture and position 2 shows three. imagesVector has four entries,
		// so position must stay below four and getCount must not exceed four.
		for (int loop = 0; loop <= position; loop++)
		{
			imagesVector.get(loop).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public int getCount() 
	{
		return myNumberOfLayouts;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view == ((View) object);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		((ViewPager)container).removeView((View) object);		
	}

	public void clearDrawables()
	{
		Bitmap bitmapToKill = null;
		for (ImageView currentImageView : imagesVector)
		{
			// The cast throws for any drawable that is not a BitmapDrawable, and the catch lets
			// the loop go on.
			try
			{
				bitmapToKill = ((BitmapDrawable)currentImageView.getDrawable()).getBitmap();
				currentImageView.setImageDrawable(null);
			}
			catch (Exception ouch)
			{
				//not every image view will have a drawable	
			}
			// This runs whether or not the try succeeded, so every image view in the vector ends
			// detached from its drawable.
			currentImageView.setImageDrawable(null);
			
			if (bitmapToKill != null)
			{
				bitmapToKill = null;
			}	
		}
	}

	// returns a new list holding the elements of the given one in random order
	public static ArrayList shuffle(ArrayList list)
	{
		ArrayList shuffled = new ArrayList();
		if (list.size() > 0)
		{
			ArrayList copy = new ArrayList();
			for (Object currentObject : list)
			{
				copy.add(currentObject);
			}
			Random generator = new Random();
			do
			{
				// nextDouble is below 1, so the index falls in 0 to size-1; with three items left,
				// 0.7 gives index 2. Each pick removes its item from the copy, so every element
				// appears exactly once, and an empty input yields an empty list.
				int index = (int) (generator.nextDouble() * copy.size());
				shuffled.add(copy.remove(index));
			}
			while (copy.size() > 0);
		}
		return shuffled;
	}
}
