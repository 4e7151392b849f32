/*
 * Side-pane sizing policy that defers to DefaultSideSizePolicy when ViewUtils.isSupported() is
 * false. Otherwise it decides the side width and initial show state from InitSideParam and a
 * priority layout. The PriorityLayoutHost methods forward to a DefaultPriorityManager created by
 * setPriorityLayoutConfig, and return null or do nothing before that call. getSideWidth consults
 * that manager's calculator before falling back to configured widths.
 */
package com.vivo.rxui.view.sideview;

import app.util.CalLog;

import com.torviria.core.utils.LogUtils;
import com.torviria.core.utils.ViewUtils;
import com.vivo.responsivecore.DeviceInfo;

import priority.PriorityLayoutConfig;
import priority.PriorityLayoutHost;
import priority.PriorityUtils;
import layout.delegate.LayoutCalculator;
import layout.delegate.PriorityParams;

public class SizeBasedSideStrategy extends DefaultSideSizePolicy implements PriorityLayoutHost {

    private final String TAG = getClass().getSimpleName();
    protected PriorityLayoutHost mMainSidePriorityManager;


    @Override
    public PriorityParams getCombinedLayoutPriorities(int desiredWidthState) {
        return mMainSidePriorityManager != null ? mMainSidePriorityManager.getCombinedLayoutPriorities(desiredWidthState) : null;
    }


    @Override
    public PriorityLayoutConfig getPriorityLayoutConfig() {
        return mMainSidePriorityManager != null ? mMainSidePriorityManager.getPriorityLayoutConfig() : null;
    }


    protected int getShowStateByDefault(SideView sideView, DeviceInfo deviceInfo, InitSideParam initSideParam) {
        // Show type 1 yields 2 when supplied and 1 otherwise; every other show type yields 0.
        if (initSideParam.getShowType() == 1) {
            //展示侧栏
            if (initSideParam.isSupply()) {
                return 2;
            }
            return 1;
        }
        initSideParam.getShowType();
        //默认隐藏侧栏
        return 0;
    }

    /**
     * 需要经过优先级转换的宽度
     */
    @Override
    public int getSideWidth(SideView sideView, DeviceInfo deviceInfo,
                            InitSideParam initSideParam) {
        if (!ViewUtils.isSupported()) {
            return super.getSideWidth(sideView, deviceInfo, initSideParam);
        }
        // Width sources in rising precedence are the dimension config's default width, a positive
        // main width from the side view config, then the priority calculator. Config default 640
        // and main width 500 give 500 when no calculator applies, and -1 is returned when neither
        // source is set.
        int mainSideWidth = -1;
        if (initSideParam.getDimensionConfig() != null) {
            mainSideWidth = initSideParam.getDimensionConfig().getDefaultWidthByWidth(deviceInfo);
        } else {
            LogUtils.e(TAG, "Need set side sized config first!");
        }
        int defaultWidth = initSideParam.getSideViewConfig().getMainWidth(deviceInfo);
        if (defaultWidth > 0) {
            mainSideWidth = defaultWidth;
        }

        if (mMainSidePriorityManager != null
                && mMainSidePriorityManager.getPriorityLayoutConfig() != null) {
            LayoutCalculator layoutCalculator = mMainSidePriorityManager.getPriorityLayoutConfig().getPriorityConfig(PriorityUtils.getWidthLevel(deviceInfo.getWidth()));
            if (layoutCalculator != null) {
                // A side view with show type 0 always gets the calculator's default width, even
                // when a stored width exists.
                if (sideView.getShowType() == 0) {
                    return Math.round(layoutCalculator.getFirstItem().getDefaultWidth());
                }
                if (layoutCalculator.getFirstItem().getWidth() > 0) {
                    //返回优先级管理器中存储的宽度
                    return Math.round(layoutCalculator.getFirstItem().getWidth());
                }
            }
        }
        CalLog.debug(TAG, "mainSideWidth is :" + mainSideWidth);
        return mainSideWidth;
    }

    @Override
    public int onInit(SideView sideView, DeviceInfo deviceInfo,
                      InitSideParam initSideParam) {
        if (!ViewUtils.isSupported()) {
            return super.onInit(sideView, deviceInfo, initSideParam);
        }
        // Null arguments and disabled sliding both yield 0 before any other state is examined.
        if (sideView == null || deviceInfo == null || initSideParam == null) {
            return 0;
        }
        //禁止侧栏移动
        if (!initSideParam.isEnableSlide()) {
            return 0;
        }

        // A triad layout last in state 2 or 3 returns 2 when supplied, or 1 when the side view is
        // shown; otherwise it falls through to the show-type rules.
        if (initSideParam.isTriad()
                && (initSideParam.getLastState() == 2
                || initSideParam.getLastState() == 3)) {
            if (initSideParam.isSupply()) {
                return 2;
            }
            if (initSideParam.getSideView() != null
                    && initSideParam.getSideView().isSideShown()) {
                return 1;
            }
        }

        if (initSideParam.getShowType() == 1) {
            if (initSideParam.getLastState() == 2
                    || initSideParam.getLastState() == 3) {
                return 1;
            }
            // For show type 1 with any other last state, compress state 6 yields 0 and compress
            // state 2 yields 1; remaining cases go to the default of 1 or 2.
            if (initSideParam.getCompressState() == 6) {
                return 0;
            }
            if (initSideParam.getCompressState() == 2) {
                return 1;
            }
        }
        else if (initSideParam.getShowType() == 0) {
            // Show type 0 returns 1 after last state 3, or after state 2 when the main side width
            // is 0; otherwise the default gives 0.
            if ((initSideParam.getMainSideWidth() == 0
                    && initSideParam.getLastState() == 2)
                    || initSideParam.getLastState() == 3) {
                return 1;
            }
        } else {
            if (initSideParam.isExpanded()) {
                if (initSideParam.getShowType() == 2) {
                    return 0;
                }
            }
        }
        return getShowStateByDefault(sideView, deviceInfo, initSideParam);
    }


    @Override
    public void setPriorityLayoutConfig(PriorityLayoutConfig config) {
        // A null config keeps any existing manager; a non-null one replaces it with a fresh
        // DefaultPriorityManager, dropping the previous manager's state.
        if (config != null) {
            mMainSidePriorityManager = new DefaultPriorityManager();
            mMainSidePriorityManager.setPriorityLayoutConfig(config);
        }
    }

    @Override
    public LayoutCalculator tryUpdatePriorityWidth(DeviceInfo deviceInfo, int desiredWidthState) {
        return mMainSidePriorityManager != null ? mMainSidePriorityManager.tryUpdatePriorityWidth(deviceInfo, desiredWidthState) : null;
    }


    @Override
    public void updatePriorityUserValue(int remain) {
        if (mMainSidePriorityManager != null) {
            mMainSidePriorityManager.updatePriorityUserValue(remain);
        }
    }


}
