package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class VThemeIconUtils {

    public static class ISystemColorRom14 {
    }

    public static boolean isFollowSystemColor() {
        return false;
    }

    public static int getThemeMainColor(android.content.Context a0) {
        return 0;
    }

    public static void applySystemColor(android.content.Context a0, boolean a1, Object a2) {
    }

    public static int PALETTE_NEUTRAL;

    public static int TONE_BACKGROUND;

    public static int TONE_TEXT;

    public static int TONE_DIVIDER;

    public static int PALETTE_PRIMARY;

    public static int TONE_ACCENT;

    public static int TONE_CONTENT;

    public static int TONE_ACCENT_DARK;

    public static int TONE_HIGHLIGHT;

    public static int toNightColor(int a0) {
        return 0;
    }

    public static int getSystemPrimaryColor() {
        return 0;
    }

    public static boolean isSystemColorModeEnabled() {
        return false;
    }

    public static int k(Object a0, int a1, boolean a2) {
        return 0;
    }

    public static int systemColors;

    public static int COLOR_KEY_ASSIST_TEXT;

    public static int COLOR_KEY_BACKGROUND;

    public static int COLOR_KEY_ASSIST_TEXT_NIGHT;

    public static boolean isDefaultFollowColor() {
        return false;
    }

    public static int SYSTEM_COLOR_GROUP;

    public static int COLOR_TEXT;

    public static int COLOR_HIGHLIGHT;

    public static int COLOR_HIGHLIGHT_NIGHT;

    public static boolean isFollowSystemRadius() {
        return false;
    }

    public static void getSystemRadius() {
    }

    public static int getNightModeColor(int a0) {
        return 0;
    }

    public static boolean isCustomSystemColor(int[] a0) {
        return false;
    }

    public static int SYSTEM_COLOR_TYPE;

    public static int SYSTEM_COLOR_TEXT_DAY;

    public static int SYSTEM_COLOR_BACKGROUND_DAY;

    public static int SYSTEM_COLOR_BACKGROUND_NIGHT;

    public static int SYSTEM_COLOR_TEXT_NIGHT;

    public static int systemColorEnabled;

    public static boolean getThemeColor(android.content.Context a0) {
        return false;
    }

    public static boolean isNightMode(android.content.Context a0) {
        return false;
    }

    public static int getSystemRadius(android.content.Context a0, int a1, boolean a2) {
        return 0;
    }

    public static boolean isSystemColorSupported() {
        return false;
    }

    public static int COLOR_PRIMARY;

    public static int COLOR_BACKGROUND;

    public static int COLOR_BACKGROUND_DARK;

    public static int COLOR_SCHEME;

    public static int COLOR_PRIMARY_NIGHT;

    public static Object z;

    public static int C;

    public static Object p() {
        return null;
    }

    public static int K;

    public static boolean getDefaultFollowColor() {
        return false;
    }

    public static int getCornerRadius(android.content.Context a0, int a1, boolean a2) {
        return 0;
    }

    public static boolean isIconLayoutStyleEnabled() {
        return false;
    }

    public static int THEME_COLOR_MAP;

    public static int TITLE_TEXT_COLOR;

    public static int CONTENT_TEXT_COLOR;

    public static int CARD_BG_COLOR;

    public static int TITLE_TEXT_COLOR_NIGHT;

    public static int CONTENT_TEXT_COLOR_NIGHT;

    public static Object getIconLayoutStyle() {
        return null;
    }

    public static boolean o() {
        return false;
    }

    public static int A(android.content.Context a0) {
        return 0;
    }

    public static int D(int[] a0) {
        return 0;
    }

    public static int w() {
        return 0;
    }

    public static Object v;

    public static int SELECTED_COLOR_DAY;

    public static int ITEM_COLOR_DAY;

    public static int SELECTED_COLOR_NIGHT;

    public static int ITEM_COLOR_NIGHT;

    public static int getSystemFilletRadius(android.content.Context a0, int a1, boolean a2) {
        return 0;
    }

    public static int PRIMARY;

    public static int TONE_N40;

    public static int NEUTRAL;

    public static int TONE_N10;

    public static int TONE_NIGHT_PRIMARY;

    public static int TONE_NIGHT_SOLID;

    public static boolean hasNightColors(int[] a0) {
        return false;
    }

    public static int themeMainColorKey;

    public static int themeMainColorDefault;

    public static boolean isSystemFilletEnabled() {
        return false;
    }

    public static int getSystemFilletLevel() {
        return 0;
    }

    public static int getSystemFilletRadius() {
        return 0;
    }

    public static int PRIMARY_COLOR_TYPE;

    public static int LIGHT_COLOR_LEVEL;

    public static int DARK_COLOR_LEVEL;

    public static boolean getFollowSystemColor() {
        return false;
    }

    public static boolean getFollowSystemFillet() {
        return false;
    }

    public static boolean isSystemColorEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean isCustomThemeApplied(android.content.Context a0) {
        return false;
    }

    public static int NEUTRAL_COLORS;

    public static int NEUTRAL_CARD_BACKGROUND;

    public static int NEUTRAL_BACKGROUND;

    public static int NEUTRAL_TEXT_DAY;

    public static int NEUTRAL_HINT_DAY;

    public static int PRIMARY_COLORS;

    public static int PRIMARY_BUTTON_DAY;

    public static int NEUTRAL_TEXT_NIGHT;

    public static int NEUTRAL_HINT_NIGHT;

    public static int PRIMARY_BUTTON_NIGHT;

    public static void setSystemColor(android.content.Context a0, boolean a1, Object a2) {
    }

    public static int SURFACE_COLORS;

    public static int TEXT_DAY;

    public static int HINT;

    public static int ACCENT_COLORS;

    public static int ACCENT_DAY;

    public static int BG_NORMAL;

    public static int BG_CARD;

    public static int TEXT_NIGHT;

    public static int ACCENT_NIGHT;

    public static boolean isSystemColorExcluded(android.content.Context a0) {
        return false;
    }

    public static int THEME_COLOR_ID;

    public static int THEME_COLOR_LEVEL;

    public static float getRadiusScale(Object a0) {
        return 0;
    }

    public static Object getRadiusLevel() {
        return null;
    }
}
