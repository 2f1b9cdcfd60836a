/*
 * Robolectric tests of the pair finder game: a full timed game into the score table and
 * scoreboard, the deal of each picture pack on the play area, how taps pair pictures, leaving just
 * as the game ends, and the scoreboard's display and reset. Tests reach a running game through
 * startGame, and pairs groups the play area's pictures by their shared view id. The public static
 * helpers advance, finishAnimation, pack, line, row and clearScoreboard are also used by the order
 * game's tests, so a change to them touches both. The main looper's clock moves only through
 * advance, while finishAnimation ends view animations directly.
 */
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
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.ScoreboardTables;
import com.lorbevel.kidgames.Screens;
import com.lorbevel.kidgames.activities.PairActivity;
import com.lorbevel.kidgames.activities.PairStartActivity;
import com.lorbevel.kidgames.activities.ScoreboardPairfinder;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.dialogs.AnimalsEndDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PairFinderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final KidsGamesDatabase database = KidsGamesDatabase.getInstance(context);

    @Rule
    public final ScoreboardTables scoreboardTables = new ScoreboardTables();

    // helpers shared with the order game's tests

    public static void advance(long millis) {
        // Runs every main-looper task due within the next millis milliseconds and moves the
        // looper's clock by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs a view's current animation to its end, as the screen's frames would. */
    public static void finishAnimation(View view) {
        // Nothing to do when no animation is set or it has already ended.
        Animation animation = view.getAnimation();
        if (animation == null || animation.hasEnded())
            return;
        Transformation t = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first call fixes the start time at now if the animation had not started. The second
        // asks for a time past start offset plus duration, so the animation completes and runs its
        // end handling as a last frame would.
        animation.getTransformation(now, t);
        animation.getTransformation(now + animation.computeDurationHint(), t);
    }

    /**
     * Reads the typed array's resource ids in order; entries that are not resources read as 0. The
     * array is recycled before returning.
     */
    public static List<Integer> pack(int array) {
        TypedArray pack = RuntimeEnvironment.getApplication().getResources().obtainTypedArray(array);
        List<Integer> pictures = new ArrayList<Integer>();
        for (int i = 0; i < pack.length(); i++)
            pictures.add(pack.getResourceId(i, 0));
        pack.recycle();
        return pictures;
    }

    public static String line(Dialog dialog, int line) {
        ViewGroup lines = dialog.findViewById(R.id.endDialogLines);
        // The line at the given index must exist in endDialogLines, and its value text is
        // returned.
        return ((TextView) lines.getChildAt(line).findViewById(R.id.lineValue)).getText().toString();
    }

    /** A scoreboard row's four columns, each followed by '|'. */
    public static String row(Activity scoreboard, int position) {
        ListView list = scoreboard.findViewById(R.id.pair_scoreboard_list);
        // Builds a fresh row view from the adapter with no view to reuse, so each child must be a
        // TextView; a row reads like "1|30| points|2012-05-00|".
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            text.append(((TextView) row.getChildAt(i)).getText()).append('|');
        return text.toString();
    }

    /** Opens the scoreboard, checks a row, clears the table from the drawer, checks it again. */
    public static void clearScoreboard(Activity scoreboard, int position, String before, String after) {
        assertEquals(before, row(scoreboard, position));
        // The clear button is pressed with the drawer open; the drawer must then be closed and the
        // row re-read from the adapter must match after.
        SlidingDrawer drawer = scoreboard.findViewById(R.id.SlidingDrawerPair);
        drawer.open();
        scoreboard.findViewById(R.id.pair_clear_data_button).performClick();
        assertFalse(drawer.isOpened());
        assertEquals(after, row(scoreboard, position));
    }

    /** Chooses a pack on the start screen, opens the game and presses Start. */
    private static PairActivity startGame(int packButton) {
        PairStartActivity start = Screens.open(PairStartActivity.class, new Intent(RuntimeEnvironment.getApplication(), PairStartActivity.class));
        start.findViewById(packButton).performClick();
        PairActivity game = Screens.follow(start, PairActivity.class);
        game.findViewById(R.id.pair_start).performClick();
        return game;
    }

    /** The pictures on the play area, the two of each pair together. */
    private static List<List<ImageView>> pairs(Activity game) {
        // The two pictures of a pair share one view id, so grouping by id yields the pairs, in the
        // order each pair's first picture appears in the play area.
        ViewGroup area = game.findViewById(R.id.pair_play_area);
        Map<Integer, List<ImageView>> pairs = new LinkedHashMap<Integer, List<ImageView>>();
        for (int i = 0; i < area.getChildCount(); i++) {
            if (!pairs.containsKey(area.getChildAt(i).getId()))
                pairs.put(area.getChildAt(i).getId(), new ArrayList<ImageView>());
            pairs.get(area.getChildAt(i).getId()).add((ImageView) area.getChildAt(i));
        }
        return new ArrayList<List<ImageView>>(pairs.values());
    }

    @Test
    public void aGameFromThePackChoiceEndsWithItsTimeOnTheScoreboard() {
        PairActivity game = startGame(R.id.memory_start_button_fruit);
        // The clock shows once the game has started.
        View chrono = game.findViewById(R.id.pair_chrono);
        assertEquals(View.VISIBLE, chrono.getVisibility());

        advance(5000); // the clock waits for the first tap
        List<List<ImageView>> pairs = pairs(game);
        // The first pair takes 12.5 seconds between its two taps and every other pair none, so the
        // game time is 12,500 ms.
        for (int i = 0; i < pairs.size(); i++) {
            pairs.get(i).get(0).performClick();
            advance(i == 0 ? 12500 : 0);
            pairs.get(i).get(1).performClick();
        }
        // After the last pair the clock hides, and the end dialog shows within the next half
        // second.
        assertEquals(View.INVISIBLE, chrono.getVisibility());
        advance(500);

        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof AnimalsEndDialog && end.isShowing());
        // The time reads "12,500 sec", and the speed text is speed_level6.
        assertEquals("12,500 sec", line(end, 0));
        assertEquals(context.getString(R.string.speed_level6), ((TextView) end.findViewById(R.id.speed_text)).getText());

        // Lower times rank higher: 12500 goes in second, between 11000 and 14000, with rankings
        // running 1 to 5.
        ArrayList<KidsGamesDatabaseRecord> table = database.getTable("pair_table");
        int[] expected = {11000, 12500, 14000, 20000, 30000};
        for (int i = 0; i < 5; i++) {
            assertEquals(i + 1, table.get(i).getRanking());
            assertEquals(expected[i], table.get(i).getScore());
        }

        // The dialog's score button opens the pair scoreboard, whose second row shows the new time
        // with its stored date.
        end.findViewById(R.id.EndDialogScore).performClick();
        ScoreboardPairfinder scoreboard = Screens.follow(game, ScoreboardPairfinder.class);
        assertEquals("2|12,500| sec|" + table.get(1).getDate() + "|", row(scoreboard, 1));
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
            advance(100); // a frame lays the screen out again
            View area = game.findViewById(R.id.pair_play_area);
            List<ImageView> pictures = new ArrayList<ImageView>();
            for (List<ImageView> pair : pairs(game)) {
                assertEquals(2, pair.size());
                assertTrue(pack(packs[p]).contains(pair.get(0).getId()));
                pictures.addAll(pair);
            }
            assertEquals(30, pictures.size());
            // Every picture has an image and fits the play area by its margins and size. Two
            // pictures pass as apart when their left margins differ by at least the width or their
            // top margins by at least the height, using the first picture's size for both.
            for (ImageView picture : pictures) {
                assertNotNull(picture.getDrawable());
                RelativeLayout.LayoutParams a = (RelativeLayout.LayoutParams) picture.getLayoutParams();
                assertTrue(a.leftMargin + a.width <= area.getWidth() && a.topMargin + a.height <= area.getHeight());
                for (ImageView other : pictures) {
                    RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) other.getLayoutParams();
                    assertTrue(other == picture || Math.abs(a.leftMargin - b.leftMargin) >= a.width
                            || Math.abs(a.topMargin - b.topMargin) >= a.height);
                }
            }
        }
    }

    @Test
    public void aMatchClearsItsPairForGoodAndAWrongPairFlashesRed() {
        // Uses the toy pack: a and a2 form one pair and b belongs to another; answer is the
        // pair_answer_shower view found from the window's root.
        List<List<ImageView>> pairs = pairs(startGame(R.id.memory_start_button_toy));
        ImageView answer = pairs.get(0).get(0).getRootView().findViewById(R.id.pair_answer_shower);
        ImageView a = pairs.get(0).get(0), a2 = pairs.get(0).get(1), b = pairs.get(1).get(0);

        // Tapping a twice is no pair, so answer stays hidden.
        a.performClick();
        a.performClick(); // the same picture twice is no pair
        assertEquals(View.INVISIBLE, answer.getVisibility());
        // a with b is a wrong pair: answer shows a plain color drawable while both pictures keep
        // their images, and ending its animation hides it again.
        b.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getDrawable() instanceof ColorDrawable);
        assertNotNull(a.getDrawable());
        assertNotNull(b.getDrawable());
        finishAnimation(answer);
        assertEquals(View.INVISIBLE, answer.getVisibility());

        // a then a2 is the right pair, and both lose their images.
        a.performClick();
        a2.performClick();
        assertNull(a.getDrawable());
        assertNull(a2.getDrawable());
        for (int i = 0; i < 14; i++) { // the empty places of a found pair count no more
            a.performClick();
            a2.performClick();
        }
        // After 28 more taps on the cleared places, half a second shows no end dialog, and the
        // table's top score is still 11000.
        advance(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AnimalsEndDialog);
        assertEquals(11000, database.getTable("pair_table").get(0).getScore());
    }

    @Test
    public void leavingRightAfterTheLastPairShowsNoEndDialogAndGivesBackTheScreenTimeout() {
        Screens.setScreenTimeout(120000);
        PairStartActivity start = Screens.open(PairStartActivity.class, new Intent(context, PairStartActivity.class));
        start.findViewById(R.id.memory_start_button_toy).performClick();
        ActivityController<PairActivity> game = Screens.start(PairActivity.class, shadowOf(start).getNextStartedActivity());
        assertEquals(45000, Screens.screenTimeout());
        game.get().findViewById(R.id.pair_start).performClick();
        for (List<ImageView> pair : pairs(game.get())) {
            pair.get(0).performClick();
            pair.get(1).performClick();
        }
        game.pause().stop().destroy();
        advance(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AnimalsEndDialog);
        assertEquals(120000, Screens.screenTimeout());
    }

    @Test
    public void theScoreboardShowsTimesAsSecondsAndClearsBackToTheDefaults() {
        ArrayList<KidsGamesDatabaseRecord> times = new ArrayList<KidsGamesDatabaseRecord>();
        for (int i = 0; i < 5; i++)
            times.add(new KidsGamesDatabaseRecord(i + 1, "Pair finder", "", 9876 + i * 1000, "sec", "2012-05-0" + i));
        database.replaceWithNew("pair_table", times);

        ScoreboardPairfinder scoreboard = Screens.open(ScoreboardPairfinder.class, new Intent(context, ScoreboardPairfinder.class));
        assertEquals("1|9,876| sec|2012-05-00|", row(scoreboard, 0));
        clearScoreboard(scoreboard, 4, "5|13,876| sec|2012-05-04|", "5|45,000| sec|" + context.getString(R.string.scoreboard_level5) + "|");
        assertEquals(45000, database.getTable("pair_table").get(4).getScore());
    }
}
