/*
 * A VFastScrollView that forwards each scroll position change, after the superclass has handled
 * it, to at most one listener. Setting null stops the forwarding.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.scrollbar.VFastScrollView;

public class CalendarFastScrollView extends VFastScrollView {
    private OnScrollChangeListener scrollChangeListener;

    public CalendarFastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnScrollChangeListener getScrollChangeListener() {
        return scrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            // Arguments are passed in the same order received: new x, new y, old x, old y.
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public void setScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }
}
