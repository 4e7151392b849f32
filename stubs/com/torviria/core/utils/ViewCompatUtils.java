package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ViewCompatUtils {

    public static Object createColorStateList(int a0, int a1, int a2, int a3, int a4) {
        return null;
    }

    public static int findViewById(android.view.View a0, int a1) {
        return 0;
    }

    public static void setDrawableTint(android.graphics.drawable.Drawable a0, android.content.res.ColorStateList a1, android.graphics.PorterDuff.Mode a2) {
    }

    public static void setVisibility(Object a0, int a1) {
    }

    public static void setTextColors(android.widget.TextView a0, android.content.res.ColorStateList a1) {
    }

    public static void setImageTintList(android.view.View a0, Object a1) {
    }

    public static void setTextColor(android.view.View a0, Object a1) {
    }

    public static void setPaddingHorizontal(android.view.View a0, int a1) {
    }

    public static void setPaddingTop(android.view.View a0, int a1) {
    }

    public static void setPaddingBottom(android.view.View a0, int a1) {
    }

    public static void setTextSize(android.widget.TextView a0, int a1, float a2) {
    }

    public static void setSize(android.view.View a0, int a1, int a2) {
    }

    public static void setMarginEnd(android.view.View a0, int a1) {
    }

    public static void setMarginStart(android.view.View a0, int a1) {
    }

    public static boolean isVisible(android.view.View a0) {
        return false;
    }

    public static void setBackgroundTintList(android.view.View a0, android.content.res.ColorStateList a1) {
    }

    public static void setMarginTopAndBottom(android.view.View a0, int a1, int a2) {
    }

    public static void setMarginStartAndEnd(android.view.View a0, int a1, int a2) {
    }

    public static void setHeight(android.view.View a0, int a1) {
    }

    public static void setBackground(android.view.View a0, Object a1) {
    }

    public static android.app.Activity getActivity(android.content.Context a0) {
        return null;
    }

    public static boolean isActivityAlive(android.app.Activity a0) {
        return false;
    }

    public static void setMarginTop(android.view.View a0, int a1) {
    }

    public static boolean isLandscape(android.content.Context a0) {
        return false;
    }

    public static void setMarginBottom(android.view.View a0, int a1) {
    }

    public static void setOnClickListener(android.view.View a0, android.view.View.OnClickListener a1) {
    }

    public static void initClickEffect(android.view.View a0) {
    }

    public static void setPadding(android.view.View a0, int a1, int a2, int a3, int a4) {
    }

    public static void setPaddingEnd(android.view.View a0, int a1) {
    }

    public static android.graphics.drawable.Drawable unwrapDrawable(android.graphics.drawable.Drawable a0) {
        return null;
    }

    public static int getColorWithAlpha(int a0, float a1) {
        return 0;
    }

    public static Object createPressedColorStateList(int a0, int a1, int a2, int a3, int a4) {
        return null;
    }

    public static int createSelectedColorStateList(int a0, int a1, int a2) {
        return 0;
    }

    public static void setImportantForAccessibility(Object a0, int a1) {
    }

    public static void setCornerRadii(com.torviria.core.utils.RoundRectDrawable a0, float a1, float a2, float a3, float a4) {
    }

    public static void setMarginHorizontal(androidx.recyclerview.widget.RecyclerView a0, int a1) {
    }

    public static void setClipChildren(android.view.View a0, boolean a1) {
    }

    public static void setPaddingStart(android.view.View a0, int a1) {
    }

    public static void setPaddingHorizontal(android.view.View a0, int a1, int a2) {
    }

    public static void setWidth(android.view.View a0, int a1) {
    }

    public static void setPaddingRight(android.widget.TextView a0, int a1) {
    }

    public static void setViewVisibility(android.view.View a0, int a1) {
    }

    public static void setViewAlpha(android.view.View a0, float a1) {
    }

    public static int getTagOrDefault(android.view.View a0, int a1, Object a2) {
        return 0;
    }

    public static int[] getVerticalPaddings(android.view.View a0) {
        return null;
    }

    public static int getTag(android.view.View a0, int a1) {
        return 0;
    }

    public static int getViewSize(android.view.View a0) {
        return 0;
    }

    public static int getChildCount(android.view.View a0) {
        return 0;
    }

    public static android.view.View getChildAt(android.view.View a0, int a1) {
        return null;
    }

    public static void setAlpha(android.view.View a0, float a1) {
    }

    public static boolean canScrollVertically(android.view.View a0, int a1, boolean a2) {
        return false;
    }

    public static void syncAppBarState(android.view.View a0, android.view.View a1) {
    }

    public static void setDrawableAlpha(android.graphics.drawable.Drawable a0, float a1) {
    }

    public static void setBackgroundCompat(android.view.View a0, Object a1) {
    }

    public static void setLayoutSize(android.view.View a0, int a1, int a2) {
    }

    public static void getDescendantRect(android.view.ViewGroup a0, android.view.View a1, android.graphics.Rect a2) {
    }

    public static void setTagCompat(android.view.View a0, int a1, Object a2) {
    }

    public static void setViewSize(android.widget.ImageView a0, int a1, int a2, int a3) {
    }

    public static void initClickFeedback(android.view.View a0) {
    }

    public static void setPaddingStartEnd(android.view.View a0, int a1, int a2) {
    }

    public static void setHorizontalOffset(android.view.View a0, int a1) {
    }

    public static boolean isFastDoubleClick() {
        return false;
    }

    public static void setButtonAccessibility(android.view.View a0) {
    }

    public static void setTranslationYOffset(android.view.View a0, int a1) {
    }

    public static void setTranslationY(android.view.View a0, float a1) {
    }

    public static void resetImageView(android.widget.ImageView a0) {
    }

    public static void setAccessibilityButton(android.view.View a0) {
    }

    public static void setTranslationX(android.view.View a0, int a1) {
    }

    public static void setScale(android.view.View a0, float a1) {
    }

    public static void setLayoutBlocked(Object a0, boolean a1) {
    }

    public static android.view.View getChildAtIndex(Object a0, int a1) {
        return null;
    }

    public static void setViewWidth(android.view.View a0, int a1) {
    }

    public static void addViewCompat(Object a0, android.view.View a1, int a2, android.view.ViewGroup.LayoutParams a3) {
    }

    public static void removeViewCompat(Object a0, android.view.View a1) {
    }

    public static int[] getTranslationValues(android.view.View a0, int a1, int a2) {
        return null;
    }

    public static int[] getTranslationValuesOf(android.view.View a0) {
        return null;
    }

    public static void clearFocusable(android.view.View a0) {
    }

    public static android.graphics.drawable.Drawable tintDrawable(android.graphics.drawable.Drawable a0, android.content.res.ColorStateList a1, android.graphics.PorterDuff.Mode a2) {
        return null;
    }

    public static Object colorWithAlpha(int a0, float a1) {
        return null;
    }

    public static void applyDefaultStyle(android.widget.ImageView a0) {
    }

    public static boolean isEnabled(android.view.View a0) {
        return false;
    }

    public static void setEnabled(android.view.View a0, boolean a1) {
    }

    public static Object getAlpha(android.view.View a0) {
        return null;
    }

    public static void setContentDescription(android.view.View a0, CharSequence a1) {
    }

    public static void applyColorState(android.content.res.ColorStateList a0, int a1) {
    }

    public static void setMaxWidth(android.view.View a0, int a1) {
    }

    public static int colorStateListOf(int a0) {
        return 0;
    }

    public static void setPaddingRelative(android.view.View a0, int a1, int a2, int a3, int a4) {
    }

    public static int getColorStateList(android.content.Context a0, int a1) {
        return 0;
    }

    public static void setMarqueeRepeatLimit(android.view.View a0, int a1) {
    }

    public static void removeStateColor(android.content.res.ColorStateList a0, int a1) {
    }

    public static void setIconDrawable(android.view.View a0, android.graphics.drawable.Drawable a1) {
    }

    public static void applyViewDefaults(Object a0) {
    }

    public static void setFocusable(android.view.View a0, boolean a1) {
    }

    public static void setGravity(android.view.View a0, int a1) {
    }

    public static void setEllipsize(android.view.View a0, android.text.TextUtils.TruncateAt a1) {
    }

    public static void setWidthHeight(android.view.View a0, int a1, int a2) {
    }

    public static void setMinimumSize(android.view.View a0, int a1, int a2) {
    }

    public static int[] getHorizontalPadding(android.view.View a0) {
        return null;
    }

    public static void setTag(android.view.View a0, int a1, Object a2) {
    }

    public static void applyIconDefaults(android.widget.ImageView a0) {
    }

    public static void attachToParent(android.widget.LinearLayout a0, Object a1) {
    }

    public static int[] getLocationOnScreen(android.view.View a0) {
        return null;
    }

    public static int applyAlpha(int a0, float a1) {
        return 0;
    }

    public static void setClickListener(com.torviria.widget.responsive.VGridRelativeLayout a0, android.view.View.OnClickListener a1) {
    }

    public static int getColorWithAlphaRatio(int a0, float a1) {
        return 0;
    }

    public static void applyHoverEffect(android.view.View a0) {
    }

    public static void setScaledSize(android.widget.ImageView a0, int a1, int a2, int a3) {
    }

    public static boolean getWindowState(android.content.Context a0) {
        return false;
    }

    public static int setColorAlpha(int a0, float a1) {
        return 0;
    }

    public static void setTopOffset(android.view.View a0, int a1) {
    }

    public static void offsetDescendantRect(android.view.ViewGroup a0, android.view.View a1, android.graphics.Rect a2) {
    }

    public static boolean enableClickAnim(android.view.View a0) {
        return false;
    }

    public static void disableClickAnim(android.view.View a0) {
    }
}
