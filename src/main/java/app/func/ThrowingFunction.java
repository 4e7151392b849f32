package app.func;

public interface ThrowingFunction {
    /**
     * Untyped single-argument function whose body may throw any checked Exception.
     */
    Object apply(Object input) throws Exception;
}
