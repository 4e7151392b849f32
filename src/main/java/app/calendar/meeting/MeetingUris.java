/*
 * Defines the join and picker URIs whose string prefixes MeetingIntentHandler.dispatch matches to
 * route a link.
 */
package app.calendar.meeting;

import android.net.Uri;

public abstract class MeetingUris {
    public static final Uri JOIN_URI = Uri.parse("confmeeting://meeting.example/join");
    public static final Uri PICKER_URI = Uri.parse("confmeeting://meeting.example/meetingsPicker");
}
