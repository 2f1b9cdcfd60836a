/*
 * Keeps one shared SQLite connection to the games database, which holds ten score tables with the
 * same six columns. getInstance creates the object on first use, and close releases it, so the
 * next getInstance opens a fresh one. getTable reads every row of a named table into records.
 * replaceWithNew clears a table and then writes MAXRECORD records back through the private insert.
 * If the database could not be opened, db stays null and every method quietly does nothing.
 */
package com.lorbevel.kidgames.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.interfaces.HitRecords;

import java.util.ArrayList;

/**
 * Class to manage games databases
 * 
 * 
 */
public class KidsGamesDatabase implements HitRecords {
	/**
	 * This is the exact number of records replaceWithNew inserts, taken from the front of the list
	 * it is given.
	 */
	private static Integer MAXRECORD = 5;
	// Database name
	private static String DATABASE_NAME = "kidsGamesDatabase";
	private static String RANKING_COLUMN = "ranking";
	private static String GAME_COLUMN = "game";
	private static String MODE_COLUMN = "mode";
	private static String SCORE_COLUMN = "score";
	private static String SCORE_POSTNAME_COLUMN = "postname";
	private static String DATE_COLUMN = "date";
	// Database
	private static KidsGamesDatabase instance = null;
	/**
	 * This is null when opening failed in the constructor; every method checks it before touching
	 * the database.
	 */
	private SQLiteDatabase db;

