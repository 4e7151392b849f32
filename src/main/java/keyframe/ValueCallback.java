/*
 * Supplies the value of an animated property. The base getValue returns the fixed value regardless
 * of the frame, and subclasses override it to compute one. getValueFromFrame refills a single
 * shared KeyframeValues on each call, so the object passed to getValue is overwritten by the next
 * frame and must not be kept.
 */
package keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

public class ValueCallback {
    private BaseKeyframeAnimation callback;
    private final KeyframeValues keyframeValues;
    protected Object value;

    public ValueCallback() {
        keyframeValues = new KeyframeValues();
        value = null;
    }

    public ValueCallback(Object obj) {
        keyframeValues = new KeyframeValues();
        value = obj;
    }

    /**
     * Subclasses override this; the base ignores its argument.
     */
    public Object getValue(KeyframeValues keyframeValues) {
        return value;
    }

    public final Object getValueFromFrame(float f, float f2, Object obj, Object obj2, float f3, float f4, float f5) {
        return getValue(keyframeValues.setValues(f, f2, obj, obj2, f3, f4, f5));
    }


    public final void setCallback(BaseKeyframeAnimation baseKeyframeAnimation) {
        callback = baseKeyframeAnimation;
    }

}
