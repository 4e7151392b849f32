package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import collapsing.CollapsingItem;
import collapsing.CollapsingListener;

/**
 * Shared rules of the coordinator pieces: size comparison, default title metrics scaled for the
 * display, and the hand-off of the bar's collapse percent to the toolbar's collapsing pieces.
 */
public class LayoutMathUtils {

    /** True when the two values differ by no more than the tolerance. */
    public static boolean isNear(float value, float target, float tolerance) {
        return Math.abs(value - target) <= tolerance;
    }

    /**
     * A portrait screen shorter than 600 dp expands a scrolled-up title only on a second pull; a
     * taller or landscape screen expands it at once.
     */
    public static boolean isScrollTwiceExpanded(Context context, float density) {
        Configuration config = context.getResources().getConfiguration();
        float heightDp = context.getResources().getDisplayMetrics().heightPixels / density;
        return config.orientation != Configuration.ORIENTATION_LANDSCAPE && heightDp < 600;
    }

    /** The expanded title's least height: 72 dp, scaled for the display. */
    public static int getDefaultExpandedMinHeight(Context context, float displayScale) {
        return dpToPx(context, 72, displayScale);
    }

    /** The space above the expanded title: 12 dp, scaled for the display. */
    public static int getDefaultMarginTop(float displayScale, Context context) {
        return dpToPx(context, 12, displayScale);
    }

    /** The expanded title's start and end margins: 24 dp each, scaled for the display. */
    public static int[] getDefaultMarginHorizontal(float displayScale, Context context) {
        int margin = dpToPx(context, 24, displayScale);
        return new int[]{margin, margin};
    }

    /** The title collapses with the bar except in landscape, where the bar stays collapsed. */
    public static boolean getDefaultCollapseTextEnabled(Context context, float displayScale) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The action menu's vertical offsets, {collapsed, expanded}: 0 and 8 dp scaled. */
    public static int[] getDefaultToolbarActionMenuOffsets(Context context, float displayScale) {
        return new int[]{0, dpToPx(context, 8, displayScale)};
    }

    private static int dpToPx(Context context, float dp, float displayScale) {
        float scale = displayScale > 0 ? displayScale : 1f;
        return Math.round(dp * scale * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Hands the percent (0 expanded, -1 collapsed) to every collapsing piece under the root, the
     * root included.
     */
    public static void dispatchOffsetChanged(View root, float percent, int state) {
        updateOffset(root, percent, state);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                dispatchOffsetChanged(group.getChildAt(i), percent, state);
            }
        }
    }

    /**
     * Updates one collapsing piece: its item takes the percent, then the piece redraws and its text
     * layout is rebuilt. Other views are left alone.
     */
    public static void updateOffset(View view, float percent, int state) {
        if (!(view instanceof CollapsingListener)) {
            return;
        }
        CollapsingListener listener = (CollapsingListener) view;
        CollapsingItem item = listener.updateCollapsingItem(percent, state);
        if (item != null) {
            item.setOffsetPercent(percent);
        }
        listener.onCollapsingChanged(percent, state);
        listener.markLayoutDirty(view);
        view.invalidate();
    }

    /** Marks the view as the coordinator's title bar (or not). */
    public static void setTitleViewFlag(View view, boolean isTitle) {
        view.setTag(R.id.torviria_vcoordinatorlayout_title_flag, isTitle);
    }

    /** The title's depth under the coordinator's top bar: 1 is directly inside it. */
    public static void setTitleViewLevel(View view, int level) {
        view.setTag(R.id.torviria_vcoordinatorlayout_title_level, level);
    }

    /** Marks whether the title shows a logo instead of text. */
    public static void setTitleLogoFlag(View view, boolean isLogo) {
        view.setTag(R.id.torviria_vcoordinatorlayout_title_logo, isLogo);
    }

    /** Shows the title and starts its collapsing pieces at the expanded state. */
    public static void initTitleView(View view) {
        view.setVisibility(View.VISIBLE);
        dispatchOffsetChanged(view, 0f, 0);
    }

    /**
     * Gives the coordinator its title when the view is flagged as one; the coordinator's
     * getVToolbar reads it.
     */
    public static void attachTitleView(ViewGroup coordinator, View view) {
        if (!Boolean.TRUE.equals(view.getTag(R.id.torviria_vcoordinatorlayout_title_flag))) {
            return;
        }
        coordinator.setTag(R.id.torviria_vcoordinatorlayout_title_view, view);
    }
}
