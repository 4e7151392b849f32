/*
 * Adapts a fixed array to the scroll number picker, showing each element's toString with the
 * picker's label appended and reporting no placeholder.
 */
package com.evmerel.calendar.dialog;

public class ArrayPickerAdapter extends ScrollNumberPicker.ScrollNumberAdapter {
    private final Object[] values;

    public ArrayPickerAdapter(Object[] values) {
        this.values = values;
    }

    @Override
    public int getCount() {
        return values == null ? 0 : values.length;
    }

    @Override
    public String getItem(int index) {
        // A null label or an out-of-range index returns the bare value, which is null for bad
        // indexes, so the label is never joined to a missing value.
        if (getLabel() == null || getValueAt(index) == null) {
            return getValueAt(index);
        }
        return getValueAt(index) + getLabel();
    }

    @Override
    public boolean hasPlaceholder() {
        return false;
    }

    public String getValueAt(int index) {
        if (values == null) {
            return null;
        }
        if (index < 0 || index >= values.length) {
            return null;
        }
        return values[index].toString();
    }
}
