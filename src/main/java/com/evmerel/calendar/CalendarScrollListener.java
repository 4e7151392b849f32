/*
 * Mirrors a RecyclerView's scroll state onto its CalendarBaseFragment. On each scroll it shows the
 * toolbar divider when content lies above the viewport and the header is a VToolbar, feeds the
 * delta to the fast scrollbar, and lets the scroll delegate reposition the header and footer.
 */
package com.evmerel.calendar;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.toolbar.VToolbar;

public class CalendarScrollListener extends RecyclerView.OnScrollListener {
    CalendarBaseFragment mBaseFragment;


    public CalendarScrollListener(CalendarBaseFragment baseFragment) {
        mBaseFragment = baseFragment;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Does nothing once the fragment is missing or its activity has ended.
        if (null == mBaseFragment || !Utils.isActivityAlive(mBaseFragment.hostActivity))
            return;
        boolean hasTitleDivider = recyclerView.canScrollVertically(-1) && mBaseFragment.headerView instanceof VToolbar;
        ScreenUtils.setToolbarTitleDivider(mBaseFragment.toolbar, hasTitleDivider);
        if (mBaseFragment.fastScrollbar != null) {
            mBaseFragment.fastScrollbar.onScrolled(dx, dy);
        }
        if (mBaseFragment.scrollDelegate != null) {
            mBaseFragment.scrollDelegate.updateScroll(recyclerView,
                    CalendarBaseFragment.contentPadding,
                    CalendarBaseFragment.contentPadding,
                    mBaseFragment.headerView,
                    mBaseFragment.footerView,
                    mBaseFragment);
        }
    }
}
