/*
 * Measures the width of text for a host view and caches the result until a font or skin change
 * marks it stale. Font callbacks and setSkin set needsMeasure and invalidate the host through a
 * weak reference, and the next getTextWidth call measures again with textPaint. setSkin also
 * applies the skin's measure and draw state to textPaint, using the host's drawable state.
 */
package app.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.torviria.core.utils.PaintUtils;
import com.torviria.core.utils.ResourceHelper;

import java.lang.ref.WeakReference;

import style.FontCallback;
import style.SkinSpec;

public class TextMeasure {
    /**
     * Callbacks this class needs from its owner; the owner is held only through a weak reference.
     */
    public interface TextStateHost {
        void invalidate();

        int[] getState();

        boolean onStateChange(int[] state);
    }

    private final TextPaint textPaint;
    private SkinSpec skin;
    private final FontCallback fontCallback;
    private Paint paint;
    private boolean needsMeasure;
    /**
     * Weak, so this object does not keep the host alive; every read checks for null.
     */
    private WeakReference hostRef;
    private float measuredWidth;

    public TextMeasure(TextStateHost host) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // A failed font load and a newly retrieved typeface both mark the width stale and redraw
        // the host.
        fontCallback = new FontCallback() {
            @Override
            public void onFontRetrievalFailed(int reason) {
                needsMeasure = true;
                TextStateHost host = (TextStateHost) hostRef.get();
                if (host != null) {
                    host.invalidate();
                }

            }

            @Override
            public void onFontRetrieved(Typeface typeface, boolean fromCache) {
                // A typeface that comes from cache neither marks the width stale nor invalidates
                // the host.
                if (!fromCache) {
                    needsMeasure = true;
                    TextStateHost host = (TextStateHost) hostRef.get();
                    if (host != null) {
                        host.invalidate();
                    }

                }
            }
        };
        needsMeasure = true;
        hostRef = new WeakReference(null);
        this.setHost(host);
    }

    private float measureText(CharSequence text) {
        if (text == null) {
            return 0.0F;
        } else {
            return this.textPaint.measureText(text, 0, text.length());
        }
    }

    public synchronized Paint getPaint() {
        // Created once on first use, under the method lock. The 0.3 dp stroke with FILL_AND_STROKE
        // draws glyphs slightly heavier than fill alone.
        if (paint == null) {
            paint = PaintUtils.createPaint("6.0.0.3");
            paint.setStrokeWidth(ResourceHelper.dp2PxFloat(0.3F));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        return paint;
    }

    public SkinSpec getSkin() {
        return skin;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * While the width is not stale, this returns the last width whatever text is passed: measuring
     * "ab" and then "abcd" returns the width of "ab" until setNeedsMeasure(true). Null text
     * measures as 0.
     */
    public float getTextWidth(String text) {
        if (!needsMeasure) return measuredWidth;

        float width = measuredWidth = measureText(text);
        needsMeasure = false;
        return width;
    }

    public void setHost(TextStateHost host) {
        hostRef = new WeakReference(host);
    }

    public void setSkin(SkinSpec skin, Context context) {
        // Skins are compared by reference, so passing the same skin does nothing. A null skin
        // changes no paint state and leaves needsMeasure as it was, but the host is still
        // notified.
        if (this.skin != skin) {
            this.skin = skin;
            if (skin != null) {
                skin.updateMeasureState(context, textPaint, fontCallback);
                TextStateHost host = (TextStateHost) hostRef.get();
                if (host != null) {
                    // Set between the two updates so that updateDrawState can read the host's
                    // current state.
                    textPaint.drawableState = host.getState();
                }

                skin.updateDrawState(context, textPaint, fontCallback);
                needsMeasure = true;
            }

            TextStateHost host = (TextStateHost) hostRef.get();
            if (host != null) {
                host.invalidate();
                host.onStateChange(host.getState());
            }
        }
    }

    public void setNeedsMeasure(boolean needsMeasure) {
        this.needsMeasure = needsMeasure;
    }
}
