/*
 * Maps two untyped objects to a single untyped result.
 */
package app.func;

public interface TwoArgFunction {
    Object apply(Object first, Object second);
}
