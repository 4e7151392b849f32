/*
 * Stores the given card source in a protected field for subclasses to work with.
 */
package base;

public abstract class BaseWrapper<V extends CardSource, D> {

    protected V manager;

    public BaseWrapper(V cardProvider) {
        manager = cardProvider;
    }
}
