package app.callback2;

/**
 * Answer to a storage or camera permission request made for a page action: onConfirm when granted,
 * onCancel when denied.
 */
public interface CameraResultListener extends DialogCallback {
}
