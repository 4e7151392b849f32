/*
 * Supplies side-size settings for the content side. Range and priority-calculator queries are
 * delegated to a DefaultTriadSplitPriorityTemplate, and the screen-width bucket combined with
 * mTemplateMode is mapped to a side show type and a mask type.
 */
package com.vivo.rxui.view.sideview;

import android.view.View;

import com.vivo.responsivecore.DeviceInfo;
import com.vivo.rxui.view.splitview.impl.DefaultTriadSplitPriorityTemplate;
import layout.delegate.LayoutCalculator;
import priority.PriorityLayoutConfig;
import priority.PriorityUtils;

public class ContentSideSizeDimensionConfig extends SideSizeDimensionConfig {

    private PriorityLayoutConfig mDelegateConfig;

    public ContentSideSizeDimensionConfig(View host, DeviceInfo deviceInfo, int templateMode) {
        super(host, deviceInfo, templateMode);

        // One delegate is created per host; setupTargetDevice updates both the superclass and this
        // delegate, and returns only the delegate's result.
        mDelegateConfig = new DefaultTriadSplitPriorityTemplate(host, deviceInfo);
    }

    @Override
    public float[] getInitialFirstRange(int bucket) {
        return mDelegateConfig.getInitialFirstRange(bucket);
    }

    @Override
    public float[] getInitialSecondRange(int bucket) {
        return mDelegateConfig.getInitialSecondRange(bucket);
    }

    @Override
    public boolean setupTargetDevice(DeviceInfo deviceInfo) {
        super.setupTargetDevice(deviceInfo);
        return mDelegateConfig.setupTargetDevice(deviceInfo);
    }

    @Override
    public LayoutCalculator getPriorityConfig(int bucket) {
        // A calculator is returned only in template mode 2, or in mode 3 for bucket 8; for
        // example, mode 3 with bucket 4 gets null, meaning no priority layout applies.
        if (mTemplateMode == 2 || (mTemplateMode == 3 && bucket == 8)) {
            return mDelegateConfig.getPriorityConfig(bucket);
        }
        return null;
    }

    @Override
    public int getSideShowTypeByWidth(DeviceInfo deviceInfo) {
        // Bucket 2 gives 0; bucket 4 gives 1 only in mode 2 and 0 otherwise; every other bucket
        // gives 1.
        int priorityBucket = PriorityUtils.getPriorityBucket(deviceInfo.getScreenWidthDp());
        switch (priorityBucket) {
            case 2:
                return 0;

            case 4:
                if (mTemplateMode == 3) {
                    return 0;
                } else if (mTemplateMode == 2) {
                    return 1;
                }
                return 0;

            default:
                return 1;
        }
    }

    @Override
    public int getMaskViewTypeByWidth(DeviceInfo deviceInfo) {
        // Bucket 2 gives 1; bucket 4 gives 0 only in mode 2 and 1 otherwise; other buckets give 2
        // in mode 3 and 0 otherwise.
        int priorityBucket = PriorityUtils.getPriorityBucket(deviceInfo.getScreenWidthDp());
        switch (priorityBucket) {
            case 2:
                return 1;

            case 4:
                if (mTemplateMode == 3) {
                    return 1;
                } else if (mTemplateMode == 2) {
                    return 0;
                }
                return 1;

            default:
                if (mTemplateMode == 3) {
                    return 2;
                }
                return 0;
        }
    }

}
