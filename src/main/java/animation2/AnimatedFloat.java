package animation2;

/**
 * Holds a <code>float</code> value, used as animation target when no Property is given.
 */
public final class AnimatedFloat {

    /**
     * Starts at 0 with the no-argument constructor and changes only through setValue.
     */
    private float value = 0;

    public AnimatedFloat() {

    }

    public AnimatedFloat(float value) {
        this.setValue(value);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

}
