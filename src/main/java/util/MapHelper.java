package util;

import java.util.Map;

/** Typed reads from raw maps. */
public class MapHelper {
    @SuppressWarnings("unchecked")
    public static <V> V get(Map map, Object key) {
        return (V) map.get(key);
    }

    /** Like get, but null for a null map or key (a ConcurrentHashMap refuses a null key). */
    public static <V> V safeGet(Map map, Object key) {
        return map == null || key == null ? null : get(map, key);
    }
}
