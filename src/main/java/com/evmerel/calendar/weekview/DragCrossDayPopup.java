/*
 * Shows a popup for dragging an event in the all-day area, bound to the week fragment. The
 * constructor shares the fragment's current cross-day view with the drag view and shows the
 * content at once. A posted task copies the current cross-day scroll offset, and dragEvent starts
 * the drag.
 */
package com.evmerel.calendar.weekview;

import android.view.View;
import android.widget.PopupWindow;

import com.evmerel.calendar.R;

public class DragCrossDayPopup extends PopupWindow {
    private View contentView;
    private DragCrossDayEventView crossDayEventView;

    public DragCrossDayPopup(WeekViewFragment weekViewFragment, View view, int i, int i2) {
        super(view, i, i2);
        this.contentView = view;
        this.crossDayEventView = (DragCrossDayEventView) view.findViewById(R.id.drag_all_day_content);
        final DragAllDayScrollView dragAllDayScrollView = (DragAllDayScrollView) view.findViewById(R.id.all_day_scroll_pane);
        dragAllDayScrollView.setWeekViewFragment(weekViewFragment);
        // Requires the fragment's current event view to be non-null at construction.
        this.crossDayEventView.setCrossDayEventView(weekViewFragment.getCurrentEventView().getCrossDayEventView());
        this.crossDayEventView.bindWeekView(weekViewFragment, true);
        this.contentView.setVisibility(View.VISIBLE);
        dragAllDayScrollView.post(new Runnable() {
            public void run() {
                // Checked again because the task runs later, when the current event view may be
                // null.
                if (weekViewFragment.getCurrentEventView() != null) {
                    dragAllDayScrollView.setScrollY(weekViewFragment.getCurrentEventView().getCrossDayScrollView().getScrollY());
                }
            }
        });
    }

    public DragCrossDayEventView getCrossDayEventView2() {
        return this.crossDayEventView;
    }

    public void dragEvent(EventLayoutItem eventLayoutItem, int i, WeekEventStyle eventView, int y) {
        this.crossDayEventView.startDrag(eventLayoutItem, i, eventView, y,-1);
    }
}
