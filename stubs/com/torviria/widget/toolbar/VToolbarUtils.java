package com.torviria.widget.toolbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.toolbar), which no registry serves: only the members callers use.
public class VToolbarUtils {

    public static int romMergeMenuView_PaddingPx(com.torviria.widget.toolbar.VToolbar a0) {
        return 0;
    }

    public static int[] getTitleMarginDimenPx(com.torviria.widget.toolbar.VToolbar a0) {
        return null;
    }

    public static boolean shouldLayout(android.view.View a0, android.view.View a1) {
        return false;
    }

    public static int getMenuItemImpl(Object a0, int a1) {
        return 0;
    }

    public static int getMenuItemImpl(android.view.View a0) {
        return 0;
    }

    public static android.view.View getMenuItemView(Object a0, int a1) {
        return null;
    }

    public static String getMenuItemDefaultContentDees(android.content.Context a0, int a1) {
        return null;
    }

    public static boolean isUIModeIcon(int a0) {
        return false;
    }

    public static boolean isUIModeTxt(int a0) {
        return false;
    }

    public static boolean isUIModeTxtNeedBg(int a0) {
        return false;
    }

    public static boolean isUIModeIconNeedBg(int a0) {
        return false;
    }

    public static int[] getDrawableWidthHeight(android.graphics.drawable.Drawable a0) {
        return null;
    }

    public static boolean isUIModeNeedBg(int a0) {
        return false;
    }

    public static void refreshSystemColor(android.content.Context a0, com.torviria.widget.toolbar.VToolbar a1, Object a2) {
    }

    public static int[] romMergeMenuItemView_MinWidthHeightPx(com.torviria.widget.toolbar.VToolbar a0, android.content.Context a1) {
        return null;
    }

    public static int[] romMergeMenuItemView_iconSize_porland_bg(com.torviria.widget.toolbar.VToolbar a0) {
        return null;
    }

    public static void romMergeMenuView_UIModeBg_PaddingPx(com.torviria.widget.toolbar.VToolbar a0, int a1) {
    }

    public static void romMergeMenuView_lineSpace(com.torviria.widget.toolbar.VToolbar a0) {
    }

    public static void romMergeTextSize_menuItemTitle(android.view.View a0, com.torviria.widget.toolbar.VToolbar a1) {
    }

    public static int MARQUEEN_LOOPERCOUNT;

    public static void romMergeFontScalLevel_MenuView(com.torviria.widget.toolbar.VToolbar a0) {
    }

    public static void romMergeTextWeight_MenuText(android.view.View a0, com.torviria.widget.toolbar.VToolbar a1) {
    }

    public static boolean isUIModeBlueIcon(int a0) {
        return false;
    }

    public static android.content.res.ColorStateList generateStateListColorsByColor(int a0, int a1) {
        return null;
    }

    public static boolean isUIModeNeedBg_solid(int a0) {
        return false;
    }

    public static boolean isUIModeBlackIcon(int a0) {
        return false;
    }

    public static android.graphics.Rect getDrawableBounds(android.graphics.drawable.Drawable a0) {
        return null;
    }

    public static void tintViewModeBg(android.content.Context a0, android.graphics.drawable.GradientDrawable a1, int a2, android.content.res.ColorStateList a3) {
    }

    public static boolean isUIModeUnKnown(int a0) {
        return false;
    }

    public static int getMenuTintForBlueMode(android.content.Context a0, boolean a1) {
        return 0;
    }

    public static boolean isUIModeNeedBg_stroke(int a0) {
        return false;
    }

    public static android.graphics.drawable.Drawable getMenuItemViewModeBg_GradientDrawable(android.content.Context a0, int a1, android.content.res.ColorStateList a2) {
        return null;
    }

    public static void replaceChild(Object a0, android.view.View a1, android.view.View a2, android.view.ViewGroup.LayoutParams a3) {
    }

    public static int romMergeMenuView_PaddingPx_edit(com.torviria.widget.toolbar.VToolbar a0) {
        return 0;
    }

    public static void romMergeExpanded_titleview_maxlines(com.torviria.widget.toolbar.VToolbar a0) {
    }

    public static void romMergeTextSizeResId_titleView(com.torviria.widget.toolbar.VToolbar a0, android.view.View a1, boolean a2) {
    }

    public static int[] romMergeNavigationView_minWidthHeight(com.torviria.widget.toolbar.VToolbar a0) {
        return null;
    }

    public static int romMergeNavigationView_minWidthHeight_landstyle(com.torviria.widget.toolbar.VToolbar a0) {
        return 0;
    }

    public static int romMergeNavigationIcon_Menuicon_colorResId(com.torviria.widget.toolbar.VToolbar a0, int a1) {
        return 0;
    }
}
