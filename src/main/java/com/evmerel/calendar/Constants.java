/*
 * Holds shared values: the content URI for event-alert channels, an alert channel type starting at
 * 1, and the two alert view modes.
 */
package com.evmerel.calendar;

import android.net.Uri;

public abstract class Constants {
    public static final Uri CHANNEL_EVENT_ALERT_URI = Uri.parse("content://com.evmerel.calendar/channel_event_alert");
    /**
     * Public, static and not final, so any code can change it at runtime.
     */
    public static int alertChannelType = 1;

    public enum AlertView {
        FLOAT_VIEW,
        FULL_VIEW
    }
}
