/*
 * Feeds the scroll number picker an arithmetic range of numbers formatted with a printf pattern
 * ("%d" by default) plus the picker's label. It also maps between values and positions through
 * indexOfValue and valueAt.
 */
package com.evmerel.calendar.dialog;

public class RangePickerAdapter extends ScrollNumberPicker.ScrollNumberAdapter {
    private final int start;
    private final int count;
    private final String format;
    private int step;

    public RangePickerAdapter(int start, int end) {
        this(start, end, "%d");
    }

    public RangePickerAdapter(int start, int end, String format) {
        this(start, end, format, 1);
    }

    public RangePickerAdapter(int start, int end, String format, int step) {
        this.start = start;
        // Start 1, end 10, step 2 gives 9 / 2 + 1 = 5 items: 1, 3, 5, 7, 9.
        this.count = (end - start) / step + 1;
        this.format = format;
        this.step = step;
    }

    @Override
    public int getCount() {
        return count <= 0 ? 0 : count;
    }

    @Override
    public String getItem(int index) {
        if (getLabel() == null) {
            return formatValue(index);
        }
        return formatValue(index) + getLabel();
    }

    @Override
    public boolean hasPlaceholder() {
        return true;
    }

    public String formatValue(int index) {
        if (format == null) {
            return String.valueOf(start + index*step);
        } else {
            return String.format(format, start + index*step);
        }
    }

    public int indexOfValue(int value) {
        // Values between steps fall back to a lower index: start 1, step 2, value 4 gives (4 - 1)
        // / 2 = 1, i.e. value 3; indexes outside 0..count-1 return -1.
        int index = (value - start) / step;
        if (index < 0 || index >= count) {
            return -1;
        }
        return index;
    }

    public int valueAt(int position) {
        // No range check: positions at or past count give values beyond end.
        return start + position * step;
    }
}
