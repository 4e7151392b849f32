package base;

/**
 * Subclasses reach the given CardSource through manager.
 */
public abstract class BaseWrapper {

    protected CardSource manager;

    public BaseWrapper(CardSource cardProvider) {
        manager = cardProvider;
    }
}
