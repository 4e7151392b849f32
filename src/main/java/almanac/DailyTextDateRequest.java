/*
 * Builds a date string from a CalendarTime and asks the network API for that day's history texts,
 * returning the API's Observable unchanged.
 */
package almanac;

import android.content.Context;

import calendar.network.NetworkClient;

import com.evmerel.calendar.CalendarTime;

import java.text.SimpleDateFormat;
import java.util.Locale;

import io.reactivex.Observable;

public class DailyTextDateRequest {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public Observable requestDailyTextsByDate(final Context context, CalendarTime time) {
        // Month gets +1 here and no part is zero-padded, so year 2024, month index 2, day 5
        // becomes "2024-3-5".
        String dateStr = time.getYear() + "-" + (time.getMonth() + 1) + "-" + time.getDayOfMonth();
        return NetworkClient.getInstance(context).getApi().getTodayInHistory(dateStr, "2");
    }
}
