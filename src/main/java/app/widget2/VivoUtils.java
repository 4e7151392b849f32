/*
 * Static helpers for views and the display. They check which ways a view can scroll and read the
 * screen size, with a dp fallback when metrics report zero. They also map the display refresh rate
 * to a standard value and read system properties through reflection. releaseVivoDrawables clears
 * drawable references held by the window's decor view, and WidgetLog records each step or failure.
 */
package app.widget2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import app.widget.compat.ListViewScrollHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class VivoUtils {
    public static final HashMap cache = new HashMap();

    /**
     * A negative direction checks scrolling toward the start, a positive one toward the end.
     * ListViews' vertical checks go through the compat helper.
     */
    public static boolean canScrollUp(View view) {
        return view instanceof ListView ? ListViewScrollHelper.canScrollList((ListView) view, -1) : view.canScrollVertically(-1);
    }

    /**
     * Mirrors canScrollUp for the other direction.
     */
    public static boolean canScrollDown(View view) {
        return view instanceof ListView ? ListViewScrollHelper.canScrollList((ListView) view, 1) : view.canScrollVertically(1);
    }

    public static boolean canScrollLeft(View view) {
        return view.canScrollHorizontally(-1);
    }

    public static boolean canScrollRight(View view) {
        return view.canScrollHorizontally(1);
    }

    /**
     * When there is no window manager, or it reports a height of 0, the height is 2400 dp
     * converted to pixels. At density 2.0 that is 4800.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        if (displayMetrics.heightPixels == 0) {
            displayMetrics.heightPixels = VivoUtils.dpToPx(context, 2400);
        }

        return displayMetrics.heightPixels;
    }

    /**
     * Uses the same fallback as getScreenHeight, with 1080 dp for the width.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        if (displayMetrics.widthPixels == 0) {
            displayMetrics.widthPixels = VivoUtils.dpToPx(context, 1080);
        }

        return displayMetrics.widthPixels;
    }

    /**
     * Snaps the display refresh rate to a bucket: 20 up to 59 gives 30, 59 up to 65 gives 60, 65
     * up to 90 gives 72, 90 up to 120 gives 90, 120 up to 140 gives 120, and 140 up to 150 gives
     * 144. Any other rate is truncated, so 10.5 gives 10 and 165.0 gives 165, while 89.9 gives 72.
     */
    public static int getRefreshRate2(Context context) {
        float rate = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRefreshRate();
        WidgetLog.debug("getRefreshRate", "rate=" + rate);
        int refreshRate = (rate < 20.0F || rate >= 59.0F) ? ((rate < 59.0F || rate >= 65.0F) ? ((rate < 65.0F || rate >= 90.0F) ? ((rate < 90.0F || rate >= 120.0F) ? ((rate < 120.0F || rate >= 140.0F) ? ((rate < 140.0F || rate >= 150.0F) ? (int) rate : 144) : 120) : 90) : 72) : 60) : 30;
        return refreshRate;
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 10 dp
     * at density 1.5 gives 15.5, which becomes 15.
     */
    public static int dpToPx(Context context, int value) {
        Resources resources = context.getApplicationContext().getResources();
        float scale = resources.getDisplayMetrics().density;
        return (int) (0.5F + (float) value * scale);
    }

    /**
     * Calls the static get(String, String) through reflection, so the receiver passed to invoke is
     * ignored. Any failure, such as a missing class or method, an invocation error or a bad cast,
     * returns defaultValue.
     */
    public static String getSystemProperty(String property, String defaultValue) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class[]{String.class, String.class});
            Object result = getMethod.invoke(clazz, new Object[]{property, defaultValue});
            String str = (String) result;
            return str;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Clears callbacks and references to drawables held by an object stored in a private field of
     * the window's decor view. It stops quietly on a null activity, window, decor view or nested
     * object.
     */
    public static void releaseVivoDrawables(Activity activity) {
        if (activity != null) {
            try {
                Window window = activity.getWindow();
                if (window == null) {
                    WidgetLog.debug("VivoUtils", "window null, return");
                    return;
                }
                View decorView = window.getDecorView();
                if (decorView == null) {
                    WidgetLog.debug("VivoUtils", "decorView null, return");
                    return;
                }
                // getDeclaredField looks only at the exact runtime class, not its superclasses. On
                // a decor view without this field, a NoSuchFieldException reaches the catch below
                // and is only logged.
                Field mVivoDecorViewField = decorView.getClass().getDeclaredField("mVivoDecorView");
                mVivoDecorViewField.setAccessible(true);
                Object mVivoDecorView = mVivoDecorViewField.get(decorView);
                if (mVivoDecorView == null) {
                    WidgetLog.debug("VivoUtils", "vivoDecorView null, return");
                    return;
                }

                Class mVivoDecorViewClass = mVivoDecorView.getClass();
                Field mShadowBackgroundField = mVivoDecorViewClass.getDeclaredField("mFreeformShadowBackgroundDrawable");
                mShadowBackgroundField.setAccessible(true);
                Field mNoFocusShadowBackgroundField = mVivoDecorViewClass.getDeclaredField("mFreeformNoFocusShadowBackgroundDrawable");
                mNoFocusShadowBackgroundField.setAccessible(true);
                Field mRealBgViewField = mVivoDecorViewClass.getDeclaredField("mBackgroundView");
                mRealBgViewField.setAccessible(true);
                Object shadowBackgroundDrawable = mShadowBackgroundField.get(mVivoDecorView);
                Object noFocusShadowBackgroundDrawable = mNoFocusShadowBackgroundField.get(mVivoDecorView);
                Object realBgView = mRealBgViewField.get(mVivoDecorView);
                // Each value is checked with instanceof, so a null or unexpected type is skipped
                // rather than cast.
                if (shadowBackgroundDrawable instanceof Drawable) {
                    ((Drawable) shadowBackgroundDrawable).setCallback(null);
                }
                if (noFocusShadowBackgroundDrawable instanceof Drawable) {
                    ((Drawable) noFocusShadowBackgroundDrawable).setCallback(null);
                }
                if (realBgView instanceof View) {
                    // The background is read before it is cleared so that its callback can still
                    // be cut afterwards.
                    Drawable bgDrawable = ((View) realBgView).getBackground();
                    ((View) realBgView).setBackground(null);
                    if (bgDrawable != null) {
                        bgDrawable.setCallback(null);
                    }
                }
                // Only the two shadow fields are nulled. The background view stays in place with
                // its background removed.
                mShadowBackgroundField.set(mVivoDecorView, null);
                mNoFocusShadowBackgroundField.set(mVivoDecorView, null);
                System.gc();
                WidgetLog.debug("VivoUtils", "setVivoActivityDrawableNull " + shadowBackgroundDrawable + "; " + noFocusShadowBackgroundDrawable + "; " + realBgView);
            } catch (Exception e) {
                WidgetLog.debug("VivoUtils", e.getMessage());
            }
        }
    }
}
