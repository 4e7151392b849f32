/*
 * Checks that WidgetOverlapLayoutManager keeps exactly one view per item, at the scrolled
 * position, when a second layout follows a scroll. The list is measured and laid out by hand at
 * 100 by 150 px, since it is never attached to a window.
 */
package com.evmerel.widget.ui.scrollblock.layoutmanager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetOverlapLayoutManagerTest {
    /**
     * Measures at exactly 100 by 150 px and lays the list out at the origin.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 150);
    }

    /** Three items of 100 px overlapping by 20 are laid out again after a scroll: each shows once, still scrolled. */
    @Test
    public void aSecondLayoutKeepsOneScrolledViewPerItem() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // 20 px overlap: each 100 px item starts 80 px below the one before.
        list.setLayoutManager(new WidgetOverlapLayoutManager(20));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        layout(list);
        // After a 50 px scroll, with 80 px steps, the tops are -50, 30 and 110, all within the 150
        // px height.
        list.scrollBy(0, 50);
        // Forces a full second layout pass over views that are already placed.
        list.requestLayout();
        layout(list);
        // Three children for three items, so the second pass added no duplicates.
        assertEquals(3, list.getChildCount());
        // The first item keeps its scrolled top of -50 instead of going back to 0.
        assertEquals(-50, list.getChildAt(0).getTop());
    }
}
