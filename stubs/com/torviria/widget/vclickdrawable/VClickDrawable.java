package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;

// Stand-in for the outside UI toolkit's press-feedback background (com.torviria.widget.vclickdrawable), which no
// registry serves: only the members callers use. See PressFeedbackDrawable.
public class VClickDrawable extends PressFeedbackDrawable {
    public VClickDrawable(Context context, int color) {
        super(context);
        setBackgroundColorList(ColorStateList.valueOf(color));
    }
}
