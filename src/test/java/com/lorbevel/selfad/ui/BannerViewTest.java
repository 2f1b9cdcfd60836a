package com.lorbevel.selfad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Rule
    public SelfAdServerRule server = new SelfAdServerRule();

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

    private static void waitUntilShown(View view) throws InterruptedException {
        for (int i = 0; i < 1000 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("shown", View.VISIBLE, view.getVisibility());
    }
}
