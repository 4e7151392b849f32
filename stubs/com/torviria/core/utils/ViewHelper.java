/*
 * View helpers that forward to single View calls, mostly without null checks, so a null view
 * throws; cancelAnimation is the only one that checks. Both x0 overloads set clipToPadding to the
 * opposite of the flag passed in. getFontScaleLevel sorts the system font scale into levels 1 to
 * 4, so a scale of 1.2 gives 3. R1 and setHeight hand their work to ViewCompatUtils.
 */
package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// View helpers.
public class ViewHelper {
    // True when the touch ends inside the view.
    public static boolean isTouchInside(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    // Whether the view animates on touch: it does while it is enabled and clickable.
    public static boolean isTouchAnimationEnabled(View view) {
        return view.isEnabled() && view.isClickable();
    }

    // Keeps the view out of accessibility while it still takes clicks.
    public static void E0(View view) {
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public static Object getTag(View view, int key) {
        return view.getTag(key);
    }

    public static Object getTag(View view, int key, Object fallback) {
        Object tag = view.getTag(key);
        return tag == null ? fallback : tag;
    }

    public static void setTag(View view, int key, Object value) {
        view.setTag(key, value);
    }

    public static void setAlpha(View view, Float alpha) {
        view.setAlpha(alpha);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    public static int getId(View view) {
        return view.getId();
    }

    public static View getChildAt(ViewGroup parent, int index) {
        return index < parent.getChildCount() ? parent.getChildAt(index) : null;
    }

    // Measured width and height.
    public static int[] getMeasuredSize(View view) {
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    // Start and end padding.
    public static int[] getPaddingStartEnd(View view) {
        return new int[] {view.getPaddingStart(), view.getPaddingEnd()};
    }

    public static void setPaddingTop(View view, int top) {
        view.setPaddingRelative(view.getPaddingStart(), top, view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setPaddingBottom(View view, int bottom) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottom);
    }

    public static void setMarginBottom(View view, Integer bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            view.setLayoutParams(lp);
        }
    }

    public static void setHeight(View view, int height) {
        ViewCompatUtils.setHeight(view, height);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    public static void x0(RecyclerView view, boolean clipToPadding) {
        view.setClipToPadding(!clipToPadding);
    }

    public static void x0(View view, boolean clipToPadding) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipToPadding(!clipToPadding);
        }
    }

    // Stops the view's running animation.
    public static void cancelAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
            view.animate().cancel();
        }
    }

    // Sizes an icon view and centres its icon of iconSizeDp.
    public static void R1(ImageView view, int width, int height, int iconSizeDp) {
        ViewCompatUtils.setViewSize(view, width, height, iconSizeDp);
    }

    public static void setSizeAndMaxSize(ImageView view, int width, int height, int maxIconWidth, int maxIconHeight) {
        ViewCompatUtils.setLayoutSize(view, width, height);
        view.setMaxWidth(maxIconWidth);
        view.setMaxHeight(maxIconHeight);
    }

    // The font scale level of the system: 1 is the standard size.
    public static int getFontScaleLevel() {
        float scale = android.content.res.Resources.getSystem().getConfiguration().fontScale;
        return scale <= 1f ? 1 : scale <= 1.15f ? 2 : scale <= 1.3f ? 3 : 4;
    }

    public static void setNestedScrollingEnabled(View view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
    }

}
