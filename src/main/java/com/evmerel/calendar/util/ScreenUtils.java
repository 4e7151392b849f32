/*
 * Classifies the activity's window as full screen, split or small by comparing its bounds with the
 * real display size, and derives the screen mode, docked side and dialog width from that. Night
 * mode is read from the uiMode bits of a configuration. Views opt out of system darkening through
 * setViewNightMode, which most of the view-style methods forward to. Text sizes are capped by
 * dividing out the system font scale and multiplying by a limit from FONT_SCALE_LIMITS. The bar,
 * margin and wallpaper helpers act on the window or view they are given, and the only shared state
 * is screenWidthDp.
 */
package com.evmerel.calendar.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.StatusBarManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.TextPaintUtil;

import java.io.IOException;

/** Measures the real display and window, and applies the app's night-mode and font-scale rules to views. */
public class ScreenUtils {
    /** How the activity's window shares the display. */
    public enum ScreenStyle { Normal, SplitScreen, SmallWindow }

    // Docked sides of a split-screen window; a window that is not docked has both sides free.
    public static final int DOCK_NONE = -1;
    /**
     * These are compared by value with what getCurrentDockedSide returns; the SIDE_* and
     * DOCK_SIDE_* constants below reuse the same numbers, so changing one here changes them too.
     */
    public static final int DOCK_LEFT = 1;
    public static final int DOCK_RIGHT = 3;
    public static final int SIDE_BOTH = DOCK_NONE;
    public static final int SIDE_LEFT = DOCK_LEFT;
    public static final int SIDE_RIGHT = DOCK_RIGHT;
    public static final int DOCK_SIDE_PRIMARY = DOCK_LEFT;
    public static final int DOCK_SIDE_SECONDARY = DOCK_RIGHT;

    /** Screen modes beside Configuration.ORIENTATION_PORTRAIT (1) and ORIENTATION_LANDSCAPE (2). */
    public static final int MODE_SPLIT = 3;
    /**
     * Both values lie above the two orientation values, so getScreenMode can return one int that
     * callers test against either set without a clash.
     */
    public static final int MODE_SMALL_WINDOW = 4;

    // Font levels: 0 follows the system font scale, any other level caps it at that many steps.
    private static final float[] FONT_SCALE_LIMITS = {Float.MAX_VALUE, 1.0f, 1.15f, 1.3f, 1.45f};
    /** The text of views with night mode 0 keeps the day colours: the system must not darken them. */
    public static final int NIGHT_MODE_DISABLED = 0;

    /**
     * Last width in dp stored by updateScreenConfig or restoreScreenWidthDp; it holds -1 until one
     * of them runs.
     */
    private static int screenWidthDp = -1;

    /**
     * A null activity counts as Normal, so the methods built on this one return their full-screen
     * answer for null instead of throwing.
     */
    public static ScreenStyle getScreenStyle(Activity activity) {
        if (activity == null || !activity.isInMultiWindowMode()) {
            return ScreenStyle.Normal;
        }
        Rect window = getWindowBounds(activity);
        Point real = getRealSize(activity);
        // A freeform window is narrower and lower than the display; a split one fills one dimension.
        if (window.width() < real.x && window.height() < real.y) {
            // Example: on a 1080 x 2400 display, a top-half split window of 1080 x 1200 fills the
            // width and is SplitScreen; a freeform 800 x 1200 window is smaller both ways and is
            // SmallWindow.
            return ScreenStyle.SmallWindow;
        }
        return ScreenStyle.SplitScreen;
    }

    public static int getActivityWindowState(Activity activity) {
        // The int is the enum's ordinal (Normal 0, SplitScreen 1, SmallWindow 2), which
        // isSmallWindowState and isCompact compare against, so reordering ScreenStyle changes
        // these values.
        return getScreenStyle(activity).ordinal();
    }

    public static int getScreenState(Activity activity) {
        return getActivityWindowState(activity);
    }

    public static boolean isSmallWindowState(int state) {
        return state == ScreenStyle.SmallWindow.ordinal();
    }

    /**
     * Split and small windows both count as compact; only the full-screen state does not.
     */
    public static boolean isCompact(int state) {
        return state != ScreenStyle.Normal.ordinal();
    }

