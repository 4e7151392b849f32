/*
 * Maps banner tip dimensions to resource ids and reads colors with a fallback. Where DisplayUtils
 * reports a pad, it picks pad-specific dimension ids for the icon size, the icon-to-title margin
 * and, if pad style is also enabled, the title size. The dimension getters return ids, not pixels,
 * so callers still convert them, for example with getDimensionPixelSize.
 */
package com.torviria.widget.bannertip;

import android.content.Context;

import com.torviria.core.utils.DisplayUtils;

public abstract class BannerTipResources {

    /**
     * Returns defaultColor when the context is null, when colorId is 0 or 1, or when the resource
     * lookup throws, so a bad id never raises an exception to the caller.
     */
    public static int getColorOrDefault(Context context, int colorId, int defaultColor) {
        if (context == null) {
            return defaultColor;
        }
        if (colorId != 0 && colorId != 1) {
            try {
                return context.getResources().getColor(colorId);
            } catch (Exception ingored) {
                // do nothing
            }
        }
        return defaultColor;
    }

    public static int getMaximumHeight() {
        return R.dimen.torviria_vbannertip_maximum_height_rom16_0;
    }

    public static int getMinimumHeight() {
        return R.dimen.torviria_vbannertip_minimum_height_rom14_0;
    }

    public static int getIconSize() {
        if (DisplayUtils.isPad()) {
            return R.dimen.torviria_vbannertip_icon_size_pad_vos7_0;
        } else {
            return R.dimen.torviria_vbannertip_icon_size_rom14_0;
        }
    }

    public static int getIconTitleMargin() {
        if (DisplayUtils.isPad()) {
            return R.dimen.torviria_vbannertip_icon_title_margin_pad_vos7_0;
        } else {
            return R.dimen.torviria_vbannertip_icon_title_margin_rom14_0;
        }
    }

    public static int getMiddleMargin() {
        return R.dimen.torviria_vbannertip_middle_margin_rom14_0;
    }

    public static int getMultiLinePadding() {
        return R.dimen.torviria_vbannertip_multiLine_padding_rom14_0;
    }

    /**
     * The pad title size is used only when pad style is enabled and the device is a pad; the other
     * two branches both give the rom14 id.
     */
    public static int getTitleSize() {
        if (DisplayUtils.isPadStyleEnabled()) {
            if (DisplayUtils.isPad()) {
                return R.dimen.torviria_vbannertip_title_size_pad_vos7_0;
            } else {
                return R.dimen.torviria_vbannertip_title_size_rom14_0;
            }
        } else {
            return R.dimen.torviria_vbannertip_title_size_rom14_0;
        }
    }

}
