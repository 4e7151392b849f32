/*
 * Reads Android system properties by reflection on the hidden SystemProperties.get(String,
 * String), which is looked up once when the class loads. If that lookup fails, both handles stay
 * null and every overload returns its default. Exceptions thrown during a call are swallowed the
 * same way.
 */
package com.vivo.voiceassistant.broker.utils;

import java.lang.reflect.Method;

public class SystemPropertiesUtil {
    private final static String TAG = "SystemPropertiesUtil";

    private static Class<?> sSystemProperties;
    private static Method sSystemProperties_get;

    // Re-Using Java Reflection
    static {
        try {
            sSystemProperties = Class.forName("android.os.SystemProperties");
            sSystemProperties_get = sSystemProperties.getDeclaredMethod("get", String.class, String.class);
            if (sSystemProperties_get != null) {
                sSystemProperties_get.setAccessible(true);
            }
        } catch (Exception e) {
        }
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        if (sSystemProperties_get != null && sSystemProperties != null) {
            try {
                // get is static, so the receiver passed to invoke is ignored.
                value = (String) sSystemProperties_get.invoke(sSystemProperties, key, defaultValue);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * The int key is turned into its decimal text and used as the property name. A value that does
     * not parse as an int, such as "abc", throws, and the default is kept.
     */
    public static int getSystemProperty(int key, int defaultValue) {
        int value = defaultValue;
        if (sSystemProperties_get != null && sSystemProperties != null) {
            try {
                value = Integer.parseInt((String) sSystemProperties_get.invoke(sSystemProperties,
                        String.valueOf(key), String.valueOf(defaultValue)));
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static boolean getSystemProperty(boolean key, boolean defaultValue) {
        boolean value = defaultValue;
        if (sSystemProperties_get != null && sSystemProperties != null) {
            try {
                // parseBoolean returns true only for "true" in any letter case, so any other text
                // gives false rather than the default.
                value = Boolean.parseBoolean((String) sSystemProperties_get.invoke(sSystemProperties,
                        String.valueOf(key), String.valueOf(defaultValue)));
            } catch (Exception e) {
            }
        }
        return value;
    }
}
