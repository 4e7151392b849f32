/*
 * Holds the meeting app's deep-link URIs for joining a meeting and for its meeting picker.
 */
package app.quarelor;

import android.net.Uri;

public abstract class MeetingAppUris {
    public static final Uri joinUri = Uri.parse("meetingapp://meeting.example/join");
    public static final Uri pickerUri = Uri.parse("meetingapp://meeting.example/meetingsPicker");
}
