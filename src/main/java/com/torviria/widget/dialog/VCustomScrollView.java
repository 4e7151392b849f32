package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of a dialog's content.
 */
public class VCustomScrollView extends ScrollView {

    public VCustomScrollView(Context context) {
        super(context);
    }

    public VCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the content is taller than the view, so it can scroll.
     */
    public boolean isScrollable() {
        return getChildCount() > 0 && getChildAt(0).getHeight() > getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
