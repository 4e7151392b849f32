/*
 * Declares a single contract for types that report a name string.
 */
package app.named;

public interface Named {
    String getName();
}
