/*
 * Computes size ranges for a two-pane split, caches them, and builds one AutoLayoutDelegate per
 * device configuration key. getPriorityConfig is the entry point. It reads the first-pane range
 * from getInitialFirstRange and the second-pane range from getInitialSecondRange, copies their
 * min, max and default entries into the delegate's two PriorityParams, and stores the delegate in
 * mConfigs. All three maps are keyed by PriorityLayoutConfig.configKey of mCurrentDeviceInfo, so
 * setupTargetDevice must switch the device before lookups for a new configuration. Level 2 gets no
 * delegate, and levels other than 4 and 8 get ranges filled with -1.
 */
package com.vivo.rxui.view.splitview.impl;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.vivo.responsivecore.DeviceInfo;

import priority.PriorityLayoutConfig;
import priority.PriorityUtils;

import layout.delegate.AutoLayoutDelegate;
import layout.delegate.LayoutCalculator;
import layout.delegate.PriorityParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DefaultSplitPriorityTemplate implements PriorityLayoutConfig {

    /**
     * 主从视图宽度的最小值
     */
    protected static final int MIN_PANE_WIDTH = 238;
    /**
     * Device whose configKey selects the cache entries; replaced by setupTargetDevice and read
     * again on every lookup.
     */
    protected DeviceInfo mCurrentDeviceInfo;
    protected WeakReference<View> mTargetView;
    /**
     * One delegate per configKey; a cached delegate is reused, and only its second-pane minimum is
     * refreshed on later calls.
     */
    protected final Map<String, LayoutCalculator> mConfigs = new HashMap();
    /**
     * Range arrays per configKey, ordered min, max, default as addressed by the CACHE_INDEX
     * constants below.
     */
    protected HashMap<String, float[]> mFirstRangeCache = new HashMap<>();
    protected HashMap<String, float[]> mSecondRangeCache = new HashMap<>();

    protected final int CACHE_INDEX_MIN = 0;
    protected final int CACHE_INDEX_MAX = 1;
    protected final int CACHE_INDEX_DEFAULT = 2;

    public DefaultSplitPriorityTemplate(View view, DeviceInfo deviceInfo) {
        mTargetView = new WeakReference<View>(view);
        mCurrentDeviceInfo = deviceInfo;
    }

    /**
     * 获取主视图的最优宽度
     * @param configLevel 当前配置等级
     * @param minScreenSize 设备短边分辨率，手机是长边分辨率
     * @param maxScreenSize 设备长边分辨率
     * @return 主视图的最优宽度，其它档位返回-1
     */
    protected float getFirstDefaultValue(int configLevel, float minScreenSize, float maxScreenSize) {
        float defaultWidth;
        if (configLevel == 4) {
            if (PriorityUtils.toLevel((int) maxScreenSize) == 8) {
                // A level-4 configuration whose long edge maps to level 8 subtracts 0.3556 of the
                // short edge before taking 40%; otherwise the default is 40% of the short edge.
                defaultWidth = 0.4F * (maxScreenSize - minScreenSize * 0.3556F);
            } else {
                defaultWidth = minScreenSize * 0.4f;
            }
        } else if (configLevel == 8) {
            // Level 8 takes the larger of the two level-4 formulas, e.g. short 1000 and long 2000
            // give max(0.4*(2000-355.6)=657.76, 400) = 657.76.
            defaultWidth = Math.max(0.4F * (maxScreenSize - 0.3556F * minScreenSize), minScreenSize * 0.4F);
        } else {
            defaultWidth = -1F;
        }
        return defaultWidth;
    }

    @Override
    public float[] getInitialFirstRange(int configLevel) {
        // The cache is keyed by device configuration, not by configLevel, so once an entry exists
        // the same array instance is returned whatever level is passed.
        String key = PriorityLayoutConfig.configKey(mCurrentDeviceInfo);
        if (mFirstRangeCache.get(key) != null) {
            return mFirstRangeCache.get(key);
        }

        // 当前配置等级：手机最大按使用长边分辨率计算，其他情况按短边分辨率计算
        String deviceType = mCurrentDeviceInfo.getDeviceType();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = mCurrentDeviceInfo.getDisplay();
        // Real metrics give the full display size in pixels; taking min and max afterwards makes
        // the result independent of orientation.
        display.getRealMetrics(displayMetrics);
        float minScreenSize = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
        float maxScreenSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        float[] newRange;
        // Phones and unfolded foldables ignore the passed level: it is recomputed from the long
        // edge and both sizes become the long edge, so a 1080x2400 display gets a maximum of
        // 0.6*2400 = 1440.
        if ("phone".equals(deviceType) || ("foldable".equals(deviceType) && !mCurrentDeviceInfo.isFolded())) {
            configLevel = PriorityUtils.toLevel((int) maxScreenSize);
            minScreenSize = maxScreenSize;
        }
        if (configLevel == 4 || configLevel == 8) {
            float defaultValue = getFirstDefaultValue(configLevel, minScreenSize, maxScreenSize);
            // Minimum is MIN_PANE_WIDTH converted by PriorityUtils.dp, maximum is 60% of the
            // chosen edge, default comes from getFirstDefaultValue.
            newRange = new float[]{PriorityUtils.dp(MIN_PANE_WIDTH), minScreenSize * 0.6F, defaultValue};
        } else {
            newRange = new float[]{-1, -1, -1};
        }
        mFirstRangeCache.put(key, newRange);
        return newRange;
    }

    @Override
    public float[] getInitialSecondRange(int configLevel) {
        // Cached per configuration key like the first range; the default entry is -1, and
        // getPriorityConfig reads only the min and max.
        String key = PriorityLayoutConfig.configKey(mCurrentDeviceInfo);
        if (mSecondRangeCache.get(key) != null) {
            return mSecondRangeCache.get(key);
        }
        float[] newRange;
        if (configLevel == 4 || configLevel == 8) {
            // The minimum leaves MIN_PANE_WIDTH for the first pane out of
            // PriorityUtils.splitWidth.
            newRange = new float[]{PriorityUtils.splitWidth - PriorityUtils.dp(MIN_PANE_WIDTH),
                    2.1474836E09F, -1};
        } else { // 对于其它档位，不采用该优先级配置
            newRange = new float[]{-1, -1, -1};
        }
        mSecondRangeCache.put(key, newRange);
        return newRange;
    }

    @Override
    public LayoutCalculator getPriorityConfig(int configLevel) {
        // Level 2 never gets a delegate; SizeBasedSplitStrategy skips or falls back when it sees
        // null.
        if (configLevel == 2) {
            return null;
        }

        String configKey = PriorityLayoutConfig.configKey(mCurrentDeviceInfo);
        LayoutCalculator delegate = mConfigs.get(configKey);
        if (delegate == null) {
            delegate = new AutoLayoutDelegate();
            PriorityParams firstParams = delegate.getFirstItem();
            PriorityParams secondParams = delegate.getSecondItem();

            float[] firstRange = getInitialFirstRange(configLevel);
            float[] secondRange = getInitialSecondRange(configLevel);
            // First pane gets priority 500, its default width as preferred and starting value, and
            // the range minimum; second pane gets priority 250 and starts at the range maximum.
            firstParams.setPriority(500).setMaxSize(250).setPreferred(firstRange[CACHE_INDEX_DEFAULT]).setMinSize(firstRange[CACHE_INDEX_MIN]).setValue(firstRange[CACHE_INDEX_DEFAULT]);
            secondParams.setPriority(250).setMaxSize(1000).setMinSize(secondRange[CACHE_INDEX_MIN]).setValue(secondRange[CACHE_INDEX_MAX]);

            mConfigs.put(configKey, delegate);
        } else {
            // 第二视图的最小宽度变化时，更新最小值并重置两侧的值
            float[] secondRange = getInitialSecondRange(configLevel);
            // The second range is re-read on each cache hit, so an override that recomputes it per
            // call, as the triad template does, can change the cached minimum; both pane values
            // are then set to 0 with mode 3.
            if (delegate.getSecondItem().getMinSize() != secondRange[CACHE_INDEX_MIN]) {
                delegate.getSecondItem().setMinSize(secondRange[CACHE_INDEX_MIN]);
                delegate.getFirstItem().setValueWithMode(0, 3);
                delegate.getSecondItem().setValueWithMode(0, 3);
            }
        }
        return delegate;
    }

    @Override
    public boolean setupTargetDevice(DeviceInfo currentDeviceInfo) {
        // Returns true when no delegate is cached yet for the new device's key, meaning the next
        // getPriorityConfig will build a fresh one.
        mCurrentDeviceInfo = currentDeviceInfo;
        String configKey = PriorityLayoutConfig.configKey(mCurrentDeviceInfo);
        LayoutCalculator delegate = mConfigs.get(configKey);
        return delegate == null;
    }
}
