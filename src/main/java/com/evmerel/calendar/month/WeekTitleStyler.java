/*
 * Holds string resource ids for the seven weekday titles in full and medium forms, ordered from
 * Sunday. It also passes a first-day-of-week value to a WeekTitleView so the view can relabel its
 * columns.
 */
package com.evmerel.calendar.month;

import android.view.View;
import com.evmerel.calendar.R;

public abstract class WeekTitleStyler {
    private static final int[] weekTitleIds = new int[]{R.string.Sunday_string, R.string.Monday_string, R.string.Tuesday_string, R.string.Wednesday_string, R.string.Thurday_string, R.string.Friday_string, R.string.Saturday_string};
    private static final int[] weekTitleDescIds = new int[]{R.string.Sunday_string_medium, R.string.Monday_string_medium, R.string.Tuesday_string_medium, R.string.Wednesday_string_medium, R.string.Thurday_string_medium, R.string.Friday_string_medium, R.string.Saturday_string_medium};

    public WeekTitleStyler() {
    }

    /**
     * A view of any other type is ignored, so the call does nothing for it.
     */
    public static void applyWeekStyle(int beginDay, View v) {
        if (v instanceof WeekTitleView) {
            ((WeekTitleView)v).updateLabels(beginDay);
        }

    }
}
