/*
 * A ScrollView subclass that adds no behaviour; each constructor passes its arguments straight to
 * ScrollView.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The vertical scroll view of the app's pages.
 */
public class VScrollView extends ScrollView {

    public VScrollView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from layout XML.
     */
    public VScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
