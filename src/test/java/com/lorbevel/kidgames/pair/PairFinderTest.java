package com.lorbevel.kidgames.pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.Screens;
import com.lorbevel.kidgames.activities.PairActivity;
import com.lorbevel.kidgames.activities.PairStartActivity;
import com.lorbevel.kidgames.activities.ScoreboardPairfinder;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.dialogs.AnimalsEndDialog;
import com.lorbevel.kidgames.manager.ResourceScoreboardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PairFinderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final KidsGamesDatabase database = KidsGamesDatabase.getInstance(context);

    @Before
    public void fillTheTableWithItsDefaults() {
        database.replaceWithNew("pair_table", new ResourceScoreboardManager(context, "pair_table").getDefaultList());
    }

    @After
    public void closeDatabase() {
        KidsGamesDatabase.getInstance(context).close();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Chooses a pack on the start screen, opens the game and presses its Start button. */
    private static PairActivity startGame(int packButton) {
        PairStartActivity start = Screens.open(PairStartActivity.class, new Intent(RuntimeEnvironment.getApplication(), PairStartActivity.class));
        start.findViewById(packButton).performClick();
        PairActivity game = Screens.follow(start, PairActivity.class);
        game.findViewById(R.id.pair_start).performClick();
        Screens.idle();
        return game;
    }

    private static List<ImageView> pictures(Activity game) {
        ViewGroup area = game.findViewById(R.id.pair_play_area);
        List<ImageView> pictures = new ArrayList<ImageView>();
        for (int i = 0; i < area.getChildCount(); i++)
            pictures.add((ImageView) area.getChildAt(i));
        return pictures;
    }

    /** The two pictures of each pair, by picture. */
    private static Map<Integer, List<ImageView>> pairs(Activity game) {
        Map<Integer, List<ImageView>> pairs = new HashMap<Integer, List<ImageView>>();
        for (ImageView picture : pictures(game)) {
            if (!pairs.containsKey(picture.getId()))
                pairs.put(picture.getId(), new ArrayList<ImageView>());
            pairs.get(picture.getId()).add(picture);
        }
        return pairs;
    }

    private static String lineValue(Dialog dialog, int line) {
        ViewGroup lines = dialog.findViewById(R.id.endDialogLines);
        return ((TextView) lines.getChildAt(line).findViewById(R.id.lineValue)).getText().toString();
    }

    private static String row(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            text.append(((TextView) row.getChildAt(i)).getText()).append('|');
        return text.toString();
    }

    @Test
    public void aGameFromThePackChoiceEndsWithItsTimeOnTheScoreboard() {
        PairActivity game = startGame(R.id.memory_start_button_fruit);
        Chronometer chrono = game.findViewById(R.id.pair_chrono);
        assertEquals(View.VISIBLE, chrono.getVisibility());

        advance(5000); // the clock waits for the first tap
        List<List<ImageView>> pairs = new ArrayList<List<ImageView>>(pairs(game).values());
        for (int i = 0; i < pairs.size(); i++) {
            pairs.get(i).get(0).performClick();
            if (i == 0)
                advance(12500);
            pairs.get(i).get(1).performClick();
        }
        assertEquals(View.INVISIBLE, chrono.getVisibility());
        advance(500);

        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof AnimalsEndDialog);
        assertTrue(end.isShowing());
        assertEquals("12,500 sec", lineValue(end, 0));
        assertEquals(context.getString(R.string.speed_level6), ((TextView) end.findViewById(R.id.speed_text)).getText().toString());
        for (ImageView picture : pictures(game))
            assertNull(picture.getDrawable());

        ArrayList<KidsGamesDatabaseRecord> table = database.getTable("pair_table");
        int[] expected = {11000, 12500, 14000, 20000, 30000};
        assertEquals(5, table.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(i + 1, table.get(i).getRanking());
            assertEquals(expected[i], table.get(i).getScore());
        }

        end.findViewById(R.id.EndDialogScore).performClick();
        ScoreboardPairfinder scoreboard = Screens.follow(game, ScoreboardPairfinder.class);
        ListView list = scoreboard.findViewById(R.id.pair_scoreboard_list);
        assertEquals("2|12,500| sec|" + table.get(1).getDate() + "|", row(list, 1));
    }

    @Test
    public void eachPackGivesFifteenPairsOfItsOwnPicturesWithoutOverlap() {
        int[] buttons = {R.id.memory_start_button_toy, R.id.memory_start_button_fruit, R.id.memory_start_button_letter,
                R.id.memory_start_button_number, R.id.memory_start_button_instrument, R.id.memory_start_button_color,
                R.id.memory_start_button_pro_animals, R.id.memory_start_button_pro_shapes, R.id.memory_start_button_pro_toys2};
        int[] packs = {R.array.toys, R.array.fruits, R.array.letters, R.array.numbers, R.array.instruments,
                R.array.colors, R.array.animals, R.array.shapes, R.array.toys2};
        for (int p = 0; p < buttons.length; p++) {
            PairActivity game = startGame(buttons[p]);
            List<Integer> pack = new ArrayList<Integer>();
            TypedArray array = context.getResources().obtainTypedArray(packs[p]);
            for (int i = 0; i < array.length(); i++)
                pack.add(array.getResourceId(i, 0));
            array.recycle();

            Map<Integer, List<ImageView>> pairs = pairs(game);
            assertEquals(15, pairs.size());
            List<ImageView> pictures = pictures(game);
            assertEquals(30, pictures.size());
            View area = game.findViewById(R.id.pair_play_area);
            for (ImageView picture : pictures) {
                assertEquals(2, pairs.get(picture.getId()).size());
                assertTrue(pack.contains(picture.getId()));
                assertNotNull(picture.getDrawable());
                RelativeLayout.LayoutParams a = (RelativeLayout.LayoutParams) picture.getLayoutParams();
                assertTrue(a.leftMargin + a.width <= area.getWidth() && a.topMargin + a.height <= area.getHeight());
                for (ImageView other : pictures) {
                    RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) other.getLayoutParams();
                    if (other != picture)
                        assertTrue(Math.abs(a.leftMargin - b.leftMargin) >= a.width || Math.abs(a.topMargin - b.topMargin) >= a.height);
                }
            }
        }
    }

    @Test
    public void aMatchClearsItsPairForGoodAndAWrongPairFlashesRed() {
        PairActivity game = startGame(R.id.memory_start_button_toy);
        List<List<ImageView>> pairs = new ArrayList<List<ImageView>>(pairs(game).values());
        ImageView answer = game.findViewById(R.id.pair_answer_shower);
        ImageView a = pairs.get(0).get(0), a2 = pairs.get(0).get(1), b = pairs.get(1).get(0);

        a.performClick();
        a.performClick(); // the same picture twice is no pair
        assertEquals(View.INVISIBLE, answer.getVisibility());
        b.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getDrawable() instanceof ColorDrawable);
        assertNotNull(a.getDrawable());
        assertNotNull(b.getDrawable());
        Animation flash = answer.getAnimation();
        Transformation t = new Transformation();
        flash.getTransformation(0, t);
        flash.getTransformation(flash.computeDurationHint(), t);
        assertEquals(View.INVISIBLE, answer.getVisibility());

        a.performClick();
        a2.performClick();
        assertNull(a.getDrawable());
        assertNull(a2.getDrawable());
        // the emptied places of a found pair count no more
        for (int i = 0; i < 14; i++) {
            a.performClick();
            a2.performClick();
        }
        advance(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AnimalsEndDialog);
        assertEquals(11000, database.getTable("pair_table").get(0).getScore());
    }

    @Test
    public void theScoreboardShowsTimesAsSecondsAndClearsBackToTheDefaults() {
        ArrayList<KidsGamesDatabaseRecord> times = new ArrayList<KidsGamesDatabaseRecord>();
        for (int i = 0; i < 5; i++)
            times.add(new KidsGamesDatabaseRecord(i + 1, "Pair finder", "", 9876 + i * 1000, "sec", "2012-05-0" + i));
        database.replaceWithNew("pair_table", times);

        ScoreboardPairfinder scoreboard = Screens.open(ScoreboardPairfinder.class, new Intent(context, ScoreboardPairfinder.class));
        assertEquals(context.getString(R.string.games_pair), ((TextView) scoreboard.findViewById(R.id.pair_scoreboard_title)).getText().toString());
        ListView list = scoreboard.findViewById(R.id.pair_scoreboard_list);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("1|9,876| sec|2012-05-00|", row(list, 0));
        assertEquals("5|13,876| sec|2012-05-04|", row(list, 4));

        SlidingDrawer drawer = scoreboard.findViewById(R.id.SlidingDrawerPair);
        drawer.open();
        scoreboard.findViewById(R.id.pair_clear_data_button).performClick();
        assertFalse(drawer.isOpened());
        assertEquals("1|11,000| sec|" + context.getString(R.string.scoreboard_level1) + "|", row(list, 0));
        assertEquals("5|45,000| sec|" + context.getString(R.string.scoreboard_level5) + "|", row(list, 4));
        assertEquals(45000, database.getTable("pair_table").get(4).getScore());
    }
}
