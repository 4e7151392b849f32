package calendar.provider;

import android.net.Uri;

/**
 * Abstract, so it is never instantiated directly; subclasses inherit the shared URI constant.
 */
public abstract class CalendarUris extends CalendarBaseProvider {

    /**
     * Content URI of the calendars table.
     */
    public final static Uri calendarsUri = Uri
            .parse("content://com.vivo.calendar.ex/calendars");
}
