package com.torviria.core.utils;

import java.util.List;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// Null-safe list and array helpers.
public class ListUtils {
    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static Object get(List<?> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    // Swaps two elements of the array.
    public static <T> void swap(T[] array, int i, int j) {
        T swap = array[i];
        array[i] = array[j];
        array[j] = swap;
    }
}
