package com.lorbevel.kidgames.items;

/**
 * Sorting gives ascending time order, so index 0 holds the shortest time.
 */
public class ScoreboardPlayersTime implements Comparable<ScoreboardPlayersTime>{
	
	private long time;
	private String date;
	private String name;
	
	public ScoreboardPlayersTime(long time, String date) {
		
		this.time = time;
		this.date = date;
	}
	
	public long getTime() {
		return time;
	}
	public String getDate() {
		return date;
	}	
	
	/**
	 * we want to sort List which will have this objects with shortest time's records at start. 
	 * So sort list and get the first index in list then you'll have desired object.
	 */
	public int compareTo(ScoreboardPlayersTime another) {
		
		// Only the time decides the order. The date plays no part, and equal times compare as 0.
		return (int)(time - another.getTime());
	}

}
