package com.lorbevel.kidgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorbevel.kidgames.activities.MainMenuActivity;
import com.lorbevel.selfad.SelfAdServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way the launcher does, inside Robolectric, with the self-ad server stand-in
 * running, and prints what the main menu shows. The property "taps" names views (by id) to tap
 * one after another, as a user would; each tap prints the screen or dialog it leads to. Run it
 * with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public final SelfAdServerRule selfAdServer = new SelfAdServerRule();

    @Test
    public void start() throws Exception {
        // a phone has its media volume up; the host starts at zero
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        Activity screen = Screens.open(MainMenuActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.main_menu_games_viewpager);
        // The second direction table holds the buttons; the first one only the trunk.
        View directions = ((ViewGroup) screen.findViewById(R.id.main_manu_layout_bottom)).getChildAt(1);
        Button previous = (Button) directions.findViewById(R.id.direction_layout_left);
        Button next = (Button) directions.findViewById(R.id.direction_layout_right);

        System.out.println("== " + ((TextView) screen.findViewById(R.id.main_menu_title)).getText() + " ==");
        System.out.println("current page: " + pageText(pager));
        System.out.println("previous: " + label(previous) + " | next: " + label(next));
        System.out.println("pages in order:");
        int first = pager.getCurrentItem();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            Screens.idleFor(Screens.FRAME_MILLIS);
            System.out.println("  " + (page + 1) + ". " + pageText(pager));
        }
        pager.setCurrentItem(first, false);
        Screens.idleFor(Screens.FRAME_MILLIS);

        // a dialog left open on a screen that another one now covers takes no more taps
        Dialog covered = null;
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.trim().isEmpty())
                continue;
            Dialog dialog = shownDialog(covered);
            View root = (dialog != null ? dialog.getWindow() : screen.getWindow()).getDecorView();
            View target = shown(root, screen.getResources().getIdentifier(name.trim(), "id", screen.getPackageName()));
            if (target == null)
                throw new AssertionError("nothing to tap with the id " + name + " on this screen");
            System.out.println("> tap " + name.trim());
            tap(target);
            Screens.idleFor(Screens.FRAME_MILLIS);
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started != null) {
                covered = ShadowDialog.getLatestDialog();
                screen = Screens.open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
            }
            for (int i = 0; i < 6; i++) {
                // work handed to other threads (database, network) gets real time to finish
                Thread.sleep(300);
                Screens.idleFor(500);
            }
            dialog = shownDialog(covered);
            StringBuilder texts = new StringBuilder();
            collectTexts((dialog != null ? dialog.getWindow() : screen.getWindow()).getDecorView(), texts);
            System.out.println((dialog != null ? dialog.getClass().getSimpleName() : screen.getClass().getSimpleName())
                    + ": " + texts.toString().trim());
        }
    }

    private static Dialog shownDialog(Dialog covered) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest != covered && latest.isShowing() ? latest : null;
    }

    /** A finger down and up in the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static String label(Button button) {
        return button.getVisibility() == View.VISIBLE ? "[" + button.getText() + "]" : "-";
    }

    /** The texts of the page on screen, its game's title first. */
    private static String pageText(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                StringBuilder texts = new StringBuilder();
                collectTexts(page, texts);
                return texts.toString().trim();
            }
        }
        return "?";
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view.getId() == id)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(((TextView) view).getText().toString().trim()).append(view instanceof Button ? " [button]" : "").append(" | ");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
