package com.lorbevel.kidgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Opens screens the way the device does: create, start, resume, make visible, then lets the main
 * looper run what they posted.
 */
public final class Screens {

    /** Enough time for a few frames: layout passes and what they start. */
    public static final long FRAME_MILLIS = 100;

    private static final long FRAME = 16;

    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Opens a screen as open does; its controller can then leave it (pause, stop, destroy). */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // Frames come when the clock moves, as on a device: the games' endless animations would
        // otherwise keep an idle main looper busy for ever. Tests move the clock with idleFor.
        ShadowChoreographer.setPaused(true);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idleFor(FRAME_MILLIS);
        return controller;
    }

    /** The device-wide screen-off timeout, which the games set to 45 s while they are open. */
    public static int screenTimeout() {
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    /** Sets the user's own screen-off timeout, which a game gives back when it is left. */
    public static void setScreenTimeout(int millis) {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
    }

    /** Opens the screen that the given one asked for last, with the intent it sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        return open(expected, intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper, frames and delayed messages included. */
    public static void idleFor(long millis) {
        // one frame at a time: a paused Choreographer draws at most one frame per clock step
        for (long passed = 0; passed < millis; passed += FRAME) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(FRAME));
        }
    }
}
