/*
 * Checks the about dialog's texts and its jump to OurOtherApps, then that screen's list, pager
 * pages and screenshot dialog. It also covers the stored apps shown on a second visit once the
 * server is stopped, and the empty state when the server is down from the start. Each test runs
 * AsyncTask work inline and pauses the Choreographer, so views settle only when frames() moves the
 * main looper's clock. The helpers read pictures back by their drawables' intrinsic widths. After
 * each test the BannerManager store is closed.
 */
package com.lorbevel.kidgames.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.Screens;
import com.lorbevel.kidgames.activities.OurOtherApps;
import com.lorbevel.kidgames.dialogs.AboutDialog;
import com.lorbevel.kidgames.dialogs.ScreenshotDialog;
import com.lorbevel.selfad.SelfAdServerRule;
import com.lorbevel.selfad.managers.BannerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The about dialog and Our other apps against the self-ad server stand-in. The stand-in's
 * placeholder pictures differ in size, so a size tells which picture a view shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndOtherAppsTest {

    /**
     * In the order the server lists them: list row i and pager page i + 1 belong to NAMES[i].
     */
    private static final List<String> NAMES = Arrays.asList("Colour Garden", "Counting Sheep", "Shape Train");
    /**
     * Icon widths, indexed like NAMES.
     */
    private static final int[] ICON_SIZES = { 48, 50, 52 };

    @Rule
    public SelfAdServerRule server = new SelfAdServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTasks run on the thread that executes them, so no background wait is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The about button pulses for ever: frames come only when the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void closeDatabase() {
        BannerManager.getInstance().close(context);
    }

    @Test
    public void aboutShowsTheVersionAndMoreAppsShowsTheServersApps() throws Exception {
        // Built as MainMenuActivity's about button builds it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Read from the package manager, so the check at the next assertion follows the manifest.
        String versionName = host.getPackageManager().getPackageInfo(host.getPackageName(), 0).versionName;
        AboutDialog about = new AboutDialog(host, versionName, GoogleAnalyticsTracker.getInstance());
        about.show();
        frames();
        assertEquals("1.0", text(about.findViewById(R.id.AboutReleaseText))); // the manifest's versionName
        Spanned web = (Spanned) ((TextView) about.findViewById(R.id.AboutWebPage)).getText();
        // The link is the first URLSpan over the whole web-page text.
        assertEquals("http://www.lorbevel.example", web.getSpans(0, web.length(), URLSpan.class)[0].getURL());

        about.findViewById(R.id.AboutMoreAppsButton).performClick();
        // Fails unless the dialog's click started OurOtherApps, then opens it with that intent.
        OurOtherApps apps = Screens.follow(host, OurOtherApps.class);
        frames();
        // Once the banners are loaded, both the progress and the empty-list views are hidden.
        assertEquals(View.INVISIBLE, apps.findViewById(R.id.other_apps_progress_layout).getVisibility());
        assertEquals(View.INVISIBLE, apps.findViewById(R.id.other_apps_empty_list).getVisibility());
        assertListShowsTheThreeApps(apps);

        ViewPager pager = (ViewPager) apps.findViewById(R.id.myotherappsviewpager);
        String[] descriptions = { "Paint", "Count", "Load" };
        int[][] shots = { { 60, 62 }, { 64 }, { 66, 68 } }; // the third app has three: two slots
        for (int app = 0; app < 3; app++) {
            // Page 0 is the list, so app n sits on page n + 1.
            View page = page(pager, app + 1);
            assertEquals(NAMES.get(app), text(page.findViewById(R.id.appName)));
            assertTrue(text(page.findViewById(R.id.appDescription)).startsWith(descriptions[app]));
            assertEquals(ICON_SIZES[app], width(page.findViewById(R.id.appIcon)));
            assertEquals(Arrays.toString(shots[app]), Arrays.toString(shownWidths(page)));
        }

        // Third app, second slot: the picture 68 wide, which the dialog must show.
        page(pager, 3).findViewById(R.id.appScreenShot2).performClick();
        frames();
        Dialog shot = ShadowDialog.getLatestDialog();
        assertTrue(shot instanceof ScreenshotDialog && shot.isShowing());
        ImageView image = (ImageView) shot.findViewById(R.id.screenshot_looker_image);
        assertEquals(68, width(image));
        assertEquals("320x470", image.getWidth() + "x" + image.getHeight());
        // A tap on the picture closes the dialog.
        image.performClick();
        assertFalse(shot.isShowing());

        // Back on the list page, so its rows are laid out before the item click.
        page(pager, 0);
        ListView list = (ListView) apps.findViewById(R.id.otherAppsListView);
        // Row 1 is Counting Sheep, so the market intent must name its package.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent market = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lorbevel.countingsheep", market.getDataString());
    }

    @Test
    public void aSecondVisitShowsTheStoredAppsWithTheServerDown() {
        // The first visit stores what the server sent; this test only needs that side effect.
        Screens.open(OurOtherApps.class, new Intent(context, OurOtherApps.class));
        frames();
        server.stop();

        // The server is stopped, so this list can come only from the store.
        OurOtherApps again = Screens.open(OurOtherApps.class, new Intent(context, OurOtherApps.class));
        frames();
        assertListShowsTheThreeApps(again);
        View page = page((ViewPager) again.findViewById(R.id.myotherappsviewpager), 3);
        // 52 and [66, 68] are the third app's icon and screenshots, as in the online test.
        assertEquals(52, width(page.findViewById(R.id.appIcon)));
        assertEquals("[66, 68]", Arrays.toString(shownWidths(page)));
    }

    @Test
    public void withTheServerUnreachableTheListPageSaysSo() {
        // Stopped before any visit, so nothing is stored to fall back on.
        server.stop();
        OurOtherApps apps = Screens.open(OurOtherApps.class, new Intent(context, OurOtherApps.class));
        frames();
        assertEquals(View.INVISIBLE, apps.findViewById(R.id.other_apps_progress_layout).getVisibility());
        // Only the list page exists when there are no apps.
        assertEquals(1, ((ViewPager) apps.findViewById(R.id.myotherappsviewpager)).getAdapter().getCount());
        TextView empty = (TextView) apps.findViewById(R.id.other_apps_empty_list);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.no_network), text(empty));
        assertEquals(0, ((ListView) apps.findViewById(R.id.otherAppsListView)).getCount());
    }

    private static void assertListShowsTheThreeApps(Activity apps) {
        ListView list = (ListView) apps.findViewById(R.id.otherAppsListView);
        List<String> names = new ArrayList<String>();
        // Checks only the rows built as children; row i must carry NAMES[i] and ICON_SIZES[i].
        for (int row = 0; row < list.getChildCount(); row++) {
            names.add(text(list.getChildAt(row).findViewById(R.id.appName)));
            assertEquals(ICON_SIZES[row], width(list.getChildAt(row).findViewById(R.id.appIcon)));
        }
        assertEquals(NAMES, names);
    }

    /** Turns the pager to the given page and returns it: the page it has scrolled to. */
    private static View page(ViewPager pager, int position) {
        // No smooth scroll; frames() then lays the page out.
        pager.setCurrentItem(position, false);
        frames();
        // The pager keeps neighbouring pages as children too, so the one on screen is the one
        // whose left edge equals the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        throw new AssertionError("no page at " + position);
    }

    /**
     * Widths of the visible screenshot slots only, in slot order; an app with one shot gives one
     * width.
     */
    private static int[] shownWidths(View page) {
        List<Integer> widths = new ArrayList<Integer>();
        for (int id : new int[] { R.id.appScreenShot1, R.id.appScreenShot2 })
            if (page.findViewById(id).getVisibility() == View.VISIBLE)
                widths.add(width(page.findViewById(id)));
        return widths.stream().mapToInt(Integer::intValue).toArray();
    }

    private static int width(View image) {
        // Throws unless the view is an ImageView with a drawable.
        return ((ImageView) image).getDrawable().getIntrinsicWidth();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Moves the clock 100 ms in a single step, unlike Screens.idleFor, which steps one frame at a
     * time.
     */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
