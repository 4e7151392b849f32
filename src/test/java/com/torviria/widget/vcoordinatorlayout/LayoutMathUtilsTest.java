package com.torviria.widget.vcoordinatorlayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import collapsing.CollapsingItem;
import collapsing.CollapsingListener;

@RunWith(RobolectricTestRunner.class)
public class LayoutMathUtilsTest {

    /** A toolbar piece that scales with the bar, as the toolbar's logo does. */
    static class Piece extends View implements CollapsingListener {
        final CollapsingItem item = new CollapsingItem();
        float scaleSeen;

        Piece() {
            super(RuntimeEnvironment.getApplication());
            item.setExpandedSizes(new float[]{48, 48});
            item.setCollapsedSizes(new float[]{32, 32});
        }

        @Override
        public CollapsingItem updateCollapsingItem(float percent, int state) {
            item.setOffset(state);
            return item;
        }

        @Override
        public void onCollapsingChanged(float percent, int state) {
            scaleSeen = item.getScale();
        }
    }

    @Test
    public void theBarsPercentReachesEveryPieceBeforeItRedraws() {
        FrameLayout bar = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout row = new FrameLayout(RuntimeEnvironment.getApplication());
        Piece piece = new Piece();
        row.addView(piece);
        bar.addView(row);

        LayoutMathUtils.dispatchOffsetChanged(bar, -0.5f, 2);

        assertEquals(40f / 48f, piece.scaleSeen, 0.001f);
        assertEquals(-0.5f, piece.item.getLastOffsetPercent(), 0f);
        assertEquals(2, piece.item.getOffset());
    }
}
