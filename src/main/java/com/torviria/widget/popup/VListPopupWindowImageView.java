package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon of a VListPopupWindow row; the popup tints it with the item colours.
 */
public class VListPopupWindowImageView extends ImageView {

    public VListPopupWindowImageView(Context context) {
        super(context);
    }

    public VListPopupWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageTintListTorviRia(ColorStateList tint) {
        setImageTintList(tint);
    }
}
