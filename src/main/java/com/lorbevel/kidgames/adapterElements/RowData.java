/*
 * Plain holder for one row's id, score, post name and date, set by the constructor and read
 * through public fields.
 */
package com.lorbevel.kidgames.adapterElements;

public class RowData 
{    
    public int mId;
    public long mScore;
    public String mPostName;
    public String mDate;
  
    public RowData(int id, long score, String postName, String date)
    {
        mId = id;
        mScore = score;
        mPostName = postName;
        mDate = date;
    }  
}
