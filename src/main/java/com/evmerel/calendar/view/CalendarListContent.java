/*
 * A list content item that calls showDivider(false, false) on creation and can size its icon as a
 * square given in dp.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torviria.core.utils.DensityUtils;

import com.torviria.widget.listitem.VListContent;

public class CalendarListContent extends VListContent {

    public CalendarListContent(Context context) {
        this(context, null);
    }

    public CalendarListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CalendarListContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        showDivider(false, false);
    }

    /**
     * Shows the icon as a square of the given size in dp.
     */
    public void setIconSize(int dp) {
        // Requires the icon view to have layout params already; the width is converted once and
        // copied to the height, e.g. 24 dp at density 3.0 gives 72 × 72 px.
        ViewGroup.LayoutParams params = getIconView().getLayoutParams();
        params.width = DensityUtils.dp2Px(getContext(), dp);
        params.height = params.width;
        getIconView().setLayoutParams(params);
    }
}
