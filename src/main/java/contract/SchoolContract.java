package contract;

import android.net.Uri;

/**
 * The school provider's authority; SchoolProvider announces every change on CONTENT_URI.
 */
public final class SchoolContract {
    public static final String AUTHORITY = "com.evmerel.calendar.school";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
}
