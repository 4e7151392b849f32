/*
 * Shows a popup holding a scroll pane and a drag view for dragging a CrossHourEvent, both bound to
 * the week fragment. The constructor wires the views to the fragment and keeps the content hidden
 * until the pane's scroll offset matches the fragment's. updateEventLayout then offsets the
 * content and starts the drag.
 */
package com.evmerel.calendar.weekview;

import android.view.View;
import android.widget.PopupWindow;

import com.evmerel.calendar.R;

public class CrossHourPopup extends PopupWindow {
    private DragCrossHourEventView crossHourEventView;
    private View contentView;
    private DragScrollView scrollView;

    public CrossHourPopup(WeekViewFragment viewFragment, View view, int width, int height) {
        super(view, width, height);
        this.contentView = view;
        this.scrollView = (DragScrollView) view.findViewById(R.id.scroll_pane);
        this.scrollView.setWeekViewFragment(viewFragment);
        this.crossHourEventView = (DragCrossHourEventView) view.findViewById(R.id.drag_event_content);
        this.crossHourEventView.bindFragment(viewFragment, true);
        // Stays INVISIBLE until the scroll offset is copied, so the unscrolled content is never
        // shown.
        this.contentView.setVisibility(View.INVISIBLE);
        // Posted so the scroll copy and the visibility change run later on the UI thread, once the
        // pane is attached.
        this.scrollView.post(new Runnable() {
            public void run() {
                CrossHourPopup.this.scrollView.setScrollY(viewFragment.getScrollY());
                CrossHourPopup.this.contentView.setVisibility(View.VISIBLE);
            }
        });
    }

    public WeekLayoutHolder getCurrentEvent() {
        return this.crossHourEventView.getCurrentCrossHourEvent();
    }

    public DragCrossHourEventView getCrossHourEventView() {
        return this.crossHourEventView;
    }

    public String getEditType() {
        return this.crossHourEventView.getEditType();
    }

    public void updateEventLayout(CrossHourEvent eventLayout, WeekEventStyle eventView, int paddingTop, int degradeYOffset) {
        // Top padding shifts the whole content down before the drag starts.
        this.contentView.setPadding(0, paddingTop, 0, 0);
        this.crossHourEventView.startDrag(eventLayout, eventView, degradeYOffset);
    }
}
