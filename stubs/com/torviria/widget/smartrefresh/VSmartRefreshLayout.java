package com.torviria.widget.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.torviria.widget.smartrefresh.constant.RefreshState;

import ka.RefreshHeader;
import oa.OnMultiListener;
import oa.OnRefreshListener;
import refresh.RefreshLayout;

// Stand-in for the outside UI toolkit's pull-to-refresh layout (com.torviria.widget.smartrefresh), which no registry
// serves: only the members callers use. Its content child moves with a pull down from the top; its header child
// (a ka.RefreshHeader), placed setHeaderInsetStart pixels from the top, shows the state. A pull released past the header's
// height starts a refresh (the listeners' onRefresh) that lasts until finishRefresh.
public class VSmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnMultiListener multiListener;
    private RefreshState state = RefreshState.None;
    private int dragRate = 1;
    private int headerInsetStart;
    private float downY;
    private float offset;
    private final int touchSlop;

    public VSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public VSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnMultiListener(OnMultiListener listener) {
        multiListener = listener;
    }

    // The pull moves the content by the finger's distance divided by rate.
    public void setDragRate(int rate) {
        dragRate = Math.max(1, rate);
    }

    public void setHeaderInsetStart(int insetStart) {
        headerInsetStart = insetStart;
        requestLayout();
    }

    @Override
    public void finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (multiListener != null && header() != null) {
                multiListener.onHeaderFinish(header(), true);
            }
            moveContent(0);
            setState(RefreshState.None);
        }
    }

    private RefreshHeader header() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                return (RefreshHeader) getChildAt(i);
            }
        }
        return null;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof RefreshHeader)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headerHeight() {
        RefreshHeader header = header();
        return header == null ? 0 : ((View) header).getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RefreshHeader header = header();
        if (header != null) {
            View view = (View) header;
            view.layout(view.getLeft(), headerInsetStart, view.getRight(), headerInsetStart + view.getMeasuredHeight());
            view.setTranslationY(offset - view.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None
                && event.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state != RefreshState.Refreshing) {
                    moveContent(Math.max(0, (event.getY() - downY) / dragRate));
                    setState(offset == 0 ? RefreshState.None : offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    moveContent(headerHeight());
                    setState(RefreshState.Refreshing);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                    if (multiListener != null) {
                        multiListener.onRefresh(this);
                    }
                } else if (state != RefreshState.Refreshing) {
                    moveContent(0);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveContent(float newOffset) {
        offset = newOffset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        RefreshHeader header = header();
        if (header != null) {
            ((View) header).setTranslationY(offset - ((View) header).getHeight());
            if (multiListener != null) {
                int height = headerHeight();
                multiListener.onHeaderMoving(header, state != RefreshState.Refreshing, height == 0 ? 0 : offset / height, Math.round(offset), height, getHeight());
            }
        }
    }

    private void setState(RefreshState newState) {
        if (newState == state) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        RefreshHeader header = header();
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (multiListener != null) {
            multiListener.onStateChanged(this, oldState, newState);
        }
    }
}
