/*
 * Finds the name, description and icon views inside one row view on first request and keeps each
 * for later calls.
 */
package com.lorbevel.kidgames.adapterElements;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevel.kidgames.R;

public class BannerHolder 
{
	public View mRow;
	public TextView name = null;
	public TextView description = null;
	public ImageView image = null;
	@SuppressWarnings("unused")
	public RelativeLayout rl = null;

	public BannerHolder(View row) 
	{
		mRow = row;
	}
	 
	public TextView getName() 
	{
		// Null means not looked up yet; later calls skip findViewById, so the holder must stay
		// with the row it was built for.
		if (name == null)
		{
			name = (TextView)mRow.findViewById(R.id.appName);
		}
		return(name);
	}
	
	public TextView getDescription() 
	{
		if (description == null)
		{
			description = (TextView)mRow.findViewById(R.id.appDescription);
		}
		return description;
		}
	
	public ImageView getImage() 
	{
		if (image == null)
		{
			image = (ImageView)mRow.findViewById(R.id.appIcon);
		}
		return image;
		}
}
