/*
 * Sizes the year view's container from display metrics, screen style, font scale level and the
 * docked-split system setting. computeLayoutHeight picks a month-item height and adds the toolbar
 * extent; initLayout subtracts that result, or only the toolbar extent in split screen, from the
 * display height along with the navigation and status bars. onMeasure then forces these sizes for
 * font scale levels below 6 in half-folded and split-screen states, and otherwise measures as
 * given. The hosting context must be a MainActivity.
 */
package com.evmerel.calendar.year;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.widget.RelativeLayout;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.util.ScreenUtils.ScreenStyle;

import app.util.CommonUtils;

public class YearLayout extends RelativeLayout {

    private MainActivity activity;
    private int layoutHeight;
    private int layoutWidth;
    private final DisplayMetrics displayMetrics = new DisplayMetrics();

    public YearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public YearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Returns the toolbar extent plus a month-item height chosen by screen style and font level,
     * minus a title reduction when there is no bottom inset; with a toolbar of 56, an item of 40
     * and a reduction of 10, the result is 86 px.
     */
    public static int computeLayoutHeight(MainActivity activity) {
        int tableHeight = activity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_toolbar_extent);
        int fontScaleLevel = CommonUtils.getFontScaleLevel(activity);
        int yearMonthItemHeight;

        ScreenStyle screenStyle = ScreenUtils.getScreenStyle(activity);
        // The SmallWindow check comes first, so font level 7 in a small window gets the large
        // height rather than the super height.
        if (screenStyle == ScreenStyle.SmallWindow) {
            if (fontScaleLevel < 4) {
                yearMonthItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.year_month_item_small_height);
            } else if (fontScaleLevel < 6) {
                yearMonthItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.year_month_item_middle_height);
            } else {
                yearMonthItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.year_month_item_large_height);
            }
        } else if (fontScaleLevel == 7) {
            yearMonthItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.year_month_item_super_height);
        } else if (activity.isLargeScreenMode() && ScreenUtils.getScreenStyle(activity) == ScreenStyle.SplitScreen) {
            // The setting defaults to -1 when absent, which counts as not docked and selects the
            // normal height.
            int dockedSide = Settings.Global.getInt(activity.getContentResolver(), "multiwindow_dock_side", -1);
            boolean dockedSplit = (dockedSide == 2 || dockedSide == 4);
            if (dockedSplit) {
                yearMonthItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.year_layout_year_month_item_height);
            } else {
                yearMonthItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.year_month_item_normal_height);
            }
        } else {
            yearMonthItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.year_month_item_normal_height);
        }

        int newLayoutHeight = tableHeight + yearMonthItemHeight;

        // The title-height reduction is subtracted only when the view type manager reports no
        // bottom inset.
        boolean hasBottomInset = activity.getViewTypeManager().hasBottomInset();
        if (!hasBottomInset) {
            newLayoutHeight -= activity.getResources().getDimensionPixelSize(R.dimen.year_month_item_title_height_reduce);
        }

        return newLayoutHeight;
    }

    private ScreenStyle screenStyle;

    private void initLayout() {
        // The cast throws unless the view is inflated with a MainActivity context.
        activity = (MainActivity) getContext();
        screenStyle = ScreenUtils.getScreenStyle(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(displayMetrics);

        // Dock side 2 or 4 marks a docked split; onMeasure reads this flag for the half-folded
        // case.
        int dockSide = Settings.Global.getInt(activity.getContentResolver(), "multiwindow_dock_side", -1);
        dockedSplit = dockSide == 2 || dockSide == 4;

        int rotation = display.getRotation();
        // In rotations of 90 or 270 the display's width pixels serve as the vertical budget and
        // its height pixels as the width.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // The navigation bar, the status bar and the layout height from computeLayoutHeight
            // come off the display height; in split screen only the toolbar extent is taken off
            // instead.
            layoutHeight = displayMetrics.widthPixels - ScreenUtils.getNavigationBarHeight(activity, false) - ScreenUtils.getStatusBarHeight() - (screenStyle == ScreenStyle.SplitScreen ? activity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_toolbar_extent) : computeLayoutHeight(activity));
            layoutWidth = displayMetrics.heightPixels;
        } else {
            layoutHeight = displayMetrics.heightPixels - ScreenUtils.getNavigationBarHeight(activity, false) - ScreenUtils.getStatusBarHeight() - (screenStyle == ScreenStyle.SplitScreen ? activity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_toolbar_extent) : computeLayoutHeight(activity));
            layoutWidth = displayMetrics.widthPixels;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only screenStyle is refreshed here; layoutHeight, layoutWidth and dockedSplit keep their
        // values from construction.
        screenStyle = ScreenUtils.getScreenStyle(activity);
    }

    private boolean dockedSplit = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fontScaleLevel = CommonUtils.getFontScaleLevel(activity);

        // Font scale levels of 6 and above always fall through to the parent's own measurement.
        if (fontScaleLevel < 6) {
            // A half-folded device in normal mode or an undocked split keeps the given width and
            // forces the computed height.
            if (CommonUtils.isFoldableHalfState(activity) && (screenStyle == ScreenStyle.Normal || (screenStyle == ScreenStyle.SplitScreen && !dockedSplit))) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
            } else if (screenStyle == ScreenStyle.SplitScreen) {
                // Any other split-screen case forces both the computed width and the computed
                // height.
                super.onMeasure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
