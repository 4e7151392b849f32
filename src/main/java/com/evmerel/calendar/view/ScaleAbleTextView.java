/*
 * TextView whose text size is passed through CommonUtils.scaleFontSize with maxScaleLevel from
 * XML, unless the level is -1. Every size set through setTextSize is treated as pixels.
 */
package com.evmerel.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evmerel.calendar.common.R;

import app.util.CommonUtils;

@SuppressLint("AppCompatCustomView")
public class ScaleAbleTextView extends TextView {
    private int maxScaleLevel = 7;
    public ScaleAbleTextView(Context context) {
        this(context, null);
    }

    public ScaleAbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The unit argument is ignored and the size is always applied as pixels, so
        // setTextSize(TypedValue.COMPLEX_UNIT_SP, 16) yields 16 px before any scaling.
        if (maxScaleLevel != -1) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getContext(), maxScaleLevel, size));
        } else {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ScaleAbleTextView);
        // The default of -1 replaces the field's initial 7, so without the attribute no scaling
        // happens.
        maxScaleLevel = attributes.getInt(R.styleable.ScaleAbleTextView_maxScaleLevel, -1);
        attributes.recycle();
        // Reapplies the current pixel size; TextView.setTextSize(float) routes into the
        // two-argument override, so the size from XML gets scaled.
        setTextSize(getTextSize());
    }

    public void setMaxScaleLevel(int maxScaleLevel) {
        if (maxScaleLevel != this.maxScaleLevel) {
            this.maxScaleLevel = maxScaleLevel;
            // Scales the current pixel size by the new level; setting the same level again does
            // nothing.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getContext(), this.maxScaleLevel, getTextSize()));
        }
    }
}
