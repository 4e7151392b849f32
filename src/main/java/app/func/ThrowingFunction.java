package app.func;

import io.reactivex.functions.Function;

public interface ThrowingFunction<T, R> extends Function<T, R> {
    /**
     * Untyped single-argument function whose body may throw any checked Exception.
     */
    R apply(T input) throws Exception;
}
