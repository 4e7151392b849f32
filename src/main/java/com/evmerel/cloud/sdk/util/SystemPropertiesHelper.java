/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * and derives an overseas-build flag from one of them.
 */
package com.evmerel.cloud.sdk.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

/**
 * Java 反射获取 SystemProperties util类.
 */
public class SystemPropertiesHelper {
	/**
	 * 
	 * @param key
	 *            key.
	 * @param def
	 *            default value.
	 * @return 返回String value.
	 * Java 反射获取 SystemProperties
	 */
	public static String getSystemProperty(String key, String def) {
		Class<?> c = null;
		try {
			c = Class.forName("android.os.SystemProperties");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the class cannot be loaded, an empty string is returned rather than def.
		if (c == null) {
			return "";
		}
		String value = "";
		try {
			Method getMethod = c.getDeclaredMethod("get", String.class, String.class);
			// The method is static, so invoke takes a null receiver.
			value = (String) getMethod.invoke(null, key, def);
		} catch (NoSuchMethodException e) {
			// Reflection failures are only logged and leave value empty, not def.
			VLog.e("SystemPropertiesReflectHelper", "getSystemProperties", e);
		} catch (IllegalArgumentException e) {
			VLog.e("SystemPropertiesReflectHelper", "getSystemProperties", e);
		} catch (IllegalAccessException e) {
			VLog.e("SystemPropertiesReflectHelper", "getSystemProperties", e);
		} catch (InvocationTargetException e) {
			VLog.e("SystemPropertiesReflectHelper", "getSystemProperties", e);
		}
		return value;
	}

	/**
	 * 读取ro.vivo.product.overseas属性，判断当前手机是否是海外版本
	 * 
	 */
	public static boolean isOverseas() {
		// Only the exact lowercase "yes" counts; an unset property falls back to "no" and a
		// reflection failure gives an empty string, and both yield false.
		boolean isOverseas = "yes".equals(getSystemProperty("ro.vivo.product.overseas", "no"));
		return isOverseas;
	}
}
