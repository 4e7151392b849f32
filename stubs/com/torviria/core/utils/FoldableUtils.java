package com.torviria.core.utils;

import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Device checks (this device is a plain phone: not foldable, no maker system, not overseas-specific) and the
// reflection helpers the toolkit calls hidden platform methods with. A call whose target is missing is skipped.
public class FoldableUtils {
    public static boolean isFoldable() {
        return false;
    }

    public static boolean isFoldableDevice() {
        return false;
    }

    public static boolean isFoldDevice() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isOverseas() {
        return false;
    }

    public static boolean isVos() {
        return DensityUtils2.ROM_VERSION > 0f;
    }

    public static boolean isVosSystem() {
        return DensityUtils2.ROM_VERSION > 0f;
    }

    public static boolean isFilletUnavailable() {
        return true;
    }

    // ---- night and display modes: views take the app's own colours in both modes

    public static void setNightMode(View view, int mode) {
        view.setForceDarkAllowed(mode != 0);
    }

    public static void setForceDarkMode(View view, int mode) {
        view.setForceDarkAllowed(mode != 0);
    }

    public static void applyViewMode(View view, int mode) {
        view.setForceDarkAllowed(mode != 0);
    }

    public static void setViewMode(View view, int mode) {
        view.setForceDarkAllowed(mode != 0);
    }

    public static void setNightModeFlag(View view, int mode) {
        view.setForceDarkAllowed(mode != 0);
    }

    public static void applyDisplayMode(View view, int mode) {
        view.setForceDarkAllowed(mode != 0);
    }

    public static void setViewFlags(View view, int flags) {
        view.setForceDarkAllowed(flags != 0);
    }

    public static void setCanvasMode(Canvas canvas, int mode) {
    }

    public static void applyCanvasMode(Canvas canvas, int mode) {
    }

    public static void prepareCanvas(Canvas canvas, int mode) {
    }

    // ---- reflection

    private static Method findMethod(Class<?> type, String name, Class<?>[] types) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        Method m = findMethod(target.getClass(), name, types);
        return invokeMethod(target, m, args);
    }

    public static Object invokeMethod(Object target, Method method) {
        return invokeMethod(target, method, new Object[0]);
    }

    private static Object invokeMethod(Object target, Method method, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Object invokeStaticMethod(String className, String name, Class<?>[] types, Object[] args) {
        try {
            return invokeMethod(null, findMethod(Class.forName(className), name, types), args);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    // Calls the method as the view's superclass declares it; the fallback when it is missing.
    public static Boolean invokeSuperMethod(View view, String name, Class<?>[] types, Object[] args, Boolean fallback) {
        Method m = findMethod(view.getClass().getSuperclass(), name, types);
        Object result = invokeMethod(view, m, args);
        return result instanceof Boolean ? (Boolean) result : fallback;
    }

    public static void invoke(View view, String name, int a, int b) {
        invokeMethod(view, name, new Class<?>[] {int.class, int.class}, new Object[] {a, b});
    }

    public static void invoke(View view, String name, float a) {
        invokeMethod(view, name, new Class<?>[] {float.class}, new Object[] {a});
    }

    public static void invoke(View view, String name, float a, float b, int c, float d, int e, int f, float g, int h,
            int i, float j, int k, float l, int m, int n) {
        invokeMethod(view, name, new Class<?>[] {float.class, float.class, int.class, float.class, int.class, int.class, float.class,
                int.class, int.class, float.class, int.class, float.class, int.class, int.class},
                new Object[] {a, b, c, d, e, f, g, h, i, j, k, l, m, n});
    }

    public static Method getMethod(Object target, String name) {
        return target == null ? null : findMethod(target.getClass(), name, new Class<?>[0]);
    }

    public static Field getField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object getFieldValue(Object target, String name) {
        Field f = target == null ? null : getField(target.getClass(), name);
        try {
            return f == null ? null : f.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static Object newInstance(String className, Class<?>[] types, Object[] args) {
        try {
            Constructor<?> c = Class.forName(className).getDeclaredConstructor(types);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Object createInstance(String className, Class<?>[] types, Object[] args) {
        return newInstance(className, types, args);
    }

    /** Sets a field declared on the target's class or one of its superclasses, if there is one. */
    public static void setFieldValue(Object target, String name, Object value) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (ReflectiveOperationException | RuntimeException e) {
                // not on this class: look further up
            }
        }
    }

    public static void setViewVisibility(android.view.View view, int visibility) {
        ViewCompatUtils.setViewVisibility(view, visibility);
    }
}
