/*
 * Supplies a cache list with numbers from start to end in fixed steps, formatting each string on
 * request rather than storing them.
 */
package com.evmerel.calendar.dialog;

import com.evmerel.calendar.util.CacheList;

public class RangeListAdapter implements CacheList.CacheAdapter {
    private final int start;
    private final int count;
    private final String format;
    private int step;

    public RangeListAdapter(int start, int end, String format) {
        this(start, end, format, 1);
    }

    public RangeListAdapter(int start, int end, String format, int step) {
        this.start = start;
        // Integer division drops a partial last step: start 0, end 10, step 3 gives 10 / 3 + 1 = 4
        // items (0, 3, 6, 9).
        this.count = (end - start) / step + 1;
        this.format = format;
        this.step = step;
    }

    @Override
    public int size() {
        // A count below zero is reported as 0.
        return Math.max(count, 0);
    }

    @Override
    public String getItem(int index) {
        return formatItem(index);
    }

    public String formatItem(int index) {
        if (format == null) {
            // With no format the value is plain decimal; otherwise it is the format's only
            // argument, e.g. "%02d" turns 5 into "05".
            return String.valueOf(start + index*step);
        } else {
            return String.format(format, start + index*step);
        }
    }
}
