/*
 * Tests a condition on one untyped object, returning true or false.
 */
package app.func;

public interface ObjectPredicate {
    boolean test(Object object);
}
