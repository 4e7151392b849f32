/*
 * Sizes the month rows from the screen height left after the system bars, the week header and the
 * bottom bar. initLayout measures that height once at construction. Each onMeasure divides it
 * among six rows and passes the result to the activity, notifying a listener when it changes.
 */
package com.evmerel.calendar.month;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.widget.RelativeLayout;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;

import app.util.ResourceHolder;

public class EventLayout extends RelativeLayout {
    /**
     * Static, so each instance's initLayout overwrites it with the same dimension.
     */
    private static int minHeight;


    private MainActivity activity;
    private final DisplayMetrics metrics = new DisplayMetrics();
    private HeightChangeListener heightChangeListener;
    private int screenWidth;

    private int availableHeight;
    private int contentHeight;

    public interface HeightChangeListener {
        void onHeightChanged();
    }

    public EventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public EventLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        minHeight = getResources().getDimensionPixelSize(R.dimen.event_min_height);
        // The context must be a MainActivity; any other context fails this cast.
        activity = (MainActivity) getContext();
        final Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(metrics);
        int rotation = display.getRotation();

        // When the display is rotated a quarter turn, width and height are swapped so that both
        // figures refer to the unrotated display.
        int screenHeight = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) == true ? metrics.widthPixels : metrics.heightPixels;
        screenWidth = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) == true ? metrics.heightPixels : metrics.widthPixels;

        availableHeight = screenHeight - ScreenUtils.getNavigationBarHeight(activity,false) - ScreenUtils.getStatusBarHeight() - MonthTypeCFragment.weekHeight - CalendarViewStyle.bottomBarHeight;
        contentHeight = availableHeight - CalendarViewStyle.headerGap - CalendarViewStyle.footerGap;

        setPadding(0, ResourceHolder.paddingSmall, 0, 0);
    }

    private void setHeightRatio(float ratio) {
        // Does nothing when the height is unchanged, so repeated measures neither reset the cell
        // size nor call the listener again.
        if (ratio != activity.heightRatio) {
            activity.heightRatio = ratio;
            // The month rows take this height: the activity holds it for the month views.
            activity.setCellSize(screenWidth / 7, Math.round(ratio));
            if (heightChangeListener != null) {
                heightChangeListener.onHeightChanged();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the top padding after a configuration change.
        setPadding(0, ResourceHolder.paddingSmall, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Six rows share the available height, with minHeight as the floor. With 1500 pixels
        // available each row gets 250, unless minHeight is larger.
        float maxRatio = (float) availableHeight * 1.0f / 6;
        if (maxRatio < minHeight) {
            maxRatio = minHeight;
        }
        setHeightRatio(maxRatio);
    }

    public void setEventLayoutHeightChangeListener(HeightChangeListener listener) {
        heightChangeListener = listener;
    }

}
