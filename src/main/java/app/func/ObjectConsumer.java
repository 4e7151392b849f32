package app.func;

public interface ObjectConsumer {
    /**
     * Untyped sink that takes one object and returns nothing.
     */
    void accept(Object object);
}
