package com.evmerel.calendar.vsideslip;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The slip state of a list's rows: whether slipping is enabled, whether touches are locked, and
 * the status that SlipRecyclerView reads (0 at rest). The rows of this app have no slide-out
 * menu, so a touch moves no row and the status stays at rest.
 */
public class SideSlipListener {
    private final RecyclerView recyclerView;
    private int layoutDirection;
    private boolean slipEnabled;
    private boolean touchLocked;
    private int status;

    public SideSlipListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setLayoutDirection(int layoutDirection) {
        this.layoutDirection = layoutDirection;
    }

    public void setSlipEnabled(boolean slipEnabled) {
        this.slipEnabled = slipEnabled;
    }

    public void setTouchLocked(boolean touchLocked) {
        this.touchLocked = touchLocked;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns whether the touch was used to slip a row: never, as no row slides.
     */
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
