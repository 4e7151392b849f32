/*
 * Drives split-view sizing from a PriorityLayoutConfig. checkResponse records the device and
 * decides whether a split applies; the other methods look up the LayoutCalculator for the level of
 * that device's screen width and read or rewrite its two PriorityParams. initByStrategyParams must
 * come before setPriorityLayoutConfig, which reads the user value from the builder, and
 * checkResponse must have stored a device before updateSplitProportion runs. Proportions are
 * detail width divided by master width, and master widths are kept inside the first-pane range
 * from getInitialFirstRange.
 */
package com.vivo.rxui.view.splitview.impl;

import com.torviria.core.utils.LogUtils2;


import com.vivo.responsivecore.DeviceInfo;

import app.util.CalLog;

import priority.PriorityLayoutConfig;
import priority.PriorityLayoutHost;
import priority.PriorityLayoutSlide;
import priority.PriorityUtils;

import api.SplitStrategy;

import layout.delegate.LayoutCalculator;
import layout.delegate.PriorityParams;

public class SizeBasedSplitStrategy implements SplitStrategy, PriorityLayoutHost {
    private final String TAG = "SplitStrategy";
    public SplitStrategyBuilder mStrategyParams;
    private DeviceInfo mDeviceInfo;
    private PriorityLayoutConfig mSplitPriorityConfig;
    @Override
    public SplitStrategy initByStrategyParams(SplitStrategyBuilder strategyParams) {
        CalLog.d(TAG, "initByStrategyParams strategyParams :" + strategyParams);
        mStrategyParams = strategyParams;
        return this;
    }

    @Override
    public boolean checkResponse(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        // When the configuration key changes, the config is pointed at the new device so its
        // caches switch before the level is read.
        if (mDeviceInfo != null && !PriorityLayoutConfig.configKey(mDeviceInfo).equals(PriorityLayoutConfig.configKey(deviceInfo))) {
            mSplitPriorityConfig.setupTargetDevice(deviceInfo);
        }
        mDeviceInfo = deviceInfo;
        int level = PriorityUtils.toLevel(deviceInfo.getScreenWidth());
        // Screen widths below level 4 get no split.
        if (level < 4) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public PriorityParams getCombinedLayoutPriorities(int configId) {
        LayoutCalculator delegate = mSplitPriorityConfig.getPriorityConfig(configId);

        // Wraps the two panes into one combined item with priority 999 and max size 251 for the
        // enclosing layout.
        PriorityParams master = PriorityLayoutSlide.combinedOf(delegate);
        master.setPriority(999).setMaxSize(251);

        return master;
    }

    @Override
    public float getDragProportion() {
        return -1F;
    }

    @Override
    public PriorityLayoutConfig getPriorityLayoutConfig() {
        return mSplitPriorityConfig;
    }

    @Override
    public float getSplitProportion(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return 1.0F;
        }
        int configId = PriorityUtils.toLevel(deviceInfo.getScreenWidth());
        LayoutCalculator delegate = mSplitPriorityConfig.getPriorityConfig(configId);
        if (delegate == null) {
            return 1.0F;
        }
        // Ratio is detail/master, e.g. values 600 and 1200 give 2.0; 1.0 is returned when there is
        // no device or no delegate for its level.
        float master = delegate.getFirstItem().getValue();
        float detail = delegate.getSecondItem().getValue();
        return detail / master;
    }

    @Override
    public void setPriorityLayoutConfig(PriorityLayoutConfig priorityConfig) {
        CalLog.info(TAG, " setPriorityLayoutConfig with " + priorityConfig);
        mSplitPriorityConfig = priorityConfig;
        // 有用户值时按dp换算后更新到各档位配置
        if (mStrategyParams.getUserValue() > 0.0F) {
            int value = PriorityUtils.dp(mStrategyParams.getUserValue());
            updatePriorityUserValue(value);
        }
    }

