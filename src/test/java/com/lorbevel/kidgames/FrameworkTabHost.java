package com.lorbevel.kidgames;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tab specs in a list and never builds the tab
 * indicators, so the TabWidget stays empty and ScoreboardMemory, which reads each indicator's
 * title and icon, cannot start. These empty shadows let the framework's TabHost and TabSpec code
 * run instead, as on a device. Named in robolectric.properties for every test.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
