package com.torviria.widget.button.fab;

// Stand-in for the outside UI toolkit (com.torviria.widget.button.fab), which no registry serves: only the members callers use.
public class VFabButton extends android.widget.ImageButton {
    public VFabButton(android.content.Context context) {
        super(context);
    }

    public VFabButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public VFabButton(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Object getAbsFabButtonHelper() {
        return null;
    }

    public void s() {
    }

    public void setBlurParams(float radiusProportional, float radiusBlur, float limitX, float limitY, float scaleX) {
    }

    public static float CORNER_RADIUS_RATIO;

    public void setIcon(android.graphics.drawable.Drawable icon) {
        setImageDrawable(icon);
    }
}
