package calendar.provider;

import android.net.Uri;

/**
 * Base of the extended calendar provider's URI holders: scheme and authority only.
 */
public abstract class CalendarBaseProvider {
    public static final Uri authority = Uri.parse("content://com.vivo.calendar.ex");
}
