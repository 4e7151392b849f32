/*
 * Returns the map's value for key, or defaultValue when key is absent.
 */
package com.vivo.voiceassistant.broker.utils;

import java.util.Map;

public class MapCompat {
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        return map.getOrDefault(key, defaultValue);
    }
}
