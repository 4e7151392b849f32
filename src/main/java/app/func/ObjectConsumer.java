package app.func;

import io.reactivex.functions.Consumer;

public interface ObjectConsumer<T> extends Consumer<T> {
    /**
     * Untyped sink that takes one object and returns nothing.
     */
    void accept(T object);
}
