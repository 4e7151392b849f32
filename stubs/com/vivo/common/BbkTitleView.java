package com.vivo.common;

// Stand-in for an outside view library (com.vivo.common), which no registry serves: only the members callers use.
public class BbkTitleView extends android.widget.LinearLayout {
    public BbkTitleView(android.content.Context context) {
        super(context);
    }

    public BbkTitleView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLeftButton() {
    }

    public void hideRightButton() {
    }

    public void setLeftButtonClickListener(android.view.View.OnClickListener a0) {
    }

    public Object getLeftButton() {
        return null;
    }

    public void setCenterText(CharSequence a0) {
    }

    public void showDivider(boolean a0) {
    }

    public void hideLeftButton() {
    }

    public void setCenterSubText(CharSequence a0) {
    }

    public void setCenterSubViewVisible(boolean a0) {
    }

    public void setLeftButtonEnable(boolean a0) {
    }

    public void setLeftButtonIcon(int a0) {
    }

    public void setLeftButtonText(CharSequence a0) {
    }

    public void setRightButtonClickListener(android.view.View.OnClickListener a0) {
    }

    public void setRightButtonEnable(boolean a0) {
    }

    public void setRightButtonIcon(int a0) {
    }

    public void setRightButtonText(CharSequence a0) {
    }

    public void showRightButton() {
    }

    public static int TITLE_BTN_BACK;
}
