package com.lorbevel.kidgames.items;

/**
 * Sorting gives ascending record order, so index 0 holds the smallest record.
 */
public class ScoreboardPair implements Comparable<ScoreboardPair>{
	
	private long mRecord;
	private String mDate;
	
	public ScoreboardPair (long record, String date) {
		mRecord = record;
		mDate = date;
	}
	
	public long getRecord() {
		return mRecord;
	}
	public String getDate() {
		return mDate;
	}
	
	/**
	 * We want to sort List which will have this objects with shortest time's records at start. 
	 * So sort list and get the first index in list then you'll have desired object.
	 */
	public int compareTo(final ScoreboardPair scoreboardPair)	{
		// Only the record decides the order. The date is ignored, and equal records compare as 0.
		return (int) (mRecord - scoreboardPair.getRecord());
	}
	
}
