/*
 * Callback contract with one method for confirming a dialog and one for cancelling it.
 */
package app.callback2;

public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
