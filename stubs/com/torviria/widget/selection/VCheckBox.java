package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

// Stand-in for the outside UI toolkit's check box (com.torviria.widget.selection), which no registry serves: only
// the members callers use. A platform check box; the toolkit's colours tint its button.
public class VCheckBox extends CheckBox {
    public static final int COMPAT_UNKNOWN = 0;
    public static final int COMPAT_LATEST = 1;

    private int checkBoxType;
    private int frameColor;
    private int tickColor;

    public VCheckBox(Context context) {
        super(context);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VCheckBox(Context context, int type, int compat) {
        super(context);
        checkBoxType = type;
    }

    public void changeCheckBoxType(int type) {
        checkBoxType = type;
    }

    // The callers' statuses: 10 all checked, 20 some, 30 none. A platform check box has only a checked and an
    // unchecked look: "some" shows the unchecked box in the checked colour (the activated state).
    public void setCheckMultiStatus(int status) {
        if (status == 20 && getButtonTintList() == null) {
            TypedArray colors = getContext().obtainStyledAttributes(new int[] {android.R.attr.colorControlActivated, android.R.attr.colorControlNormal});
            setCheckFrameColor(colors.getColor(1, 0));
            setCheckBackgroundColor(colors.getColor(0, 0));
            colors.recycle();
        }
        setActivated(status == 20);
        setChecked(status == 10);
    }

    // Whether the platform's own check box shows: it does here.
    public boolean isShowSysCheckBox() {
        return true;
    }

    public void setCheckBackgroundColor(int color) {
        setButtonTintList(new ColorStateList(new int[][] {{android.R.attr.state_checked}, {android.R.attr.state_activated}, {}}, new int[] {color, color, frameColor}));
    }

    public void setCheckFrameColor(int color) {
        frameColor = color;
    }

    public void setCheckTickColor(int color) {
        tickColor = color;
    }

    // The button drawable (the checked or unchecked look share one state list here).
    public Drawable getDrawable(boolean checked) {
        return getButtonDrawable();
    }
}
