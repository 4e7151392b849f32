/*
 * Sets up the calendar's split layout template and gives the main pane its starting width from the
 * device's full display width. The sizing rule lives in the static getMainViewWidth, so other code
 * can reuse it without an instance.
 */
package com.evmerel.calendar.splitview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.torviria.core.utils.DensityUtils;
import com.vivo.responsivecore.DeviceInfo;
import com.vivo.rxui.view.splitview.impl.DefaultSplitPriorityTemplate;

import priority.PriorityUtils;

public class CalendarSplitPriorityConfig extends DefaultSplitPriorityTemplate {
    public static final double SPLIT_PROPORTION = 0.8777777777777;
    private static final int SPLIT_FIXED_WIDTH_DP_L = 380; // 抽离栏固定宽度, dp
    private Context mContext;

    public CalendarSplitPriorityConfig(View targetView, DeviceInfo currentDeviceInfo) {
        super(targetView, currentDeviceInfo);
        mContext = targetView.getContext();
    }

    /**
     * At any width level other than 8, the result is width / 1.8777777777777, so the remaining
     * space is 0.8777777777777 of the main width, the same ratio as SPLIT_PROPORTION. For example,
     * 1880 px gives 1001 px for the main pane and leaves 879 px.
     */
    public static int getMainViewWidth(Context context, int parentLayoutWidth) {
        if (PriorityUtils.getWidthLevel(parentLayoutWidth) == 8) {
            // 该档位下主视图宽度为总宽度减去抽离栏固定宽度
            return parentLayoutWidth - DensityUtils.dp2Px(context, (float) SPLIT_FIXED_WIDTH_DP_L);
        }
        // 其他档位按固定比例计算
        return (int) (parentLayoutWidth / 1.8777777777777);
    }

    @Override
    protected float getFirstDefaultValue(int parentViewWidth, float min, float max) {
        // Takes the real display width, which includes system decoration areas, instead of
        // parentViewWidth, and applies no min or max bound.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mCurrentDeviceInfo.getDisplay().getRealMetrics(displayMetrics);
        return getMainViewWidth(mContext, displayMetrics.widthPixels);
    }
}
