package com.torviria.core.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class InputMethodUtils {
    // A changed action key takes effect when the keyboard restarts its input.
    public static void applyImeAction(Context context, int oldAction, int newAction) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            android.view.View focus = ViewCompatUtils.getActivity(context) == null ? null : ViewCompatUtils.getActivity(context).getCurrentFocus();
            if (focus != null) {
                imm.restartInput(focus);
            }
        }
    }
}
