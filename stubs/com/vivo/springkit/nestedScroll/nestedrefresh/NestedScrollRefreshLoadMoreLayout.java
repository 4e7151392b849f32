package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.springkit.nestedScroll.NestedScrollLayout;

// Stand-in for the outside spring scroll library (com.vivo.springkit.nestedScroll), which no registry serves: only the
// members callers use. A nested scroll frame that can hold a refresh header above its list.
public class NestedScrollRefreshLoadMoreLayout extends NestedScrollLayout {
    public NestedScrollRefreshLoadMoreLayout(Context context) {
        super(context);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
