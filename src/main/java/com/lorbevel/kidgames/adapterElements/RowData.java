package com.lorbevel.kidgames.adapterElements;

/**
 * Plain value holder for one row. Fields are public and can be changed after construction.
 */
public class RowData 
{    
    public int mId;
    public long mTitle;
    public String mPostName;
    public String mDate;
  
    public RowData(int id, long title, String postName, String date)
    {
        mId = id;
        mTitle = title;
        mPostName = postName;
        mDate = date;
    }  
}