    @Override
    public LayoutCalculator tryUpdatePriorityWidth(DeviceInfo deviceInfo, int width) {
        // 更新全局配置
        int configId = PriorityUtils.toLevel(deviceInfo.getScreenWidth());
        LayoutCalculator delegate = mSplitPriorityConfig.getPriorityConfig(configId);
        // Requires a delegate for the level, so it must not be reached for level 2 with the
        // default template; both panes are resolved against the given width.
        delegate.resolve(width, delegate.getFirstItem(), delegate.getSecondItem());
        if (LogUtils2.DEBUG) {
            CalLog.info("SplitViewPriority", "Prams1 is " + delegate.getFirstItem() + ", Params2 is " + delegate.getSecondItem());
        }
        return delegate;
    }

    @Override
    public void updatePriorityUserValue(int userValue) {
        // Levels without a delegate are skipped; otherwise the value is clamped into the first
        // range, e.g. range [500, 1440] with 1600 gives 1440, and set as both preferred and
        // current width.
        int[] configs = new int[]{2, 4, 8};
        for (int configId : configs) {
            if (mSplitPriorityConfig.getPriorityConfig(configId) == null) {
                continue;
            }
            LayoutCalculator delegate = mSplitPriorityConfig.getPriorityConfig(configId);

            float[] configs2 = mSplitPriorityConfig.getInitialFirstRange(configId);
            float focusDetailPreferred = Math.min(configs2[1], userValue);
            focusDetailPreferred = Math.max(configs2[0], focusDetailPreferred);
            delegate.getFirstItem().setPreferred(focusDetailPreferred).setValue(focusDetailPreferred);
        }
    }

    @Override
    public void updateSplitProportion(float proportion) {
        updateSplitProportionInner(proportion, false);
    }

    private void updateSplitProportionInner(float radio, boolean force) {
        // An unchanged ratio is ignored unless forced, and without builder params nothing is done.
        if (mStrategyParams == null || (mStrategyParams.getProportion() == radio && !force)) {
            return;
        }

        mStrategyParams.setProportion(radio);
        int configId = PriorityUtils.toLevel(mDeviceInfo.getScreenWidth());
        LayoutCalculator delegate = mSplitPriorityConfig.getPriorityConfig(configId);
        if (delegate == null) {
            return;
        }

        PriorityParams master = delegate.getFirstItem();
        PriorityParams detail = delegate.getSecondItem();
        // keepWidth is the current total of both panes; a zero, negative or NaN total leaves the
        // values untouched.
        float keepWidth = master.getValue() + detail.getValue();
        if (!(keepWidth > 0)) {
            return;
        }

        // Master gets keepWidth/(ratio+1): a total of 1800 with ratio 2 gives 600, leaving 1200
        // for detail. The unclamped width is first set with the current mode.
        float masterWidth = keepWidth / (radio + 1f);
        master.setValueWithMode(masterWidth, master.getMode());
        float[] configs2 = mSplitPriorityConfig.getInitialFirstRange(configId);
        // 主视图宽度限制在初始范围内
        float clampedWidth;
        // Clamped into the first range's [min, max]; a width below min or above max snaps to that
        // bound, and value and preferred are updated together.
        if (masterWidth <= configs2[1] && masterWidth >= configs2[0]) {
            clampedWidth = masterWidth;
            master.setValue(clampedWidth);
            master.setPreferred(clampedWidth);
        } else if (masterWidth > configs2[1]) {
            clampedWidth = configs2[1];
            master.setValue(clampedWidth);
            master.setPreferred(clampedWidth);
        } else {
            clampedWidth = configs2[0];
            master.setValue(clampedWidth);
            master.setPreferred(clampedWidth);
        }
        // The builder keeps levelToWidth of the rounded clamped width.
        mStrategyParams.setWidth(PriorityUtils.levelToWidth(Math.round(clampedWidth)));

        // Detail uses the clamped master width, so master plus detail equals keepWidth.
        detail.setValueWithMode(keepWidth - clampedWidth, detail.getMode());
    }
}
