/*
 * Mutable holder for one frame's inputs, passed to a value callback. setValues overwrites all
 * seven fields at once and returns this, so one instance can be reused for every call. Its
 * positional order is inX, inY, startValue, endValue, outX, outY, then time; callers must keep
 * that order.
 */
package keyframe;

public class KeyframeValues {
    private float inX;
    private float inY;
    private Object endValue;
    private Object startValue;
    private float outX;
    private float outY;
    private float time;

    public float getInY() {
        return this.inY;
    }

    public Object getEndValue() {
        return this.endValue;
    }

    public float getOutY() {
        return this.outY;
    }

    public float getOutX() {
        return this.outX;
    }

    public float getTime() {
        return this.time;
    }

    public float getInX() {
        return this.inX;
    }

    public Object getStartValue() {
        return this.startValue;
    }

    public KeyframeValues setValues(float f, float f2, Object obj, Object obj2, float f3, float f4, float f5) {
        this.inX = f;
        this.inY = f2;
        this.startValue = obj;
        this.endValue = obj2;
        this.outX = f3;
        this.outY = f4;
        this.time = f5;
        return this;
    }

}
