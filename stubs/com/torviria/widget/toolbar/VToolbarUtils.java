package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.view.ToolbarMenuItem;
import androidx.appcompat.widget.view.VMenuItemView;

import java.util.ArrayList;
import java.util.List;

import collapsing.CollapsingItem;

// Stand-in for the outside UI toolkit's toolbar helpers (com.torviria.widget.toolbar), which no registry serves: only
// the members callers use. A menu item view's UI mode is a set of bits: icon 1, text 2, solid background 4, stroke
// background 8, blue icon 16, black icon 32 (0 or less: unknown). Sizes are the toolkit's usual ones in dp.
public class VToolbarUtils {
    public static final int MARQUEEN_LOOPERCOUNT = 3;

    // The padding of the toolbar's menu row.
    public static Rect romMergeMenuView_PaddingPx(VToolbar toolbar) {
        View menu = toolbar.getMenuLayout();
        return new Rect(menu.getPaddingLeft(), menu.getPaddingTop(), menu.getPaddingRight(), menu.getPaddingBottom());
    }

    // The space before the title when no navigation button shows: the row's start padding, or none after a button.
    public static int romMergeNoNavigationInsert_TitleView(float romVersion, Context context, boolean hasNavigation) {
        return hasNavigation ? 0 : Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    // The title's start and end margins.
    public static int[] getTitleMarginDimenPx(VToolbar toolbar) {
        View title = toolbar.getTitleTextView();
        View titleLayout = (View) title.getParent();
        return new int[] {titleLayout.getPaddingStart(), titleLayout.getPaddingEnd()};
    }

    // Whether the child is shown and so takes part in the layout.
    public static boolean shouldLayout(View parent, View child) {
        return child != null && child.getVisibility() != View.GONE && child.getParent() != null;
    }

    /** The drawable's intrinsic width and height, {0, 0} without one. */
    public static int[] getDrawableWidthHeight(android.graphics.drawable.Drawable drawable) {
        return drawable == null ? new int[]{0, 0} : new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
    }

    public static Rect getDrawableBounds(android.graphics.drawable.Drawable drawable) {
        return drawable == null ? new Rect() : new Rect(drawable.getBounds());
    }

    /** The title keeps its current size both expanded and collapsed. */
    public static void romMergeExpandedCollapsed_TitleView_textSize(VToolbar toolbar, collapsing.CollapsingItem item) {
        mergeTextSize(toolbar == null ? null : toolbar.getTitleTextView(), item);
    }

    public static void romMergeExpandedCollapsed_subTitleView_textSize(VToolbar toolbar, collapsing.CollapsingItem item) {
        mergeTextSize(toolbar == null ? null : toolbar.getSubtitleTextView(), item);
    }

    private static void mergeTextSize(android.widget.TextView view, collapsing.CollapsingItem item) {
        if (view != null) {
            float size = view.getTextSize();
            item.setExpandedSizes(new float[]{size, size});
            item.setCollapsedSizes(new float[]{size, size});
        }
    }

    /** The expanded title's line limit: the one its view has. */
    public static int romMergeExpanded_titleview_maxlines(VToolbar toolbar) {
        android.widget.TextView title = toolbar.getTitleTextView();
        return title == null ? 1 : title.getMaxLines();
    }

    /** Gives the title view the toolbar title's text size. */
    public static void romMergeTextSizeResId_titleView(VToolbar toolbar, android.widget.TextView titleView, boolean animate) {
        android.widget.TextView title = toolbar == null ? null : toolbar.getTitleTextView();
        if (title != null && title != titleView) {
            titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, title.getTextSize());
        }
    }

    private static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isUIModeUnKnown(int mode) {
        return mode <= 0;
    }

    public static boolean isUIModeIcon(int mode) {
        return mode > 0 && (mode & 1) != 0;
    }

    public static boolean isUIModeTxt(int mode) {
        return mode > 0 && (mode & 2) != 0;
    }

    public static boolean isUIModeNeedBg_solid(int mode) {
        return mode > 0 && (mode & 4) != 0;
    }

