package app.func;

public interface ThrowingFunction<T, R> extends io.reactivex.functions.Function<T, R> {
    /**
     * Single-argument function whose body may throw any checked Exception (an RxJava function).
     */
    R apply(T input) throws Exception;
}
