package com.lorbevel.selfad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.selfad.R;
import com.lorbevel.selfad.SelfAdServerRule;
import com.lorbevel.selfad.managers.BannerManager;
import com.lorbevel.selfad.managers.elements.Banner;
import com.lorbevel.selfadserver.SelfAdServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Rule
    public SelfAdServerRule server = new SelfAdServerRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        BannerManager.getInstance().close(context);
    }

    @Test
    public void startShowsOneAppOtherThanTheCurrentOne() throws Exception {
        // The stand-in's apps 2 and 4 (icons 48 and 52 px wide); the current app is its app 3.
        List<String> others = Arrays.asList("Colour Garden", "Shape Train");
        int[] iconWidths = { 48, 52 };
        Banner[] clicked = new Banner[1];
        // The pick is random: many starts (the first fetches, the rest read the database) make a
        // pick of the current app all but certain to show.
        for (int run = 0; run < 20; run++) {
            BannerView banner = new BannerView(context, null);
            banner.setCurrentAppId("3");
            banner.setOnBannerClickListener(b -> clicked[0] = b);
            banner.start();
            waitUntilShown(banner);
            if (run == 0)
                server.stop(); // later background refreshes fail and leave the stored pictures alone

            Banner shown = banner.getActiveBanner();
            assertNotEquals("3", shown.getId());
            String name = ((TextView) banner.findViewById(R.id.appName)).getText().toString();
            assertEquals(shown.getName(), name);
            int icon = ((ImageView) banner.findViewById(R.id.appIcon)).getDrawable().getIntrinsicWidth();
            assertEquals(iconWidths[others.indexOf(name)], icon);

            banner.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
            assertSame(shown, clicked[0]);
        }
    }

    @Test
    public void twoFetchesAtOnceEachGetTheWholeList() throws Exception {
        // As two banner views started together on an empty database.
        BannerManager manager = BannerManager.getInstance();
        List<List<Banner>> lists = new Vector<List<Banner>>();
        Thread[] fetches = { new Thread(() -> lists.add(manager.getBanners(context))),
                new Thread(() -> lists.add(manager.getBanners(context))) };
        for (Thread fetch : fetches)
            fetch.start();
        for (Thread fetch : fetches)
            fetch.join();
        assertEquals("[[2, 3, 4], [2, 3, 4]]", Arrays.asList(ids(lists.get(0)), ids(lists.get(1))).toString());
    }

    @Test
    public void anAppWhoseIconCannotBeFetchedIsShownWithoutIcon() throws Exception {
        serve("2 | Colour Garden | Paint. | http://mobile.example/apps/images/gone.png | | market://details?id=a");
        BannerView banner = new BannerView(context, null);
        banner.start();
        waitUntilShown(banner);
        assertEquals("Colour Garden", ((TextView) banner.findViewById(R.id.appName)).getText().toString());
        assertNull(((ImageView) banner.findViewById(R.id.appIcon)).getDrawable());
    }

    @Test
    public void aPictureNameTheImageHostLacksLeavesOutOnlyThatPicture() throws Exception {
        serve("2 | Colour Garden | Paint. | gone.png | colour_garden_shot1.png, gone_shot.png | market://details?id=a",
                "4 | Shape Train | Load. | shape_train_icon.png | shape_train_shot1.png | market://details?id=b");
        List<Banner> fetched = BannerManager.getInstance().getBanners(context);
        assertEquals("[2, 4]", ids(fetched));
        assertEquals(1, fetched.get(0).getAppScreenShotsVector().size());
        server.stop();
        BannerManager.getInstance().close(context);
        assertEquals("stored", "[2, 4]", ids(BannerManager.getInstance().getBanners(context)));
    }

    /** Has the stand-in list these apps.txt lines, with its own pictures. */
    private void serve(String... apps) throws IOException {
        File data = folder.newFolder();
        List<String> lines = new ArrayList<String>(Arrays.asList(apps));
        lines.add(0, "version | 3");
        Files.write(new File(data, "apps.txt").toPath(), lines);
        Files.createSymbolicLink(new File(data, "images").toPath(),
                new File(SelfAdServer.DATA_DIR, "images").getAbsoluteFile().toPath());
        server.serve(data);
    }

    private static String ids(List<Banner> banners) {
        List<String> ids = new ArrayList<String>();
        for (Banner banner : banners)
            ids.add(banner.getId());
        return ids.toString();
    }

    private static void waitUntilShown(View view) throws InterruptedException {
        for (int i = 0; i < 1000 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("shown", View.VISIBLE, view.getVisibility());
    }
}
