package com.lorbevel.kidgames.memory;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tab specs in a list and never builds the tab
 * indicators, so the TabWidget stays empty and ScoreboardMemory, which reads each indicator's
 * title and icon, cannot start. These empty shadows let the framework's TabHost and TabSpec code
 * run instead, as on a device. Use: @Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class}).
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
