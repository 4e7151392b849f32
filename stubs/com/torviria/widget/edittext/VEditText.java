package com.torviria.widget.edittext;

// Stand-in for the outside UI toolkit (com.torviria.widget.edittext), which no registry serves: only the members callers use.
public class VEditText extends android.widget.EditText {
    public VEditText(android.content.Context context) {
        super(context);
    }

    public VEditText(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public static class a_2 {
    }

    public void p(int a0, boolean a1) {
    }
}
