/*
 * Forwards drawing, progress updates and release of a TextView's text effect to an optional
 * TextEffectHelper, and does nothing while no helper is held.
 */
package androidx.appcompat.widget.view;

import android.graphics.Canvas;
import android.widget.TextView;

import texteffect.TextEffectHelper;

public class TitleMotionEffect {
    private TextView textView;
    private TextEffectHelper effect;

    public TitleMotionEffect(TextView textView) {
        this.textView = textView;
    }

    public void draw(Canvas canvas) {
        if (effect != null) {
            effect.drawEffects(canvas);
        }
    }

    public void release() {
        if (effect != null) {
            // The helper is completed and dropped only when it still has pending tasks; otherwise
            // it is kept.
            if (effect.hasPendingTasks()) {
                effect.completeTask(null, true);
                effect = null;
            }
        }
    }

    public void setValidStart(int validStart) {
        if (effect != null) {
            effect.updateProgress(validStart);
        }
    }
}
