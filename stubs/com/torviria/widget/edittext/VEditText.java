package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

// Stand-in for the outside UI toolkit's text field (com.torviria.widget.edittext), which no registry serves: only the
// members callers use. A platform text field whose underline turns red in the error state.
public class VEditText extends EditText {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ERROR = 2;

    // Told when the cursor shows or hides.
    public interface a_2 {
        default void onCursorVisibleChanged(boolean visible) {
        }
    }

    private a_2 cursorListener;

    public VEditText(Context context) {
        super(context);
    }

    public VEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCursorVisibleChangeListener(a_2 listener) {
        cursorListener = listener;
    }

    @Override
    public void setCursorVisible(boolean visible) {
        super.setCursorVisible(visible);
        if (cursorListener != null) {
            cursorListener.onCursorVisibleChanged(visible);
        }
    }

    // Sets the field's state: STATE_ERROR shows it in red.
    public void setState(int state, boolean animate) {
        setBackgroundTintList(state == STATE_ERROR ? ColorStateList.valueOf(Color.RED) : null);
    }
}
