package app.listener;

/**
 * A page whose title can hide as its content scrolls, and that can scroll back to its top.
 */
public interface ScrollListener {

    void onTitleStateChanged(boolean isHide);

    /**
     * True when the page was scrolled back to its top.
     */
    boolean scrollToTop();
}
