package com.evmerel.calendar.event;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Android's own TabHost and TabSpec, as the quick-create page's calendar chips need them: Robolectric's
 * shadows put each tab's indicator straight into the TabHost, a FrameLayout, where the chips lie on top
 * of each other, rather than into its TabWidget. These shadows add nothing to a view group's. Named in
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
