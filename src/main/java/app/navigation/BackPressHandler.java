package app.navigation;

/**
 * A page that may handle the back key itself: true when it consumed the press. By default the
 * press goes on to the host.
 */
public interface BackPressHandler {

    default boolean handleBackPress() {
        return false;
    }

    /**
     * Scrolls the page back to its top (a tap on the title bar); true when the page took it.
     */
    default boolean scrollToTop() {
        return false;
    }
}
