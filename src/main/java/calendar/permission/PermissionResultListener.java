/*
 * One denial callback for each permission group: calendar, storage, contacts, location and audio.
 */
package calendar.permission;

public interface PermissionResultListener {

    void onCalendarDenied();

    void onStorageDenied();

    void onContactsDenied();

    void onLocationDenied();

    void onAudioDenied();
}
