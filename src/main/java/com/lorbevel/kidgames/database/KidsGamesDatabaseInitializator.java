/*
 * As soon as it is constructed, starts a background AsyncTask that walks the given table names.
 * Any table that is empty or unreadable is filled with the default records from
 * ResourceScoreboardManager. AsyncTask.execute has to be called on the main thread, so this object
 * has to be created there too.
 */
package com.lorbevel.kidgames.database;

import android.content.Context;
import android.os.AsyncTask;

import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.manager.ResourceScoreboardManager;

import java.util.ArrayList;

/**
 * Check data
 * 
 * 
 */
public class KidsGamesDatabaseInitializator implements HitRecords {
	private ArrayList<String> myTableList;
	private Context myContext;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context
	 * @param tableList
	 *            to check
	 */
	public KidsGamesDatabaseInitializator(Context context,
			ArrayList<String> tableList) {
		myContext = context;
		new CheckKidsGamesDatabase().execute(tableList);
	}

	/**
	 * Async task class
	 * 
	 * 
	 */
	protected class CheckKidsGamesDatabase extends
			AsyncTask<ArrayList<String>, Void, Void> {
		KidsGamesDatabase database;

		public CheckKidsGamesDatabase() {
			// The shared singleton is fetched on the constructing thread, before doInBackground
			// runs.
			database = KidsGamesDatabase.getInstance(myContext);
		}

		@Override
		protected Void doInBackground(ArrayList<String>... tableLists) {
			// Only the first varargs list is read, which matches the single list passed to
			// execute.
			for (String table : tableLists[0]) {
				// A failure on one table is swallowed, so the remaining tables are still checked
				// and filled.
				try {
					ArrayList<KidsGamesDatabaseRecord> result = database
							.getTable(table);
					if (result == null || result.isEmpty())
						database.replaceWithNew(table,
								new ResourceScoreboardManager(myContext, table)
										.getDefaultList());
				} catch (Exception e) {
				}
			}
			return null;
		}

	}
}
