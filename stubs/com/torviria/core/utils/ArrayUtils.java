package com.torviria.core.utils;

import java.util.Collection;
import java.util.List;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Null- and bounds-safe list and array access.
public class ArrayUtils {
    public static <T> void addIfNotNull(List<T> list, T item) {
        if (list != null && item != null) {
            list.add(item);
        }
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int size(Object[] array) {
        return length(array);
    }

    public static boolean isEmpty(Collection<?> list) {
        return size(list) == 0;
    }

    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static <T> T get(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> T getItem(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getSafely(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getFromArray(T[] array, int index) {
        return array == null || index < 0 || index >= array.length ? null : array[index];
    }

    public static <T> T getOrDefault(T[] array, int index, T fallback) {
        T value = getFromArray(array, index);
        return value == null ? fallback : value;
    }

    public static float getOrDefault(float[] array, int index, float fallback) {
        return array != null && index >= 0 && index < array.length ? array[index] : fallback;
    }

    public static int getInt(int[] array, int index, int fallback) {
        return array == null || index < 0 || index >= array.length ? fallback : array[index];
    }

    public static int getIntOrDefault(int[] array, int index, int fallback) {
        return getInt(array, index, fallback);
    }

    public static boolean contains(Collection<?> list, Object o) {
        return list != null && list.contains(o);
    }

    public static <T> void add(Collection<T> list, T o) {
        if (list != null) {
            list.add(o);
        }
    }

    /** Inserts at index when it lies within the list (0 to size). */
    public static <T> void add(java.util.List<T> list, int index, T o) {
        if (list != null && index >= 0 && index <= list.size()) {
            list.add(index, o);
        }
    }

    public static <T> void safeAdd(Collection<T> list, T o) {
        if (list != null && o != null && !list.contains(o)) {
            list.add(o);
        }
    }

    public static void remove(Collection<?> list, Object o) {
        if (list != null) {
            list.remove(o);
        }
    }

    public static <T> void addAll(Collection<T> to, Collection<? extends T> from) {
        if (to != null && from != null) {
            to.addAll(from);
        }
    }

    public static <T> void replaceAll(List<T> to, List<? extends T> from) {
        setAll(to, from);
    }

    public static <T> void setAll(List<T> to, List<? extends T> from) {
        if (to != null) {
            to.clear();
            if (from != null) {
                to.addAll(from);
            }
        }
    }

    public static int getSize(Collection<?> list) {
        return size(list);
    }

    public static int length(int[] array) {
        return array == null ? 0 : array.length;
    }
}
