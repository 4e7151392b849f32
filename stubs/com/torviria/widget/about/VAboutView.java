package com.torviria.widget.about;

// Stand-in for the outside UI toolkit (com.torviria.widget.about), which no registry serves: only the members callers use.
public class VAboutView extends android.widget.LinearLayout {
    public VAboutView(android.content.Context context) {
        super(context);
    }

    public VAboutView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotImmersion(boolean a0) {
    }

    public void setNavigationOnClickListener(Object a0) {
    }

    public int getTitleBar() {
        return 0;
    }

    public void getScrollView() {
    }

    public android.widget.ImageView getAppIcon() {
        return null;
    }

    public void setAgreementPolicy(CharSequence a0) {
    }

    public void setOpenSourceStatement(CharSequence a0) {
    }

    public void T(boolean a0) {
    }

    public void O(boolean a0) {
    }
}
