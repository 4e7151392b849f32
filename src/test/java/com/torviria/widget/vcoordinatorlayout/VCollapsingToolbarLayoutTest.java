/*
 * Checks that the collapsing toolbar's text helper draws the title inside the expanded bounds when
 * fully expanded, and inside the collapsed bounds at a smaller size when fully collapsed. Each
 * state is drawn into a 400 by 300 bitmap and its painted pixels are measured. The test runs in
 * native graphics mode, so the text is actually rasterized.
 */
package com.torviria.widget.vcoordinatorlayout;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VCollapsingToolbarLayoutTest {

    /** The title sits large at the bottom when expanded and small in the bar when collapsed. */
    @Test
    public void titleMovesAndShrinksAsTheBarCollapses() {
        VCollapsingToolbarLayout layout = new VCollapsingToolbarLayout(RuntimeEnvironment.getApplication(), null);
        CollapsingTextHelper text = layout.collapsingTextHelper;
        // Expanded bounds are left 20, top 100, right 380 and bottom 290, and the collapsed bar
        // spans 60 to 340 across and 0 to 56 down, so both fit inside the 400 by 300 bitmap that
        // inkBounds() draws on.
        text.setExpandedBounds(20, 100, 380, 290);
        text.setCollapsedBounds(new Rect(60, 0, 340, 56));
        text.setExpandedTextGravity(Gravity.START | Gravity.BOTTOM);
        text.setCollapsedTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The text size halves from 60 to 30, so the collapsed ink box must be both shorter and
        // narrower.
        text.setExpandedTextSize(60);
        text.setCollapsedTextSize(30);
        text.setExpandedTextColor(android.content.res.ColorStateList.valueOf(Color.BLACK));
        text.setCollapsedTextColor(android.content.res.ColorStateList.valueOf(Color.BLACK));
        text.setTitleText("Month");

        // Fraction 0 is fully expanded and fraction 1 is fully collapsed; each state is drawn and
        // measured before the fraction is switched.
        text.setCollapsedFraction(0f);
        Rect expanded = inkBounds(text);
        text.setCollapsedFraction(1f);
        Rect collapsed = inkBounds(text);

        // Each message prints the measured box, so a failure shows where the ink landed.
        assertTrue(expanded.toString(), expanded.top >= 100 && expanded.bottom <= 290 && expanded.left >= 20);
        assertTrue(collapsed.toString(), collapsed.top >= 0 && collapsed.bottom <= 56 && collapsed.left >= 60);
        assertTrue(collapsed.height() < expanded.height() && collapsed.width() < expanded.width());
    }

    /**
     * Returns the box around every pixel with non-zero alpha after the title is drawn on a new,
     * fully transparent 400 by 300 bitmap.
     */
    private static Rect inkBounds(CollapsingTextHelper text) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));
        // Starts as an inverted box, with left and top at the bitmap's far edges and right and
        // bottom at -1, so union() moves the edges to the painted pixels it meets; if nothing is
        // painted, the box stays inverted.
        Rect ink = new Rect(400, 300, -1, -1);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // The bitmap starts transparent, so any pixel with non-zero alpha is ink from the
                // title.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    ink.union(x, y);
                }
            }
        }
        return ink;
    }
}
