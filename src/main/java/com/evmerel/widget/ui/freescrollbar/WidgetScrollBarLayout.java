/*
 * A frame layout that wraps an XYScrollView together with one vertical and one horizontal
 * FreeScrollBar, all inflated from a single layout resource in the constructor. onFinishInflate
 * finds the three views by id, hides both bars, links them to the scroll view and sends each
 * scroll change to the bar for the axis that moved. Content goes into the scroll view through
 * setScrollContentView, which works only once onFinishInflate has found it. Bars are shown after
 * layout while the active flag is set, trying the vertical bar first.
 */
package com.evmerel.widget.ui.freescrollbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.ui.R;

import app.widget2.WidgetLog;

@RemoteViews.RemoteView
public class WidgetScrollBarLayout extends FrameLayout {
    /**
     * Passed unchanged to the scroll view's setOrientationMode; it is 2 when the attribute is
     * absent.
     */
    private int orientation = 2;
    /**
     * Together with laidout, decides whether bars are shown: both must be true.
     */
    private boolean active = false;
    private boolean laidout = false;
    private XYScrollView scrollView;

    private FreeScrollBar verticalBar;
    private FreeScrollBar horizontalBar;

    public WidgetScrollBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WidgetScrollBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public WidgetScrollBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes are read before the child layout is inflated into this frame.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScrollViewAttrs, defStyleAttr, defStyleRes);
        try {
            orientation = typedArray.getInteger(R.styleable.ScrollViewAttrs_scrollViewOrientation, 2);
        } catch (Exception e) {
            WidgetLog.warn("WidgetScrollBarLayout", "TypedArray exception " + e.getMessage());
        } finally {
            typedArray.recycle();
            WidgetLog.debug("WidgetScrollBarLayout", "scrollViewOrientation = " + orientation);
        }
        LayoutInflater.from(context).inflate(R.layout.custom_scroll_bar_layout, this, true);
    }

    public void setScrollContentView(View child) {
        // Before onFinishInflate has set scrollView, the child is not added and only an error is
        // logged.
        if (scrollView == null) {
            WidgetLog.error("WidgetScrollBarLayout", "error2 ScrollView == null!");
            return;
        }
        scrollView.addView(child);
    }

    public void setScrollContentView(int resId) {
        if (scrollView != null) {
            LayoutInflater.from(getContext()).inflate(resId, scrollView, true);
        } else {
            WidgetLog.error("WidgetScrollBarLayout", "error1 ScrollView == null!");
        }
    }

    private void showScrollBars() {
        // 先竖向，再横向
        if (!verticalBar.showIfScrollable(scrollView)) {
            horizontalBar.showIfScrollable(scrollView);
        }
    }

    private void setActive(boolean active) {
        if (this.active == active) {
            return;
        }

        // Bars are shown here only on a false-to-true change after the first layout; an earlier
        // activation waits for onLayout instead.
        if (!this.active && active && laidout) {
            showScrollBars();
        }

        this.active = active;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        scrollView = findViewById(R.id.my_scrollview);

        verticalBar = findViewById(R.id.freeScrollBarVertical);
        horizontalBar = findViewById(R.id.freeScrollBarHorizontal);

        // Both bars start invisible; updateThumb makes a bar visible only when its axis has
        // overflow.
        verticalBar.setVisibility(View.INVISIBLE);
        horizontalBar.setVisibility(View.INVISIBLE);

        verticalBar.setScrollView(scrollView);
        horizontalBar.setScrollView(scrollView);

        scrollView.setOrientationMode(orientation);

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 仅当X坐标发生变化时候才让横向的滚动条显示
                if (scrollX != oldScrollX) {
                    horizontalBar.onScrollPositionChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
                // 仅当Y坐标发生变化时候才让纵向的滚动条显示
                if (scrollY != oldScrollY) {
                    verticalBar.onScrollPositionChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }
        });
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout while active shows the bars again, which restarts their fade timers.
        laidout = true;
        if (active) {
            showScrollBars();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
