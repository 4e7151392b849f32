/*
 * Calls View.setNightMode(int) by reflection on one view. Any lookup or invocation failure is
 * logged as a warning and otherwise ignored.
 */
package app.widget.compat;

import android.view.View;

import app.widget2.WidgetLog;

import java.lang.reflect.Method;

public abstract class ViewNightModeHelper {

    public static int nightMode = 0;

    public static void applyNightMode(View view, int mode) {
        try {
            Class clazz = Class.forName("android.view.View");
            // getDeclaredMethod searches View itself only, not its superclasses.
            Method method = clazz.getDeclaredMethod("setNightMode", new Class[]{Integer.TYPE});
            method.setAccessible(true);
            method.invoke(view, new Object[]{mode});
        } catch (Exception e) {
            WidgetLog.warnWithThrowable("NightModeHelper", "e = ", e);
        }
    }
}
