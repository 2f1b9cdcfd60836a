/*
 * Plays the memory game end to end with Robolectric. Each test opens the start screen, picks a
 * pack and card count, follows it into MemoryActivity and presses start. It then collects the
 * cards from eight row containers and groups them into pairs by solution drawable. Cards are
 * turned by clicks while the main looper's clock is advanced. The helpers read the end dialog's
 * lines, the drawable each card shows, and the score tables in KidsGamesDatabase.
 */
package com.lorbevel.kidgames.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.ScoreboardTables;
import com.lorbevel.kidgames.Screens;
import com.lorbevel.kidgames.activities.MemoryActivity;
import com.lorbevel.kidgames.activities.MemoryStartActivity;
import com.lorbevel.kidgames.activities.ScoreboardMemory;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.dialogs.AnimalsEndDialog;
import com.lorbevel.kidgames.dialogs.ProReleaseDialog;
import com.lorbevel.kidgames.items.MyGridViewImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ScoreboardTables scoreboardTables = new ScoreboardTables();

    @Test
    public void chosenPackAndCardCountGiveThatGameWhoseResultShowsOnItsScoreboardTab() {
        MemoryStartActivity start = openStartScreen();
        int pro = 0;
        // Counts the nine pack buttons whose drawable is a LayerDrawable; exactly three of them
        // are expected to be layered.
        for (int id : new int[] {R.id.memory_start_button_toy, R.id.memory_start_button_fruit, R.id.memory_start_button_letter,
                R.id.memory_start_button_number, R.id.memory_start_button_instrument, R.id.memory_start_button_color,
                R.id.memory_start_button_pro_animals, R.id.memory_start_button_pro_shapes, R.id.memory_start_button_pro_toys2})
            if (((ImageButton) start.findViewById(id)).getDrawable() instanceof LayerDrawable)
                pro++;
        assertEquals(3, pro);

        // the grid-size dialog opens on the current count, stores the touched one and relabels the button
        Button difficulty = start.findViewById(R.id.memory_start_button_difficulty);
        // Before any choice, the button label shows 12 cards.
        assertEquals("12 cards", difficulty.getText().toString());
        difficulty.performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        // The dialog opens with the first radio button checked, which matches the 12-card label.
        assertTrue(((RadioButton) sizes.findViewById(R.id.memory_start_gridsize_first)).isChecked());
        // touch sends only a press, with no release, so the dialog must act on the down event
        // itself.
        touch(sizes.findViewById(R.id.memory_start_gridsize_fourth));
        assertFalse(sizes.isShowing());
        assertEquals("48 cards", difficulty.getText().toString());
        // The choice is stored as the string "48" under CardsNumber in the AppPrefs preferences,
        // opened in private mode (0).
        assertEquals("48", context.getSharedPreferences("AppPrefs", 0).getString("CardsNumber", null));

        start.findViewById(R.id.memory_start_button_fruit).performClick();
        MemoryActivity game = Screens.follow(start, MemoryActivity.class);
        List<MyGridViewImage> cards = startGame(game);
        // 48 cards must form 24 distinct faces, each appearing exactly twice, all taken from the
        // fruits array.
        assertEquals(48, cards.size());
        Map<Integer, List<MyGridViewImage>> pairs = pairs(cards);
        assertEquals(24, pairs.size());
        List<Integer> fruits = pack(R.array.fruits);
        for (Map.Entry<Integer, List<MyGridViewImage>> pair : pairs.entrySet()) {
            assertTrue(fruits.contains(pair.getKey()));
            assertEquals(2, pair.getValue().size());
        }
        for (MyGridViewImage card : cards) {
            // Before any tap, every card shows the fruit pack's card back.
            assertEquals(R.drawable.memoriajatek_kartya_fruit, shown(card));
            // A width above zero shows the card was laid out; inside then requires its whole
            // rectangle to lie within the play area.
            assertTrue(card.getWidth() > 0 && inside(card, game.findViewById(R.id.memory_grid_play_area)));
        }

        // Turning each pair once is a perfect game: 24 steps for 24 pairs.
        for (List<MyGridViewImage> pair : pairs.values())
            turn(pair.get(0), pair.get(1));
        AnimalsEndDialog end = endDialog();
        assertEquals(Arrays.asList("Steps", "24"), line(end, 0));
        assertEquals(context.getString(R.string.speed_level7), ((TextView) end.findViewById(R.id.speed_text)).getText().toString());
        // The perfect score, 24, becomes the top row of the 48-card steps table.
        assertEquals(24, KidsGamesDatabase.getInstance(context).getTable("memory_hits_table48").get(0).getScore());

        end.findViewById(R.id.EndDialogScore).performClick();
        ScoreboardMemory scoreboard = Screens.follow(game, ScoreboardMemory.class);
        // Tab 3 is the 48-card tab. The scoreboard test shows no count gives tab 0, 24 gives tab 1
        // and 30 gives tab 2.
        assertEquals(3, ((TabHost) scoreboard.findViewById(R.id.tabhost)).getCurrentTab());
        ListView steps = scoreboard.findViewById(R.id.cards4_tab_content_steps_list);
        // Row 0 of the steps list is built straight from its adapter and holds the best result.
        View first = steps.getAdapter().getView(0, null, steps);
        assertEquals("24", ((TextView) first.findViewById(R.id.scoreboard_list_column2)).getText().toString());
    }

    @Test
    public void pairsStayUpOthersTurnBackAndTheResultIsRankedInItsCardCountsTables() {
        MemoryStartActivity start = openStartScreen();
        start.findViewById(R.id.memory_start_button_pro_animals).performClick();
        MemoryActivity game = Screens.follow(start, MemoryActivity.class);
        List<MyGridViewImage> cards = startGame(game);
        assertEquals(12, cards.size());
        List<List<MyGridViewImage>> pairs = new ArrayList<List<MyGridViewImage>>(pairs(cards).values());
        assertEquals(6, pairs.size());
        // pairs is called again only to read the key set; every face must come from the animals
        // array.
        assertTrue(pack(R.array.animals).containsAll(pairs(cards).keySet()));
        TextView stepCounter = game.findViewById(R.id.memory_grid_stepcounter);

        // two different cards show their faces, then turn back; a third card tapped meanwhile stays down
        MyGridViewImage a = pairs.get(0).get(0), b = pairs.get(1).get(0), c = pairs.get(2).get(0);
        a.performClick();
        b.performClick();
        c.performClick();
        // After 450 ms, the two tapped cards are face up, so the third tap did not start a turn.
        frames(450);
        assertEquals((int) a.getImageSolutionDrawable(), shown(a));
        assertEquals((int) b.getImageSolutionDrawable(), shown(b));
        // At 1000 ms in total, all three show the back again and stay clickable; a mismatch counts
        // as one step.
        frames(550);
        for (MyGridViewImage card : Arrays.asList(a, b, c)) {
            assertTrue(card.getIsClickable());
            assertEquals(R.drawable.memoriajatek_kartya, shown(card));
        }
        assertEquals("1", stepCounter.getText().toString());

        // a pair stays face up and cannot be turned again
        pairs.get(0).get(0).performClick();
        pairs.get(0).get(1).performClick();
        // Matched cards stay face up and become unclickable; the match is step 2.
        frames(1000);
        for (MyGridViewImage card : pairs.get(0)) {
            assertFalse(card.getIsClickable());
            assertEquals((int) card.getImageSolutionDrawable(), shown(card));
        }
        assertEquals("2", stepCounter.getText().toString());
        // This tap on a matched card must be ignored. If it opened the card, every later pairing
        // would shift by one and the final count would not be 10. The count is 2 so far, plus 3
        // mismatches, plus 5 matches.
        a.performClick();

        for (int i = 1; i < 4; i++)
            turn(pairs.get(i).get(0), pairs.get(i + 1).get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        for (int i = 1; i < 6; i++)
            turn(pairs.get(i).get(0), pairs.get(i).get(1));

        // 10 steps in 20 to 30 s: steps rank 2 of 9, 11, 13, 15, 17 and time rank 3 of 15, 20, 30, 50, 70 s
        AnimalsEndDialog end = endDialog();
        assertEquals(Arrays.asList("Steps", "10"), line(end, 0));
        assertEquals(context.getString(R.string.speed_level5), ((TextView) end.findViewById(R.id.speed_text)).getText().toString());
        // The defaults are 9, 11, 13, 15, 17. Inserting 10 pushes 17 off the end.
        assertEquals(Arrays.asList(9, 10, 11, 13, 15), scores("memory_hits_table12"));
        List<Integer> times = scores("memory_time_table12");
        // Times are stored in milliseconds. The new time sits third, and the default 70000 falls
        // off.
        assertEquals(Arrays.asList(15000, 20000), times.subList(0, 2));
        assertTrue(times.get(2) >= 20000 && times.get(2) < 30000);
        assertEquals(Arrays.asList(30000, 50000), times.subList(3, 5));
        assertEquals("Time", line(end, 1).get(0));
        // The value is shown as whole seconds, a comma and three-digit milliseconds. For example,
        // 23045 gives "23,045 sec".
        assertEquals(times.get(2) / 1000 + "," + String.format("%03d", times.get(2) % 1000) + " sec", line(end, 1).get(1));
        for (int i = 0; i < 5; i++)
            assertEquals(i + 1, (int) KidsGamesDatabase.getInstance(context).getTable("memory_time_table12").get(i).getRanking());
        // The 24-card table still holds its defaults, so the result went only into the tables for
        // this card count.
        assertEquals(Arrays.asList(20, 23, 26, 29, 32), scores("memory_hits_table24"));
    }

    @Test
    public void leavingRightAfterTheLastPairShowsNoEndDialogAndGivesBackTheScreenTimeout() {
        // Sets a long timeout first, so both the lowered value during play and its restoration can
        // be seen.
        Screens.setScreenTimeout(120000);
        MemoryStartActivity start = openStartScreen();
        start.findViewById(R.id.memory_start_button_toy).performClick();
        // A controller is used instead of follow, so the test can drive pause, stop and destroy
        // itself.
        ActivityController<MemoryActivity> game = Screens.start(MemoryActivity.class, shadowOf(start).getNextStartedActivity());
        // While the game runs, the timeout is expected to be 45000 ms.
        assertEquals(45000, Screens.screenTimeout());
        for (List<MyGridViewImage> pair : pairs(startGame(game.get())).values())
            turn(pair.get(0), pair.get(1));
        // The activity ends right after the last pair, before the 1000 ms that endDialog waits for
        // the dialog.
        game.pause().stop().destroy();
        Screens.idleFor(1000);
        // Some other dialog may be the latest, but it must not be the end dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AnimalsEndDialog);
        assertEquals(120000, Screens.screenTimeout());
    }

    @Test
    public void proReleaseDialogOpensWithItsTextsAndCancelClosesIt() {
        MemoryStartActivity start = openStartScreen();
        String cardpack = start.getString(R.string.pro_popup_string_cardpack);
        // The dialog is built directly with the default typeface, the card-pack string as upper
        // text and "lower" as lower text.
        ProReleaseDialog dialog = new ProReleaseDialog(start, Typeface.DEFAULT, cardpack, "lower");
        dialog.show();
        Screens.idle();
        assertTrue(dialog.isShowing());
        TextView upper = dialog.findViewById(R.id.pro_release_upper_text);
        assertEquals(cardpack, upper.getText().toString());
        // Masks out the vertical bits, so only the horizontal gravity is compared.
        assertEquals(Gravity.LEFT, upper.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("lower", ((TextView) dialog.findViewById(R.id.pro_release_lower_text)).getText().toString());
        // The buy button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.pro_release_dialog_buy_it).getVisibility());
        dialog.findViewById(R.id.pro_release_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    private MemoryStartActivity openStartScreen() {
        return Screens.open(MemoryStartActivity.class, new Intent(context, MemoryStartActivity.class));
    }

    /**
     * Presses start, lets one frame pass, then gathers each row's children in row order. Every
     * child must be a MyGridViewImage, or the cast fails.
     */
    private static List<MyGridViewImage> startGame(MemoryActivity game) {
        game.findViewById(R.id.memory_grid_start_btn).performClick();
        Screens.idleFor(Screens.FRAME_MILLIS);
        List<MyGridViewImage> cards = new ArrayList<MyGridViewImage>();
        for (int row : new int[] {R.id.memory_grid_row1, R.id.memory_grid_row2, R.id.memory_grid_row3, R.id.memory_grid_row4,
                R.id.memory_grid_row5, R.id.memory_grid_row6, R.id.memory_grid_row7, R.id.memory_grid_row8}) {
            ViewGroup cells = game.findViewById(row);
            for (int i = 0; i < cells.getChildCount(); i++)
                cards.add((MyGridViewImage) cells.getChildAt(i));
        }
        return cards;
    }

    /**
     * Groups cards by solution drawable id. HashMap order is unspecified, so callers that index
     * pairs copy the values into a list once and reuse that list.
     */
    private static Map<Integer, List<MyGridViewImage>> pairs(List<MyGridViewImage> cards) {
        Map<Integer, List<MyGridViewImage>> pairs = new HashMap<Integer, List<MyGridViewImage>>();
        for (MyGridViewImage card : cards) {
            if (!pairs.containsKey(card.getImageSolutionDrawable()))
                pairs.put(card.getImageSolutionDrawable(), new ArrayList<MyGridViewImage>());
            pairs.get(card.getImageSolutionDrawable()).add(card);
        }
        return pairs;
    }

    /**
     * Reads each item's resource id from the typed array, with -1 for an item that has none.
     */
    private List<Integer> pack(int array) {
        android.content.res.TypedArray pictures = context.getResources().obtainTypedArray(array);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < pictures.length(); i++)
            ids.add(pictures.getResourceId(i, -1));
        return ids;
    }

    /** Taps two cards and waits until they are judged (500 ms later). */
    private static void turn(MyGridViewImage first, MyGridViewImage second) {
        first.performClick();
        second.performClick();
        // Waits 600 ms, 100 ms beyond the judging delay, so the pair is settled before the next
        // tap.
        Screens.idleFor(600);
    }

    /**
     * Compares window coordinates of both views; the view counts as inside only if all four edges
     * are within the area, edges included.
     */
    private static boolean inside(View view, View area) {
        int[] v = new int[2], a = new int[2];
        view.getLocationInWindow(v);
        area.getLocationInWindow(a);
        return v[0] >= a[0] && v[1] >= a[1] && v[0] + view.getWidth() <= a[0] + area.getWidth()
                && v[1] + view.getHeight() <= a[1] + area.getHeight();
    }

    /**
     * Reads, through the Robolectric shadow, the resource id the card's current drawable was
     * created from.
     */
    private static int shown(MyGridViewImage card) {
        return shadowOf(card.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) in view coordinates, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Lets the given time pass frame by frame (one frame a call), so that the card flips run their course. */
    private static void frames(long millis) {
        // The clock moves in 15 ms steps; for example, frames(450) makes 30 calls.
        for (long passed = 0; passed < millis; passed += 15)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
    }

    private static AnimalsEndDialog endDialog() {
        // Waits 1000 ms for the dialog, then requires the latest dialog to be a showing
        // AnimalsEndDialog.
        Screens.idleFor(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AnimalsEndDialog && dialog.isShowing());
        return (AnimalsEndDialog) dialog;
    }

    private static List<String> line(Dialog dialog, int index) {
        // Takes the index-th child of the lines container: 0 is the steps line and 1 the time
        // line.
        View line = ((ViewGroup) dialog.findViewById(R.id.endDialogLines)).getChildAt(index);
        return Arrays.asList(((TextView) line.findViewById(R.id.lineTitle)).getText().toString(),
                ((TextView) line.findViewById(R.id.lineValue)).getText().toString());
    }

    /**
     * Returns the scores in the table's stored order, from rank 1 down.
     */
    private List<Integer> scores(String table) {
        List<Integer> scores = new ArrayList<Integer>();
        for (KidsGamesDatabaseRecord record : KidsGamesDatabase.getInstance(context).getTable(table))
            scores.add(record.getScore());
        return scores;
    }
}
