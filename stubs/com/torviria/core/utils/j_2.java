package com.torviria.core.utils;

import java.util.List;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// Null-safe list and array helpers.
public class j_2 {
    public static int p(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static Object i(List<?> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    // Swaps two elements of the array.
    public static <T> void t(T[] array, int i, int j) {
        T swap = array[i];
        array[i] = array[j];
        array[j] = swap;
    }
}
