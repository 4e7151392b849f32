/*
 * Holds one static method whose body does nothing.
 */
package app.util;

public abstract class EmptyHelper {
    public static void noOp() {
    }
}