    public static boolean isUIModeNeedBg_stroke(int mode) {
        return mode > 0 && (mode & 8) != 0;
    }

    public static boolean isUIModeNeedBg(int mode) {
        return isUIModeNeedBg_solid(mode) || isUIModeNeedBg_stroke(mode);
    }

    public static boolean isUIModeIconNeedBg(int mode) {
        return isUIModeIcon(mode) && isUIModeNeedBg(mode);
    }

    public static boolean isUIModeTxtNeedBg(int mode) {
        return isUIModeTxt(mode) && isUIModeNeedBg(mode);
    }

    public static boolean isUIModeBlueIcon(int mode) {
        return mode > 0 && (mode & 16) != 0;
    }

    public static boolean isUIModeBlackIcon(int mode) {
        return mode > 0 && (mode & 32) != 0;
    }

    /** The menu item a view shows, from the tag the item puts on it. */
    public static ToolbarMenuItem getMenuItemImpl(View view) {
        Object tag = view == null ? null : view.getTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
        return tag instanceof ToolbarMenuItem ? (ToolbarMenuItem) tag : null;
    }

    public static ToolbarMenuItem getMenuItemImpl(VActionMenuViewInternal menuView, int itemId) {
        for (int i = 0; i < menuView.getChildCount(); i++) {
            ToolbarMenuItem item = getMenuItemImpl(menuView.getChildAt(i));
            if (item != null && item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    public static View getMenuItemView(VActionMenuViewInternal menuView, int itemId) {
        ToolbarMenuItem item = getMenuItemImpl(menuView, itemId);
        return item == null ? null : item.getAnchorView();
    }

    /** The items laid out before the given one in the menu row. */
    public static List<ToolbarMenuItem> getLeftMenuList(VActionMenuViewInternal menuView, ToolbarMenuItem item) {
        List<ToolbarMenuItem> items = new ArrayList<>();
        int index = item == null ? -1 : menuView.indexOfChild(item.getAnchorView());
        for (int i = 0; i < index; i++) {
            ToolbarMenuItem left = getMenuItemImpl(menuView.getChildAt(i));
            if (left != null) {
                items.add(left);
            }
        }
        return items;
    }

    /** A toolkit item's own description by its id: none for the app's items. */
    public static String getMenuItemDefaultContentDees(Context context, int itemId) {
        return null;
    }

    /** The menu item views take their colours from the app's theme: there is no system colour to follow. */
    public static void refreshSystemColor(Context context, VToolbar toolbar, VMenuItemView view) {
    }

    /** The colour, dimmed to its pressed and disabled states: transform is their alpha in percent (30 when 0). */
    public static ColorStateList generateStateListColorsByColor(int color, int transform) {
        int percent = transform > 0 && transform <= 100 ? transform : 30;
        int dim = Color.argb(Color.alpha(color) * percent / 100, Color.red(color), Color.green(color), Color.blue(color));
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{dim, dim, color});
    }

    public static int getMenuTintForBlueMode(Context context, boolean nightMode) {
        return nightMode ? 0xFF5C93FF : 0xFF2F6FE4;
    }

    public static boolean isMenuTextColorForBlueMode(float romVersion, boolean menuTextBlueStyle) {
        return menuTextBlueStyle;
    }

    public static int romMergeTextColorValue_MenuItem_BgNo(Context context, float romVersion, boolean nightMode, boolean menuTextBlueStyle, int colorResId) {
        return menuTextBlueStyle ? getMenuTintForBlueMode(context, nightMode) : context.getColor(colorResId);
    }

    /** A rounded background for a menu item: filled (solid modes) or outlined (stroke modes) with the tint. */
    public static GradientDrawable getMenuItemViewModeBg_GradientDrawable(Context context, int mode, ColorStateList tint) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(context, 16));
        tintViewModeBg(context, drawable, mode, tint);
        return drawable;
    }

    public static void tintViewModeBg(Context context, GradientDrawable drawable, int mode, ColorStateList tint) {
        if (drawable == null) {
            return;
        }
        if (isUIModeNeedBg_stroke(mode)) {
            drawable.setStroke(dp(context, 1), tint);
        } else {
            drawable.setColor(tint);
        }
    }

