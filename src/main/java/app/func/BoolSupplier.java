/*
 * Supplies a boolean value on demand, taking no arguments.
 */
package app.func;

public interface BoolSupplier {
    boolean getAsBoolean();
}
