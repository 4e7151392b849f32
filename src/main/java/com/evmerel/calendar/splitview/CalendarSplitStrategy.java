/*
 * Narrows the size-based split rule for the calendar: folded phones and foldables never split, and
 * width levels below 8 use a fixed split ratio.
 */
package com.evmerel.calendar.splitview;

import com.vivo.responsivecore.DeviceInfo;
import com.vivo.rxui.view.splitview.impl.SizeBasedSplitStrategy;

import priority.PriorityUtils;

public class CalendarSplitStrategy extends SizeBasedSplitStrategy {
    private static final String TAG = "CalendarSplitStrategy";

    @Override
    public boolean checkResponse(DeviceInfo currentDeviceInfo) {
        // 父类检查
        boolean parentSupport = super.checkResponse(currentDeviceInfo);
        // 叠加 phone 和 foldable 类型的限制
        if ("phone".equals(currentDeviceInfo.getDeviceType()) || "foldable".equals(currentDeviceInfo.getDeviceType())) {
            // Folded phone or foldable devices are refused even when the parent check passes;
            // every other device gets the parent's answer unchanged.
            if (!currentDeviceInfo.isUnfolded()) {
                return false;
            }
        }
        return parentSupport;
    }

    @Override
    public float getSplitProportion(DeviceInfo deviceInfo) {
        // 档位小于 8 时使用固定比例，其余交给父类
        if (PriorityUtils.getWidthLevel(deviceInfo.getScreenWidthDp()) < 8) {
            // Float form of SPLIT_PROPORTION from CalendarSplitPriorityConfig.
            return 0.87777776F;
        }
        return super.getSplitProportion(deviceInfo);
    }
}