    public static boolean isCompactWidth(int state) {
        return isCompact(state);
    }

    public static boolean isSmallWindow(Activity activity) {
        return getScreenStyle(activity) == ScreenStyle.SmallWindow;
    }

    public static boolean isInMultiWindow(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    public static boolean isActivityMultiWindow(Activity activity) {
        return isInMultiWindow(activity);
    }

    /** Orientation of a full-screen window, or MODE_SPLIT / MODE_SMALL_WINDOW. */
    public static int getScreenMode(Activity activity) {
        ScreenStyle style = getScreenStyle(activity);
        if (style == ScreenStyle.SplitScreen) {
            return MODE_SPLIT;
        }
        if (style == ScreenStyle.SmallWindow) {
            return MODE_SMALL_WINDOW;
        }
        // Only a full-screen window reaches this line, so the result is the activity's own
        // orientation; a null activity gives portrait.
        return activity == null ? Configuration.ORIENTATION_PORTRAIT : activity.getResources().getConfiguration().orientation;
    }

    public static int getSplitMode(Activity activity) {
        // For a window that is not split this returns 0, while getCurrentDockedSide returns
        // DOCK_NONE (-1), so callers must not mix the two.
        return getScreenStyle(activity) == ScreenStyle.SplitScreen ? getCurrentDockedSide(activity) : 0;
    }

    public static boolean isTabletMode(int mode) {
        // Reads the system-wide configuration, so the activity's window size plays no part; any
        // mode other than landscape, such as MODE_SPLIT, gives false.
        return mode == Configuration.ORIENTATION_LANDSCAPE
                && Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isUnfoldedMode(int mode) {
        return mode == Configuration.ORIENTATION_PORTRAIT
                && Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getCurrentDockedSide(Activity activity) {
        if (getScreenStyle(activity) != ScreenStyle.SplitScreen) {
            return DOCK_NONE;
        }
        Rect window = getWindowBounds(activity);
        Point real = getRealSize(activity);
        // A split that stacks windows one above the other leaves each window the full display
        // width, so no side is docked.
        if (window.width() >= real.x) {
            return DOCK_NONE;
        }
        // A window whose left edge is at or before the display's left edge is docked left; any
        // other offset means it is docked right.
        return window.left <= 0 ? DOCK_LEFT : DOCK_RIGHT;
    }

    public static int getDockSide(Activity activity) {
        return getCurrentDockedSide(activity);
    }

    public static boolean needsPopupOffset(Activity activity) {
        return getScreenStyle(activity) != ScreenStyle.Normal;
    }

    public static int getScreenWidth(Context context) {
        // Comes from the context's resource metrics, which follow its current configuration and
        // can be smaller than the real display size that getRealScreenWidth reads.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /** Puts back a width in dp that a caller saved from getScreenWidthDp; -1 forgets it. */
    public static void restoreScreenWidthDp(int widthDp) {
        // Only stores the value; nothing here applies it back to a configuration.
        screenWidthDp = widthDp;
    }

    public static int getRealScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealSize(context).y;
    }

    /**
     * Reads the same real metrics as getRealSize, for callers that hold a WindowManager rather
     * than a Context.
     */
    public static int getRealScreenHeightFromManager(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight() {
        // Read from the framework's own dimen resources, so this is the system's nominal bar
        // height, not the current window inset.
        return systemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight(Context context, boolean landscape) {
        // The landscape flag chooses which framework dimen is read.
        return systemDimen(landscape ? "navigation_bar_height_landscape" : "navigation_bar_height");
    }

    private static int systemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the name does not exist, so a missing resource gives 0 px
        // instead of a Resources.NotFoundException.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static Point getRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the area under the system bars, so this is the whole display in its
        // current rotation.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    private static Rect getWindowBounds(Activity activity) {
        // Bounds of this activity's window in display pixels, the same space as getRealSize, so
        // getScreenStyle can compare the two directly.
        return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
    }

    // Night mode: the app follows the system's dark theme.

    public static boolean refreshNightModeSupported(Context context) {
        // A null context reports day mode.
        return context != null && isNightConfig(context.getResources().getConfiguration());
    }

    public static boolean isNightModeSupported() {
        // Uses the system configuration, which can differ from an activity whose own configuration
        // overrides uiMode; the Context overloads read the app's configuration.
        return isNightConfig(Resources.getSystem().getConfiguration());
    }

    public static boolean isNightModeSupported(Context context) {
        return refreshNightModeSupported(context);
    }

    public static boolean isNightMode(Context context) {
        return refreshNightModeSupported(context);
    }

    public static boolean isNightMode() {
        return isNightModeSupported();
    }

    public static boolean isDarkMode(Context context) {
        return refreshNightModeSupported(context);
    }

    public static boolean needResetBlurColor(Context context) {
        return refreshNightModeSupported(context);
    }

    private static boolean isNightConfig(Configuration config) {
        // Only the night bits of uiMode are kept, so UI_MODE_NIGHT_UNDEFINED counts as day.
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Mode 0 keeps the view's own colours in night mode; other modes let the system darken it. */
    public static void setViewNightMode(View view, int mode) {
        if (view != null) {
            // Any mode other than 0, including a negative one, allows force dark on this view.
            view.setForceDarkAllowed(mode != NIGHT_MODE_DISABLED);
        }
    }

    public static void setNightMode(View view, int mode) {
        setViewNightMode(view, mode);
    }

    public static void applyViewMode(View view, int mode) {
        setViewNightMode(view, mode);
    }

    public static void setViewMode(View view, int mode) {
        setViewNightMode(view, mode);
    }

    public static void configureView(View view, int mode) {
        setViewNightMode(view, mode);
    }

    public static void applyViewStyle(View view, int mode) {
        setViewNightMode(view, mode);
    }

    public static void applyEditTextStyle(View view, int mode) {
        setViewNightMode(view, mode);
    }

    public static void adjustView(View view, int mode) {
        setViewNightMode(view, mode);
    }

    public static void applyButtonStyle(View view, int mode) {
        setViewNightMode(view, mode);
    }

    public static void applyTextStyle(View view, int mode) {
        setViewNightMode(view, mode);
    }

    public static void setForceDarkMode(View view, int mode) {
        setViewNightMode(view, mode);
    }

    public static void I(View view, int mode) {
        setViewNightMode(view, mode);
    }

    /** A canvas drawn by the app itself is never darkened by the system, whatever the mode. */
    public static void setCanvasNightMode(Canvas canvas, int mode) {
    }

    public static void initCanvas(Canvas canvas, int mode) {
        setCanvasNightMode(canvas, mode);
    }

    public static void configureCanvas(Canvas canvas, int mode) {
        setCanvasNightMode(canvas, mode);
    }

    public static boolean isBackgroundDisabled() {
        // True whenever the system configuration is in night mode.
        return isNightModeSupported();
    }

    // Fonts and text sizes.

    /** A text size in px whose system font scale is capped at the largest font level. */
    public static float getFontAdjustedSize(Context context, float sizePx) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        // sizePx is taken as already multiplied by the font scale, and the last and largest limit,
        // 1.45, is the cap. At fontScale 2.0 a 30 px size becomes 30 / 2.0 * 1.45 = 21.75 px; at
        // fontScale 1.3 it stays 30 px.
        float limit = FONT_SCALE_LIMITS[FONT_SCALE_LIMITS.length - 1];
        return fontScale > limit ? sizePx / fontScale * limit : sizePx;
    }

    /** A text size in px whose system font scale is capped at the given font level (1 to 4). */
    public static float getScaledTextSize(Context context, int level, float sizePx) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        // The level is clamped to 0..4, so a negative level means no cap and a level above 4 uses
        // 1.45. At level 2 and fontScale 1.3, 40 px becomes 40 / 1.3 * 1.15, about 35.4 px.
        float limit = FONT_SCALE_LIMITS[Math.max(0, Math.min(level, FONT_SCALE_LIMITS.length - 1))];
        return fontScale > limit ? sizePx / fontScale * limit : sizePx;
    }

    public static float scaleTextSize(Context context, float sizePx) {
        return getFontAdjustedSize(context, sizePx);
    }

    public static void adjustFontLevel(TextView textView, int level) {
        // Level 0 never caps and levels outside the table are ignored, so in both cases the view
        // is left untouched.
        if (textView == null || level <= 0 || level >= FONT_SCALE_LIMITS.length) {
            return;
        }
        float fontScale = textView.getResources().getConfiguration().fontScale;
        if (fontScale > FONT_SCALE_LIMITS[level]) {
            // Rescales from the size in px that the view holds at the moment of the call, so the
            // result depends on that size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale * FONT_SCALE_LIMITS[level]);
        }
    }

    public static void setFontScaleLevel(TextView textView, int level) {
        adjustFontLevel(textView, level);
    }

    /** Sets a size given in scaled px, capped so that large system fonts do not overflow. */
    public static void limitTextSize(TextView textView, float sizePx) {
        // The size is set in px so that setTextSize does not apply the font scale a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontAdjustedSize(textView.getContext(), sizePx));
    }

    public static void setTextViewFontSize(TextView textView, float sizePx) {
        limitTextSize(textView, sizePx);
    }

    public static void setDateTextSize(TextView textView, float sizePx) {
        limitTextSize(textView, sizePx);
    }

    public static void applyPaintFont(Context context, Paint paint, float sizePx) {
        paint.setTextSize(getFontAdjustedSize(context, sizePx));
        paint.setTypeface(TextPaintUtil.getWeightTypeface(70));
    }

    public static Typeface getBarlowTypeface(Context context) {
        return TextPaintUtil.getCondensedTypeface(60);
    }

    public static Typeface getQiHeiTypefaceSmall(Context context) {
        return TextPaintUtil.getWeightTypeface(55);
    }

    public static Typeface getDateTypeface(Context context) {
        return TextPaintUtil.getCondensedTypeface(60);
    }

    public static void setLayerType(View view, int layerType) {
        // A null Paint keeps the layer's default paint.
        view.setLayerType(layerType, null);
    }

    public static Typeface getTextTypeface(Context context) {
        return TextPaintUtil.getWeightTypeface(60);
    }

    // Bars and windows.

    public static void setStatusBarLightIcons(Activity activity, boolean light) {
        // true sets APPEARANCE_LIGHT_STATUS_BARS, which the platform draws as dark icons for a
        // light bar.
        setBarAppearance(activity.getWindow(), WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    public static void setNavigationBarIconsDark(Activity activity, boolean dark) {
        setBarAppearance(activity.getWindow(), WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, dark);
    }

    private static void setBarAppearance(Window window, int flag, boolean on) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            // The flag is passed as the mask, so only that appearance bit changes: on sets it, off
            // clears it, and the other bar appearances stay as they are.
            controller.setSystemBarsAppearance(on ? flag : 0, flag);
        }
    }

    public static void setStatusBarTransparent(Activity activity) {
        // Colour 0 is fully transparent, so the content behind the bar shows once the window draws
        // under it, as setEdgeToEdgeLayout arranges.
        activity.getWindow().setStatusBarColor(0);
    }

    public static void setNavigationBarTransparent(Activity activity) {
        activity.getWindow().setNavigationBarColor(0);
    }

    public static void setEdgeToEdgeLayout(Activity activity) {
        activity.getWindow().setDecorFitsSystemWindows(false);
    }

    public static void updateStatusBar(Activity activity) {
        // Day mode asks for the light status bar appearance, and night mode clears it.
        setStatusBarLightIcons(activity, !refreshNightModeSupported(activity));
    }

    public static void applyFullScreen(Window window) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            // Hides only the status bar and leaves the navigation bar; clearFullScreen shows the
            // status bar again.
            controller.hide(WindowInsets.Type.statusBars());
        }
    }

    public static void clearFullScreen(Activity activity) {
        WindowInsetsController controller = activity.getWindow().getInsetsController();
        if (controller != null) {
            controller.show(WindowInsets.Type.statusBars());
        }
    }

    public static void setFullScreenImmersive(Window window) {
        // Lays out content behind the bars so the space they leave is used;
        // BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE lets a swipe bring the bars back briefly without
        // leaving immersive mode.
        window.setDecorFitsSystemWindows(false);
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    public static void applySheetStatusBarAppearance(Object sheet, Activity activity) {
        setStatusBarLightIcons(activity, !refreshNightModeSupported(activity));
    }

    /** flags are StatusBarManager DISABLE_* flags; 0 enables the bar again. */
    public static void disableStatusBar(Context context, int flags) {
        StatusBarManager manager = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
        try {
            // The disable method is looked up by reflection. A missing method, a refused call or a
            // null manager all throw, and the exception is logged instead of reaching the caller.
            manager.getClass().getMethod("disable", int.class).invoke(manager, flags);
        } catch (Exception e) {
            app.util.CalLog.error("ScreenUtils", "disableStatusBar failed", e);
        }
    }

    public static void setToolbarTitleDivider(View toolbar, boolean visible) {
        setToolbarDividerVisible(toolbar, visible);
    }

    /** The toolbar's divider is its elevation shadow line. */
    public static void setToolbarDividerVisible(View toolbar, boolean visible) {
        if (toolbar != null) {
            // Visible gives an elevation of 1 dp, converted to px through the display density;
            // hidden removes the shadow.
            toolbar.setElevation(visible ? toolbar.getResources().getDisplayMetrics().density : 0f);
        }
    }

    public static void setLeftMargin(View view, boolean withMargin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The start margin is set rather than the left one, so it falls on the right in
            // right-to-left layouts; its size is the status bar height from getStatusBarHeight.
            params.setMarginStart(withMargin ? getStatusBarHeight() : 0);
            view.setLayoutParams(params);
        }
    }

    public static void adjustTopMargin(View view, int topMargin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = topMargin;
            // The params object is edited in place, so requestLayout is needed for the new margin
            // to be measured.
            view.requestLayout();
        }
    }

