package focus;

/**
 * A split-screen page told when focus has moved between its panes; a page set as a view's focus
 * callback also hears when the pane's slide transition starts and ends.
 */
public interface FocusChangeCallback {

    void onFocusChanged();

    default void beforeFocusChange() {
    }

    default void onTransitionStart() {
    }

    default void onTransitionEnd() {
    }
}
