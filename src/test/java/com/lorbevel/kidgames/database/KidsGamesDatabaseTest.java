/*
 * Robolectric tests of the scoreboard database and its initializator. Each test gets the database
 * from getInstance with the application context and closes it afterwards. AsyncTask work runs on
 * the calling thread, so writes started by the code under test have finished before the assertions
 * read the tables back.
 */
package com.lorbevel.kidgames.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.manager.ResourceScoreboardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KidsGamesDatabaseTest {

    /**
     * Field initialisers run once per test, because JUnit builds a new test instance for each test
     * method.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final KidsGamesDatabase database = KidsGamesDatabase.getInstance(context);

    @After
    public void closeDatabase() {
        // Runs after every test, so each test ends with the database closed.
        database.close();
    }

    /**
     * Builds records whose ranking follows argument order, starting at 1; only the score varies.
     * For example, records(7, 8, 9) gives rankings 1, 2, 3 with scores 7, 8, 9.
     */
    private static ArrayList<KidsGamesDatabaseRecord> records(int... scores) {
        ArrayList<KidsGamesDatabaseRecord> list = new ArrayList<KidsGamesDatabaseRecord>();
        for (int i = 0; i < scores.length; i++)
            list.add(new KidsGamesDatabaseRecord(i + 1, "pairfinder_game", "pair", scores[i], "sec", "today"));
        return list;
    }

    @Before
    public void runBackgroundTasksAtOnce() {
        // Replaces the AsyncTask executor with one that runs each task immediately on the caller's
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void initializatorFillsEveryEmptyTableWithItsFiveDefaults() {
        ArrayList<String> tables = new ResourceScoreboardManager(context, "pair_table").getTablesNames();
        // The resource manager is expected to list ten table names; the same list then drives the
        // initializator.
        assertEquals(10, tables.size());

        // Only the constructor is called; its result is not kept, so the constructor alone must
        // fill the tables.
        new KidsGamesDatabaseInitializator(context, tables);

        for (String table : tables) {
            ArrayList<KidsGamesDatabaseRecord> defaults = new ResourceScoreboardManager(context, table).getDefaultList();
            ArrayList<KidsGamesDatabaseRecord> stored = database.getTable(table);
            // The table name is the failure message, so a failing assertion names the table that
            // went wrong.
            assertEquals(table, 5, stored.size());
            for (int i = 0; i < 5; i++) {
                assertEquals(table, defaults.get(i).getScore(), stored.get(i).getScore());
                assertEquals(table, defaults.get(i).getPostName(), stored.get(i).getPostName());
            }
        }
    }

    @Test
    public void initializatorLeavesATableWithScoresAlone() {
        // Fills the table with five non-default scores, 7 to 11, before the initializator sees it.
        database.replaceWithNew("pair_table", records(7, 8, 9, 10, 11));

        ArrayList<String> tables = new ArrayList<String>();
        tables.add("pair_table");
        new KidsGamesDatabaseInitializator(context, tables);

        // The first score is still 7, so the initializator did not overwrite a table that already
        // had rows.
        assertEquals(7, database.getTable("pair_table").get(0).getScore());
    }

    @Test
    public void replaceWithNewKeepsFiveRowsInTheGivenOrder() {
        // Six descending scores go in, but only five rows come back: 50, 40, 30, 20, 10 with
        // rankings 1 to 5. The sixth score, 5, is dropped and the order is kept.
        database.replaceWithNew("order_table", records(50, 40, 30, 20, 10, 5));

        ArrayList<KidsGamesDatabaseRecord> stored = database.getTable("order_table");
        assertEquals(5, stored.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(i + 1, stored.get(i).getRanking());
            assertEquals(50 - 10 * i, stored.get(i).getScore());
        }
    }
}
