/*
 * Plays the odd-one-out game through Robolectric. Each option's picture is traced back to its
 * category by matching its resource id against the category arrays. In every round, the option
 * whose category appears only once must be the answer. The tests check the marks, the next button,
 * the round counter, the end face, the rate dialog and the award scale. They also check that
 * leaving right after the last answer shows no dialog and restores the screen timeout.
 */
package com.lorbevel.kidgames.odd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.Screens;
import com.lorbevel.kidgames.activities.OddOneOutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OddOneOutGameTest {

    /**
     * Option buttons in screen order; MARKS holds, at the same index, the mark image for each
     * option.
     */
    private static final int[] OPTIONS = {R.id.odd_one_out_button_option1, R.id.odd_one_out_button_option2,
            R.id.odd_one_out_button_option3, R.id.odd_one_out_button_option4};
    private static final int[] MARKS = {R.id.odd_one_out_solution1, R.id.odd_one_out_solution2,
            R.id.odd_one_out_solution3, R.id.odd_one_out_solution4};
    /** The game's eight categories; toys2 belongs to toys ("toys_all"). */
    private static final int[][] PACKS = {{R.array.colors}, {R.array.fruits}, {R.array.numbers}, {R.array.letters},
            {R.array.instruments}, {R.array.animals}, {R.array.shapes}, {R.array.toys, R.array.toys2}};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the index of the first pack whose arrays contain the resource id; toys and toys2
     * both give 7. A picture found in no array fails the test.
     */
    private int packOf(int picture) {
        for (int p = 0; p < PACKS.length; p++)
            for (int array : PACKS[p]) {
                TypedArray items = app.getResources().obtainTypedArray(array);
                for (int i = 0; i < items.length(); i++)
                    if (items.getResourceId(i, 0) == picture)
                        return p;
            }
        throw new AssertionError("picture in no pack: " + picture);
    }

    private static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void oddOnesOfTenRoundsAreCheckedMissesCountedAndTheRateEndsTheGame() {
        // Opening the game and pressing start makes round 1 ready after the main looper is idled.
        OddOneOutActivity game = Screens.open(OddOneOutActivity.class, new Intent(app, OddOneOutActivity.class));
        Button next = game.findViewById(R.id.odd_one_out_next);
        game.findViewById(R.id.odd_one_out_start).performClick();
        Screens.idle();

        for (int round = 1; round <= 10; round++) {
            Map<Integer, Integer> perPack = new HashMap<Integer, Integer>();
            int[] packs = new int[4];
            for (int i = 0; i < 4; i++) {
                packs[i] = packOf(resourceOf(((ImageView) game.findViewById(OPTIONS[i])).getDrawable()));
                perPack.merge(packs[i], 1, Integer::sum);
            }
            // Exactly two packs must appear. A 2 + 2 split would leave no count of 1, and the
            // check on odd below fails it.
            assertEquals("two packs, three and one", 2, perPack.size());
            int odd = -1;
            for (int i = 0; i < 4; i++)
                if (perPack.get(packs[i]) == 1)
                    odd = i;
            assertTrue(odd >= 0);

            if (round <= 2) {
                // (odd + 1) % 4 is always a different position, so this tap is wrong in rounds 1
                // and 2.
                int wrong = (odd + 1) % 4;
                game.findViewById(OPTIONS[wrong]).performClick();
                ImageView cross = game.findViewById(MARKS[wrong]);
                assertTrue(cross.isShown());
                assertEquals(R.drawable.unchecked, resourceOf(cross.getDrawable()));
                // After a wrong tap, next stays disabled and the right option can still be chosen.
                assertFalse(next.isEnabled());
                assertTrue(game.findViewById(OPTIONS[odd]).isEnabled());
            }
            game.findViewById(OPTIONS[odd]).performClick();
            ImageView check = game.findViewById(MARKS[odd]);
            assertTrue(check.isShown());
            assertEquals(R.drawable.checked, resourceOf(check.getDrawable()));
            // Next is used only between rounds; the tenth right answer ends the game.
            if (round < 10) {
                assertTrue(next.isEnabled());
                next.performClick();
                // Moving on hides the mark and raises the round number shown in the header.
                assertFalse(check.isShown());
                assertEquals("" + (round + 1), ((TextView) game.findViewById(R.id.odd_one_out_header_round_text)).getText().toString());
            }
        }
        // View animations step one frame per clock advance: advance in frames.
        for (int frame = 0; frame < 120; frame++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));

        // 10 right, 2 wrong: the face follows 10 - 2 = 8, the rate is 1000 / 12 = 83 %, the award 8 - 3 = 5.
        ImageView face = game.findViewById(R.id.odd_one_out_header_performance_image);
        // The 120 frames of 16 ms above pass 1920 ms, after which the face and end dialog are in
        // place.
        assertEquals(R.drawable.enddialog_smiley_third, resourceOf(face.getDrawable()));
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        assertEquals(game.getString(R.string.odd_one_out_end_dialog_rate), ((TextView) end.findViewById(R.id.lineTitle)).getText().toString());
        // The rate is shown as a whole number, a space and a percent sign.
        assertEquals("83 %", ((TextView) end.findViewById(R.id.lineValue)).getText().toString());
        assertEquals(game.getString(R.string.smart_level5), ((TextView) end.findViewById(R.id.speed_text)).getText().toString());
    }

    /** The option whose picture comes from another pack than the other three. */
    private int oddOption(OddOneOutActivity game) {
        int[] packs = new int[4];
        for (int i = 0; i < 4; i++)
            packs[i] = packOf(resourceOf(((ImageView) game.findViewById(OPTIONS[i])).getDrawable()));
        // In a 3 + 1 layout, each majority picture matches at least one of the next two positions
        // cyclically, so only the odd one differs from both. For example, packs {2, 5, 2, 2}
        // return 1.
        for (int i = 0; i < 4; i++)
            if (packs[i] != packs[(i + 1) % 4] && packs[i] != packs[(i + 2) % 4])
                return i;
        throw new AssertionError("no odd one out");
    }

    @Test
    public void leavingRightAfterTheTenthAnswerShowsNoEndDialogAndGivesBackTheScreenTimeout() {
        Screens.setScreenTimeout(120000);
        ActivityController<OddOneOutActivity> screen = Screens.start(OddOneOutActivity.class, new Intent(app, OddOneOutActivity.class));
        OddOneOutActivity game = screen.get();
        // While the game runs, the timeout is expected to be 45000 ms, and 120000 ms is restored
        // after leaving.
        assertEquals(45000, Screens.screenTimeout());
        game.findViewById(R.id.odd_one_out_start).performClick();
        Screens.idle();
        for (int round = 1; round <= 10; round++) {
            game.findViewById(OPTIONS[oddOption(game)]).performClick();
            if (round < 10)
                game.findViewById(R.id.odd_one_out_next).performClick();
        }
        // The game is torn down straight after the tenth answer, before its end animation could
        // open a dialog.
        screen.pause().stop().destroy();
        Screens.idleFor(1000);
        // No dialog of any kind may have been shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(120000, Screens.screenTimeout());
    }

    @Test
    public void awardRisesWithTheRateFromTheLowestForTheWorst() {
        OddOneOutActivity game = Screens.open(OddOneOutActivity.class, new Intent(app, OddOneOutActivity.class));
        // Rate -10 must give award 1, the lowest.
        int previous = game.getAwardImage(-10);
        assertEquals(1, previous);
        // Checks every rate from -9 to 10: no award may be below the previous one, and rate 10
        // must reach 7.
        for (int rate = -9; rate <= 10; rate++) {
            int award = game.getAwardImage(rate);
            assertTrue("rate " + rate + " gives " + award + " after " + previous, award >= previous);
            previous = award;
        }
        assertEquals(7, previous);
    }
}
