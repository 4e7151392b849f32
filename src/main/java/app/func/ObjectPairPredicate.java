/*
 * Tests a condition on two untyped objects, returning true or false.
 */
package app.func;

public interface ObjectPairPredicate {
    boolean test(Object first, Object second);
}
