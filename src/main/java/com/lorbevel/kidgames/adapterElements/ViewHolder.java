package com.lorbevel.kidgames.adapterElements;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevel.kidgames.R;

/**
 * Each getter looks up its column view in mRow on first call and caches it. getScore returns
 * column 2, stored in score. A holder must stay bound to one row.
 */
public class ViewHolder 
{
	public View mRow;
	public TextView id = null;
	public TextView score = null;
	public TextView postName = null;
	public TextView date = null;
	@SuppressWarnings("unused")
	public RelativeLayout rl = null;
	  
	public ViewHolder(View row) 
	{
		mRow = row;
	} 

	public TextView getId() 
	{
		if (id == null)
		{
			id = (TextView)mRow.findViewById(R.id.scoreboard_list_column1);
		}	
		return(id);
	}  
	
	public TextView getScore() 
	{
		if (score == null)
		{
			score = (TextView)mRow.findViewById(R.id.scoreboard_list_column2);
		}  
		return(score);
	}  
	
	public TextView getPostName() 
	{
		if (postName == null)
		{
			postName = (TextView)mRow.findViewById(R.id.scoreboard_list_column3);
		}  
		return(postName);
	}  
	
	public TextView getDate() 
	{
		if (date == null)
		{
			date = (TextView)mRow.findViewById(R.id.scoreboard_list_column4);
		}  
		return(date);
	} 
	
}
