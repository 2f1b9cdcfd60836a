/*
 * Robolectric tests of the animal voice game: ten rounds in which a speaker tap plays one animal's
 * sound and the player taps one of eight pictures, the end dialog's tally, the screen timeout
 * while the game runs, and the toast that blocks play at zero media volume. startGame opens the
 * game, raises the music stream volume, presses start and waits. The clock moves only in 16 ms
 * steps through wait. Which sound played is read from the game's private soundPool field through
 * its Robolectric shadow.
 */
package com.lorbevel.kidgames.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.Screens;
import com.lorbevel.kidgames.activities.AnimalVoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AnimalVoiceGameTest {

    /**
     * The eight picture views a round deals, in layout order.
     */
    private static final int[] CARDS = {R.id.voice_game_layout_view1, R.id.voice_game_layout_view2,
            R.id.voice_game_layout_view3, R.id.voice_game_layout_view4, R.id.voice_game_layout_view5,
            R.id.voice_game_layout_view6, R.id.voice_game_layout_view7, R.id.voice_game_layout_view8};
    /**
     * Ten round marks, one per round: round r's result appears in MARKS[r - 1].
     */
    private static final int[] MARKS = {R.id.voice_game_layout_check1, R.id.voice_game_layout_check2,
            R.id.voice_game_layout_check3, R.id.voice_game_layout_check4, R.id.voice_game_layout_check5,
            R.id.voice_game_layout_check6, R.id.voice_game_layout_check7, R.id.voice_game_layout_check8,
            R.id.voice_game_layout_check9, R.id.voice_game_layout_check10};

    private final Application app = RuntimeEnvironment.getApplication();

    /** View animations step one frame per clock advance, so the clock moves a frame at a time. */
    private static void wait(int millis) {
        // The clock moves in whole 16 ms steps while t is below millis, so wait(2500) runs 157
        // steps (2512 ms) and wait(300) runs 19 (304 ms).
        for (int t = 0; t < millis; t += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static int resourceOf(Drawable drawable) {
        // The drawable must not be null; the resource it was created from is returned.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private AnimalVoiceActivity startGame() {
        AnimalVoiceActivity game = Screens.open(AnimalVoiceActivity.class, new Intent(app, AnimalVoiceActivity.class));
        // The host starts with the media volume at zero.
        ((AudioManager) game.getSystemService(Application.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // After start and 2.5 seconds, the tests expect the speaker to be shown.
        game.findViewById(R.id.voice_game_layout_start_button).performClick();
        wait(2500);
        return game;
    }

    /**
     * Ten rounds alternating right and wrong answers, with no animal sound played twice.
     */
    @Test
    public void tenRoundsPlayTheSoundOfAShownPictureNeverTwiceAndCountRightAndWrong() {
        AnimalVoiceActivity game = startGame();
        // Read as parallel arrays: the sound at index i belongs to the picture at index i.
        TypedArray sounds = app.getResources().obtainTypedArray(R.array.animal_sound);
        TypedArray pictures = app.getResources().obtainTypedArray(R.array.animal_pictures);
        View speaker = game.findViewById(R.id.voice_game_layout_speaker);
        assertTrue(speaker.isShown());
        Set<Integer> played = new HashSet<Integer>();

        for (int round = 1; round <= 10; round++) {
            speaker.performClick();
            wait(300);
            // Cards are keyed by their background picture, so eight keys means eight different
            // animals.
            Map<Integer, ImageView> cards = new HashMap<Integer, ImageView>();
            for (int id : CARDS) {
                ImageView card = game.findViewById(id);
                assertTrue(card.isShown());
                cards.put(resourceOf(card.getBackground()), card);
            }
            assertEquals("eight different animals", 8, cards.size());

            // Exactly one sound from the array must have been played in the pool this round, and
            // its index must not have come up in an earlier round.
            SoundPool pool = ReflectionHelpers.getField(game, "soundPool");
            int chosen = -1;
            for (int i = 0; i < sounds.length(); i++)
                if (shadowOf(pool).wasResourcePlayed(sounds.getResourceId(i, 0))) {
                    assertEquals("one animal sound a round", -1, chosen);
                    chosen = i;
                }
            assertTrue("round " + round + " played no animal", chosen >= 0);
            assertTrue("sound repeated in round " + round, played.add(chosen));
            // The picture at the chosen sound's index must be among the dealt cards.
            ImageView right = cards.get(pictures.getResourceId(chosen, 0));
            assertNotNull("the sound's animal is on the table", right);

            // Odd rounds answer right, even rounds wrong.
            ImageView tapped = right;
            // On an even round the tapped card is any card but the right one, the last such in the
            // map's iteration order.
            if (round % 2 == 0)
                for (ImageView card : cards.values())
                    if (card != right)
                        tapped = card;
            tapped.performClick();
            // A right tap shows checked and a wrong one unchecked, on both the tapped card and the
            // round's mark.
            int mark = round % 2 == 1 ? R.drawable.checked : R.drawable.unchecked;
            assertEquals(mark, resourceOf(tapped.getDrawable()));
            ImageView roundMark = game.findViewById(MARKS[round - 1]);
            assertTrue(roundMark.isShown());
            assertEquals(mark, resourceOf(roundMark.getDrawable()));
            // Waits 3.5 seconds between rounds and 2 seconds after the tenth before reading the
            // end dialog.
            wait(round < 10 ? 3500 : 2000);
        }

        // Ten rounds alternating right and wrong give 5 succeeded and 5 failed on the dialog's two
        // lines.
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        ViewGroup lines = end.findViewById(R.id.endDialogLines);
        assertEquals(2, lines.getChildCount());
        assertLine(lines.getChildAt(0), game.getString(R.string.voice_game_succeeded), "5");
        assertLine(lines.getChildAt(1), game.getString(R.string.voice_game_failed), "5");
    }

    /**
     * Checks the title and value texts of one end-dialog line.
     */
    private static void assertLine(View line, String title, String value) {
        assertEquals(title, ((TextView) line.findViewById(R.id.lineTitle)).getText().toString());
        assertEquals(value, ((TextView) line.findViewById(R.id.lineValue)).getText().toString());
    }

    /**
     * The game sets the screen timeout to 45 seconds while open, and pause, stop and destroy
     * restore the 120 seconds set before.
     */
    @Test
    public void leavingTheGameGivesBackTheUsersScreenTimeout() {
        Screens.setScreenTimeout(120000);
        ActivityController<AnimalVoiceActivity> game = Screens.start(AnimalVoiceActivity.class, new Intent(app, AnimalVoiceActivity.class));
        assertEquals(45000, Screens.screenTimeout());
        game.pause().stop().destroy();
        assertEquals(120000, Screens.screenTimeout());
    }

    /**
     * At volume zero, start shows one toast with the volume message, leaves the start button shown
     * and keeps the components hidden. After the volume is raised, start goes on. Dropping the
     * volume again and tapping the speaker shows a second toast, leaves the first card hidden and
     * leaves the soundPool field null.
     */
    @Test
    public void atZeroMediaVolumeStartAndSpeakerShowTheToastAndDealNoRound() {
        AnimalVoiceActivity game = Screens.open(AnimalVoiceActivity.class, new Intent(app, AnimalVoiceActivity.class));
        AudioManager audio = (AudioManager) game.getSystemService(Application.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        View start = game.findViewById(R.id.voice_game_layout_start_button);
        start.performClick();
        wait(2500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(game.getString(R.string.media_volume_zero_toast_message),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(start.isShown());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.voice_game_layout_components_root).getVisibility());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        start.performClick();
        wait(2500);
        View speaker = game.findViewById(R.id.voice_game_layout_speaker);
        assertTrue(speaker.isShown());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        speaker.performClick();
        wait(500);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.INVISIBLE, game.findViewById(CARDS[0]).getVisibility());
        assertNull("no round dealt", ReflectionHelpers.getField(game, "soundPool"));
    }
}
