/*
 * A list heading that, in card style, sets the title's vertical padding depending on whether the
 * title wraps. The line count is only known after layout, so the check runs in a one-shot global
 * layout listener. setTitle and configuration changes register that listener. The remaining
 * methods set the title color and the heading's and title's margins.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.util.CommonUtils;

import com.evmerel.calendar.R;
import com.torviria.widget.listitem.VListHeading;

public class CalendarListHeading extends VListHeading {

    public CalendarListHeading(Context context) {
        this(context, null);
    }

    public CalendarListHeading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarListHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CalendarListHeading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void updateTitlePadding() {
        // Outside card style the padding is never touched and no listener is added.
        if (CommonUtils.isCardStyleEnabled()) {
            TextView titleTv = getTitleView();
            titleTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The division is done in float so Math.round rounds the true ratio. With 48
                    // px lines, a 100 px and a 95 px text height both give 2.
                    int lineCount = Math.round((float) (titleTv.getMeasuredHeight() - titleTv.getPaddingBottom() - titleTv.getPaddingTop()) / titleTv.getLineHeight());
                    // Two or more lines get a top padding and a different bottom padding from
                    // resources; a single line gets zero top and bottom padding.
                    if (lineCount > 1) {
                        titleTv.setPadding(titleTv.getPaddingLeft(), getResources().getDimensionPixelOffset(R.dimen.calendar_list_heading_title_top_padding), titleTv.getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.calendar_view_content_padding_top));
                    } else {
                        titleTv.setPadding(titleTv.getPaddingLeft(), 0, titleTv.getPaddingRight(), 0);
                    }
                    // In card style the minimum height is applied on every callback, regardless of
                    // line count.
                    CalendarListHeading.this.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.calendar_list_heading_card_style_min_height));
                    // Removing the listener makes it run once, so the padding it sets does not
                    // cause the same callback again on the next layout.
                    titleTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The requested layout pass is what triggers the listener registered just after.
        requestLayout();
        updateTitlePadding();
    }

    public void setTitleColorResId(int resId) {
        // The color is resolved with no theme.
        getTitleView().setTextColor(getResources().getColor(resId, null));
    }

    public void setTopMargin(int topMargin) {
        // The cast requires the parent to give this view MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.topMargin = topMargin;
        setLayoutParams(params);
    }

    public void setTitleEndMargin(int endMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getTitleView().getLayoutParams();
        params.setMarginEnd(endMargin);
        getTitleView().setLayoutParams(params);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        updateTitlePadding();
    }
}
