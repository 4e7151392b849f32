/*
 * Gives Map.getOrDefault behavior on every API level, calling the built-in method from API 24 on
 * and doing the lookup by hand below that.
 */
package com.vivo.aisdk.net.utils;

import android.os.Build;

import java.util.Map;

public class MapCompat {
    @SuppressWarnings("unchecked")
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        if (Build.VERSION.SDK_INT > 23) {
            return map.getOrDefault(key, defaultValue);
        } else {
            V v;
            // The containsKey check makes a key mapped to null return null instead of the default,
            // which matches the built-in method.
            return ((v = map.get(key)) != null || map.containsKey(key))
                    ? v : defaultValue;
        }
    }
}
