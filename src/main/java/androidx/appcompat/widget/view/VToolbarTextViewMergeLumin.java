/*
 * Base text view for toolbar titles that, when the toolbar's title-effect flag is set at
 * construction, owns a TitleMotionEffect and forwards drawing, the effect's progress start and
 * detach-time release to it.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Canvas;

import com.torviria.widget.toolbar.VToolbar;

/**
 * 用来拓展文本类视图的控件的继承类
 */

public class VToolbarTextViewMergeLumin extends VFontLimitedTextView {

    protected VToolbar toolbar;

    /**
     * Stays null unless the toolbar flag was set during construction; each use checks the type
     * before casting.
     */
    private Object motionEffect;

    public VToolbarTextViewMergeLumin(Context context, VToolbar toolbar) {
        super(context);
        this.toolbar = toolbar;
        if (toolbar.isEnableTitleTeltaNo()) {
            motionEffect = new TitleMotionEffect(this);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (motionEffect != null && motionEffect instanceof TitleMotionEffect) {
            TitleMotionEffect te = (TitleMotionEffect) motionEffect;
            te.release();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The effect is drawn before the text, so it sits beneath it, and only while the toolbar
        // flag is still set.
        if (toolbar.isEnableTitleTeltaNo()) {
            if (motionEffect != null && motionEffect instanceof TitleMotionEffect) {
                ((TitleMotionEffect) motionEffect).draw(canvas);
            }
        }
        super.onDraw(canvas);
    }

    public void setPerTextEffectValidStart(int validStart) {
        if (motionEffect == null || !(motionEffect instanceof TitleMotionEffect)) {
            return;
        }
        ((TitleMotionEffect) motionEffect).setValidStart(validStart);
    }
}
