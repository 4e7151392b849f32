package com.evmerel.calendar.month;

import android.view.View;

public abstract class WeekTitleStyler {
    private static final int[] weekTitleIds = new int[]{2131689492, 2131689485, 2131689499, 2131689502, 2131689495, 2131689475, 2131689489};
    private static final int[] weekTitleDescIds = new int[]{2131689494, 2131689487, 2131689501, 2131689504, 2131689497, 2131689477, 2131689491};

    public WeekTitleStyler() {
    }

    /**
     * Views that are not a WeekTitleView are left unchanged, and beginDay is passed on as given.
     */
    public static void applyWeekStyle(int beginDay, View v) {
        if (v instanceof WeekTitleView) {
            ((WeekTitleView)v).updateLabels(beginDay);
        }

    }
}
