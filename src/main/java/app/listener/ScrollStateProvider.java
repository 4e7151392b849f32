/*
 * Lets a caller ask an implementer whether it is currently scrolling.
 */
package app.listener;

public interface ScrollStateProvider {
    boolean isScrolling();
}
