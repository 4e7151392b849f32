package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.DensityUtils;

import calendar.responsive.ResponsiveConfig;

/**
 * Layout values of {@link VLinearMenuView}: the menu type, corner radii, margins, paddings, icon and title sizes,
 * shadows and colours, and title measuring. Type 0 is the floating menu, type 1 the immersive bar.
 */
class MenuLayoutUtils {
    private static final int TYPE_FLOAT = 0;

    private MenuLayoutUtils() {
    }

    // The floating menu from ROM 16 on, the immersive bar before it.
    static int getDefaultMenuType(float romVersion) {
        return romVersion >= 16f ? TYPE_FLOAT : 1;
    }

    // The menu keeps clear of a navigation bar the system lays over the bottom of the screen.
    static boolean isAvoidNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && context.getResources().getBoolean(id);
    }

    static int getBackgroundColorRes(View view) {
        return DrawUtils.isNightMode(view) ? R.color.torviria_vlinearmenu_background_color_night_rom13_5
                : R.color.torviria_vlinearmenu_background_color_rom13_5;
    }

    static int getStrokeColorRes(View view) {
        return DrawUtils.isNightMode(view) ? R.color.torviria_vlinearmenu_stroke_color_night_rom13_5
                : R.color.torviria_vlinearmenu_stroke_color_rom13_5;
    }

    // The given icon size (in px), or 24 dp when none is given.
    static int getIconSize(Context context, ResponsiveConfig config, int layoutStyle, int size) {
        return size > 0 ? size : DensityUtils.dp2px(context, 24);
    }

    static int getMoreBtnMinWidth(Context context) {
        return DensityUtils.dp2px(context, 48);
    }

    // A floating menu has fully rounded ends (half its 56 dp height); without fillets a plain 12 dp radius.
    static int getFloatCornerRadius(Context context, boolean fillet) {
        return DensityUtils.dp2px(context, fillet ? 28 : 12);
    }

    static int getImmersiveCornerRadius(Context context) {
        return DensityUtils.dp2px(context, 24);
    }

    // Titles follow the font size setting up to level 5 on phones and 6 on wider screens.
    static int getDefaultMaxFontLevel(Context context, ResponsiveConfig config) {
        return config != null && config.width >= ResponsiveConfig.Breakpoints.SMALL_WIDTH ? 6 : 5;
    }

    // A floating menu keeps a margin from the screen's sides; the immersive bar and the land style run edge to edge.
    static int getMarginHorizontal(Context context, ResponsiveConfig config, int type, boolean landStyle) {
        if (type != TYPE_FLOAT || landStyle) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(R.dimen.torviria_vlinearmenu_float_min_margin_horizontal_rom16_0);
    }

    // The spot shadow's blur radius and vertical offset.
    static float[] getShadowOffsets(float romVersion) {
        return new float[]{24f, 8f};
    }

    // The ambient shadow's alpha and radius.
    static float[] getShadowAlphas(Context context, float romVersion, int type) {
        return new float[]{type == TYPE_FLOAT ? 0.12f : 0.06f, 16f};
    }

    static int getShadowElevation(Context context, float romVersion, int type) {
        return DensityUtils.dp2px(context, type == TYPE_FLOAT ? 12 : 4);
    }

    static int getShadowColor(Context context, float romVersion, int type) {
        return context.getColor(R.color.torviria_vlinearmenu_shadow_color_rom13_5);
    }

    static int getItemPaddingHorizontal(Context context) {
        return DensityUtils.dp2px(context, 4);
    }

    // The anchor holds the icon: with a title below it, less room above and below.
    static void setItemAnchorStyle(View anchorView, boolean withTitle, ResponsiveConfig config, int layoutStyle, float romVersion) {
        int vertical = DensityUtils.dp2px(anchorView.getContext(), withTitle ? 4 : 8);
        anchorView.setPadding(anchorView.getPaddingLeft(), vertical, anchorView.getPaddingRight(), vertical);
    }

    static void setLetterSpacing(TextView titleView, ResponsiveConfig config, int layoutStyle, float romVersion) {
        titleView.setLetterSpacing(0.02f);
    }

    static int getTitlePadding(Context context, ResponsiveConfig config, int layoutStyle) {
        return DensityUtils.dp2px(context, 4);
    }

    // Titles wrap to a second line only on wide windows; elsewhere they are cut to one.
    static int getTitleMaxLines(Context context, ResponsiveConfig config, int layoutStyle) {
        return config != null && config.width >= ResponsiveConfig.Breakpoints.SMALL_WIDTH ? 2 : 1;
    }

    static float getTextOneLineWidth(TextView textView, CharSequence text) {
        return TextUtils.isEmpty(text) ? 0 : textView.getPaint().measureText(text, 0, text.length());
    }

    // The title's one-line width with the room it needs around it, at most maxWidth.
    static int measureTitleWidth(LinearMenuItem item, TextView textView, int maxWidth, int needWidth) {
        int width = (int) Math.ceil(getTextOneLineWidth(textView, item.getTitle())) + needWidth;
        return Math.min(width, maxWidth);
    }
}
