/*
 * Keeps the main side width in memory, persists it to shared preferences under a fixed prefix plus
 * keySuffix, and pushes it into a priority layout config. With sharedConfig false the width starts
 * at 0, so attachPriorityHost applies nothing until setMainWidth supplies a positive width.
 * setMainWidth updates memory and the config but not storage; saveMainWidth must be called to
 * persist the width.
 */
package com.vivo.rxui.view.sideview;

import android.content.Context;
import util.SpUtils;
import priority.PriorityLayoutConfig;
import priority.PriorityLayoutHost;
import priority.PriorityUtils;
import layout.delegate.LayoutCalculator;
import com.vivo.responsivecore.DeviceInfo;

public class MainWidthStore {
    private int mainWidth;
    private PriorityLayoutHost priorityHost;
    private String keySuffix;

    public MainWidthStore(Context context, String keySuffix, boolean sharedConfig) {
        this.keySuffix = keySuffix;
        if (sharedConfig) {
            // A missing key reads as 0f, which PriorityUtils converts back to a pixel width.
            float spWidth = (Float) SpUtils.get("key_rxui_sideview_main_width" + keySuffix, 0f, context);
            int storedWidth = PriorityUtils.fromStoredWidth(spWidth);
            this.mainWidth = storedWidth;
        }
    }

    /**
     * Clamps the width to the upper bound of the first range for the level and records it as the
     * user value. It then gives the first item the clamped width and the second the remainder, so
     * their sum stays constant. Example: first 300, second 700, width 400, range max 350 gives
     * first 350 and second 650. The user value is recorded even when the redistribution is
     * skipped.
     */
    private void applyPriorityWidth(int priorityLevel, int containerWidth) {
        if (priorityHost == null || priorityHost.getPriorityLayoutConfig() == null) {
            return;
        }
        PriorityLayoutConfig config = priorityHost.getPriorityLayoutConfig();
        float firstRangeMax  = config.getInitialFirstRange(priorityLevel)[1];
        float adjustedWidth = Math.min((float) containerWidth, firstRangeMax );
        priorityHost.updatePriorityUserValue(containerWidth);
        LayoutCalculator layoutCalculator = config.getPriorityConfig(priorityLevel);
        // Skips redistribution when there is no calculator, when the first item already equals the
        // width, or when either item is zero.
        if (layoutCalculator == null || layoutCalculator.getFirstItem().getValue() == containerWidth
                || layoutCalculator.getFirstItem().getValue() == 0 || layoutCalculator.getSecondItem().getValue() == 0) {
            return;
        }
        float totalWidth = layoutCalculator.getFirstItem().getValue() + layoutCalculator.getSecondItem().getValue();
        layoutCalculator.getFirstItem().setValue(adjustedWidth, layoutCalculator.getFirstItem().getValueType());
        layoutCalculator.getSecondItem().setValue(totalWidth - adjustedWidth, layoutCalculator.getSecondItem().getValueType());
    }

    public void attachPriorityHost(PriorityLayoutHost host) {
        this.priorityHost = host;
        int currentWidth = this.mainWidth;
        if (currentWidth > 0) {
            // Uses a fixed level 8 here, while setMainWidth derives the level from the device's
            // responsive state.
            applyPriorityWidth(8, currentWidth);
        }
    }

    /**
     * Ignores deviceInfo and returns the in-memory value.
     */
    public int getMainWidth(DeviceInfo deviceInfo) {
        return mainWidth;
    }

    public void saveMainWidth(Context context, DeviceInfo deviceInfo) {
        // Writes the in-memory width, converted by PriorityUtils, under the same key the
        // constructor reads.
        float spWidth = PriorityUtils.toStoredWidth(mainWidth);
        SpUtils.put("key_rxui_sideview_main_width" + keySuffix, spWidth, context);
    }

    public void setMainWidth(DeviceInfo deviceInfo, int sideWidth) {
        int priorityLevel = PriorityUtils.getPriorityLevel(deviceInfo.getResponsiveState());
        this.mainWidth = sideWidth;
        applyPriorityWidth(priorityLevel, sideWidth);
    }

}
