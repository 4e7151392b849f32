/*
 * Checks that the split view, with landscape splitting enabled, enters the split state in a 1000
 * by 600 landscape window and gives its main side half the width, and that it stays unsplit in a
 * 400 by 800 portrait window. Each test sets the matching configuration through qualifiers, then
 * builds, measures and lays out the view through layOut().
 */
package com.vivo.rxui.view.splitview.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.vivo.libresponsive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplitViewTest {

    /**
     * Measures exactly at width by height and lays the view out from the origin, so the split
     * decision and the side widths are settled before the caller reads them.
     */
    private static SplitView layOut(int width, int height) {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.landscapeSplit, "true")
                .build();
        SplitView splitView = new SplitView(context, attrs);
        splitView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        splitView.layout(0, 0, width, height);
        return splitView;
    }

    @Test
    @Config(qualifiers = "w1000dp-h600dp-land-mdpi")
    public void aLandscapeWindowSplitsIntoEqualSides() {
        // At mdpi one dp is one pixel, so measuring at 1000 by 600 pixels matches the window the
        // qualifiers describe.
        SplitView splitView = layOut(1000, 600);

        assertTrue(splitView.isSplitState());
        // Half of 1000 is 500, within one pixel for rounding.
        assertEquals(500, splitView.getMainWidth(), 1);
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-port-mdpi")
    public void aPortraitWindowShowsOneSide() {
        SplitView splitView = layOut(400, 800);

        assertFalse(splitView.isSplitState());
    }
}
