/*
 * Lets a caller ask whether a touch has moved past the touch slop.
 */
package app.listener;

public interface TouchSlopChecker {
    boolean isTouchSlopExceeded();
}
