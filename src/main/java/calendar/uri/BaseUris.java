/*
 * Holds the content URI of the provider authority with no path.
 */
package calendar.uri;

import android.net.Uri;

public abstract class BaseUris {
    public static final Uri authority = Uri.parse("content://com.evmerel.calendar");
}
