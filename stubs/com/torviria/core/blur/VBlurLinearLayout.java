package com.torviria.core.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Stand-in for the outside UI toolkit's blurred bar (com.torviria.core.blur), which no registry serves: only the
// members callers use. A plain LinearLayout: no blur is drawn; it keeps the blur settings callers read back and
// draws its divider line (at the bottom, or the top) with the divider alpha.
public class VBlurLinearLayout extends LinearLayout {
    // Told when the blur, the material drawable, the operation or the divider alpha change.
    public interface d_2 {
        void onBlurAlphaChanged(float blurAlpha);

        void onMaterialDrawableChanged(Drawable materialDrawable);

        void c(boolean isByOp);

        void onDividerAlphaChanged(float dividerAlpha);
    }

    public static class BlurParams {
        private int blurLevel;

        public void setBlurLevel(int level) {
            blurLevel = level;
        }

        public int getBlurLevel() {
            return blurLevel;
        }
    }

    private final Paint dividerPaint = new Paint();
    private final BlurParams blurParams = new BlurParams();
    private d_2 listener;
    private boolean blurEnabled;
    private float blurAlpha = 1f;
    private float dividerAlpha;
    private boolean dividerVisible;
    private boolean dividerBottom = true;
    private int materialGroupId;
    private int materialNightMode;

    public VBlurLinearLayout(Context context) {
        this(context, null);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dividerPaint.setColor(Color.LTGRAY);
        setWillNotDraw(false);
    }

    public void setBlurChangeListener(boolean guaranteeOpFrequency, d_2 listener) {
        this.listener = listener;
    }

    public boolean o() {
        return blurEnabled;
    }

    public boolean isBlurActive() {
        return false;
    }

    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
    }

    public void v(boolean enabled) {
        setBlurEnabled(enabled);
    }

    public BlurParams getBlurParams() {
        return blurParams;
    }

    public float getBlurAlpha() {
        return blurAlpha;
    }

    public void setBlurAlpha(float alpha) {
        blurAlpha = alpha;
        if (listener != null) {
            listener.onBlurAlphaChanged(alpha);
        }
    }

    public void setBlurAlphaAndMaterialAlpha(float alpha) {
        setBlurAlpha(alpha);
    }

    public void setBlurAlpha(float alpha, boolean byOp, boolean unused) {
        setBlurAlpha(alpha);
        if (listener != null) {
            listener.c(byOp);
        }
    }

    public void setMaterialGroupId(int id) {
        materialGroupId = id;
    }

    public void setMaterialNightMode(int mode) {
        materialNightMode = mode;
    }

    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
        invalidate();
    }

    public void setDividerBottom(boolean bottom) {
        dividerBottom = bottom;
        invalidate();
    }

    public void setDividerAlpha(float alpha) {
        dividerAlpha = alpha;
        dividerVisible = alpha > 0;
        if (listener != null) {
            listener.onDividerAlphaChanged(alpha);
        }
        invalidate();
    }

    public void setDividerAlpha(float alpha, boolean unused) {
        setDividerAlpha(alpha);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerVisible && dividerAlpha > 0) {
            dividerPaint.setAlpha(Math.round(dividerAlpha * 255));
            float top = dividerBottom ? getHeight() - 1 : 0;
            canvas.drawRect(0, top, getWidth(), top + 1, dividerPaint);
        }
    }
}