    public static void setCornerRadius(View view, float radius) {
        Drawable background = view == null ? null : view.getBackground();
        // mutate gives this view its own drawable state, so other views that share the same
        // resource keep their radius; other background types are left alone.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setCornerRadius(radius);
        }
    }

    public static void updateScreenConfig(Activity activity, boolean force) {
        if (force || screenWidthDp != getScreenWidthDp(activity)) {
            screenWidthDp = getScreenWidthDp(activity);
        }
    }

    public static void adaptScreen(Activity activity) {
        updateScreenConfig(activity, true);
    }

    /** A dialog in a split or small window takes the window's width; full screen keeps its own. */
    public static void adaptDialog(Dialog dialog, Activity activity) {
        Window window = dialog == null ? null : dialog.getWindow();
        // A null dialog, or a dialog without a window, is skipped.
        if (window != null && getScreenStyle(activity) != ScreenStyle.Normal) {
            // The width fills the dialog's window area and the height wraps its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void adjustDialogForScreen(Dialog dialog, Activity activity) {
        adaptDialog(dialog, activity);
    }

    public static void adjustSheetDialog(Dialog dialog, Activity activity) {
        adaptDialog(dialog, activity);
    }

    public static void fitDialogToScreen(Dialog dialog, Activity activity) {
        adaptDialog(dialog, activity);
    }

    /** The wallpaper shown behind the lock screen, as a bitmap, or null when none can be read. */
    public static Bitmap getLockScreenBitmap(Context context) {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            // getWallpaperFile returns null when no separate lock wallpaper is set; the
            // try-with-resources closes the descriptor once the bitmap is decoded.
            try (ParcelFileDescriptor lock = manager.getWallpaperFile(WallpaperManager.FLAG_LOCK)) {
                if (lock != null) {
                    // Decoding returns null when the file is not a readable image, and that null
                    // is returned as it is.
                    return BitmapFactory.decodeFileDescriptor(lock.getFileDescriptor());
                }
            }
            // No separate lock wallpaper: the lock screen shows the home one.
            Drawable drawable = manager.getDrawable();
            // A home wallpaper whose drawable is not a BitmapDrawable gives null.
            return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        } catch (RuntimeException | IOException e) {
            app.util.CalLog.error("ScreenUtils", "getLockScreenBitmap failed", e);
            return null;
        }
    }
}