	/**
	 * Instance of kids games databases
	 * 
	 * @param context
	 *            context
	 * @return singleton of kid games
	 */
	public static KidsGamesDatabase getInstance(Context context) {
		// The first call builds the instance, and later calls return that same object until close
		// sets instance back to null.
		if (instance == null)
			instance = new KidsGamesDatabase(context);
		return instance;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context
	 */
	private KidsGamesDatabase(Context context) {
		MyOpenHelper helper = new MyOpenHelper(context);
		try {
			// getWritableDatabase is what runs MyOpenHelper.onCreate or onUpgrade when needed; any
			// exception here leaves db null instead of being passed up.
			db = helper.getWritableDatabase();
		} catch (Exception e) {
			db = null;
		}
	}

	/**
	 * Close database
	 */
	public void close() {
		if (db != null)
			db.close();
		// Clearing the singleton makes the next getInstance call build a new helper and reopen the
		// database.
		instance = null;
	}

	/**
	 * Method to get scoreboard records
	 * 
	 * @param tableName
	 *            table to pick
	 * @return ArrayList of scoreboard item
	 */
	public ArrayList<KidsGamesDatabaseRecord> getTable(String tableName) {
		// This stays null, not an empty list, when db is null or the table has no rows, so callers
		// have to check for null.
		ArrayList<KidsGamesDatabaseRecord> result = null;
		if (db != null) {
			// tableName goes in as a table name, so it must be one of the tables made in
			// onCreate.
			Cursor cursor = db.query(
					tableName,
					new String[] { RANKING_COLUMN, GAME_COLUMN, MODE_COLUMN,
							SCORE_COLUMN, SCORE_POSTNAME_COLUMN, DATE_COLUMN },
					null, null, null, null, null);
			// A new cursor sits before the first row, so moveToFirst followed by the isAfterLast
			// loop visits each row once.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = new ArrayList<KidsGamesDatabaseRecord>();
				while (!cursor.isAfterLast()) {
					// The column indexes follow the projection order above: 0 ranking, 1 game, 2
					// mode, 3 score, 4 postname, 5 date.
					result.add(new KidsGamesDatabaseRecord(
							Integer.valueOf(cursor.getInt(0)), cursor
									.getString(1), cursor.getString(2), Integer
									.valueOf(cursor.getInt(3)), cursor
									.getString(4), cursor.getString(5)));
					cursor.moveToNext();
				}
			}
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Method to replace scores
	 * 
	 * @param tableName
	 *            table to pick
	 * @param newRecords
	 *            to replace
	 */
	public void replaceWithNew(String tableName,
			ArrayList<KidsGamesDatabaseRecord> newRecords) {
		// A null or empty list leaves the existing rows untouched; otherwise the table is emptied
		// before anything is inserted.
		if (newRecords == null || newRecords.size() == 0)
			return;

		deleteAll(tableName);
		// The loop always runs MAXRECORD times. With 5 and a list of 8, entries 5 to 7 are not
		// written. A list of 3 makes get(3) throw after deleteAll has already emptied the table.
		for (int i = 0; i < MAXRECORD.intValue(); i++)
			insert(newRecords.get(i), tableName);
	}

	/**
	 * Method to insert new record in table
	 * 
	 * @param insertingRecord
	 *            to insert
	 * @param tableName
	 *            table to pick
	 */
	private void insert(KidsGamesDatabaseRecord insertingRecord,
			String tableName) {
		if (db != null) {
			ContentValues values = new ContentValues();
			// ranking is the INTEGER PRIMARY KEY, so two records with the same ranking cannot both
			// be stored, and SQLiteDatabase.insert returns -1 for the second one instead of
			// throwing.
			values.put(RANKING_COLUMN, insertingRecord.getRanking());
			values.put(GAME_COLUMN, insertingRecord.getGame());
			values.put(MODE_COLUMN, insertingRecord.getMode());
			values.put(SCORE_COLUMN, insertingRecord.getScore());
			values.put(SCORE_POSTNAME_COLUMN, insertingRecord.getPostName());
			values.put(DATE_COLUMN, insertingRecord.getDate());
			db.insert(tableName, null, values);
		}
	}

	/**
	 * Method to delete all records in table
	 * 
	 * @param tableName
	 *            table to pick
	 */
	private void deleteAll(String tableName) {
		if (db != null)
			db.delete(tableName, null, null);
	}

	/**
	 * Class to open or create database
	 */
	protected class MyOpenHelper extends SQLiteOpenHelper {
		MyOpenHelper(Context c) {
			// Version 3 is passed to SQLiteOpenHelper; opening a file created with a lower version
			// triggers onUpgrade.
			super(c, DATABASE_NAME, null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// There are eight memory tables, a hits table and a time table for each board size 12,
			// 24, 30 and 48, then pair_table and order_table, all with the same columns.
			db.execSQL("CREATE TABLE memory_hits_table12 ("
					+ RANKING_COLUMN + " INTEGER PRIMARY KEY, "
					+ GAME_COLUMN + " TEXT, " + MODE_COLUMN + " TEXT, "
					+ SCORE_COLUMN + " INTEGER, " + SCORE_POSTNAME_COLUMN
					+ " TEXT, " + DATE_COLUMN + " TEXT);");

			db.execSQL("CREATE TABLE memory_time_table12 ("
					+ RANKING_COLUMN + " INTEGER PRIMARY KEY, "
					+ GAME_COLUMN + " TEXT, " + MODE_COLUMN + " TEXT, "
					+ SCORE_COLUMN + " INTEGER, " + SCORE_POSTNAME_COLUMN
					+ " TEXT, " + DATE_COLUMN + " TEXT);");

			db.execSQL("CREATE TABLE memory_hits_table24 ("
					+ RANKING_COLUMN + " INTEGER PRIMARY KEY, "
					+ GAME_COLUMN + " TEXT, " + MODE_COLUMN + " TEXT, "
					+ SCORE_COLUMN + " INTEGER, " + SCORE_POSTNAME_COLUMN
					+ " TEXT, " + DATE_COLUMN + " TEXT);");

			db.execSQL("CREATE TABLE memory_time_table24 ("
					+ RANKING_COLUMN + " INTEGER PRIMARY KEY, "
					+ GAME_COLUMN + " TEXT, " + MODE_COLUMN + " TEXT, "
					+ SCORE_COLUMN + " INTEGER, " + SCORE_POSTNAME_COLUMN
					+ " TEXT, " + DATE_COLUMN + " TEXT);");

			db.execSQL("CREATE TABLE memory_hits_table30 ("
					+ RANKING_COLUMN + " INTEGER PRIMARY KEY, "
					+ GAME_COLUMN + " TEXT, " + MODE_COLUMN + " TEXT, "
					+ SCORE_COLUMN + " INTEGER, " + SCORE_POSTNAME_COLUMN
					+ " TEXT, " + DATE_COLUMN + " TEXT);");

			db.execSQL("CREATE TABLE memory_time_table30 ("
					+ RANKING_COLUMN + " INTEGER PRIMARY KEY, "
					+ GAME_COLUMN + " TEXT, " + MODE_COLUMN + " TEXT, "
					+ SCORE_COLUMN + " INTEGER, " + SCORE_POSTNAME_COLUMN
					+ " TEXT, " + DATE_COLUMN + " TEXT);");

			db.execSQL("CREATE TABLE memory_hits_table48 ("
					+ RANKING_COLUMN + " INTEGER PRIMARY KEY, "
					+ GAME_COLUMN + " TEXT, " + MODE_COLUMN + " TEXT, "
					+ SCORE_COLUMN + " INTEGER, " + SCORE_POSTNAME_COLUMN
					+ " TEXT, " + DATE_COLUMN + " TEXT);");

			db.execSQL("CREATE TABLE memory_time_table48 ("
					+ RANKING_COLUMN + " INTEGER PRIMARY KEY, "
					+ GAME_COLUMN + " TEXT, " + MODE_COLUMN + " TEXT, "
					+ SCORE_COLUMN + " INTEGER, " + SCORE_POSTNAME_COLUMN
					+ " TEXT, " + DATE_COLUMN + " TEXT);");

			db.execSQL("CREATE TABLE pair_table (" + RANKING_COLUMN
					+ " INTEGER PRIMARY KEY, " + GAME_COLUMN + " TEXT, "
					+ MODE_COLUMN + " TEXT, " + SCORE_COLUMN + " INTEGER, "
					+ SCORE_POSTNAME_COLUMN + " TEXT, " + DATE_COLUMN
					+ " TEXT);");

			db.execSQL("CREATE TABLE order_table (" + RANKING_COLUMN
					+ " INTEGER PRIMARY KEY, " + GAME_COLUMN + " TEXT, "
					+ MODE_COLUMN + " TEXT, " + SCORE_COLUMN + " INTEGER, "
					+ SCORE_POSTNAME_COLUMN + " TEXT, " + DATE_COLUMN
					+ " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every table and rebuilds them empty, so all stored scores are lost
			// and getTable returns null for each table.
			db.execSQL("DROP TABLE IF EXISTS memory_hits_table12");
			db.execSQL("DROP TABLE IF EXISTS memory_time_table12");
			db.execSQL("DROP TABLE IF EXISTS memory_hits_table24");
			db.execSQL("DROP TABLE IF EXISTS memory_time_table24");
			db.execSQL("DROP TABLE IF EXISTS memory_hits_table30");
			db.execSQL("DROP TABLE IF EXISTS memory_time_table30");
			db.execSQL("DROP TABLE IF EXISTS memory_hits_table48");
			db.execSQL("DROP TABLE IF EXISTS memory_time_table48");
			db.execSQL("DROP TABLE IF EXISTS pair_table");
			db.execSQL("DROP TABLE IF EXISTS order_table");
			onCreate(db);
		}
	}
}
