/*
 * Wraps a single VCheckBox inflated from a layout and styles it once: padding on the start side
 * only, a scaled font size and a weighted typeface. The other methods pass state and text straight
 * to that checkbox.
 */
package com.evmerel.calendar.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evmerel.calendar.R;
import com.torviria.widget.selection.VCheckBox;

import app.util.CommonUtils;
import app.util.TextPaintUtil;

public class CourseCheckBox extends RelativeLayout {
    private VCheckBox checkBox;

    public CourseCheckBox(Context context) {
        this(context, null);
    }

    public CourseCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.course_checkbox, this, true);
        this.checkBox = (VCheckBox) this.findViewById(R.id.course_checkbox);
        int startPadding = context.getResources().getDimensionPixelSize(R.dimen.noon_check_box_start_padding);
        // Only the start side gets padding, so in right-to-left layouts it lands on the right.
        this.checkBox.setPaddingRelative(startPadding, 0, 0, 0);
        // Scales the resource text size through CommonUtils.scaleFontSize; the result is in
        // pixels, which is why the next line uses COMPLEX_UNIT_PX.
        float scaledFontSize = CommonUtils.scaleFontSize(context, 5, context.getResources().getDimensionPixelSize(R.dimen.course_noon_label_textsize));
        this.checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledFontSize);
        this.checkBox.setTypeface(TextPaintUtil.getWeightTypeface(60));
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public VCheckBox getCheckBox() {
        return checkBox;
    }

    public void setChecked(boolean isChecked) {
        this.checkBox.setChecked(isChecked);
    }

    public void setText(String text) {
        this.checkBox.setText(text);
    }
}
