package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a choice dialog. Its over-scroll spring can be turned off.
 */
public class RecycleListView extends ListView {

    public RecycleListView(Context context) {
        super(context);
    }

    public RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpringEffect(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }
}
