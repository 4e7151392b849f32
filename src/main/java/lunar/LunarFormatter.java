package lunar;

import android.content.Context;
import android.text.SpannableString;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;

/**
 * The lunar date as the almanac cards show it: month and day, "---", then the lunar year.
 */
public class LunarFormatter {

    public static SpannableString formatLunarDate(Context context, CalendarTime time) {
        CalendarManager calendar = CalendarManager.getInstance(context);
        return new SpannableString(calendar.getDateText(time) + "---"
                + calendar.getLunarYearTitle(time.getYear(), time.getMonth() + 1, time.getDayOfMonth()));
    }
}
