package com.evmerel.calendar.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The drag handle of a sortable list row; the list sets its touch handling and accessibility
 * actions.
 */
public class DragImageView extends ImageView {
    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
