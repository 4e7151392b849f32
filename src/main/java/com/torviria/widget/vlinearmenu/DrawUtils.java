package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torviria.core.utils.DensityUtils;

import calendar.responsive.GridLayoutInfo;
import calendar.responsive.ResponsiveConfig;

/**
 * Drawing and sizing helpers of {@link VLinearMenuView}: item counts and widths per breakpoint,
 * default tints, the background, land style and the anchor's state.
 */
class DrawUtils {
    // Minimum item width when the developer sets none.
    private static final int ITEM_MIN_WIDTH_DP = 76;

    private DrawUtils() {
    }

    // Five items on phone breakpoints (level 2 and below), one more on each wider level up to eight.
    static int getMaxItemCount(Context context, ResponsiveConfig config, int breakPointLevel) {
        return Math.min(8, 5 + Math.max(0, breakPointLevel - 2));
    }

    // The grid width in px: the given width, or the window width less the grid margins on both sides.
    static int getGridItemWidth(Context context, ResponsiveConfig config, int defaultItemWidth, int itemCount) {
        if (defaultItemWidth > 0) {
            return defaultItemWidth;
        }
        if (config == null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        GridLayoutInfo grid = config.getGridLayout();
        float margin = grid != null ? grid.getMargin() : 0;
        return DensityUtils.dp2px(context, config.width - 2 * margin);
    }

    static int getItemMinWidth(Context context, int menuItemMinWidth, int breakPointLevel) {
        return menuItemMinWidth > 0 ? menuItemMinWidth : DensityUtils.dp2px(context, ITEM_MIN_WIDTH_DP);
    }

    static int getIconTintRes(Context context, float romVersion, int tintRes) {
        return tintRes != 0 ? tintRes : R.color.torviria_vlinearmenu_icon_tint_rom13_5;
    }

    static int getTitleTintRes(Context context, float romVersion, int tintRes) {
        return tintRes != 0 ? tintRes : R.color.torviria_vlinearmenu_title_tint_rom13_5;
    }

    static Drawable getBackgroundDrawable(View view, int backgroundResId) {
        return backgroundResId != 0 ? view.getContext().getDrawable(backgroundResId) : null;
    }

    // Land style puts the title beside the icon: only in landscape, when asked for, with the default title-bottom layout.
    static boolean isLandStyle(float romVersion, boolean useLandStyleWhenLandscape, ResponsiveConfig config, int menuType,
            int itemLayoutMode, boolean titleBottom) {
        return useLandStyleWhenLandscape && titleBottom && config != null
                && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    static boolean isNightMode(View view) {
        int mode = view.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    // The anchor sits centred under a bottom title, or at the start beside a side title.
    static void setAnchorAlign(View anchorView, boolean center) {
        if (anchorView == null) {
            return;
        }
        int gravity = center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        ViewGroup.LayoutParams params = anchorView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        } else {
            return;
        }
        anchorView.setLayoutParams(params);
    }

    // Activated while the item shows its title, so the anchor's state lists can tell the two apart.
    static void setAnchorState(View itemView, boolean withTitle, int layoutStyle) {
        itemView.setActivated(withTitle);
    }
}
