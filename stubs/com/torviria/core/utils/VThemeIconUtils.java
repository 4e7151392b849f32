/*
 * Answers theme and system-colour queries as if the device had no system palette. The
 * system-colour and fillet switches return false, and each apply or set call that takes a listener
 * only calls its setViewDefaultColor. The int constants are distinct values from 1 to 74. Actual
 * colours come from the app's theme: getThemeColor with a palette and tone resolves
 * textColorPrimary for text tones, colorBackground for background tones and colorAccent for the
 * rest. It reads a colour resource when the attribute points to one and gives black when the theme
 * lacks the attribute. Radii are fixed in dp, so level 100 gives 12dp and any other level 16dp,
 * which is 33 or 44 pixels at density 2.75. toNightColor keeps alpha and inverts each channel, so
 * 0xFF204080 becomes 0xFFDFBF7F.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class VThemeIconUtils {

    public static boolean isFollowSystemColor() {
        return false;
    }

    public static final int PALETTE_NEUTRAL = 1;

    public static final int TONE_BACKGROUND = 2;

    public static final int TONE_TEXT = 3;

    public static final int TONE_DIVIDER = 4;

    public static final int PALETTE_PRIMARY = 5;

    public static final int TONE_ACCENT = 6;

    public static final int TONE_CONTENT = 7;

    public static final int TONE_ACCENT_DARK = 8;

    public static final int TONE_HIGHLIGHT = 9;

    public static boolean isSystemColorModeEnabled() {
        return false;
    }

    public static final int systemColors = 10;

    public static final int COLOR_KEY_ASSIST_TEXT = 11;

    public static final int COLOR_KEY_BACKGROUND = 12;

    public static final int COLOR_KEY_ASSIST_TEXT_NIGHT = 13;

    public static boolean isDefaultFollowColor() {
        return false;
    }

    public static final int SYSTEM_COLOR_GROUP = 14;

    public static final int COLOR_TEXT = 15;

    public static final int COLOR_HIGHLIGHT = 16;

    public static final int COLOR_HIGHLIGHT_NIGHT = 17;

    public static boolean isFollowSystemRadius() {
        return false;
    }

    public static boolean isCustomSystemColor(int[] a0) {
        return false;
    }

    public static final int SYSTEM_COLOR_TYPE = 18;

    public static final int SYSTEM_COLOR_TEXT_DAY = 19;

    public static final int SYSTEM_COLOR_BACKGROUND_DAY = 20;

    public static final int SYSTEM_COLOR_BACKGROUND_NIGHT = 21;

    public static final int SYSTEM_COLOR_TEXT_NIGHT = 22;

    public static boolean systemColorEnabled = false;

    public static boolean isSystemColorSupported() {
        return false;
    }

    public static final int COLOR_PRIMARY = 24;

    public static final int COLOR_BACKGROUND = 25;

    public static final int COLOR_BACKGROUND_DARK = 26;

    public static final int COLOR_SCHEME = 27;

    public static final int COLOR_PRIMARY_NIGHT = 28;

    public static final int z = 29;

    public static final int C = 30;

    public static final int K = 31;

    public static boolean getDefaultFollowColor() {
        return false;
    }

    public static boolean isIconLayoutStyleEnabled() {
        return false;
    }

    public static final int THEME_COLOR_MAP = 32;

    public static final int TITLE_TEXT_COLOR = 33;

    public static final int CONTENT_TEXT_COLOR = 34;

    public static final int CARD_BG_COLOR = 35;

    public static final int TITLE_TEXT_COLOR_NIGHT = 36;

    public static final int CONTENT_TEXT_COLOR_NIGHT = 37;

    public static final int v = 38;

    public static final int SELECTED_COLOR_DAY = 39;

    public static final int ITEM_COLOR_DAY = 40;

    public static final int SELECTED_COLOR_NIGHT = 41;

    public static final int ITEM_COLOR_NIGHT = 42;

    public static final int PRIMARY = 43;

    public static final int TONE_N40 = 44;

    public static final int NEUTRAL = 45;

    public static final int TONE_N10 = 46;

    public static final int TONE_NIGHT_PRIMARY = 47;

    public static final int TONE_NIGHT_SOLID = 48;

    public static boolean hasNightColors(int[] a0) {
        return false;
    }

    public static final int themeMainColorKey = 49;

    public static final int themeMainColorDefault = 50;

    public static boolean isSystemFilletEnabled() {
        return false;
    }

    public static int getSystemFilletLevel() {
        return 0;
    }

    public static final int PRIMARY_COLOR_TYPE = 51;

    public static final int LIGHT_COLOR_LEVEL = 52;

    public static final int DARK_COLOR_LEVEL = 53;

    public static boolean getFollowSystemColor() {
        return false;
    }

    public static boolean getFollowSystemFillet() {
        return false;
    }

    public static boolean isSystemColorEnabled(Context a0) {
        return false;
    }

    public static boolean isCustomThemeApplied(Context a0) {
        return false;
    }

    public static final int NEUTRAL_COLORS = 54;

    public static final int NEUTRAL_CARD_BACKGROUND = 55;

    public static final int NEUTRAL_BACKGROUND = 56;

    public static final int NEUTRAL_TEXT_DAY = 57;

    public static final int NEUTRAL_HINT_DAY = 58;

    public static final int PRIMARY_COLORS = 59;

    public static final int PRIMARY_BUTTON_DAY = 60;

    public static final int NEUTRAL_TEXT_NIGHT = 61;

    public static final int NEUTRAL_HINT_NIGHT = 62;

    public static final int PRIMARY_BUTTON_NIGHT = 63;

    public static final int SURFACE_COLORS = 64;

    public static final int TEXT_DAY = 65;

    public static final int HINT = 66;

    public static final int ACCENT_COLORS = 67;

    public static final int ACCENT_DAY = 68;

    public static final int BG_NORMAL = 69;

    public static final int BG_CARD = 70;

    public static final int TEXT_NIGHT = 71;

    public static final int ACCENT_NIGHT = 72;

    public static boolean isSystemColorExcluded(Context a0) {
        return false;
    }

    public static final int THEME_COLOR_ID = 73;

    public static final int THEME_COLOR_LEVEL = 74;

    // Views that take the system's colours implement this; with no system palette they get setViewDefaultColor.
    public interface ISystemColorRom14 {
        default void setSystemColorByDayModeRom14(int[] colors) {
        }

        default void setSystemColorNightModeRom14(int[] colors) {
        }

        default void setSystemColorRom13AndLess(float romVersion) {
        }

        default void setViewDefaultColor() {
        }

        default void setMyDynamicColor() {
        }

        default void setMyDynamicColorNightMode() {
        }
    }

    // This device has no system palette: every listener keeps its default colours.
    public static void applySystemColor(Context context, boolean follow, ISystemColorRom14 listener) {
        listener.setViewDefaultColor();
    }

    public static void applySystemColors(Context context, boolean follow, ISystemColorRom14 listener) {
        listener.setViewDefaultColor();
    }

    public static void setSystemColor(Context context, boolean follow, ISystemColorRom14 listener) {
        listener.setViewDefaultColor();
    }

    public static void setSystemColorListener(Context context, boolean follow, ISystemColorRom14 listener) {
        listener.setViewDefaultColor();
    }

    public static void setSystemColorRom14(Context context, boolean follow, ISystemColorRom14 listener) {
        listener.setViewDefaultColor();
    }

    public static void L(Context context, boolean follow, ISystemColorRom14 listener) {
        listener.setViewDefaultColor();
    }

    // A colour of the palette at the tone: from the app's theme, text tones as the primary text colour,
    // background tones as the window background and the rest as the accent colour.
    public static int getThemeColor(Context context, int palette, int tone) {
        int attr = tone == TONE_TEXT || tone == TONE_CONTENT || tone == TONE_N10 ? android.R.attr.textColorPrimary
                : tone == TONE_BACKGROUND || tone == TONE_N40 ? android.R.attr.colorBackground : android.R.attr.colorAccent;
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return Color.BLACK;
        }
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    public static int getSystemColor(Context context, int palette, int tone) {
        return getThemeColor(context, palette, tone);
    }

    public static int getThemeColor(Context context) {
        return getThemeMainColor(context);
    }

    public static int getThemeMainColor(Context context) {
        return getThemeColor(context, PRIMARY, TONE_ACCENT);
    }

    public static int getSystemPrimaryColor() {
        return Color.BLUE;
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // Night colours are the day colours with their brightness turned around.
    public static int toNightColor(int color) {
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    public static int getNightModeColor(int color) {
        return toNightColor(color);
    }

    // The first colour of a system colour set, or 0 for none.
    public static boolean D(int[] colors) {
        return colors != null && colors.length > 3;
    }

    // Corner radii: the given dimension of the app, as the system sets no radius level here.
    public static int getSystemRadius(Context context, int level, boolean follow) {
        return Math.round(level == 100 ? 12 * context.getResources().getDisplayMetrics().density : 16 * context.getResources().getDisplayMetrics().density);
    }

    public static int getCornerRadius(Context context, int level, boolean follow) {
        return getSystemRadius(context, level, follow);
    }

    public static int getSystemFilletRadius(Context context, int level, boolean follow) {
        return getSystemRadius(context, level, follow);
    }

    public static int getRadiusLevel() {
        return 0;
    }

    public static float getRadiusScale(Object level) {
        return 1f;
    }

    public static int getIconLayoutStyle() {
        return 0;
    }

    public static int w() {
        return 0;
    }

    public static boolean o() {
        return false;
    }

    public static boolean p() {
        return false;
    }

    // The system's corner radius level: none here.
    public static int getSystemRadius() {
        return 0;
    }

    public static int getSystemFilletRadius() {
        return 0;
    }

    // The resource for the system's fillet level (small, default, level 2, level 3): the default here.
    public static int getFilletResId(int small, int normal, int level2, int level3) {
        return normal;
    }

    public static int getSystemFilletLevelRes(int small, int normal, int level2, int level3) {
        return normal;
    }

    // A theme colour by key: no theme defines one here, so the fallback.
    public static int getThemeColor(Context context, String key, int fallback) {
        return fallback;
    }
}
