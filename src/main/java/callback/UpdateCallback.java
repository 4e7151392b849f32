package callback;

/**
 * Told of the answer to the holiday data update question; the dialog itself records the answer.
 */
public interface UpdateCallback {

    default void onConfirm() {
    }

    default void onCancel() {
    }
}
