/*
 * Contract for choosing a side panel's initial int state and its default width from the view,
 * device info and an InitSideParam.
 */
package com.vivo.rxui.view.sideview;

import com.vivo.responsivecore.DeviceInfo;

/**
 * 侧栏默认宽度规则
 */
public interface SideSizePolicy {
    /**
     * 初始化状态
     */
    int onInit(SideView sidebar, DeviceInfo deviceInfo,
               InitSideParam initSideParam);

    int getSideWidthByDefault(SideView sidebar, DeviceInfo deviceInfo,
                            InitSideParam initSideParam);

}
