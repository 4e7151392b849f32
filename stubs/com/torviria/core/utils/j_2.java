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

    // Sets the first count values from start to their index's fraction: 0 and 1 for (start 0, count 2).
    public static void t(Float[] values, int start, int end) {
        for (int i = 0; i < values.length; i++) {
            values[i] = i <= start ? 0f : i >= end ? 1f : (float) (i - start) / (end - start);
        }
    }
}
