/*
 * Lists the ad display styles, each tied to an integer code kept in adStyle, and offers static
 * checks on raw codes.
 */
package com.evmerel.calendar.ads.mvp.model;

/**
 * 广告样式
 */
public enum AdStyle {
    /**
     * url推广
     */
    URL(1),
    /**
     * 应用直接下载
     */
    APP_DOWNLOAD(2),
    /**
     * 应用直接下载，不带功能按钮
     */
    APP_DOWNLOAD_NO_BUTTON(4),
    /**
     * h5单独的url链接
     */
    H5(5),
    /**
     * h5单独的url链接，不带功能按钮
     */
    H5_NO_BUTTON(6);

    public int adStyle;

    AdStyle(int style) {
        adStyle = style;
    }

    /**
     * Scans every constant and stops at the first whose code equals style; codes such as 3 or 7
     * return false.
     */
    public static boolean match(int style) {
        boolean match = false;
        for (AdStyle adStyle : values()) {
            match = adStyle.adStyle == style;
            if (match) {
                break;
            }
        }
        return match;
    }

    /**
     * True only for codes 1, 5 and 6; both download styles return false.
     */
    public static boolean supportLinkUrl(int style) {
        return style == URL.adStyle || style == H5.adStyle || style == H5_NO_BUTTON.adStyle;
    }

}
