/*
 * Checks that the recommend view, built with the list type attribute set to 1, pads its recycler
 * view 12 dp at the start and leaves no padding at the end.
 */
package com.torviria.widget.searchrecommend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torviria.widget.searchhistory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VSearchRecommendViewTest {
    @Test
    public void aHorizontalRowKeepsItsStartPadding() {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        VSearchRecommendView view = new VSearchRecommendView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.recommendListType, "1").build());
        View list = view.findViewById(R.id.search_recommend_recyclerView);
        // 12 dp is converted with the display density and rounded: 12 px at density 1, and 24 px
        // at density 2.
        assertEquals(Math.round(12 * context.getResources().getDisplayMetrics().density), list.getPaddingStart());
        assertEquals(0, list.getPaddingEnd());
    }
}
