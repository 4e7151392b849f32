/*
 * Supplies side-pane size limits and layout calculators keyed by the current device's
 * configuration key. getInitialFirstRange derives the first pane's min, max and default width from
 * the real display metrics and caches them per key. The width getters read that cache and fall
 * back to the passed device width until it is filled. getPriorityConfig builds and caches one
 * LayoutCalculator per key, choosing its kind by template mode. setupTargetDevice switches the
 * device and tells whether a calculator still has to be built.
 */
package com.vivo.rxui.view.sideview;

import android.util.DisplayMetrics;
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

public class SideSizeDimensionConfig implements PriorityLayoutConfig {
    /**
     * 侧栏最小宽度
     */
    protected static final int MIN_PANE_WIDTH = 238;
    protected final Map<String, LayoutCalculator> mConfigs = new HashMap<>();
    protected WeakReference<View> mTargetView;
    protected DeviceInfo mCurrentDeviceInfo;
    protected int mTemplateMode;
    private final int CACHE_INDEX_MIN = 0;
    private final int CACHE_INDEX_MAX = 1;
    private final int CACHE_INDEX_DEFAULT = 2;
    protected HashMap<String, float[]> mFirstRangeCache = new HashMap<>();
    protected HashMap<String, float[]> mSecondRangeCache = new HashMap<>();

    public SideSizeDimensionConfig(View targetView, DeviceInfo currentDeviceInfo, int mode) {
        mTargetView = new WeakReference<>(targetView);
        mTemplateMode = mode;
        mCurrentDeviceInfo = currentDeviceInfo;
    }

    /**
     * Reads the entry for the current device's key, not for the device passed to the public
     * getters, which only supply the fallback; with {714, 960, 640} cached, index 2 returns 640.
     */
    protected int getDefaultRange(int index, int defaultValue) {
        float[] ranges = mFirstRangeCache.get(PriorityLayoutConfig.getConfigKey(mCurrentDeviceInfo));
        if (ranges != null) {
            return Math.round(ranges[index]);
        }
        return defaultValue;
    }

    public int getDefaultWidthByWidth(DeviceInfo deviceInfo) {
        return getDefaultRange(CACHE_INDEX_DEFAULT, deviceInfo.getWidth());
    }

