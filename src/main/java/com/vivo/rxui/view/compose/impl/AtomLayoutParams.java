/*
 * Extends FrameLayout layout parameters with an extra Insets2 value and adds a compact text form
 * for logging. The margins and size still come from XML attributes through the FrameLayout
 * constructor, and params starts out null.
 */
package com.vivo.rxui.view.compose.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import metrics.Insets2;

public class AtomLayoutParams extends FrameLayout.LayoutParams {

    /**
     * The constructor never sets this, so it stays null until assigned directly, and toString then
     * prints "params=null".
     */
    public Insets2 params;

    public AtomLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public Insets2 getParams() {
        return params;
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("params=");
        sb.append(params);
        // Only positive values are printed, so zero margins, MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) are left out; for example width -1 with height 48 and bottomMargin 8 prints
        // "{params=…, bMargin=8, h=48}".
        if (super.bottomMargin > 0) {
            sb.append(", bMargin=");
            sb.append(super.bottomMargin);
        }
        if (super.leftMargin > 0) {
            sb.append(", lMargin=");
            sb.append(super.leftMargin);
        }
        if (super.rightMargin > 0) {
            sb.append(", rMargin=");
            sb.append(super.rightMargin);
        }
        if (super.topMargin > 0) {
            sb.append(", tMargin=");
            sb.append(super.topMargin);
        }
        if (super.height > 0) {
            sb.append(", h=");
            sb.append(super.height);
        }
        if (super.width > 0) {
            sb.append(", w=");
            sb.append(super.width);
        }
        sb.append('}');
        String msg = sb.toString();
        sb.setLength(0);
        return msg;
    }
}
