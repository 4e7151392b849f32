package widget;

/**
 * A view that inflates its hidden part only when it is first needed.
 */
public interface Initializable {
    void inflateHideLayout();
}