    /**
     *
     * @param level
     * @return float[0]  min; float[1] max ; float[2] default
     */
    @Override
    public float[] getInitialFirstRange(int level) {
        String key = PriorityLayoutConfig.getConfigKey(mCurrentDeviceInfo);
        // Once a key is cached, later calls return that array whatever level is passed.
        if (mFirstRangeCache.get(key) != null) {
            return mFirstRangeCache.get(key);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        mCurrentDeviceInfo.getDisplay().getRealMetrics(metrics);
        float acturalWidth = Math.min(metrics.heightPixels, metrics.widthPixels);
        float acturalHeight = Math.max(metrics.heightPixels, metrics.widthPixels);
        //phone，foldable类型的折叠态根据实际高度计算widthLevel
        String deviceType = mCurrentDeviceInfo.getDeviceType();
        // A folded phone or foldable is sized from its long side: both the level and the base
        // width come from the larger display dimension.
        if (("phone".equals(deviceType) || "foldable".equals(deviceType)) && !mCurrentDeviceInfo.isUnfolded()) {
            level = PriorityUtils.getWidthLevel((int) acturalHeight);
            acturalWidth = acturalHeight;
        }
        float[] floats = new float[3];
        switch (level) {
            // Level 4 example with a 1600 px base width: max 960 and default 640, or 568.96
            // (35.56%) when the long side itself falls in level 8.
            case 4:
                floats[0] = PriorityUtils.dpToPx(MIN_PANE_WIDTH);
                floats[1] = acturalWidth * 0.6f;
                float width = 0.4f;
                int heightLevel = PriorityUtils.getWidthLevel((int) acturalHeight);
                if(heightLevel == 8){
                    width = 0.3556f;
                }
                floats[2] = acturalWidth * width;
                break;
            case 8:
                floats[0] = PriorityUtils.dpToPx(MIN_PANE_WIDTH);
                floats[1] = acturalWidth * 0.6f;
                floats[2] = acturalWidth * 0.3556f;
                break;
            default:
                // unsupported levels are not cached
                floats[0] = -1f;
                floats[1] = -1f;
                floats[2] = -1f;
                return floats;
        }
        mFirstRangeCache.put(key, floats);
        return floats;
    }


    /**
     * @param level
     * @return float[0]  min; float[1] max
     */
    @Override
    public float[] getInitialSecondRange(int level) {
        float[] floats = new float[2];
        // Only template mode 0 at levels 4 and 8 gets a second range: its min leaves room for a
        // minimum-width first pane within totalWidth, and its max is unbounded. For example,
        // totalWidth 2000 with dpToPx(238) at 714 gives 1286. The result is not cached.
        if (mTemplateMode == 0) {
            if (level == 4) {
                floats[0] = PriorityUtils.totalWidth - PriorityUtils.dpToPx(MIN_PANE_WIDTH);
                floats[1] = Integer.MAX_VALUE;
            } else if (level == 8) {
                floats[0] = PriorityUtils.totalWidth - PriorityUtils.dpToPx(MIN_PANE_WIDTH);
                floats[1] = Integer.MAX_VALUE;
            } else {
                floats[0] = -1f;
                floats[1] = -1f;
            }
        } else {
            floats[0] = -1f;
            floats[1] = -1f;
        }
        return floats;
    }

    public int getMaskViewTypeByWidth(DeviceInfo deviceInfo) {
        // Level 2 gives 0; level 4 gives 1 only for template modes other than 0, 2 and 3; any
        // other level gives 2 in mode 3 and 0 otherwise.
        int desiredWidthState = PriorityUtils.getWidthLevel(deviceInfo.getWidth());
        if (desiredWidthState == 2) {
            return 0;
        }
        else if (desiredWidthState == 4) {
            if (mTemplateMode == 2 || mTemplateMode == 3) {
                return 0;
            }
            if (mTemplateMode == 0) {
                return 0;
            }
            return 1;
        }
        else {
            if (mTemplateMode == 3) {
                return 2;
            }
        }
        return 0;
    }

    public int getMaxDragWidthByWidth(DeviceInfo deviceInfo) {
        LayoutCalculator layoutCalculator = getPriorityConfig(PriorityUtils.getWidthLevel(deviceInfo.getWidth()));
        // Float.MAX_VALUE leaves the cached max as the only limit when there is no calculator or
        // its panes have no width yet.
        float separatorMaxWidth = Float.MAX_VALUE;
        if (layoutCalculator != null) {
            float totalWidth = layoutCalculator.getFirstItem().getWidth()
                    + layoutCalculator.getSecondItem().getWidth();
            if (totalWidth > 0) {
                // Leaves the second pane at least its min width: panes of 600 and 1400 with a
                // second min of 1286 give 714, and the result is the smaller of that and the
                // cached max, e.g. 714 against 960.
                separatorMaxWidth = totalWidth - layoutCalculator.getSecondItem().getMinWidth();
            }
        }
        int maxWidth = getDefaultRange(CACHE_INDEX_MAX, deviceInfo.getWidth());
        return Math.round(Math.min(maxWidth, separatorMaxWidth));
    }

    public int getMaxWidthByWidth(DeviceInfo deviceInfo) {
        return getDefaultRange(CACHE_INDEX_MAX, deviceInfo.getWidth());
    }

    public int getMinDragWidthByWidth(DeviceInfo deviceInfo) {
        return getDefaultRange(CACHE_INDEX_MIN, deviceInfo.getWidth());
    }

    public int getMinWidthByWidth(DeviceInfo deviceInfo) {
        return getDefaultRange(CACHE_INDEX_MIN, deviceInfo.getWidth());
    }

    @Override
    public LayoutCalculator getPriorityConfig(int desiredWidthState) {
        // Template modes other than 0 get a calculator only at level 8; mode 0 gets one at any
        // level.
        if (mTemplateMode != 0 && desiredWidthState != 8) {
            return null;
        }
        String key = PriorityLayoutConfig.getConfigKey(mCurrentDeviceInfo);
        LayoutCalculator layoutCalculator = mConfigs.get(key);
        if (layoutCalculator != null) {
            return layoutCalculator;
        }
        float[] range;
        // In mode 0 the level comes from the display's long side, not from desiredWidthState, and
        // the second pane takes the second range for that level.
        if (mTemplateMode == 0) {
            layoutCalculator = new AutoLayoutDelegate();
            PriorityParams firstPane = layoutCalculator.getFirstItem();
            PriorityParams secondPane = layoutCalculator.getSecondItem();
            DisplayMetrics metrics = new DisplayMetrics();
            mCurrentDeviceInfo.getDisplay().getRealMetrics(metrics);
            int screenMadeHeight = Math.round(Math.max(metrics.heightPixels, metrics.widthPixels));
            int heightLevel = PriorityUtils.getWidthLevel(screenMadeHeight);
            range = getInitialFirstRange(heightLevel);
            float[] range1 = getInitialSecondRange(heightLevel);
            float initialWidth = range[CACHE_INDEX_DEFAULT];

            firstPane.setPriority(1000).setCompressPriority(250).setDefaultWidth(initialWidth)
                    .setMinWidth(range[CACHE_INDEX_MIN]).setMaxWidth(range[CACHE_INDEX_DEFAULT]);

            secondPane.setPriority(250).setCompressPriority(1000)
                    .setMinWidth(range1[CACHE_INDEX_MIN]).setMaxWidth(range1[CACHE_INDEX_MAX]);
        } else {
            layoutCalculator = new SideSlideController();
            PriorityParams firstPane = layoutCalculator.getFirstItem();

            range = getInitialFirstRange(desiredWidthState);
            float initialWidth = range[CACHE_INDEX_DEFAULT];

            firstPane.setPriority(1000).setCompressPriority(250)
                    .setMinWidth(range[CACHE_INDEX_MIN]).setMaxWidth(range[CACHE_INDEX_DEFAULT]).setDefaultWidth(initialWidth);
        }

        // Cached under the device key, so a later call with another level for the same device
        // returns this same calculator.
        mConfigs.put(key, layoutCalculator);
        return layoutCalculator;
    }

    public int getSideShowTypeByWidth(DeviceInfo deviceInfo) {
        // Level 2 gives 2; level 4 gives 1 in template mode 0 and 0 otherwise; any other level
        // gives 3 in mode 3 and 1 otherwise.
        int desiredWidthState = PriorityUtils.getWidthLevel(deviceInfo.getWidth());
        if (desiredWidthState == 2) {
            return 2;
        }
        else if (desiredWidthState == 4) {
            if (mTemplateMode == 0) {
                return 1;
            }
            return 0;
        }
        else {
            if (mTemplateMode == 3) {
                return 3;
            }
        }
        return 1;
    }

    @Override
    public boolean setupTargetDevice(DeviceInfo currentDeviceInfo) {
        // Returns true when no calculator is cached for the new device key, meaning
        // getPriorityConfig will build one; entries for other keys stay cached.
        mCurrentDeviceInfo = currentDeviceInfo;
        String key = PriorityLayoutConfig.getConfigKey(mCurrentDeviceInfo);
        LayoutCalculator layoutCalculator = mConfigs.get(key);
        return layoutCalculator == null;
    }
}
