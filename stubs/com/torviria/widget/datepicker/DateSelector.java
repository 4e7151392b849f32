package com.torviria.widget.datepicker;

import android.content.Context;

// Stand-in for the outside UI toolkit's calendar date picker (com.torviria.widget.datepicker), which no registry
// serves: only the members callers use. What the picker has selected, and how to show it.
public interface DateSelector<S> {
    S getSelection();

    String getSelectionDisplayString(Context context);
}
