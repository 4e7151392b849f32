/*
 * Resolves priority-based pane widths for the current screen-width bucket. It holds a
 * PriorityLayoutConfig, looks up that config's calculator for the bucket and resolves it against
 * the available width. The last calculator used is remembered so that it can be flagged when the
 * bucket switches. setPriorityLayoutConfig must be called before getCombinedLayoutPriorities or
 * updatePriorityUserValue, which use the config without a null check.
 */
package com.vivo.rxui.view.sideview;

import com.torviria.core.utils.LogUtils2;
import com.vivo.responsivecore.DeviceInfo;
import layout.delegate.LayoutCalculator;
import layout.delegate.PriorityParams;
import priority.PriorityLayoutConfig;
import priority.PriorityLayoutHost;
import priority.PriorityLayoutSlide;
import priority.PriorityUtils;

/**
 * 该优先级是联合优先级类
 *
 * 功能如下：
 * 1、设置/获得优先级配置类
 * 2、获得联合的优先级参数
 * 3、尝试更新优先级分配
 * 4、更新用户设置的比例
 */
public class DefaultPriorityManager implements PriorityLayoutHost {

    private PriorityLayoutConfig mPriorityConfig;
    private LayoutCalculator mLastUsedDelegate;

    @Override
    public PriorityParams getCombinedLayoutPriorities(int bucket) {
        // If the bucket has no calculator, null is passed on to combineLayoutPriorities.
        LayoutCalculator configs =mPriorityConfig.getPriorityConfig(bucket);
        return PriorityLayoutSlide.combineLayoutPriorities(configs);
    }

    @Override
    public PriorityLayoutConfig getPriorityLayoutConfig() {
        return mPriorityConfig;
    }

    @Override
    public void setPriorityLayoutConfig(PriorityLayoutConfig config) {
        mPriorityConfig = config;
    }

    @Override
    public LayoutCalculator tryUpdatePriorityWidth(DeviceInfo deviceInfo, int availableWidth) {
        if (mPriorityConfig != null) {
            int defaultPriority = PriorityUtils.getPriorityBucket(deviceInfo.getScreenWidthDp());
            LayoutCalculator resolveCalculator = mPriorityConfig.getPriorityConfig(defaultPriority);
            // When the bucket now maps to a different calculator, for example moving from bucket 4
            // to bucket 8, the previous calculator is marked as changed.
            if (mLastUsedDelegate != resolveCalculator && mLastUsedDelegate != null) {
                mLastUsedDelegate.setLayoutChanged(true);
            }

            if (resolveCalculator != null) {
                mLastUsedDelegate = resolveCalculator;
                // resolve is given the calculator's own first and second items, and the same
                // calculator is returned for callers to read the widths from.
                resolveCalculator.resolve(availableWidth, resolveCalculator.getFirstItem(), resolveCalculator.getSecondItem());
                if (LogUtils2.enabled) {
                    LogUtils2.print("SideViewPriority", "Prams1 is " + resolveCalculator.getFirstItem()
                            + ", Params2 is " + resolveCalculator.getSecondItem());
                }
                return resolveCalculator;
            }
        }

        // Null is returned when there is no config or the bucket has no calculator;
        // mLastUsedDelegate keeps its previous value in that case.
        return null;
    }

    @Override
    public void updatePriorityUserValue(int userValue) {
        // The user's value is written as both the user and display value of the first item in
        // every configured bucket (2, 4 and 8), so it is already present in whichever bucket the
        // screen width maps to later.
        int[] bucketList = new int[]{2, 4, 8};
        for (int i = 0; i < bucketList.length; ++i) {
            int bucket = bucketList[i];
            if (mPriorityConfig.getPriorityConfig(bucket) != null) {
                PriorityParams params = mPriorityConfig.getPriorityConfig(bucket).getFirstItem();
                params.setUserValue(userValue).setDisplayValue(userValue);
            }
        }
    }
}
