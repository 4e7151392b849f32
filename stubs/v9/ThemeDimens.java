/*
 * Sizes are fixed dp values scaled by display density, and colours and light alphas depend only on
 * whether night UI mode is set. uiScale matters only to isAnchorAnimationEnabled, and the config
 * only to getVisibleItemCount and isWideItem. Arguments such as systemColor, type and inverseTheme
 * change nothing here.
 */
package v9;

import android.content.Context;
import android.content.res.Configuration;

import com.torviria.widget.popup.R;

import calendar.responsive.ResponsiveConfig;

/**
 * Stand-in for the outside UI toolkit's popup-menu theme dimensions: sizes, paddings and colours of
 * VListPopupWindow, in dp converted for the display, and the resource ids of its default colours
 * and offsets.
 */
public class ThemeDimens {
    private static final ThemeDimens INSTANCE = new ThemeDimens();

    public static ThemeDimens getInstance() {
        return INSTANCE;
    }

    private static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static boolean isNight(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public float[] getLightSourceAlpha(Context context, float uiScale) {
        return new float[]{0.0f, isNight(context) ? 0.3f : 0.12f};
    }

    public int getShadowColor(Context context, float uiScale) {
        return isNight(context) ? 0x4D000000 : 0x1F000000;
    }

    public boolean isAnchorAnimationEnabled(Context context, float uiScale) {
        return uiScale >= 0;
    }

    public int[] getDividerMargins(Context context, float uiScale) {
        return new int[]{dp(context, 24), dp(context, 24)};
    }

    public int getDividerHeight(Context context, float uiScale) {
        return Math.max(1, dp(context, 0.5f));
    }

    public int getDividerInset(Context context, float uiScale) {
        return dp(context, 4);
    }

    public float getElevation(Context context, float uiScale) {
        return dp(context, 8);
    }

    /** The list shows at most visibleItemCount rows of 52dp; a shorter list keeps its own height. */
    public int calculateListHeight(Context context, float visibleItemCount, int totalHeight, ResponsiveConfig config) {
        // With 8.5 rows at density 2, one 52dp row is 104px, so the cap is 884px: a 600px total
        // stays 600, and a cap of zero or less keeps the total.
        int maxHeight = Math.round(visibleItemCount * dp(context, 52));
        return maxHeight > 0 ? Math.min(totalHeight, maxHeight) : totalHeight;
    }

    public int getCornerRadius(Context context, float uiScale) {
        return dp(context, 16);
    }

    /** Landscape screens show fewer rows than portrait ones. */
    public float getVisibleItemCount(Context context, ResponsiveConfig config) {
        return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 5.5f : 8.5f;
    }

    public int getMaxWidth(Context context, ResponsiveConfig config) {
        return dp(context, 280);
    }

    public int getMinWidth(Context context, float uiScale, ResponsiveConfig config) {
        return dp(context, 136);
    }

    public int getMenuTextColorRes(Context context, float uiScale, ResponsiveConfig config) {
        return R.color.torviria_vlistpopupwindow_text_color_part27;
    }

    public int getBackgroundColorRes(Context context, float uiScale) {
        return R.color.torviria_vlistpopupwindow_background_color_part27;
    }

    public int getItemPressedColor(Context context, float uiScale, boolean systemColor) {
        return isNight(context) ? 0x1FFFFFFF : 0x0F000000;
    }

    /** Wide rows on large windows (width of 920dp and more). */
    public boolean isWideItem(float uiScale, boolean inverseTheme, ResponsiveConfig config) {
        return config != null && config.width >= ResponsiveConfig.Breakpoints.LARGE_WIDTH;
    }

    /** Horizontal and vertical padding of a row: {start/end, top/bottom}. */
    public int[] getItemPaddings(Context context, float uiScale, ResponsiveConfig config, boolean wide, int type, boolean compact) {
        return new int[]{dp(context, wide ? 28 : 24), dp(context, compact ? 6 : 8)};
    }

    public int getTitleMinHeight(Context context, float uiScale) {
        return dp(context, 44);
    }

    public int getTitleTextSize(Context context) {
        return dp(context, 16);
    }

    public int getLeftIconSize(Context context) {
        return dp(context, 24);
    }

    public int getRightIconSize(Context context) {
        return dp(context, 24);
    }

    public int getLeftIconMarginEnd(Context context) {
        return dp(context, 12);
    }

    public int getSelectedIconSize(Context context) {
        return dp(context, 20);
    }

    public int getIconMarginStart(Context context) {
        return dp(context, 12);
    }

    public int getDividerMargin(Context context, float uiScale, ResponsiveConfig config, boolean wide, boolean compact) {
        return dp(context, wide ? 28 : 24);
    }

    /** Dimension resource ids of the default horizontal and vertical offsets. */
    public int[] getDefaultOffsetRes(Context context, float uiScale) {
        return new int[]{R.dimen.torviria_vlistpopupwindow_offset_hor_part27, R.dimen.torviria_vlistpopupwindow_offset_ver_part27};
    }

    public int getNormalDividerColor(Context context, float uiScale, boolean systemColor) {
        return isNight(context) ? 0x33FFFFFF : 0x1A000000;
    }

    public int getDividerColor(Context context, float uiScale, boolean systemColor) {
        return isNight(context) ? 0x4DFFFFFF : 0x33000000;
    }
}
