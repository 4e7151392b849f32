package com.torviria.widget.blank;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

/**
 * A button of the blank page: its text on a filled, rounded background in the given colour. The
 * style tells the kind (0 plain, 3 and 5 centre buttons, 4 the bottom button); plain and centre
 * buttons are outlined, the bottom one filled.
 */
public class BlankButton {
    private final Button button;
    private final int style;
    private boolean useDefaultColor;

    private BlankButton(Context context, int style) {
        this.button = new Button(context);
        this.style = style;
        button.setAllCaps(false);
    }

    public static BlankButton create(Context context, int style) {
        return new BlankButton(context, style);
    }

    public View getView() {
        return button;
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    /**
     * With the default colour the button keeps the theme's look and ignores the given colour.
     */
    public void setUseDefaultColor(boolean useDefaultColor) {
        this.useDefaultColor = useDefaultColor;
    }

    public void setColorAndCorner(int color, int corner, boolean rounded) {
        if (useDefaultColor) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(rounded ? corner : 0);
        if (style == 4) {
            background.setColor(color);
        } else {
            background.setStroke(Math.max(1, corner / 8), color);
            button.setTextColor(ColorStateList.valueOf(color));
        }
        button.setBackground(background);
    }

    public void setMinHeight(int minHeight) {
        button.setMinHeight(minHeight);
        button.setMinimumHeight(minHeight);
    }

    public void setMinWidth(int minWidth) {
        button.setMinWidth(minWidth);
        button.setMinimumWidth(minWidth);
    }

    public void setMaxWidth(int maxWidth) {
        button.setMaxWidth(maxWidth);
    }
}
