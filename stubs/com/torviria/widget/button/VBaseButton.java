package com.torviria.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.core.utils.DensityUtils;

// Stand-in for the outside UI toolkit's button (com.torviria.widget.button), which no registry serves: only
// the members callers use. A frame with a centred text on a rounded background of a fill colour and a stroke.
public class VBaseButton extends FrameLayout {
    protected final TextView textView;
    private final GradientDrawable background = new GradientDrawable();
    private int fillColor;
    private int strokeColor = Color.GRAY;
    private int strokeWidth;
    private int drawType;
    private boolean enableAnim;

    public VBaseButton(Context context) {
        this(context, null);
    }

    public VBaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = DensityUtils.dp2Px(context, 12);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setMinimumHeight(DensityUtils.dp2Px(context, 40));
        background.setCornerRadius(DensityUtils.dp2Px(context, 20));
        setBackground(background);
        setFocusable(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textColor, android.R.attr.text});
            CharSequence text = a.getText(1);
            if (a.hasValue(0)) {
                textView.setTextColor(a.getColorStateList(0));
            }
            a.recycle();
            textView.setText(text);
        }
        refreshColors();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public TextView getButtonTextView() {
        return textView;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setMaxLines(int lines) {
        textView.setMaxLines(lines);
    }

    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setMinWidth(int width) {
        setMinimumWidth(width);
    }

    public void setMinHeight(int height) {
        setMinimumHeight(height);
    }

    public void setFontSize(int unit, int size) {
        textView.setTextSize(unit, size);
    }

    public void setFontWeight(int weight) {
        textView.setTypeface(android.graphics.Typeface.create(textView.getTypeface(), weight, false));
    }

    public void setIcon(int resId) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setIcon(android.graphics.drawable.Drawable icon) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    public void setFillColor(int color) {
        fillColor = color;
        refreshColors();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        refreshColors();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        refreshColors();
    }

    public void setDrawType(int type) {
        drawType = type;
        refreshColors();
    }

    public int getDrawType() {
        return drawType;
    }

    public void refreshColors() {
        background.setColor(fillColor);
        background.setStroke(strokeWidth, strokeColor);
    }

    public void refreshFillColor() {
        background.setColor(fillColor);
    }

    public void setEnableAnim(boolean enable) {
        enableAnim = enable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.3f);
    }

    public void setTypeface(android.graphics.Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
