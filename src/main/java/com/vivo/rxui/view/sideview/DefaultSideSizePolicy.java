/*
 * Decides a side panel's initial display state and its default width from a SideView, DeviceInfo
 * and an InitSideParam bundle. onInit checks its conditions in a fixed order and returns a small
 * int state of 0, 1 or 2: null inputs first, then the slide-disabled case, then the triad restore,
 * then branches on show type, orientation and layout type. getSideWidthByDefault returns -1 for a
 * panel whose own show type is 2. For a type-0 panel whose content side view is type 2, it returns
 * a fraction of the panel's width. Otherwise it returns the orientation-specific width from
 * getSideWidth.
 */
package com.vivo.rxui.view.sideview;

import app.util.CalLog;
import com.vivo.responsivecore.DeviceInfo;

public class DefaultSideSizePolicy implements SideSizePolicy {
    /**
     * Uses the runtime simple class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * True for seven distinct powers of two; 16 is not among them. Only the triad check in onInit
     * uses this, and the landscape branch further down tests a smaller overlapping set inline.
     */
    private boolean isWideLayoutType(int layoutType) {
        return layoutType == 2
                || layoutType == 4
                || layoutType == 8
                || layoutType == 32
                || layoutType == 64
                || layoutType == 128
                || layoutType == 256;
    }

    public int getSideWidth(SideView sidebar,
                            DeviceInfo deviceInfo, InitSideParam initSideParam) {
        int width;
        // Only orientation 2 reads the landscape width; 1 and any other value fall back to the
        // portrait width.
        if (deviceInfo.getOrientation() ==2 /*横屏*/) {
            width = initSideParam.getLandscapeSideWidth();
        } else {
            width = initSideParam.getPortraitSideWidth();
        }
        CalLog.debug(TAG, "mainSideWidth is :" + width);
        return width;
    }

    @Override
    public final int getSideWidthByDefault(SideView sidebar,
                                      DeviceInfo deviceInfo, InitSideParam initSideParam) {
        int sideShowType = sidebar.getShowType();
        // Returns before any lookup, so neither the device nor the params can change the result
        // for a type-2 panel.
        if (sideShowType == 2) {
            return -1;
        }
        if (sidebar.getContentSideView() != null
                && sideShowType == 0
                && sidebar.getContentSideView().getSideShowType() == 2) {
            // Example: a panel 1080 px wide with a proportion of 0.3 yields 324. The int cast
            // truncates toward zero.
            return (int) (sidebar.getWidth() * sidebar.phoneSupplySideWidthProp);
        }

        return getSideWidth(sidebar, deviceInfo, initSideParam);
    }

    @Override
    public int onInit(SideView sidebar,
                      DeviceInfo deviceInfo, InitSideParam initSideParam) {
        int newState = 0;
        // Any null argument yields state 0 before any field is read.
        if (sidebar == null || deviceInfo == null || initSideParam == null) {
            return newState;
        }
        // With sliding disabled, only the edit flag matters (1 when editing, 0 otherwise). Triad,
        // show type and orientation are ignored.
        if (!initSideParam.isEnableSlide()) {
            return initSideParam.isEdit() ? 1 : 0;
        }
        // 三联布局下，根据上一次的状态决定
        if (initSideParam.isTriad()
                && !isWideLayoutType(deviceInfo.getLayoutType())
                && (initSideParam.getLastState() == 2 || initSideParam.getLastState() == 3)) {
            // In a supply panel the restored state is 2. A non-supply panel returns 1 only if the
            // param's own sideView exists and is shown; otherwise control falls through to the
            // show-type rules below.
            if (initSideParam.isSupply()) {
                return 2;
            } else {
                if (initSideParam.getSideView() != null && initSideParam.getSideView().isSideShown()) {
                    return 1;
                }
            }
        }
        if (initSideParam.getShowType() == 1) {
            // Compress states 6 and 7 force 0 here, before the supply flag is consulted.
            if (initSideParam.getCompressState() == 6 || initSideParam.getCompressState() == 7) {
                return 0;
            }
            if (initSideParam.isSupply()) {
                newState = 0;
            } else {
                newState = 1;
            }
        } else if (initSideParam.getShowType() == 0) {
            if (deviceInfo.getOrientation() == 1) {
                // Only when this flag is set are the sidebar's defaults re-read; isDefaultFull
                // takes precedence over collapse, shown and edit.
                if (initSideParam.isMultStateChanged()) {
                    if (sidebar.isDefaultFull()) {
                        newState = 2;
                    } else if (sidebar.isDefaultCollapse() || sidebar.isSideShown() || initSideParam.isEdit()) {
                        newState = 1;
                    } else {
                        newState = 0;
                    }
                } else {
                    newState = initSideParam.isEdit() ? 1 : 0;
                }
            } else {
                // Example: layoutType 32 gives 0. Layout type 2 with compress state 0 gives 1,
                // because that inline list leaves out 2, 4 and 8.
                int layoutType = deviceInfo.getLayoutType();
                newState = (layoutType != 32
                        && layoutType != 64
                        && layoutType != 128
                        && layoutType != 256
                        && initSideParam.getCompressState() != 6
                        && initSideParam.getCompressState() != 7) ? 1 : 0;
            }
        } else {
            // Any show type other than 0 or 1 depends only on the edit flag.
            newState = initSideParam.isEdit() ? 1 : 0;
        }
        return newState;
    }

}
