/*
 * A scroll number wheel that can show just a leading slice of a string array and reports selection
 * changes to its own listener, announcing the selected text for accessibility.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;

public class VLunarScrollNumberPicker extends VScrollNumberPicker {
    private OnSelectChangedListener selectChangedListener2 = null;

    public VLunarScrollNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLunarScrollNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisplayedValuesWithCount(String[] values, int index, int count) {
        // Null values or a non-positive count leave the data unchanged; values shorter than count
        // throw.
        if (values != null && count > 0) {
            String[] days = new String[count];
            for (int i = 0; i < count; i++) {
                days[i] = values[i];
            }
            setStringData(days, index);
        }
    }

    @Override
    protected void notifySelectChanged(int selectItem, String middleScale, String placeholderScale) {
        // Announced with 〇 read as 0, but the listener gets the original middleScale; the
        // superclass version is not called.
        String text = middleScale.replace("〇", "0") + unitText;
        announceForAccessibility(text);
        if (selectChangedListener2 != null) {
            selectChangedListener2.onSelectChanged(selectItem, middleScale, placeholderScale);
        }
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(int selectItem, String middleScale, String placeholderScale);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        selectChangedListener2 = listener;
    }
}
