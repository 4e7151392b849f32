/*
 * A TextView whose two-argument setTextSize always applies the given number as pixels, first
 * passed through CommonUtils.scaleFontSize when a scale level is set. The level is read from the
 * view's first styleable attribute at construction (-1 when absent, meaning no scaling). The
 * inflated size is then re-applied once so that it takes the same path.
 */
package com.evmerel.calendar.flip.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evmerel.calendar.R;

import app.util.CommonUtils;

@SuppressLint("AppCompatCustomView")
public class ScaleAbleTextView extends TextView {
    /**
     * Replaced by the attribute value in loadAttributes; -1 turns scaling off.
     */
    private int scaleLevel = 7;

    public ScaleAbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setTextSize(float size) {
        // TextView forwards this overload to setTextSize(int, float), so the size ends up in the
        // override below.
        super.setTextSize(size);
    }

    public ScaleAbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (scaleLevel != -1) {
            // The caller's unit is ignored. For example,
            // a size of 14 is used as 14 px, scaled by the level if one is set.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getContext(), scaleLevel, size));
        } else {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleAbleTextView);
        scaleLevel = typedArray.getInt(0, -1);
        typedArray.recycle();
        // getTextSize is in pixels, which matches how the override reads its argument.
        setTextSize(getTextSize());
    }

    public void setMaxScaleLevel(int maxScaleLevel) {
        // Equal levels are skipped; otherwise the size now displayed is scaled again with the new
        // level, bypassing the override.
        if (maxScaleLevel != scaleLevel) {
            scaleLevel = maxScaleLevel;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getContext(), scaleLevel, getTextSize()));
        }
    }
}
