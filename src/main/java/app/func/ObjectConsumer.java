package app.func;

public interface ObjectConsumer<T> extends io.reactivex.functions.Consumer<T> {
    /**
     * Sink that takes one value and returns nothing (an RxJava consumer).
     */
    void accept(T object);
}
