/*
 * Collects every holiday category and holiday info on an AsyncTask worker thread. When both lists
 * are non-empty, it saves them through HolidayDao as one JSON string whose keys are
 * holidayCategories and holidayInfos; when either is null or empty, nothing is written.
 */
package com.evmerel.calendar.holiday;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HolidayCacheTask extends AsyncTask {

    public HolidayCacheTask(Context context) {
        // Only the application context is kept, so a running task does not keep the caller's
        // Activity alive.
        this.context = context.getApplicationContext();
    }

    private Context context;
    @Override
    protected Object doInBackground(Object[] params) {
        return cacheHolidays((Void[])params);
    }

    protected Void cacheHolidays(Void... voids) {
        List categoryList = HolidayDao.queryHolidayCategories(context, false);
        List infoList = HolidayDao.queryAllHolidayInfos(context, false);
        if (categoryList != null && infoList != null && !categoryList.isEmpty() && !infoList.isEmpty()) {
            Map holidayConfig = new HashMap();
            holidayConfig.put("holidayCategories", categoryList);
            holidayConfig.put("holidayInfos", infoList);
            String config = new Gson().toJson(holidayConfig);
            HolidayDao.saveHolidayConfigs(context, config, false);
        }
        return null;
    }
}
