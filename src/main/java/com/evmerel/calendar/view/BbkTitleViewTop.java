/*
 * A blank spacer whose height comes from a dimension resource, with a taller or different size
 * when its host is EditEventActivity. It is visible only while the screen mode reported by
 * ScreenUtils equals the landscape or portrait orientation constant; otherwise it is GONE.
 * onMeasure keeps the parent-given width but forces the height. A configuration change re-runs the
 * check only when the mode differs.
 */
package com.evmerel.calendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.evmerel.calendar.R;
import com.evmerel.calendar.event.EditEventActivity;
import com.evmerel.calendar.util.ScreenUtils;

public class BbkTitleViewTop extends View {
    private int titleHeight = 0;
    private Activity activity;
    private int screenMode;

    public BbkTitleViewTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the context is not an Activity, activity stays null and screenMode stays 0, which
        // matches neither orientation constant, so the view is gone.
        if (context instanceof Activity) {
            activity = (Activity) context;
            screenMode = ScreenUtils.getScreenMode(activity);
        }
        updateLayout();
    }

    public void updateLayout() {
        if (screenMode == Configuration.ORIENTATION_LANDSCAPE || screenMode == Configuration.ORIENTATION_PORTRAIT) {
            this.setVisibility(VISIBLE);
            if (activity instanceof EditEventActivity) {
                titleHeight = getResources().getDimensionPixelSize(R.dimen.add_event_view_title_top_height);
            } else {
                titleHeight = getResources().getDimensionPixelSize(R.dimen.calendar_view_title_top_height);
            }
        } else {
            // The last computed titleHeight is kept while gone; if the mode returns to an
            // orientation, it is recomputed.
            this.setVisibility(GONE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newMode = ScreenUtils.getScreenMode(activity);
        if (newMode != screenMode) {
            screenMode = newMode;
            //状态发生改变，更新状态
            updateLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height ignores the height spec entirely; it is titleHeight in pixels, or 0 if no
        // orientation mode was ever seen.
        setMeasuredDimension(getMeasuredWidth(), titleHeight);
    }
}
