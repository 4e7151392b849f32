/*
 * Color swatch image that shows its own mutated copy of a circle drawable. bind sets the selected
 * state and, when a color name is given, radio-button accessibility for that name.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.accessibility.AccessibilityDelegateUtils;

public class ColorSelectView extends AppCompatImageView {
    private Context context;

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.context = context;
    }

    private void initView(Context context) {
        // Each swatch tints its own copy of the circle.
        setImageDrawable(context.getDrawable(com.evmerel.calendar.R.drawable.color_select_circle).mutate());
    }

    public void bind(int colorResId, boolean isSelect, boolean isUseBlackForeground, String colorName) {
        setSelected(isSelect);
        // An empty or null name skips the accessibility call and leaves whatever an earlier bind
        // set.
        if (!TextUtils.isEmpty(colorName)) {
            AccessibilityDelegateUtils.setRadioButtonAccessibility(this.context, this, isSelect, colorName);
        }
    }
}
