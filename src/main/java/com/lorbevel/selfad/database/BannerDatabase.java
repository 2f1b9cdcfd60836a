/*
 * Caches banners in a local SQLite table behind one lazily created shared instance. getBanners
 * reads all rows back into Banner objects, and replaceWithNew swaps the whole table for a new
 * list. Both run under REPLACE_LOCK, so a read never sees a half-replaced table. If the database
 * cannot be opened, every operation silently does nothing and reads return null. close shuts the
 * database and clears the instance, so the next getInstance opens it again.
 */
package com.lorbevel.selfad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbevel.selfad.managers.elements.Banner;

import java.util.LinkedList;
import java.util.List;

public class BannerDatabase {
	
	// static instance
	private static BannerDatabase instance = null;
	private static String REPLACE_LOCK = "replaceLock";

	public static synchronized BannerDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new BannerDatabase(context);
		}
		return instance;
	}
	
	private static String DATABASE_NAME = "selfAdData";
	private static String TABLE_NAME = "banners";
	private static String ID_COLUMN = "id";
	private static String NAME_COLUMN = "name";
	private static String DESCRIPTION_COLUMN = "description";
	private static String MARKET_LINK_COLUMN = "market_link";
	private static String IMAGE_FILE_ID = "image_file_id";
	private static String IMAGE_SCREENS_ID = "image_screens_id";
	
	private SQLiteDatabase db; 

	public class MyOpenHelper extends SQLiteOpenHelper {
		MyOpenHelper(Context context) {
			// Schema version 3; a change in this number goes through onUpgrade.
			super(context, DATABASE_NAME, null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ID_COLUMN
					+ " TEXT PRIMARY KEY, " + NAME_COLUMN + " TEXT, "
					+ DESCRIPTION_COLUMN + " TEXT, " + MARKET_LINK_COLUMN
					+ " TEXT, " + IMAGE_FILE_ID + " TEXT, " + IMAGE_SCREENS_ID
					+ " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table and its cached banners, then recreates it empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	private BannerDatabase(Context context) {
        MyOpenHelper openHelper = new MyOpenHelper(context);
        try {
            // On failure db stays null, and each method checks for that before touching it.
            db = openHelper.getWritableDatabase();
        } catch (Exception e) {
            db = null;
        }
	}
	
	public void close() {
		if (db != null) {
			db.close();
		}
		instance = null;
	}
	
	public List<Banner> getBanners(Context context) {
		synchronized (REPLACE_LOCK) {
			return getBannersNotSynchronized(context);
		}
	}
	
	private List<Banner> getBannersNotSynchronized(Context context) {
		// Returns null, not an empty list, when the table has no rows or the database is
		// unavailable.
		List<Banner> ret = null;
		if (db != null) {
			Cursor cursor = db.query(TABLE_NAME, new String[] { ID_COLUMN,
					NAME_COLUMN, DESCRIPTION_COLUMN, MARKET_LINK_COLUMN,
					IMAGE_FILE_ID, IMAGE_SCREENS_ID }, null, null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = new LinkedList<Banner>();
				while (!cursor.isAfterLast()) {
					// Column positions follow the projection order above: id, name, description,
					// market link, icon file name, screenshot names.
					ret.add(new Banner(context, cursor.getString(0), cursor
							.getString(1), cursor.getString(2),
							cursor.getString(3), cursor.getString(4), cursor
									.getString(5)));
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
	
	public void replaceWithNew(Context context, List<Banner> banners) {
		synchronized (REPLACE_LOCK) {
			// A null or empty list leaves the current cache untouched.
			if (banners == null || banners.size() == 0) {
				return;
			}
			// clear old ones
			List<Banner> oldBanners = getBannersNotSynchronized(context);
			// Old rows are read before deleteAll so their icon files can still be deleted from
			// disk afterward. The unsynchronized helper is used because this method already holds
			// the lock.
			deleteAll();
			if (oldBanners != null) {
				for (Banner b : oldBanners) {
					b.getIconFile().delete();
					b.getAppScreenShotsVector().clear();
				}
			}
			// now insert new ones
			for (Banner b : banners) {
				// id is the primary key, so when two new banners share an id only the first insert
				// stores a row.
				insert(b);
			}
		}
	}
	
	private void insert(Banner banner) {
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put(ID_COLUMN, banner.getId());
			values.put(NAME_COLUMN, banner.getName());
			values.put(DESCRIPTION_COLUMN, banner.getDescription());
			values.put(MARKET_LINK_COLUMN, banner.getMarketLink());
			// Only the icon's file name is stored, not its path; none for a banner without icon.
			values.put(IMAGE_FILE_ID, banner.getIconFile() == null ? null : banner.getIconFile().getName());
			values.put(IMAGE_SCREENS_ID,
					banner.getAppScreenShotsVectorNames());
			// Screenshots are stored as the single string built by getAppScreenShotsVectorNames.
			db.insert(TABLE_NAME, null, values);
		}
	}

	private void deleteAll() {
		if (db != null) {
			db.delete(TABLE_NAME, null, null);
		}
	}
}
