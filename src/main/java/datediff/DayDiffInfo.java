/*
 * Works out how many calendar days a given time lies from now and turns that into a relative
 * label, such as tomorrow or a count of days ago, plus a styled subtitle for the same date. update
 * must run before either getter, which return null until then.
 */
package datediff;

import android.content.Context;
import android.text.SpannableString;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;

public class DayDiffInfo {
    private String diffText;
    private SpannableString styledText;
    // The difference in local Julian days between this time and today.
    private int dayDiff;
    private CalendarTime date;

    public SpannableString getStyledText() {
        return styledText;
    }

    public String getDiffText() {
        return diffText;
    }

    public void update(Context context, CalendarTime date, int showFlags) {
        this.date = date;

        // Both days go through the same conversion from millis with each time's own GMT offset, so
        // the difference counts calendar days, not 24-hour spans: 23:50 today and 00:30 tomorrow
        // give 1.
        int day = CalendarTime.julianDayOffset(date.getMillisChecked(false), date.getGmtOffset());
        CalendarTime today = new CalendarTime();
        int todayDay = CalendarTime.julianDayOffset(today.getMillisChecked(false), today.getGmtOffset());
        dayDiff = day - todayDay;

        if (dayDiff == 0) {
            // Today gets an empty label rather than a word.
            diffText = "";
        } else if (dayDiff > 0) {
            switch (dayDiff) {
                case 1:
                    diffText = context.getString(R.string.widget_tomorrow);
                    break;
                case 2:
                    diffText = context.getString(R.string.widget_day_after_tomorrow);
                    break;
                default:
                    diffText = context.getString(R.string.widget_a_few_days_later, dayDiff);
                    break;
            }
        } else {
            switch (dayDiff) {
                case -1:
                    diffText = context.getString(R.string.widget_yesterday);
                    break;
                case -2:
                    diffText = context.getString(R.string.widget_day_before_yesterday);
                    break;
                default:
                    // The count is passed as a positive number, e.g. -5 gives 5.
                    diffText = context.getString(R.string.widget_a_few_days_ago, Math.abs(dayDiff));
                    break;
            }
        }

        styledText = Utils.buildSubtitle(context, date, showFlags);
    }
}
