/*
 * Mutable holder for a single float that starts at 0 unless given a value, so holders of the same
 * reference share in-place changes.
 */
package util.property;

public final class MutableFloat {
    private float value;

    public MutableFloat() {
        this.value = 0.0f;
    }

    public MutableFloat(float value) {
        super();
        this.value = value;
    }

    public float getValue() {
        return this.value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
