/*
 * Replaces the second-pane range for triad layouts with a two-entry (min, max) array computed
 * afresh on every call instead of being cached, so getPriorityConfig's minimum check can pick up
 * changed PriorityUtils widths.
 */
package com.vivo.rxui.view.splitview.impl;

import android.view.View;

import com.vivo.responsivecore.DeviceInfo;

import priority.PriorityUtils;

public class DefaultTriadSplitPriorityTemplate extends DefaultSplitPriorityTemplate{

    public DefaultTriadSplitPriorityTemplate(View view, DeviceInfo deviceInfo) {
        super(view, deviceInfo);
    }

    @Override
    public float[] getInitialSecondRange(int configId) {
        float[] range;
        if (configId == 4) {
            range = new float[]{PriorityUtils.splitWidth - PriorityUtils.dp(MIN_PANE_WIDTH),
                    2.1474836E09F};
        } else if (configId == 8) {
            // Level 8 reserves MIN_PANE_WIDTH twice out of PriorityUtils.triadWidth, while level 4
            // keeps the two-pane minimum.
            range = new float[]{PriorityUtils.triadWidth - 2 * PriorityUtils.dp(MIN_PANE_WIDTH),
                    2.1474836E09F};
        } else { // 对于其它档位，不采用该优先级配置
            range = new float[]{-1, -1};
        }

        return range;
    }
}
