/*
 * Spacer view whose height tracks the top status bar inset. While attached, it listens for window
 * insets, stores the top inset as its forced measured height and hides itself when the inset is
 * small. Its background goes through applyBackground, which honours a custom color only when card
 * style is enabled.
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

public class StatusBarFakeView extends View {
    private int statusBarHeight;
    private boolean shown = true;

    public StatusBarFakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    private void initBackground(Context context) {
        // Passing white gives the card background color under card style and plain white
        // otherwise.
        applyBackground(context, Color.WHITE);
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        final int top;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the inset comes from the dispatched WindowInsets; older versions use
            // ScreenUtils.getStatusBarHeight() instead.
            top = insets.getInsets(WindowInsets.Type.statusBars()).top;
        } else {
            top = ScreenUtils.getStatusBarHeight();
        }
        // At or below DensityUtils.dp2Px(20) the view is hidden even when shown is true, and statusBarHeight
        // keeps its old value.
        if (top <= DensityUtils.dp2Px(20)) {
            setVisibility(GONE);
            return insets;
        }
        // shown keeps a caller's setShow(false) from being undone by a later inset.
        if (shown) {
            setVisibility(VISIBLE);
        }
        // statusBarHeight starts at 0, and a relayout only happens when the top inset actually
        // changes.
        if (top != statusBarHeight) {
            statusBarHeight = top;
            requestLayout();
        }
        return insets;
    }

    /**
     * For example, with card style off, applyBackground(context, Color.BLACK) still paints white;
     * with it on, Color.WHITE becomes card_item_background and Color.BLACK is used as given.
     */
    public void applyBackground(Context context, int fakeBarColor) {
        if (CommonUtils.isCardStyleEnabled()) {
            if (fakeBarColor == Color.WHITE) {
                // 传入白色时使用预定义的卡片背景色
                setBackgroundColor(ContextCompat.getColor(context, R.color.card_item_background));
            } else {
                // 否则使用传入的颜色
                setBackgroundColor(fakeBarColor);
            }
        } else {
            // 如果不是卡片样式，则使用白色
            setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
        // Height is forced to statusBarHeight whatever the layout or the parent asks for.
        setMeasuredDimension(getMeasuredWidth(), statusBarHeight);
    }

    public void setShow(boolean show) {
        shown = show;
        // The view becomes visible at once, even after a small inset hid it, until the next insets
        // dispatch checks again.
        setVisibility(show ? VISIBLE : GONE);
    }
}