    public static int romMergeNavigationIcon_Menuicon_colorResId(VToolbar toolbar, int colorResId) {
        return colorResId;
    }

    public static int romMergeTextColor_MenuItem_blackcolorResId(VToolbar toolbar, int colorResId) {
        return colorResId;
    }

    public static int[] romMergeMenuItemView_MinWidthHeightPx(VToolbar toolbar, Context context) {
        return new int[]{dp(context, 48), dp(context, 48)};
    }

    /** Icon sizes: portrait, land style and on a background. */
    public static int[] romMergeMenuItemView_iconSize_porland_bg(VToolbar toolbar) {
        Context context = toolbar.getContext();
        return new int[]{dp(context, 24), dp(context, 22), dp(context, 20)};
    }

    public static Rect romMergeMenuView_UIModeBg_PaddingPx(VToolbar toolbar, int mode) {
        if (!isUIModeNeedBg(mode)) {
            return new Rect();
        }
        Context context = toolbar.getContext();
        return new Rect(dp(context, 12), dp(context, 6), dp(context, 12), dp(context, 6));
    }

    public static float romMergeMenuView_lineSpace(VToolbar toolbar) {
        return 0f;
    }

    public static void romMergeTextSize_menuItemTitle(TextView view, VToolbar toolbar) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /** A title too long for its item scrolls the given number of times. */
    public static void romMergeMenuView_canMarqueen(VToolbar toolbar, TextView view, int loopCount) {
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setMarqueeRepeatLimit(loopCount);
    }

    /** The largest font scale level a menu title follows. */
    public static int romMergeFontScalLevel_MenuView(VToolbar toolbar) {
        return 4;
    }

    public static void romMergeTextWeight_MenuText(TextView view, VToolbar toolbar) {
        com.torviria.core.utils.FontWeightUtils.setFontWeight(view, 60);
    }

    /** The item keeps the size it has both expanded and collapsed. */
    public static void romMergeExpandedCollapsed_menuItemView_iconSize(VToolbar toolbar, CollapsingItem item) {
        Context context = toolbar.getContext();
        item.setExpandedSizes(new float[]{dp(context, 24), dp(context, 24)});
        item.setCollapsedSizes(new float[]{dp(context, 24), dp(context, 24)});
    }

    public static void romMergeExpandedCollapsed_menuItemView_symbolFontSize(VToolbar toolbar, CollapsingItem item) {
        if (item.getView() instanceof TextView) {
            mergeTextSize((TextView) item.getView(), item);
        }
    }

    public static void romMergeExpandedCollapsed_menuItemView_textSize(VToolbar toolbar, CollapsingItem item) {
        romMergeExpandedCollapsed_menuItemView_symbolFontSize(toolbar, item);
    }

    public static void romMergeExpandedCollapsed_menuItemView_widthHeight(VToolbar toolbar, int mode, CollapsingItem item) {
        mergeViewSize(item);
    }

    public static int[] romMergeNavigationView_minWidthHeight(VToolbar toolbar) {
        Context context = toolbar.getContext();
        return new int[]{dp(context, 48), dp(context, 48)};
    }

    public static int[] romMergeNavigationView_minWidthHeight_landstyle(VToolbar toolbar) {
        Context context = toolbar.getContext();
        return new int[]{dp(context, 40), dp(context, 40)};
    }

    public static void romMergeExpandedCollapsed_logoview_iconSize(VToolbar toolbar, CollapsingItem item) {
        romMergeExpandedCollapsed_menuItemView_iconSize(toolbar, item);
    }

    public static void romMergeExpandedCollapsed_logoview_widthHeight(VToolbar toolbar, CollapsingItem item) {
        mergeViewSize(item);
    }

    private static void mergeViewSize(CollapsingItem item) {
        View view = item.getView();
        if (view != null) {
            float[] size = {view.getWidth(), view.getHeight()};
            item.setExpandedSizes(size);
            item.setCollapsedSizes(size.clone());
        }
    }
}
