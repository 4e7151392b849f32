/*
 * A nested scroll view that, when computing how far to scroll to bring a child rectangle on
 * screen, first shifts the rectangle up by its first child's top padding. The scroll target
 * therefore excludes that padding.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.widget.scrollbar.VFastNestedScrollView;

public class CalendarNestedScrollView extends VFastNestedScrollView {
    public CalendarNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        View view = this.getChildAt(0);
        // The rect is changed in place and the caller sees the shift: with padding 40, a rect
        // spanning 500 to 560 becomes 460 to 520; the view needs at least one child.
        rect.top = rect.top - view.getPaddingTop();
        rect.bottom = rect.bottom - view.getPaddingTop();
        return super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }
}
