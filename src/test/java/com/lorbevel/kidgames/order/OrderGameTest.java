/*
 * Drives the order game through Robolectric, from the pack choice to the end dialog, the stored
 * score table and the scoreboard screen. Each test starts a game through startGame, which picks a
 * pack and presses the start button. It then alternates two steps: watchSequence steps the preview
 * animations until the overlay hides and returns the pictures shown, and card finds the card to
 * tap for each of those pictures. Cards, stars and labels are compared by their drawable resource
 * ids through resId and label. Scores reach the database on another thread, so storedTable polls
 * the table before any check reads it. The clock, animation and dialog helpers come from
 * PairFinderTest.
 */
package com.lorbevel.kidgames.order;

import static com.lorbevel.kidgames.pair.PairFinderTest.advance;
import static com.lorbevel.kidgames.pair.PairFinderTest.clearScoreboard;
import static com.lorbevel.kidgames.pair.PairFinderTest.finishAnimation;
import static com.lorbevel.kidgames.pair.PairFinderTest.line;
import static com.lorbevel.kidgames.pair.PairFinderTest.pack;
import static com.lorbevel.kidgames.pair.PairFinderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.ScoreboardTables;
import com.lorbevel.kidgames.Screens;
import com.lorbevel.kidgames.activities.OrderActivity;
import com.lorbevel.kidgames.activities.OrderStartActivity;
import com.lorbevel.kidgames.activities.ScoreboardOrder;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderGameTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final KidsGamesDatabase database = KidsGamesDatabase.getInstance(context);

    @Rule
    public final ScoreboardTables scoreboardTables = new ScoreboardTables();

    /**
     * Gives the resource a drawable was created from, or 0 when there is no drawable, so a blank
     * card or an unset pointer compares as 0 instead of throwing.
     */
    private static int resId(Drawable drawable) {
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** The label of the given kind for a position of the sequence, counted from 0. */
    private int label(String kind, int position) {
        // Builds the name order_<kind>_<n> with n one-based, so label("good", 0) looks up
        // order_good_1; getIdentifier answers 0 when no such drawable exists, and that 0 then
        // fails the equality checks it feeds.
        return context.getResources().getIdentifier("order_" + kind + "_" + (position + 1), "drawable", context.getPackageName());
    }

    /**
     * The view under the id must be a TextView, or the cast fails.
     */
    private static String text(OrderActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Plays the preview to its end; returns the pictures it showed, each checked for its label and position. */
    private List<Integer> watchSequence(OrderActivity game, int length) {
        // The overlay stays visible for the whole preview, and its visibility is the loop's stop
        // signal.
        View overlay = game.findViewById(R.id.imagePointerLayout);
        ImageView pointer = game.findViewById(R.id.imagePointer);
        List<Integer> shown = new ArrayList<Integer>();
        // At most 100 steps, so a preview that never hides ends the loop and fails the GONE check
        // below instead of hanging the test.
        for (int n = 0; overlay.getVisibility() == View.VISIBLE && n < 100; n++) {
            int picture = resId(pointer.getBackground());
            // A picture is recorded when the pointer's background is set to one not recorded last,
            // since several steps can pass on the same picture. For length 3, the second picture
            // must carry order_neutral_2 as the pointer's image, with the sort counter reading "2"
            // and the mode field "3".
            if (picture != 0 && (shown.isEmpty() || shown.get(shown.size() - 1) != picture)) {
                shown.add(picture);
                assertEquals(label("neutral", shown.size() - 1), resId(pointer.getDrawable()));
                assertEquals(shown.size() + "", text(game, R.id.order_image_pointer_sort));
                assertEquals(length + "", text(game, R.id.order_image_pointer_mode));
            }
            // Each step runs the three preview animations to their end, which is what lets the
            // preview move on between reads.
            finishAnimation(game.findViewById(R.id.order_layout_sort));
            finishAnimation(game.findViewById(R.id.order_image_pointer_sort));
            finishAnimation(pointer);
        }
        // The walk ends with the overlay gone and exactly one picture seen for each place in the
        // sequence.
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(length, shown.size());
        return shown;
    }

    private static List<ImageView> cards(OrderActivity game) {
        List<ImageView> cards = new ArrayList<ImageView>();
        // Twelve cards, three per row over four rows, collected row by row; the count check fails
        // on a grid laid out differently.
        for (int row : new int[] {R.id.memory_grid_row1, R.id.memory_grid_row2, R.id.memory_grid_row3, R.id.memory_grid_row4}) {
            ViewGroup r = game.findViewById(row);
            assertEquals(3, r.getChildCount());
            for (int i = 0; i < 3; i++)
                cards.add((ImageView) r.getChildAt(i));
        }
        return cards;
    }

    /**
     * The first card in grid order whose background is the picture wins; an AssertionError naming
     * the picture is thrown when no card shows it.
     */
    private static ImageView card(OrderActivity game, int picture) {
        for (ImageView card : cards(game))
            if (resId(card.getBackground()) == picture)
                return card;
        throw new AssertionError("no card of " + picture);
    }

    /**
     * A star with no animation running is left as it is, since finishAnimation returns at once in
     * that case.
     */
    private static int litStars(OrderActivity game) {
        ViewGroup stars = game.findViewById(R.id.order_layout_achievements);
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            finishAnimation(stars.getChildAt(i)); // shrinks, then lights
            finishAnimation(stars.getChildAt(i)); // grows back
            if (resId(((ImageView) stars.getChildAt(i)).getDrawable()) == android.R.drawable.star_big_on)
                lit++;
        }
        return lit;
    }

    /**
     * Returns the game with its start button pressed once; the tests still press it again before
     * each round's preview.
     */
    private static OrderActivity startGame(int packButton) {
        OrderStartActivity start = Screens.open(OrderStartActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderStartActivity.class));
        start.findViewById(packButton).performClick();
        OrderActivity game = Screens.follow(start, OrderActivity.class);
        game.findViewById(R.id.memory_grid_start_btn).performClick();
        return game;
    }

    /** The game stores its score on a thread of its own: waits until the row shows it. */
    private ArrayList<KidsGamesDatabaseRecord> storedTable(int row, int score) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, until the table exists, has five
        // rows and the given row holds the score. It returns the last read either way, so a score
        // that never lands fails in the caller's checks.
        ArrayList<KidsGamesDatabaseRecord> table = database.getTable("order_table");
        for (int i = 0; i < 100 && (table == null || table.size() < 5 || table.get(row).getScore() != score); i++) {
            Thread.sleep(50);
            table = database.getTable("order_table");
        }
        return table;
    }

    /**
     * Seven rounds without a mistake: round r previews r pictures and takes r taps worth one point
     * each, so the score ends at 1+2+...+7 = 28.
     */
    @Test
    public void aGameOfSevenRoundsEndsWithItsScoreOnTheScoreboard() throws InterruptedException {
        OrderActivity game = startGame(R.id.memory_start_button_fruit);
        TextView start = game.findViewById(R.id.memory_grid_start_btn);
        // Before the first round the button reads lets_play and the header is shown.
        assertEquals(context.getString(R.string.lets_play), start.getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.memory_grid_header_layout).getVisibility());
        // The twelve dealt cards carry twelve different pictures, all from the fruit pack.
        HashSet<Integer> dealt = new HashSet<Integer>();
        for (ImageView card : cards(game))
            dealt.add(resId(card.getBackground()));
        assertEquals(12, dealt.size());
        assertTrue(pack(R.array.fruits).containsAll(dealt));

        int score = 0;
        for (int round = 1; round <= 7; round++) {
            // Each round begins from the button, which then hides; the round counter reads "r / 7"
            // and every card's label is cleared before the preview.
            start.performClick();
            assertEquals(View.GONE, start.getVisibility());
            assertEquals(round + " / 7", text(game, R.id.order_round_text));
            for (ImageView card : cards(game))
                assertNull(card.getDrawable());
            List<Integer> sequence = watchSequence(game, round);
            // Taps follow the preview's order; each shows the good label for its place and raises
            // the score by one.
            for (int i = 0; i < round; i++) {
                ImageView card = card(game, sequence.get(i));
                card.performClick();
                if (i < 6) // the game's last tap clears the cards for the end dialog
                    assertEquals(label("good", i), resId(card.getDrawable()));
                assertEquals(++score + "", text(game, R.id.order_score_text));
            }
            // One star is lit per finished round, and the button comes back reading success except
            // after round seven, when it stays hidden.
            assertEquals(round, litStars(game));
            assertEquals(round < 7 ? View.VISIBLE : View.GONE, start.getVisibility());
            assertEquals(context.getString(R.string.success), start.getText().toString());
        }
        // Gives the end dialog 200 ms of the main looper's clock to appear.
        advance(200);

        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof AnimalsEndDialog);
        // The dialog's first line reads 7 and its second the score 28.
        assertEquals("7", line(end, 0));
        assertEquals("28", line(end, 1));
        // Waits for 28 to land in the top row, then checks the whole ranking.
        ArrayList<KidsGamesDatabaseRecord> table = storedTable(0, 28);
        int[] expected = {28, 22, 20, 18, 16};
        for (int i = 0; i < 5; i++)
            assertEquals(expected[i], table.get(i).getScore());

        // The dialog's score button opens the order scoreboard, whose top row shows rank, score,
        // unit and the date stored with the record.
        end.findViewById(R.id.EndDialogScore).performClick();
        ScoreboardOrder scoreboard = Screens.follow(game, ScoreboardOrder.class);
        assertEquals("1|28| points|" + table.get(0).getDate() + "|", row(scoreboard, 0));
    }

    @Test
    public void aWrongTapMarksTheRestOfTheSequenceWrongAndEndsTheGame() throws InterruptedException {
        // A low table of 9, 7, 5, 3, 1 (9 - 2i for i from 0 to 4), so the game's final 2 ranks
        // last and replaces the 1.
        ArrayList<KidsGamesDatabaseRecord> low = new ArrayList<KidsGamesDatabaseRecord>();
        for (int i = 0; i < 5; i++)
            low.add(new KidsGamesDatabaseRecord(i + 1, "Order", "", 9 - 2 * i, "points", "2012-05-0" + i));
        database.replaceWithNew("order_table", low);

        OrderActivity game = startGame(R.id.memory_start_button_pro_shapes);
        View start = game.findViewById(R.id.memory_grid_start_btn);
        start.performClick();
        for (ImageView card : cards(game)) // taps on the cards while the preview runs count for nothing
            card.performClick();
        // The preview-time taps left every card without a label.
        for (ImageView card : cards(game))
            assertNull(card.getDrawable());
        View notTouch = game.findViewById(R.id.not_touch_layout);
        game.findViewById(R.id.imagePointerLayout).performClick(); // a tap on the preview only warns
        assertEquals(View.VISIBLE, notTouch.getVisibility());
        // The warning hides again within half a second.
        advance(500);
        assertEquals(View.GONE, notTouch.getVisibility());
        // Round one is played right: its one-picture sequence is tapped for one point.
        card(game, watchSequence(game, 1).get(0)).performClick();

        start.performClick();
        // Round two shows two pictures; other is a card outside the sequence, the last such in
        // grid order.
        List<Integer> sequence = watchSequence(game, 2);
        ImageView first = card(game, sequence.get(0)), second = card(game, sequence.get(1)), other = null;
        for (ImageView card : cards(game))
            if (card != first && card != second)
                other = card;
        // One right tap, then a wrong one: the first card shows good for place 0, the expected
        // second card gets the wrong label for place 1, and the card actually tapped stays blank.
        first.performClick();
        other.performClick();
        assertEquals(label("good", 0), resId(first.getDrawable()));
        assertEquals(label("wrong", 1), resId(second.getDrawable()));
        assertNull(other.getDrawable());
        second.performClick(); // too late
        // Score 2 is the one tap of round one plus the right tap of round two, and only round one
        // lit a star.
        assertEquals("2", text(game, R.id.order_score_text));
        assertEquals(1, litStars(game));

        // Moves the clock 2.2 seconds in two steps before looking for the end dialog, whose two
        // lines both read 2.
        advance(2000);
        advance(200);
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof AnimalsEndDialog);
        assertEquals("2", line(end, 0));
        assertEquals("2", line(end, 1));
        // Waits for the last row to hold 2; the table then reads 9, 7, 5, 3, 2.
        ArrayList<KidsGamesDatabaseRecord> table = storedTable(4, 2);
        int[] expected = {9, 7, 5, 3, 2};
        for (int i = 0; i < 5; i++)
            assertEquals(expected[i], table.get(i).getScore());
    }

    /**
     * Opening the game sets the screen timeout to 45 seconds, and pause, stop and destroy put back
     * the 120 seconds set beforehand.
     */
    @Test
    public void leavingTheGameGivesBackTheUsersScreenTimeout() {
        Screens.setScreenTimeout(120000);
        OrderStartActivity start = Screens.open(OrderStartActivity.class, new Intent(context, OrderStartActivity.class));
        start.findViewById(R.id.memory_start_button_fruit).performClick();
        ActivityController<OrderActivity> game = Screens.start(OrderActivity.class, shadowOf(start).getNextStartedActivity());
        assertEquals(45000, Screens.screenTimeout());
        game.pause().stop().destroy();
        assertEquals(120000, Screens.screenTimeout());
    }

    /**
     * Fills the table with 30 down to 26, checks the top and fifth rows, then clears it. After the
     * clear, the fifth row reads 14 with the level-five text in place of a date, both on screen
     * and in the database.
     */
    @Test
    public void theScoreboardListsTheTableAndClearsItBackToTheDefaults() {
        ArrayList<KidsGamesDatabaseRecord> scores = new ArrayList<KidsGamesDatabaseRecord>();
        for (int i = 0; i < 5; i++)
            scores.add(new KidsGamesDatabaseRecord(i + 1, "Order", "", 30 - i, "points", "2012-05-0" + i));
        database.replaceWithNew("order_table", scores);

        ScoreboardOrder scoreboard = Screens.open(ScoreboardOrder.class, new Intent(context, ScoreboardOrder.class));
        assertEquals("1|30| points|2012-05-00|", row(scoreboard, 0));
        clearScoreboard(scoreboard, 4, "5|26| points|2012-05-04|", "5|14| points|" + context.getString(R.string.scoreboard_level5) + "|");
        assertEquals(14, database.getTable("order_table").get(4).getScore());
    }
}
