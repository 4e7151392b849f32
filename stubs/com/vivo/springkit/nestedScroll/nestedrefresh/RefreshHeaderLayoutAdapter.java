package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Stand-in for the outside spring scroll library (com.vivo.springkit.nestedScroll), which no registry serves: only the
// members callers use. The base of a pull-to-refresh header: the refresh layout calls onRefreshStart when the
// refresh starts, onRefreshComplete when it completes, c when the header is reset, onPull as the pull moves, e when
// the pull is released and f when the header is gone. An adapter: each step does nothing until a header overrides it.
public class RefreshHeaderLayoutAdapter extends FrameLayout {
    public RefreshHeaderLayoutAdapter(Context context) {
        super(context);
    }

    public RefreshHeaderLayoutAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshHeaderLayoutAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onRefreshStart() {
    }

    public void onRefreshComplete() {
    }

    public void c() {
    }

    public void onPull(int offset, boolean pastThreshold, boolean inSight, boolean releaseToRefresh) {
    }

    public void e() {
    }

    public void f() {
    }
}
