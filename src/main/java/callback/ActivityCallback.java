package callback;

/**
 * A page fragment that its host activity asks first on back: true when the fragment consumed it.
 * A page that keeps no back state of its own leaves it to the host.
 */
public interface ActivityCallback {
    /**
     * Asked when the host's title is tapped: true when the page scrolled back to its top.
     */
    default boolean scrollToTop() {
        return false;
    }

    default boolean onBackPressed() {
        return false;
    }

    /**
     * The pane that holds the fragment was shown or hidden by the host.
     */
    default void onVisibleChange(boolean visible) {
    }
}
