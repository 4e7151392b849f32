package ui.lunar;

import android.content.Context;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Utils;

import datediff.DayDiffInfo;

/**
 * The date card's data for one day: its relative-day caption ("tomorrow", "3 days ago") and its
 * subtitle with the lunar date and the day count, as DayDiffInfo computes them.
 */
public class LunarCardAdapter {
    private final Context context;
    private final DayDiffInfo dayDiffInfo = new DayDiffInfo();

    public LunarCardAdapter(Context context, CalendarTime time) {
        this.context = context;
        setTime(time);
    }

    public void setTime(CalendarTime time) {
        dayDiffInfo.update(context, time, Utils.getFirstDayOfWeek());
    }

    /** The card holds one item, the given day's DayDiffInfo. */
    public DayDiffInfo getDayDiffInfo(int position) {
        return dayDiffInfo;
    }
}
