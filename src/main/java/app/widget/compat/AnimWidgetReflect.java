/*
 * Looks up a platform widget base class and four of its public methods once by reflection, so
 * callers can invoke them on plain objects without compiling against that class. One process-wide
 * instance is created lazily under a class lock. Each wrapper logs and returns quietly, with null
 * or false where a value is expected, when its method was not found or the call throws.
 * getMotionName turns motion codes into labels for log lines.
 */
package app.widget.compat;

import android.os.Bundle;
import android.view.View;

import app.widget2.WidgetLog;

import java.lang.reflect.Method;

public final class AnimWidgetReflect {

    /**
     * Public, mutable, and filled in by getInstance on first use.
     */
    public static AnimWidgetReflect mInstance = null;

    public Class mBBKAnimWidgetBase;
    public Method mGetWidgetDeepShortcutsDataMethod = null;
    public Method mOnActiveMethod = null;
    public Method mOnInactiveMethod = null;
    public Method mOnCommandLauncherToWidgetMethod = null;

    /**
     * Lookups run in a fixed order. If one fails, the catch leaves that method and every later one
     * null, while earlier ones stay set, so each wrapper checks its own Method.
     */
    public AnimWidgetReflect() {
        try {
            mBBKAnimWidgetBase = Class.forName("com.vivo.common.widget.BBKAnimWidgetBase");
            mOnActiveMethod = mBBKAnimWidgetBase.getMethod("onActive", int.class, int.class);
            mOnInactiveMethod = mBBKAnimWidgetBase.getMethod("onInactive", int.class);
            mGetWidgetDeepShortcutsDataMethod = mBBKAnimWidgetBase.getMethod("getWidgetDeepShortcutsData");
            mOnCommandLauncherToWidgetMethod = mBBKAnimWidgetBase.getMethod("onCommandLauncherToWidget", int.class, Bundle.class);
            // Each logged flag is true when the method is null, so "success false" means the
            // method was found.
            WidgetLog.debug("BBKAnimWidgetBaseReflect", "init onActive success "
                    + (mOnActiveMethod == null) + ";onInactive success " + (mOnInactiveMethod == null)
                    + ";getWidgetDeepShortcutsData success " + (mGetWidgetDeepShortcutsDataMethod == null)
                    + ";mOnCommandLauncherToWidgetMethod success " + (mOnCommandLauncherToWidgetMethod == null));
        } catch (Exception e) {
            WidgetLog.errorWithThrowable("BBKAnimWidgetBaseReflect", "instance BBKAnimWidgetBaseReflect error", e);
        }
    }

    public static AnimWidgetReflect getInstance() {
        // The lock is taken on every call, not only the first, so concurrent first calls create a
        // single instance.
        synchronized (AnimWidgetReflect.class) {
            if (mInstance == null) {
                mInstance = new AnimWidgetReflect();
            }
            return mInstance;
        }
    }

    /**
     * Unlisted codes, including 5, fall through to their decimal text, so 5 yields "5".
     */
    public String getMotionName(int motion) {
        switch (motion) {
            case 0: {
                return "MOTION_INIT";
            }
            case 1: {
                return "MOTION_SCREEN_UNLOCK";
            }
            case 2: {
                return "MOTION_SCROLL_STOP";
            }
            case 3: {
                return "MOTION_SORT_STOP";
            }
            case 4: {
                return "MOTION_WINDOW_RESUME";
            }
            case 6: {
                return "MOTION_SCROLL_START";
            }
            case 7: {
                return "MOTION_SORT_START";
            }
            case 8: {
                return "MOTION_WINDOW_PAUSE";
            }
            case 9: {
                return "MOTION_SCREEN_LOCK";
            }
        }
        return "" + motion;
    }

    public String getWidgetDeepShortcutsData(Object object) {
        if (mGetWidgetDeepShortcutsDataMethod == null) {
            WidgetLog.debug("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData method not found");
            return null;
        }
        try {
            // A non-String return fails the cast, and an object of the wrong type fails invoke.
            // Both are caught and give null.
            return (String) mGetWidgetDeepShortcutsDataMethod.invoke(object);
        } catch (Exception e) {
            WidgetLog.errorWithThrowable("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData error, " + object, e);
            return null;
        }
    }

    public void onInactive(Object object, int motion) {
        if (mOnInactiveMethod == null) {
            WidgetLog.debug("BBKAnimWidgetBaseReflect", "onInactive method not found");
            return;
        }
        try {
            // motion is boxed to Integer for invoke. An object that is not an instance of the base
            // class ends in the catch and is only logged.
            mOnInactiveMethod.invoke(object, motion);
        } catch (Exception e) {
            WidgetLog.errorWithThrowable("BBKAnimWidgetBaseReflect", "onInactive error, " + object, e);
        }
    }

    public void onActive(Object object, int motion, int source) {
        if (mOnActiveMethod == null) {
            WidgetLog.debug("BBKAnimWidgetBaseReflect", "onActive method not found");
            return;
        }
        try {
            mOnActiveMethod.invoke(object, motion, source);
        } catch (Exception e) {
            WidgetLog.errorWithThrowable("BBKAnimWidgetBaseReflect", "onActive error, " + object, e);
        }
    }

    public void onCommandLauncherToWidget(Object object, int command, Bundle extra) {
        if (mOnCommandLauncherToWidgetMethod == null) {
            WidgetLog.debug("BBKAnimWidgetBaseReflect", "onCommandLauncherToWidget method not found");
            return;
        }
        try {
            mOnCommandLauncherToWidgetMethod.invoke(object, command, extra);
        } catch (Exception e) {
            WidgetLog.errorWithThrowable("BBKAnimWidgetBaseReflect", "onCommandLauncherToWidget error, " + object, e);
        }
    }

    /**
     * True for the base class and any subclass. False for a null view or when the class was not
     * found.
     */
    public boolean isBBKAnimWidgetBase(View view) {
        if (mBBKAnimWidgetBase == null) {
            WidgetLog.debug("BBKAnimWidgetBaseReflect", "isBBKAnimWidgetBase, BBkAnimWidgetBase not found");
            return false;
        }
        try {
            return view != null && mBBKAnimWidgetBase.isAssignableFrom(view.getClass());
        } catch (Exception e) {
            WidgetLog.errorWithThrowable("BBKAnimWidgetBaseReflect", "isBBKAnimWidgetBase error", e);
            return false;
        }
    }
}
