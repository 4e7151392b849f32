/*
 * Checks that DimenConfig's grid sizes scale with screen density: values read at mdpi must double
 * at xhdpi. The fields are static, so DimenConfig.init has to run again after the density changes
 * before they are read.
 */
package com.evmerel.calendar.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DimenConfigTest {

    @Test
    @Config(qualifiers = "mdpi")
    public void gridDimensionsFollowTheDisplayDensity() {
        Context context = RuntimeEnvironment.getApplication();
        DimenConfig.init(context);
        // Values at mdpi, kept for comparing with the xhdpi ones.
        int padding = DimenConfig.eventPadding;
        int header = DimenConfig.headerHeight;

        // xhdpi is 320 dpi against mdpi's 160, a factor of 2.
        RuntimeEnvironment.setQualifiers("xhdpi");
        // Without this second init the static fields would still hold the mdpi values.
        DimenConfig.init(context);

        assertEquals(padding * 2, DimenConfig.eventPadding);
        assertEquals(header * 2, DimenConfig.headerHeight);
    }
}
