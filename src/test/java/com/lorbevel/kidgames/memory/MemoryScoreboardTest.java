/*
 * Checks the memory scoreboard screen in two ways. It opens on the tab matching the card count it
 * is given, either as a FormOfGame extra or from the start screen's stored CardsNumber. A clear
 * button resets only its own table to the defaults from ResourceScoreboardManager. List rows are
 * read by asking each ListView's adapter for a row view.
 */
package com.lorbevel.kidgames.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.ScoreboardTables;
import com.lorbevel.kidgames.Screens;
import com.lorbevel.kidgames.activities.MemoryStartActivity;
import com.lorbevel.kidgames.activities.ScoreboardMemory;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.manager.ResourceScoreboardManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MemoryScoreboardTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ScoreboardTables scoreboardTables = new ScoreboardTables();

    @Test
    public void opensOnTheTabOfTheCardCountItIsGiven() {
        // the main menu's scoreboard button sends no card count: the 12-card tab
        assertEquals(0, currentTab(Screens.open(ScoreboardMemory.class, new Intent(context, ScoreboardMemory.class))));

        // the start screen sends the count on its difficulty button
        context.getSharedPreferences("AppPrefs", 0).edit().putString("CardsNumber", "30").commit();
        // With "30" stored under CardsNumber, the start screen's scoreboard button should open tab
        // 2.
        MemoryStartActivity start = Screens.open(MemoryStartActivity.class, new Intent(context, MemoryStartActivity.class));
        start.findViewById(R.id.memory_start_button_scoreboard).performClick();
        ScoreboardMemory scoreboard = Screens.follow(start, ScoreboardMemory.class);
        assertEquals(2, currentTab(scoreboard));
        TabHost host = scoreboard.findViewById(R.id.tabhost);
        // Tab 2 must be titled with the scoreboard_cards3 string, which ties index 2 to the
        // 30-card label.
        assertEquals(context.getString(R.string.scoreboard_cards3),
                ((TextView) host.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).getText().toString());
    }

    @Test
    public void aClearButtonPutsTheDefaultsBackInItsTableOnly() {
        KidsGamesDatabase database = KidsGamesDatabase.getInstance(context);
        ArrayList<KidsGamesDatabaseRecord> played = new ArrayList<KidsGamesDatabaseRecord>();
        // Five records with scores 1500, 3000, 4500, 6000 and 7500 and rankings 1 to 5; the same
        // list fills both 24-card tables.
        for (int i = 1; i <= 5; i++)
            played.add(new KidsGamesDatabaseRecord(i, "Memory", "24 cards", 1500 * i, "sec", "today"));
        database.replaceWithNew("memory_time_table24", played);
        database.replaceWithNew("memory_hits_table24", played);

        // The integer extra FormOfGame set to 24 selects tab 1.
        ScoreboardMemory scoreboard = Screens.open(ScoreboardMemory.class,
                new Intent(context, ScoreboardMemory.class).putExtra("FormOfGame", 24));
        assertEquals(1, currentTab(scoreboard));
        ListView times = scoreboard.findViewById(R.id.cards2_tab_content_time_list);
        // 1500 ms is shown as "1,500": seconds, a comma, then three-digit milliseconds.
        assertEquals("1,500", column(times, 0, R.id.scoreboard_list_column2));

        SlidingDrawer drawer = scoreboard.findViewById(R.id.SlidingDrawerTime2);
        // The drawer is opened in code; pressing clear must close it again.
        drawer.open();
        assertTrue(drawer.isOpened());
        scoreboard.findViewById(R.id.clear_data_button_time2).performClick();
        assertFalse(drawer.isOpened());

        ArrayList<KidsGamesDatabaseRecord> defaults = new ResourceScoreboardManager(context, "memory_time_table24").getDefaultList();
        ArrayList<KidsGamesDatabaseRecord> stored = database.getTable("memory_time_table24");
        // The list view is fetched again after clearing, before its rows are read.
        times = scoreboard.findViewById(R.id.cards2_tab_content_time_list);
        for (int i = 0; i < 5; i++) {
            assertEquals(defaults.get(i).getScore(), stored.get(i).getScore());
            // The stored score and the shown date of every row must match the defaults.
            assertEquals(defaults.get(i).getDate(), column(times, i, R.id.scoreboard_list_column4));
        }
        // The steps table still holds 1500, so clearing the time table left it alone.
        assertEquals(1500, database.getTable("memory_hits_table24").get(0).getScore());
    }

    private static int currentTab(ScoreboardMemory scoreboard) {
        return ((TabHost) scoreboard.findViewById(R.id.tabhost)).getCurrentTab();
    }

    /**
     * Builds the row view from the adapter without attaching it, then reads one column's text.
     */
    private static String column(ListView list, int row, int column) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(column)).getText().toString();
    }
}
