package app.callback2;

/**
 * End of the basic (calendar) permission flow: granted, or denied so the page cannot go on.
 */
public interface PermissionFlowCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
