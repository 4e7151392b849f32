/*
 * Static helpers that mostly pass one call through to the Android View, TextView, ImageView,
 * Drawable or ColorStateList API, with some of them returning null, 0, -1, false or a zeroed
 * array, or doing nothing, when the view is null. Margin setters share the private margins step:
 * it writes only the sides given as non-null into the view's MarginLayoutParams and skips views
 * whose layout params are of another type. When a view has no layout params yet, params builds
 * wrap-content MarginLayoutParams, which the margin and size setters then attach. The one shared
 * state is lastClickTime, which every isFastDoubleClick call reads and overwrites, so all callers
 * share one 500 ms window: calls at 1000 and 1400 ms give true for the second. Some helpers do
 * less than their names suggest: applyViewSize leaves sizeLevel unused, and the click-effect
 * helpers only make the view clickable.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Small helpers over the Android view API: sizes, margins, paddings, tags, colours and drawables.
public class ViewCompatUtils {
    private static long lastClickTime;

    // ---- views and activities

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean getWindowState(Context context) {
        Activity activity = getActivity(context);
        return activity != null && activity.isInMultiWindowMode();
    }

    public static View findViewById(View view, int id) {
        return view == null ? null : view.findViewById(id);
    }

    public static int getChildCount(View view) {
        return view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0;
    }

    public static View getChildAt(View view, int index) {
        return index >= 0 && index < getChildCount(view) ? ((ViewGroup) view).getChildAt(index) : null;
    }

    public static View getChildAtIndex(View view, int index) {
        return getChildAt(view, index);
    }

    public static void addViewCompat(ViewGroup parent, View child, int index, ViewGroup.LayoutParams params) {
        parent.addView(child, index, params);
    }

    public static void removeViewCompat(ViewGroup parent, View child) {
        parent.removeView(child);
    }

    /** Gives the view at least the given size (the size level is the toolkit's own). */
    public static void applyViewSize(View view, int width, int height, int sizeLevel) {
        view.setMinimumWidth(width);
        view.setMinimumHeight(height);
    }

    /**
     * Takes the child out of any other parent, so that the given parent can add it next.
     */
    public static void attachToParent(View child, ViewGroup parent) {
        if (child.getParent() instanceof ViewGroup && child.getParent() != parent) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    public static void setLayoutBlocked(ViewGroup view, boolean blocked) {
        view.suppressLayout(blocked);
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isViewVisible(View view) {
        return isVisible(view);
    }

    public static boolean isEnabled(View view) {
        return view != null && view.isEnabled();
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static int indexOfChildCompat(ViewGroup parent, View child) {
        return parent == null || child == null ? -1 : parent.indexOfChild(child);
    }

    public static void setContentDescriptionCompat(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setViewAlpha(View view, float alpha) {
        setAlpha(view, alpha);
    }

    public static float getAlpha(View view) {
        return view == null ? 0f : view.getAlpha();
    }

    public static void setScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static void setTranslationX(View view, int x) {
        view.setTranslationX(x);
    }

    public static void setTranslationY(View view, float y) {
        view.setTranslationY(y);
    }

    public static void setTranslationYOffset(View view, int offset) {
        view.setTranslationY(view.getTranslationY() + offset);
    }

    public static void setHorizontalOffset(View view, int offset) {
        view.offsetLeftAndRight(offset);
    }

    public static void setTopOffset(View view, int offset) {
        view.offsetTopAndBottom(offset - view.getTop());
    }

    public static int[] getTranslationValues(View view, int x, int y) {
        return new int[] {(int) view.getTranslationX() + x, (int) view.getTranslationY() + y};
    }

    public static int[] getTranslationValuesOf(View view) {
        return getTranslationValues(view, 0, 0);
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static int[] getLocation(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationInWindow(location);
        }
        return location;
    }

    public static int[] getViewSize(View view) {
        return view == null ? new int[2] : new int[] {view.getWidth(), view.getHeight()};
    }

    public static int[] getVerticalPaddings(View view) {
        return new int[] {view.getPaddingTop(), view.getPaddingBottom()};
    }

    public static int[] getHorizontalPadding(View view) {
        return new int[] {view.getPaddingStart(), view.getPaddingEnd()};
    }

    public static void getDescendantRect(ViewGroup parent, View child, Rect rect) {
        child.getDrawingRect(rect);
        parent.offsetDescendantRectToMyCoords(child, rect);
    }

    public static void offsetDescendantRect(ViewGroup parent, View child, Rect rect) {
        parent.offsetDescendantRectToMyCoords(child, rect);
    }

    public static boolean canScrollVertically(View view, int direction, boolean whenNull) {
        return view == null ? whenNull : view.canScrollVertically(direction);
    }

    public static void syncAppBarState(View appBar, View scrollView) {
        appBar.setActivated(scrollView != null && scrollView.canScrollVertically(-1));
    }

    public static void setClipChildren(Object view, boolean clip) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipChildren(clip);
        }
    }

    // ---- tags

    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }

    public static Object getTagOrDefault(View view, int key, Object fallback) {
        Object tag = getTag(view, key);
        return tag == null ? fallback : tag;
    }

    public static void setTag(View view, int key, Object value) {
        view.setTag(key, value);
    }

    public static void setTagCompat(View view, int key, Object value) {
        view.setTag(key, value);
    }

    // ---- sizes, margins and paddings

    private static ViewGroup.LayoutParams params(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp != null ? lp : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void margins(View view, Integer start, Integer top, Integer end, Integer bottom) {
        if (view == null || !(params(view) instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params(view);
        if (start != null) {
            lp.setMarginStart(start);
        }
        if (top != null) {
            lp.topMargin = top;
        }
        if (end != null) {
            lp.setMarginEnd(end);
        }
        if (bottom != null) {
            lp.bottomMargin = bottom;
        }
        view.setLayoutParams(lp);
    }

    public static void setMinHeight(View view, int minHeight) {
        if (view != null) {
            view.setMinimumHeight(minHeight);
            if (view instanceof android.widget.TextView) {
                ((android.widget.TextView) view).setMinHeight(minHeight);
            }
        }
    }

    public static void setMarginStart(View view, int margin) {
        margins(view, margin, null, null, null);
    }

    public static void setMarginEnd(View view, int margin) {
        margins(view, null, null, margin, null);
    }

    public static void setMarginTop(View view, int margin) {
        margins(view, null, margin, null, null);
    }

    public static void setMarginBottom(View view, int margin) {
        margins(view, null, null, null, margin);
    }

    public static void setMarginStartAndEnd(View view, int start, int end) {
        margins(view, start, null, end, null);
    }

    public static void setMarginHorizontal(View view, int margin) {
        margins(view, margin, null, margin, null);
    }

    public static void setMarginTopAndBottom(View view, int top, int bottom) {
        margins(view, null, top, null, bottom);
    }

    public static void setWidth(View view, int width) {
        setLayoutSize(view, width, params(view).height);
    }

    public static void setViewWidth(View view, int width) {
        setWidth(view, width);
    }

    public static void setHeight(View view, int height) {
        setLayoutSize(view, params(view).width, height);
    }

    public static void setSize(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    public static void setWidthHeight(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    public static void setLayoutSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = params(view);
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    // Sizes an image view to the given box and pads it so that its icon keeps the given size.
    public static void setViewSize(ImageView view, int width, int height, int iconSizeDp) {
        setLayoutSize(view, width, height);
        int icon = DensityUtils.dp2Px(view.getContext(), iconSizeDp);
        int padX = Math.max(0, (width - icon) / 2);
        int padY = Math.max(0, (height - icon) / 2);
        view.setPadding(padX, padY, padX, padY);
    }

    public static void setScaledSize(ImageView view, int width, int height, int iconSize) {
        setLayoutSize(view, width, height);
        view.setMaxWidth(iconSize);
        view.setMaxHeight(iconSize);
    }

    public static void setMinimumSize(View view, int width, int height) {
        view.setMinimumWidth(width);
        view.setMinimumHeight(height);
    }

    public static void setMinimumWidth(View view, int width) {
        view.setMinimumWidth(width);
    }

    public static void setMinimumHeight(View view, int height) {
        view.setMinimumHeight(height);
    }

    public static void setMaxWidth(View view, int width) {
        if (view instanceof TextView) {
            ((TextView) view).setMaxWidth(width);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setMaxWidth(width);
        }
    }

    public static void setPadding(View view, int start, int top, int end, int bottom) {
        view.setPaddingRelative(start, top, end, bottom);
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        view.setPaddingRelative(start, top, end, bottom);
    }

    public static void setPaddingStart(View view, int start) {
        view.setPaddingRelative(start, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setPaddingEnd(View view, int end) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), end, view.getPaddingBottom());
    }

    public static void setPaddingRight(View view, int right) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), right, view.getPaddingBottom());
    }

    public static void setPaddingStartEnd(View view, int start, int end) {
        view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
    }

    public static void setPaddingHorizontal(View view, int padding) {
        setPaddingStartEnd(view, padding, padding);
    }

    public static void setPaddingHorizontal(View view, int start, int end) {
        setPaddingStartEnd(view, start, end);
    }

    public static void setPaddingTop(View view, int top) {
        view.setPaddingRelative(view.getPaddingStart(), top, view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setPaddingBottom(View view, int bottom) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottom);
    }

    // ---- text

    public static void setTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    public static void setTextColor(TextView view, ColorStateList colors) {
        if (colors != null) {
            view.setTextColor(colors);
        }
    }

    public static void setTextColors(TextView view, ColorStateList colors) {
        setTextColor(view, colors);
    }

    public static void setTextSize(TextView view, int unit, float size) {
        view.setTextSize(unit, size);
    }

    public static void setGravity(View view, int gravity) {
        if (view instanceof TextView) {
            ((TextView) view).setGravity(gravity);
        } else if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity);
        }
    }

    public static void setEllipsize(View view, TextUtils.TruncateAt where) {
        if (view instanceof TextView) {
            ((TextView) view).setEllipsize(where);
        }
    }

    public static void setMarqueeRepeatLimit(View view, int limit) {
        if (view instanceof TextView) {
            ((TextView) view).setMarqueeRepeatLimit(limit);
        }
    }

    // ---- clicks, focus and accessibility

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    // True when a click follows the last one within half a second.
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static void initClickEffect(View view) {
        view.setClickable(true);
    }

    public static void initClickFeedback(View view) {
        view.setClickable(true);
    }

    public static void enableClickAnim(View view) {
        view.setClickable(true);
    }

    public static void disableClickAnim(View view) {
        view.setStateListAnimator(null);
    }

    public static void applyHoverEffect(View view) {
        view.setFocusable(true);
    }

    public static void setFocusable(View view, boolean focusable) {
        view.setFocusable(focusable);
    }

    public static void clearFocusable(View view) {
        view.setFocusable(false);
        view.clearFocus();
    }

    public static void setImportantForAccessibility(View view, int mode) {
        if (view != null) {
            view.setImportantForAccessibility(mode);
        }
    }

    public static void setAccessibilityImportance(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void setContentDescription(View view, CharSequence description) {
        view.setContentDescription(description);
    }

    public static void setButtonAccessibility(View view) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, android.view.accessibility.AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    public static void setAccessibilityButton(View view) {
        setButtonAccessibility(view);
    }

    public static void applyViewDefaults(View view) {
        view.setFocusable(true);
    }

    public static void applyIconDefaults(ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public static void applyDefaultStyle(ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public static void applyIconViewStyle(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    public static void resetImageView(ImageView view) {
        view.setImageDrawable(null);
        view.setImageTintList(null);
    }

    // ---- drawables and colours

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setBackgroundTintList(View view, ColorStateList tint) {
        view.setBackgroundTintList(tint);
    }

    public static void setIconDrawable(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        view.setImageTintList(tint);
    }

    public static void setDrawableTint(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable != null) {
            drawable.setTintList(tint);
            drawable.setTintMode(mode);
        }
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        return tintDrawable(drawable, tint, PorterDuff.Mode.SRC_IN);
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        Drawable mutate = drawable.mutate();
        setDrawableTint(mutate, tint, mode);
        return mutate;
    }

    public static void setDrawableAlpha(Drawable drawable, float alpha) {
        if (drawable != null) {
            drawable.setAlpha(Math.round(alpha * 255));
        }
    }

    public static Drawable unwrapDrawable(Drawable drawable) {
        return drawable == null ? null : DrawableCompat.unwrap(drawable);
    }

    public static void setCornerRadii(RoundRectDrawable drawable, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        drawable.setCornerRadii(new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    public static void setSolidAndStroke(RoundRectDrawable drawable, int solid, int strokeWidth, int strokeColor) {
        drawable.setColor(solid);
        drawable.setStroke(strokeWidth, strokeColor);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getResources().getColorStateList(resId, context.getTheme());
    }

    public static ColorStateList colorStateListOf(int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorStateList createColorStateList(int pressed, int selected, int checked, int activated, int normal) {
        return new ColorStateList(new int[][] {
                {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {android.R.attr.state_checked},
                {android.R.attr.state_activated}, {}}, new int[] {pressed, selected, checked, activated, normal});
    }

    public static ColorStateList createPressedColorStateList(int normal, int pressed, int enabled, int disabled, int fallback) {
        return new ColorStateList(new int[][] {
                {android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, {android.R.attr.state_enabled}, {}},
                new int[] {pressed, disabled, enabled, fallback == 0 ? normal : fallback});
    }

    public static ColorStateList createSelectedColorStateList(int selected, int pressed, int normal) {
        return new ColorStateList(new int[][] {{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                new int[] {selected, pressed, normal});
    }

    // Returns the colour the list gives for the one state.
    public static int applyColorState(ColorStateList colors, int state) {
        return colors.getColorForState(new int[] {state}, colors.getDefaultColor());
    }

    // A copy of the list in which the given state shows the default colour.
    public static ColorStateList removeStateColor(ColorStateList colors, int state) {
        int normal = colors.getDefaultColor();
        return new ColorStateList(new int[][] {{state}, {}}, new int[] {normal, normal});
    }

    public static int getColorWithAlpha(int color, float alpha) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int colorWithAlpha(int color, float alpha) {
        return getColorWithAlpha(color, alpha);
    }

    public static int setColorAlpha(int color, float alpha) {
        return getColorWithAlpha(color, alpha);
    }

    public static int applyAlpha(int color, float alpha) {
        return getColorWithAlpha(color, alpha);
    }

    // Scales the colour's own alpha by the ratio.
    public static int getColorWithAlphaRatio(int color, float ratio) {
        return Color.argb(Math.round(Color.alpha(color) * ratio), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Object getTag(View view, int key, Object fallback) {
        return getTagOrDefault(view, key, fallback);
    }

    // A whole-number tag, or the fallback when the view has none.
    public static int getViewTag(View view, int key, int fallback) {
        Object value = view == null ? null : view.getTag(key);
        return value instanceof Integer ? (Integer) value : fallback;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildView(View view, int id) {
        return view == null ? null : (T) view.findViewById(id);
    }

    // Accessibility reads the second view after the first, as a bar comes before the content it covers.
    public static void linkViews(View first, View second) {
        if (first != null && second != null && first.getId() != View.NO_ID) {
            second.setAccessibilityTraversalAfter(first.getId());
        }
    }

    public static Object getTagCompat(View view, int key) {
        return getTag(view, key);
    }

    public static Object getTagObject(View view, int key) {
        return getTag(view, key);
    }

    public static Object getTagValue(View view, int key) {
        return getTag(view, key);
    }

    public static Object getTagValue(View view, int key, boolean fallback) {
        return getTagOrDefault(view, key, fallback);
    }

    public static void setViewTag(View view, int key, Object value) {
        view.setTag(key, value);
    }

    // Inflates the view stub with the layout, if it is still a stub.
    public static View inflateViewStub(View parent, int stubId, int layoutRes) {
        View stub = parent.findViewById(stubId);
        if (stub instanceof android.view.ViewStub) {
            ((android.view.ViewStub) stub).setLayoutResource(layoutRes);
            return ((android.view.ViewStub) stub).inflate();
        }
        return stub;
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void setTooltipText(View view, CharSequence text) {
        if (view != null) {
            view.setTooltipText(text);
        }
    }

    /** With blur on, a scrolling view draws into its padding, under the blurred header. */
    public static void applyBlurScrollSetting(View view, boolean blurEnabled) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipToPadding(!blurEnabled);
        }
    }
}
