/*
 * A WebView that returns false for every drag event, so it declines each drag and no drag data
 * reaches the page.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.webkit.WebView;

public class CalendarDragWebView extends WebView {

    public CalendarDragWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarDragWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return false;
    }
}
