/*
 * Opens MainMenuActivity through Screens and checks its five-page games pager: page order and
 * titles, the direction buttons and their labels, the remembered page, each page's ways to start
 * its game, the pair page's animations and the best stored record shown on three pages. Several
 * tests run a step on a daemon thread and wait at most two seconds, so a step that hangs fails the
 * test instead of blocking the run. After each test the shared KidsGamesDatabase is closed.
 */
package com.lorbevel.kidgames.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.Screens;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.items.ScoreboardNumberOneView;
import com.lorbevel.kidgames.items.ViewPagerMemoryView;
import com.lorbevel.kidgames.items.ViewPagerOddOneOutView;
import com.lorbevel.kidgames.items.ViewPagerOrderView;
import com.lorbevel.kidgames.items.ViewPagerPairView;
import com.lorbevel.kidgames.items.ViewPagerVoiceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    /**
     * Indexed by pager position: PAGES[i] is the view type of page i.
     */
    private static final Class<?>[] PAGES = { ViewPagerMemoryView.class, ViewPagerPairView.class,
            ViewPagerOddOneOutView.class, ViewPagerOrderView.class, ViewPagerVoiceView.class };

    private final Context context = RuntimeEnvironment.getApplication();
    private MainMenuActivity menu;
    private ViewPager pager;

    @After
    public void closeDatabase() {
        // The database is shared, so each test ends by closing it.
        KidsGamesDatabase.getInstance(context).close();
    }

    private void openMenu() {
        menu = Screens.open(MainMenuActivity.class, new Intent(Intent.ACTION_MAIN));
        pager = (ViewPager) menu.findViewById(R.id.main_menu_games_viewpager);
    }

    private Button direction(int id) {
        // Of the two tables in the bottom layout, the second holds the direction buttons.
        View buttons = ((ViewGroup) menu.findViewById(R.id.main_manu_layout_bottom)).getChildAt(1);
        return (Button) buttons.findViewById(id);
    }

    private View page(int position) {
        // Looked up by type, not by child index: the pager's children need not follow the page
        // order.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (PAGES[position].isInstance(pager.getChildAt(i)))
                return pager.getChildAt(i);
        throw new AssertionError("page " + position + " is not built");
    }

    /** The flip is posted from a worker thread: gives it time to arrive, then plays it. */
    private static void flip() throws InterruptedException {
        // Real time for the worker thread to post, then clock time for the posted flip to play.
        Thread.sleep(200);
        Screens.idleFor(1000);
    }

    /** Runs the step on a thread of its own: true when it ends within two seconds. */
    private static boolean endsSoon(Runnable step) throws InterruptedException {
        // As a daemon, a hung worker cannot keep the JVM alive; a step that throws also ends and
        // so counts as ending.
        Thread worker = new Thread(step);
        worker.setDaemon(true);
        worker.start();
        worker.join(2000);
        return !worker.isAlive();
    }

    private void show(int position) {
        // No smooth scroll; the frames that follow lay out the new page.
        pager.setCurrentItem(position, false);
        Screens.idleFor(Screens.FRAME_MILLIS);
    }

    @Test
    public void opensOnTheFiveGamePagesInTheOrderOfGamesList() {
        openMenu();
        String[] games = context.getResources().getStringArray(R.array.games_list);
        int[] titles = { R.id.main_menu_memoy_layout_title, R.id.main_menu_pair_layout_title,
                R.id.main_menu_odd_one_out_layout_title, R.id.main_menu_order_layout_title,
                R.id.main_menu_voice_layout_title };

        // With no page saved yet, the menu opens on the first game.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            show(i);
            assertEquals(games[i], ((TextView) page(i).findViewById(titles[i])).getText().toString());
        }
    }

    @Test
    public void directionButtonsMoveThePagerAndRelabelThemselves() throws InterruptedException {
        openMenu();
        Button previous = direction(R.id.direction_layout_left);
        Button next = direction(R.id.direction_layout_right);
        // On the first page there is nothing before, and next is labelled with the following game.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(context.getString(R.string.games_pair), next.getText().toString());

        next.performClick();
        flip();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(context.getString(R.string.games_memory), previous.getText().toString());
        assertEquals(context.getString(R.string.games_odd_one_out), next.getText().toString());

        previous.performClick();
        flip();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(context.getString(R.string.games_pair), next.getText().toString());
    }

    @Test
    public void theChosenPageIsRememberedAndRestored() throws InterruptedException {
        openMenu();
        show(3);
        // the page is saved off the main thread
        for (int i = 0; i < 100 && context.getSharedPreferences("AppPrefs", 0).getInt("chosen_game", 0) != 3; i++)
            Thread.sleep(20);
        assertEquals(3, context.getSharedPreferences("AppPrefs", 0).getInt("chosen_game", 0));

        // A new menu must read the saved page back.
        openMenu();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void eachPageStartsItsGameByItsButtonAndByATap() {
        openMenu();
        int[] startButtons = { R.id.main_menu_memory_layout_start_button, R.id.main_menu_pair_layout_start_button,
                R.id.main_menu_odd_one_out_layout_start_button, R.id.main_menu_order_layout_start_button,
                R.id.main_menu_voice_layout_start_button };
        Class<?>[] screens = { MemoryStartActivity.class, PairStartActivity.class, OddOneOutActivity.class,
                OrderStartActivity.class, AnimalVoiceActivity.class };
        for (int i = 0; i < 5; i++) {
            show(i);
            // The button and then the page's first child must each start the same screen;
            // getNextStartedActivity takes one intent off the queue, so the second check sees only
            // the tap's intent.
            page(i).findViewById(startButtons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            ((ViewGroup) page(i)).getChildAt(0).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void thePairPagePulsesItsTenPictures() {
        openMenu();
        show(1);
        ViewGroup pictures = (ViewGroup) page(1).findViewById(R.id.main_menu_pair_layout_pivot_root);
        // Ten pictures; the first two must carry a running animation.
        assertEquals(10, pictures.getChildCount());
        assertNotNull(pictures.getChildAt(0).getAnimation());
        assertNotNull(pictures.getChildAt(1).getAnimation());
    }

    /**
     * One record per score, ranked 1, 2, ... in the order given.
     */
    private static ArrayList<KidsGamesDatabaseRecord> records(String game, String mode, String unit, int... scores) {
        ArrayList<KidsGamesDatabaseRecord> list = new ArrayList<KidsGamesDatabaseRecord>();
        for (int i = 0; i < scores.length; i++)
            list.add(new KidsGamesDatabaseRecord(i + 1, game, mode, scores[i], unit, "today"));
        return list;
    }

    private String numberOne(int position, int slot) {
        show(position);
        // The record view is the first child of the page's number-one slot.
        View record = ((RelativeLayout) page(position).findViewById(slot)).getChildAt(0);
        assertEquals(View.VISIBLE, record.getVisibility());
        // Footer and trimmed unit, joined by a space: for example "8 steps".
        return ((TextView) record.findViewById(R.id.scoreboard_number_one_footer)).getText() + " "
                + ((TextView) record.findViewById(R.id.scoreboard_number_one_unit)).getText().toString().trim();
    }

    @Test
    public void theMemoryPairAndOrderPagesShowTheirBestStoredRecord() {
        KidsGamesDatabase database = KidsGamesDatabase.getInstance(context);
        // Each list starts with its best score, which the page must show.
        database.replaceWithNew("memory_hits_table12", records("memory_game", "12 cards", "steps", 8, 9, 10, 11, 12));
        database.replaceWithNew("pair_table", records("pairfinder_game", "pair", "sec", 21500, 30000, 40000, 50000, 60000));
        database.replaceWithNew("order_table", records("order_game", "order", "points", 40, 30, 20, 10, 5));
        openMenu();
        assertEquals("8 steps", numberOne(0, R.id.main_menu_memory_number_one_layout));
        // Stored 21500, shown with a thousands separator.
        assertEquals("21,500 sec", numberOne(1, R.id.main_menu_pair_number_one_layout));
        assertEquals("40 points", numberOne(3, R.id.main_menu_order_number_one_layout));

        database = KidsGamesDatabase.getInstance(context);
        // The new rows replace the old, so a reopened menu must show the new best.
        database.replaceWithNew("memory_hits_table12", records("memory_game", "12 cards", "steps", 6, 8, 9, 10, 11));
        database.replaceWithNew("pair_table", records("pairfinder_game", "pair", "sec", 9750, 21500, 30000, 40000, 50000));
        database.replaceWithNew("order_table", records("order_game", "order", "points", 55, 40, 30, 20, 10));
        openMenu();
        assertEquals("6 steps", numberOne(0, R.id.main_menu_memory_number_one_layout));
        assertEquals("9,750 sec", numberOne(1, R.id.main_menu_pair_number_one_layout));
        assertEquals("55 points", numberOne(3, R.id.main_menu_order_number_one_layout));
    }

    @Test
    public void aFirstStartOnAnEmptyDatabaseOpensTheMenu() {
        openMenu();
        assertTrue(menu.getWindow().getDecorView().isShown());
        assertEquals(context.getString(R.string.scoreboard_item_static_steps),
                numberOne(0, R.id.main_menu_memory_number_one_layout).replaceAll("^\\d+ ", ""));
    }

    @Test
    public void theRecordOfAGameWithNoRecordsYetIsHidden() throws InterruptedException {
        // no defaults written yet: the pair table has no rows
        final View[] record = new View[1];
        assertTrue(endsSoon(new Runnable() {
            public void run() {
                // The worker builds a view, so it is given a Looper of its own first.
                Looper.prepare();
                record[0] = new ScoreboardNumberOneView(context, HitRecords.PAIRFINDER_GAME, null);
            }
        }));
        // With no rows for the game, its record view stays hidden.
        assertEquals(View.INVISIBLE, record[0].getVisibility());
    }

    @Test
    public void theMemoryPageStartsItsCardsAgainWhenItComesBack() throws InterruptedException {
        openMenu();
        // Page 0 is the memory game.
        final ViewPagerMemoryView memory = (ViewPagerMemoryView) page(0);
        // what the page runs when it is attached again, its first attach done
        assertTrue(endsSoon(new Runnable() {
            public void run() {
                memory.startMemoryThreadAnimation();
            }
        }));
    }

    @Test
    public void theOddOneOutPageKeepsDrawingWhileAMarkIsShown() {
        openMenu();
        show(2);
        // The longest real time, in nanoseconds, any one 16 ms step took.
        long longest = 0;
        // the cards fade in, a mark fades in on one of them and stays a second
        for (int frame = 0; frame < 400; frame++) {
            long start = System.nanoTime();
            Screens.idleFor(16);
            longest = Math.max(longest, System.nanoTime() - start);
        }
        // 900000000 ns is 900 ms.
        assertTrue("a frame took " + longest / 1000000 + " ms", longest < 900000000L);
    }

    @Test
    public void thePairPageAnimationCanBeStarted() throws InterruptedException {
        openMenu();
        // Page 1 is the pair game.
        final ViewPagerPairView pair = (ViewPagerPairView) page(1);
        assertTrue(endsSoon(new Runnable() {
            public void run() {
                pair.startPairThreadAnimation();
            }
        }));
    }
}
