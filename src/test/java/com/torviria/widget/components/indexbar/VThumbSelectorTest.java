/*
 * Checks that the index-bar view maps the data position of its last entry onto its last shown row
 * when it has a header icon, a 28-entry alphabet and forced simple mode. The view is measured and
 * laid out at 100 by 600 pixels before the shown list is read and the position is set.
 */
package com.torviria.widget.components.indexbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VThumbSelectorTest {

    // A header icon above "#", A..Z, "#" in simple mode: the last letter of the list marks the last row.
    @Test
    public void simpleModeWithAHeaderIconMarksTheLastLetter() {
        List<String> letters = new ArrayList<>();
        letters.add("#");
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        letters.add("#");
        VThumbSelector selector = new VThumbSelector(RuntimeEnvironment.getApplication(), null);
        selector.setAlphabet(letters);
        // A blank 8 by 8 bitmap, passed as both constructor arguments of the header icon.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        selector.getHeaderList().add(new VIndexBarHeaderFooterIcon(icon, icon));
        selector.setForceSimpledMode(true);
        selector.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        selector.layout(0, 0, 100, 600);
        List<VIndexBarContent> shown = selector.getAlphabet();
        // Simple mode must have folded some entries, so fewer than 28 rows are shown.
        assertTrue(shown.size() < letters.size());

        // Data positions count the header first, so the last "#" is 1 + 27.
        selector.setActivePosition(1 + 27);
        // The expected view position counts the header row first, then the index of the last shown
        // row: if 19 rows were shown, this is 1 + 18 = 19.
        assertEquals(1 + shown.size() - 1, selector.getCurrentActiveViewPosition());
    }
}
