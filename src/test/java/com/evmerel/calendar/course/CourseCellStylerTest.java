package com.evmerel.calendar.course;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evmerel.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseCellStylerTest {

    @Test
    public void aPressedCellFadesFromTheSelectedColourBackToItsOwn() {
        Context context = RuntimeEnvironment.getApplication();
        CourseCellStyler styler = new CourseCellStyler(context);
        int selected = context.getColor(R.color.weekview_selected_bg);

        styler.blendToSelected(0f);
        assertEquals(255, styler.backgroundAlpha);
        assertEquals(selected, styler.mainDrawer.getColor());

        // At the end of the fade the cell is back at its resting alpha and text colour.
        styler.blendToSelected(1f);
        assertEquals(styler.fadeAlpha, styler.backgroundAlpha);
        assertEquals(styler.primaryColor, styler.mainDrawer.getColor());
    }
}
