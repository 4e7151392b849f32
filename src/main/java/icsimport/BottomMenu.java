package icsimport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of actions at the foot of the import page; item i is its i-th child.
 */
public class BottomMenu extends LinearLayout {
    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemEnabled(int index, boolean enabled) {
        getChildAt(index).setEnabled(enabled);
    }
}
