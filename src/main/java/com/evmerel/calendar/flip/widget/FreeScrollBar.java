/*
 * Draws a vertical scroll indicator for the RecyclerView that is the first child of a
 * NestedScrollLayout, sizing and placing a thumb from the list's scroll range and offset plus any
 * over-scroll distance. bindScrollLayout must come first: it stores the layout and routes the
 * list's scroll changes to updateThumb, which setOverScrollY also calls. Each update shows the bar
 * at full opacity and schedules a fade to transparent 600 ms later.
 */
package com.evmerel.calendar.flip.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

@RemoteViews.RemoteView
public class FreeScrollBar extends View {
    private int barWidth;
    private NestedScrollLayout scrollLayout;
    private int thumbHeight;
    private float overScrollY;
    private int thumbOffset;
    private ObjectAnimator fadeAnimator;
    private Drawable trackDrawable;
    private Drawable thumbDrawable;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Fades from the current alpha, not from 1, so a fade can start mid-way.
            fadeAnimator = ObjectAnimator.ofFloat(FreeScrollBar.this, "alpha", getAlpha(), 0).setDuration(200);
            fadeAnimator.start();
        }
    };

    public FreeScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public FreeScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    private void updateThumb(NestedScrollLayout parent) {

        // Holds the parent's measured height, which is the visible span of the list.
        final int paddingTop = parent.getMeasuredHeight();
        // When the content fits in the visible span, the bar is hidden and no thumb is computed.
        if (((RecyclerView) parent.getChildAt(0)).computeVerticalScrollRange() <= paddingTop) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);

        // Over-scroll lengthens the content by its magnitude and shifts the offset against its
        // sign.
        int contentHeight = ((RecyclerView) parent.getChildAt(0)).computeVerticalScrollRange() + Math.abs(Math.round(overScrollY));
        int verticalOffset = ((RecyclerView) parent.getChildAt(0)).computeVerticalScrollOffset() - Math.round(overScrollY);

        // For example, bar 400, visible 800, content 3200 and offset 1200 give a thumb of 100 at
        // offset (400-100)*1200/2400 = 150.
        thumbHeight = getMeasuredHeight() * paddingTop / contentHeight;
        if (contentHeight == paddingTop) {
            thumbOffset = 0;
        } else {
            thumbOffset = (getMeasuredHeight() - thumbHeight) * verticalOffset / (contentHeight - paddingTop);
        }

        showThumb();
        invalidate();
    }

    private void initDrawables() {
        trackDrawable = getResources().getDrawable(R.drawable.flip_palm_abnormal, null);
        thumbDrawable = getResources().getDrawable(R.drawable.flip_palm_exception_pressed, null);
        showThumb();
    }

    private void scheduleHide() {
        // Removing the pending fade first means repeated updates push the fade back rather than
        // stacking fades.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 600);
    }

    private void showThumb() {
        if (fadeAnimator != null) {
            // The running fade is stopped before alpha is reset, so it cannot write its own alpha
            // over the 1.0 set next.
            fadeAnimator.end();
            fadeAnimator.cancel();
        }
        setAlpha(1.0f);
        scheduleHide();
    }

    public void bindScrollLayout(NestedScrollLayout layout) {
        scrollLayout = layout;
        ((RecyclerView) layout.getChildAt(0)).setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onScrollChanged(scrollLayout, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }

    public void onScrollChanged(View view, int l, int t, int oldL, int oldT) {
        updateThumb(scrollLayout);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A negative offset is drawn at the top, and the bottom is clamped to the bar's height.
        int top = (thumbOffset < 0) ? 0 : thumbOffset;
        int bottom = top + thumbHeight;
        if (bottom > getMeasuredHeight()) {
            bottom = getMeasuredHeight();
        }

        // thumbDrawable fills the whole bar, and trackDrawable is drawn over it at the computed
        // thumb position.
        thumbDrawable.setBounds(0, 0, barWidth, getMeasuredHeight());
        thumbDrawable.draw(canvas);
        trackDrawable.setBounds(0, top, barWidth, bottom);
        trackDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        barWidth = getMeasuredWidth();
    }

    public void setOverScrollY(float overScrollY) {
        this.overScrollY = overScrollY;
        if (scrollLayout != null) {
            updateThumb(scrollLayout);
        }
    }
}
