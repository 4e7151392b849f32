/*
 * Declares four float edge values, left, top, right and bottom, for subclasses to supply.
 */
package metrics;

public abstract class Insets2 {



    public abstract float getLeft();

    public abstract float getTop();

    public abstract float getRight();

    public abstract float getBottom();
}
