package calendar.permission;

/**
 * A screen that loads network content once the user has allowed the app to use the internet.
 */
public interface InternetPermissionListener {
    /** Returns true when the content was reloaded. */
    boolean onInternetPermissionGranted();
}
