/*
 * Forwards a query condition map unchanged: queryPrimary goes through the plain API client's
 * fetchPrimary, and querySecondary goes through the token API client's fetchSecondary. Both return
 * the client's Observable as is.
 */
package caldav;

import android.content.Context;

import java.util.Map;

import io.reactivex.Observable;

import app.calendar.net.CalDavApiClient;
import app.calendar.net.CalDavTokenApiClient;

public class CalendarDataModel {

    public Observable queryPrimary(Context context, Map condition) {
        return CalDavApiClient.getInstance(context).getApi().fetchPrimary(condition);
    }

    public Observable querySecondary(Context context, Map condition) {
        return CalDavTokenApiClient.getInstance(context).getApi().fetchSecondary(condition);
    }
}
