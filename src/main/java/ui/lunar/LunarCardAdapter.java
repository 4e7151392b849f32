package ui.lunar;

import android.content.Context;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Utils;

import datediff.DayDiffInfo;

/**
 * The lunar card of one day: item 0 is the day's DayDiffInfo (the caption relative to today and
 * the lunar subtitle), computed for the date given last.
 */
public class LunarCardAdapter {
    private final Context context;
    private final DayDiffInfo dayDiffInfo = new DayDiffInfo();

    public LunarCardAdapter(Context context, CalendarTime time) {
        this.context = context;
        updateDate(time);
    }

    public void updateDate(CalendarTime time) {
        dayDiffInfo.update(context, time, Utils.getFirstDayOfWeek());
    }

    public Object getItem(int position) {
        return dayDiffInfo;
    }
}
