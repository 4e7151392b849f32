/*
 * Reads Android system properties by reflection on android.os.SystemProperties, which is looked up
 * once when the class initializes.
 */
package app.sysprops;

public abstract class SystemPropertyReader {
    public static final Class systemPropertiesClass;
    static {
        Class cls = null;
        try { cls = Class.forName("android.os.SystemProperties"); }
        catch (ClassNotFoundException ignored) {}
        systemPropertiesClass = cls;
    }

    public static String getProperty(String key) {
        try {
            // Any failure, including a null class field when the lookup failed, yields null.
            // getPropertyOrDefault returns def instead.
            return (String) systemPropertiesClass.getMethod("get", String.class).invoke(null, key);
        } catch (Exception ignored) {}
        return null;
    }

    public static String getPropertyOrDefault(String key, String def) {
        try {
            return (String) systemPropertiesClass.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception ignored) {}
        return def;
    }
}
