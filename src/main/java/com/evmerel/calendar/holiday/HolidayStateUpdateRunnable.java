/*
 * Writes one holiday's state column through HolidayDao, logs how many rows were updated, and then
 * runs the optional callback.
 */
package com.evmerel.calendar.holiday;

import android.content.ContentValues;
import android.content.Context;

import app.util.CalLog;

public class HolidayStateUpdateRunnable implements Runnable{

    private Context context;
    private int holidayId;
    private int state;
    private Runnable callback;

    public HolidayStateUpdateRunnable(Context context, int id, int state, Runnable callback) {
        this.context = context;
        this.holidayId = id;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put(HolidayDao.columnState, state);
        int result = HolidayDao.updateHolidayState(context, holidayId, values);
        CalLog.debug("UpdateHolidayStateRunna", "UpdateHolidayStateRunnable result = " + result);
        // The callback runs on the thread that ran run(), whatever the update result, so UI work
        // inside it must be posted to the main thread.
        if(callback != null) {
            callback.run();
        }
    }
}
