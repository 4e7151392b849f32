package app.callback2;

/**
 * Answer to a permission request made for an action (contacts for attendees, calendars to show):
 * onConfirm when granted, onCancel when denied.
 */
public interface ActionCallback extends DialogCallback {
}
