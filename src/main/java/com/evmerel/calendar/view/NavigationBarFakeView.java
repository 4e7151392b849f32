/*
 * Spacer view whose height tracks the bottom navigation bar inset. While attached, it listens for
 * window insets, stores the bottom inset and forces that value as its measured height. It hides
 * itself when the inset is small. Its background is the card color when card style is enabled and
 * fitCard is set, and white otherwise. shown lets callers keep it hidden whatever the insets say.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.common.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.DensityUtils;

import app.util.CommonUtils;

public class NavigationBarFakeView extends View {
    private int bottomInset;
    private boolean shown = true;
    private boolean fitCard = true;

    public NavigationBarFakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarFakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NavigationBarFakeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        updateBackground(context);
    }

    private void updateBackground(Context context) {
        if (CommonUtils.isCardStyleEnabled() && fitCard) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.card_item_background));
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        final int bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the inset comes from the dispatched WindowInsets; older versions ask
            // ScreenUtils for the bar height instead.
            bottom = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        } else {
            bottom = ScreenUtils.getNavigationBarHeight(getContext(), false);
        }
        // At or below DensityUtils.dp2Px(20) the view is hidden even when shown is true, and bottomInset keeps
        // its old value.
        if (bottom <= DensityUtils.dp2Px(20)) {
            setVisibility(GONE);
            return insets;
        }
        // A caller's setShow(false) is kept, because a larger inset only re-shows the view while
        // shown is true.
        if (shown) {
            setVisibility(VISIBLE);
        }
        // bottomInset starts at 0 and a relayout runs only when the inset differs, so repeated
        // equal insets cost no layout pass.
        if (bottom != bottomInset) {
            bottomInset = bottom;
            requestLayout();
        }
        return insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener exists only while attached and is removed again on detach.
        setOnApplyWindowInsetsListener((v, insets) -> onApplyInsets(v, insets));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnApplyWindowInsetsListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width follows the parent's spec, but height is always the stored inset, whatever the
        // layout XML asks for.
        setMeasuredDimension(getMeasuredWidth(), bottomInset);
    }

    public void setFitCard(boolean fit) {
        fitCard = fit;
        if (CommonUtils.isCardStyleEnabled() && fitCard) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.card_item_background));
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * setShow(true) makes the view visible at once, even if the last inset was small, until the
     * next insets dispatch checks again.
     */
    public void setShow(boolean show) {
        shown = show;
        setVisibility(show ? VISIBLE : GONE);
    }
}
