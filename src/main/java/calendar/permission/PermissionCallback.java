/*
 * PermissionProxy calls these when a requested group needs no request.
 */
package calendar.permission;

public interface PermissionCallback {

    void onStorageReady();

    void onAudioReady();

    void onCalendarReady();

    void onContactsReady();

    void onLocationReady();
}
