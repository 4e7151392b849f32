/*
 * Codes below 0x01000000 are not taken as resource ids: TITLE_BTN_BACK shows "Back" and any other
 * code shows "OK", while setting button text clears any icon first. The right button and the
 * subtitle start hidden until they are shown.
 */
package com.vivo.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// Stand-in for the phone maker's title bar (com.vivo.common), which no registry serves: only the members callers
// use. A bar with a left button, a centred title over a subtitle and a right button; a line under it when asked.
// An icon given as a code (not a resource id) shows as a word.
public class BbkTitleView extends LinearLayout {
    public static final int TITLE_BTN_BACK = 1;
    public static final int TITLE_BTN_NORMAL = 2;
    private static final int FIRST_RESOURCE_ID = 0x01000000;

    private final Button leftButton;
    private final TextView centerText;
    private final TextView centerSubText;
    private final Button rightButton;
    private final View divider;

    public BbkTitleView(Context context) {
        this(context, null);
    }

    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        row.setMinimumHeight(height);
        leftButton = button(context);
        rightButton = button(context);
        rightButton.setVisibility(GONE);
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        center.setGravity(Gravity.CENTER);
        centerText = new TextView(context);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerText.setGravity(Gravity.CENTER);
        centerText.setMaxLines(1);
        centerText.setEllipsize(TextUtils.TruncateAt.END);
        centerSubText = new TextView(context);
        centerSubText.setGravity(Gravity.CENTER);
        centerSubText.setVisibility(GONE);
        center.addView(centerText);
        center.addView(centerSubText);
        row.addView(leftButton);
        row.addView(center, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(rightButton);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private Button button(Context context) {
        Button view = new Button(context, null, 0);
        view.setGravity(Gravity.CENTER);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        view.setPadding(pad, 0, pad, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setClickable(true);
        return view;
    }

    private void setIcon(TextView view, int icon) {
        if (icon >= FIRST_RESOURCE_ID) {
            view.setText(null);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        } else {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            view.setText(icon == TITLE_BTN_BACK ? "Back" : "OK");
        }
    }

    public void setCenterText(CharSequence text) {
        centerText.setText(text);
    }

    public void setCenterSubText(CharSequence text) {
        centerSubText.setText(text);
    }

    public void setCenterSubViewVisible(boolean visible) {
        centerSubText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public void showLeftButton() {
        leftButton.setVisibility(VISIBLE);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(GONE);
    }

    public void setLeftButtonIcon(int icon) {
        setIcon(leftButton, icon);
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        leftButton.setText(text);
    }

    public void setLeftButtonEnable(boolean enable) {
        leftButton.setEnabled(enable);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public Button getRightButton() {
        return rightButton;
    }

    public void showRightButton() {
        rightButton.setVisibility(VISIBLE);
    }

    public void hideRightButton() {
        rightButton.setVisibility(GONE);
    }

    public void setRightButtonIcon(int icon) {
        setIcon(rightButton, icon);
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        rightButton.setText(text);
    }

    public void setRightButtonEnable(boolean enable) {
        rightButton.setEnabled(enable);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
