/*
 * Static reflection helpers that find and call methods by name, load classes, set fields, and read
 * the initial display density through hidden window manager calls. Several of them catch
 * reflection failures, log them through CalLog and return null, or -1 for the density.
 * invokeStaticMethod instead passes its checked exceptions to the caller. findMethod and
 * makeAccessible together back invokeMethodOnTarget.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class ReflectUtils {

    /**
     * Walks up from the target's runtime class toward Object, and never searches Object itself.
     * Without targetInterface, it returns the first declared method at any level whose name
     * matches, ignoring parameter types, so the first overload in reflection order wins. With
     * targetInterface, it searches only a class in the chain identical to that type, using that
     * class's public methods. No match gives null.
     */
    public static Method findMethod(Object targetRef, String methodName, Class targetInterface) {
        Class<?> cls = targetRef.getClass();
        while (cls != Object.class) {
            if (targetInterface != null) {
                if (cls == targetInterface) {
                    for (Method method : cls.getMethods()) {
                        if (methodName.equals(method.getName())) {
                            makeAccessible(method);
                            return method;
                        }
                    }
                }
            } else if (targetInterface == null) {
                for (Method method : cls.getDeclaredMethods()) {
                    if (methodName.equals(method.getName())) {
                        makeAccessible(method);
                        return method;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    public static Class<?> loadClassOrNull(String className) {
        try {
            // Only ClassNotFoundException is caught; linkage or initializer errors from loading
            // the class propagate.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            CalLog.error("ReflectUtils", className + " is not found!");
            return null;
        }
    }

    /**
     * Tries an exact-signature declared lookup at each level from the runtime class up, excluding
     * Object. Each miss is logged at info level before the search moves to the superclass. A null
     * target or no match gives null.
     */
    public static Method findDeclaredMethod(Object targetObject, String methodName, Class<?>... parameterTypes) {
        if (targetObject != null) {
            Class<?> cls = targetObject.getClass();
            while (cls != Object.class) {
                try {
                    return cls.getDeclaredMethod(methodName, parameterTypes);
                } catch (Exception e) {
                    CalLog.info("ReflectUtils", e.toString());
                    cls = cls.getSuperclass();
                }
            }
        }
        return null;
    }

    public static int getDefaultDisplayDensity() {
        try {
            Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method getServiceMethod = windowManagerGlobal.getMethod("getWindowManagerService");
            getServiceMethod.setAccessible(true);
            // getWindowManagerService is static, so the receiver passed to invoke is ignored.
            // Display 0 is then queried for its initial density.
            Object windowManager = getServiceMethod.invoke(windowManagerGlobal);
            Method getInitialDisplayDensity = windowManager.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensity.setAccessible(true);
            Object densityObj = getInitialDisplayDensity.invoke(windowManager, 0);
            return (Integer) densityObj;
        } catch (Exception e) {
            CalLog.error("ReflectUtils", "getDefaultDisplayDensity," + e);
            return -1;
        }
    }

    public static Object invokeDeclaredMethod(Object targetObject, String methodName, Object... parameterObjects) {
        try {
            Class<?> cls = targetObject.getClass();
            Class<?>[] clsArr = null;
            // Boxed Integer, Float, Double and Boolean arguments map to their primitive types, so
            // they match only int, float, double or boolean parameters. Other arguments use their
            // exact runtime class, so a parameter declared as a supertype or interface is not
            // found. A null element throws, and the call returns null.
            if (parameterObjects != null) {
                clsArr = new Class<?>[parameterObjects.length];
                for (int i = 0; i < parameterObjects.length; i++) {
                    if (parameterObjects[i].getClass() == Integer.class) {
                        clsArr[i] = Integer.TYPE;
                    } else if (parameterObjects[i].getClass() == Float.class) {
                        clsArr[i] = Float.TYPE;
                    } else if (parameterObjects[i].getClass() == Double.class) {
                        clsArr[i] = Double.TYPE;
                    } else if (parameterObjects[i].getClass() == Boolean.class) {
                        clsArr[i] = Boolean.TYPE;
                    } else {
                        clsArr[i] = parameterObjects[i].getClass();
                    }
                }
            }
            // Only methods declared on the runtime class itself are searched; inherited methods
            // are not found here.
            Method declaredMethod = cls.getDeclaredMethod(methodName, clsArr);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(targetObject, parameterObjects);
        } catch (Exception e) {
            CalLog.error("ReflectUtils", "invokeMethod:" + e);
            return null;
        }
    }

    public static Object invokeNoArgMethod(Method method, Object obj) {
        if (method == null || obj == null) {
            return null;
        }
        try {
            // Only access and invocation exceptions are caught. An IllegalArgumentException, for
            // example from a method that expects arguments, reaches the caller.
            return method.invoke(obj);
        } catch (IllegalAccessException | InvocationTargetException e) {
            CalLog.info("ReflectUtils", e.toString());
            return null;
        }
    }

    public static Object invokeMethodOnTarget(Object targetRef, String methodName, Class targetInterface, Object... methodArgs) {
        try {
            Method findMethod = findMethod(targetRef, methodName, targetInterface);
            if (findMethod == null) {
                // A missing method is turned into an exception so that the catch below logs it in
                // the same way as an invocation failure.
                throw new IllegalArgumentException("Could not find method [" + methodName + "] on target [" + targetRef + "]");
            }
            return findMethod.invoke(targetRef, methodArgs);
        } catch (Exception e) {
            CalLog.error("ReflectUtils", "invokeMethod", e);
            return null;
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included. Every reflection failure is
     * thrown to the caller rather than logged.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] parameterObjects) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = Class.forName(className).getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, parameterObjects);
    }

    public static Object invokeStaticMethodByArgs(String className, String methodName, Object... parameterObjects) {
        try {
            Class<?> cls = Class.forName(className);
            // Parameter types are the arguments' exact runtime classes with no primitive mapping,
            // so an Integer argument does not match an int parameter. A null argument throws a
            // NullPointerException, which this catch does not handle.
            Class<?>[] clsArr = new Class[parameterObjects.length];
            for (int i = 0; i < parameterObjects.length; i++) {
                clsArr[i] = parameterObjects[i].getClass();
            }
            Method method = cls.getMethod(methodName, clsArr);
            method.setAccessible(true);
            return method.invoke(null, parameterObjects);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                 IllegalAccessException e) {
            CalLog.error("ReflectUtils", "invokeMethod", e);
            return null;
        }
    }

    public static void makeAccessible(Method method) {
        // setAccessible is called only when the method or its declaring class is not public and
        // the method is not already accessible.
        if ((!Modifier.isPublic(method.getModifiers()) || !Modifier.isPublic(method.getDeclaringClass().getModifiers())) && !method.isAccessible()) {
            method.setAccessible(true);
        }
    }

    public static void setFieldValue(Object target, String fieldName, Object value) {
        Class<?> cls = target.getClass();
        try {
            // getDeclaredField looks only in the runtime class, not in superclasses; a missing
            // field is logged and nothing is set.
            Field declaredField = cls.getDeclaredField(fieldName);
            if (declaredField != null) {
                declaredField.setAccessible(true);
                declaredField.set(target, value);
            }
        } catch (NoSuchFieldException e) {
            CalLog.error("ReflectUtils", "" + e);
        } catch (IllegalAccessException e) {
            CalLog.error("ReflectUtils", "fail to set field value, exception is ", e);
        }
    }
}
