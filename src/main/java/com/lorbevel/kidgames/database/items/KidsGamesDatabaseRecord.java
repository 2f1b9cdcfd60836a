/*
 * Holds one scoreboard entry as plain values (ranking, game, mode, score, post name and date), all
 * set by the constructor. After construction only the ranking can change, through setRanking.
 */
package com.lorbevel.kidgames.database.items;

public class KidsGamesDatabaseRecord implements Comparable<KidsGamesDatabaseRecord> {
	
	private Integer myRanking, myScore;
	private String myDate, myPostName, myMode, myGame;
	
	public KidsGamesDatabaseRecord(Integer ranking, String game, String mode,  Integer score, String postName, String date) {
		myRanking = ranking;
		myScore = score;
		myDate = date;
		myPostName = postName;
		myMode = mode;
		myGame = game;
	}
	
	public int getRanking() { return myRanking; }
	public int getScore() { return myScore; }
	public String getPostName() { return myPostName; }
	public String getDate() { return myDate; }
	public String getGame() { return myGame; }
	public String getMode() { return myMode; }

	public void setRanking(int newRanking) { myRanking = newRanking; }
	
	/**
	 * Orders by score ascending: a score of 5 against 8 gives -3, so a sort puts the lower score
	 * first.
	 */
	@Override
	public int compareTo(KidsGamesDatabaseRecord another) {
		return myScore - another.getScore();
	}

}
