/*
 * Holds the current set of rest-day numbers, parsed from a comma-separated config such as 1,7 that
 * is stored per narrow weekday pattern. refreshRestDays loads the stored config and applies it;
 * saveConfig, called by RestDayLoader after a fetch, commits a new value and then applies it.
 * Applying reparses only when the text has changed, and broadcasts only when a non-empty config
 * was already in place. The getters read the set under the instance lock to name days and build
 * day flags.
 */
package restday;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArraySet;

import util.LogUtils2;
import app.util.MMKVUtils;

import app.callback2.DefaultHost;

import calendar.util.CalendarHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * 休息日管理（单例）
 *
 */
public final class RestDayManager {

    private Set restDays = new ArraySet();
    private String config = "";
    private static volatile RestDayManager instance;

    private RestDayManager() {
    }

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    public static RestDayManager getInstance() {
        if (instance == null) {
            synchronized (RestDayManager.class) {
                if (instance == null) {
                    instance = new RestDayManager();
                }
            }
        }
        return instance;
    }

    private String getDayName(Context context, int i) {
        String[] stringArray = context.getResources().getStringArray(R.array.week_days);
        if (i < 1 || i > 7) {
            return "";
        }
        return stringArray[i - 1];
    }

    public synchronized String getRestDayName(Context context) {
        if (restDays.isEmpty()) {
            return getDayName(context, 7);
        }
        ArrayList arrayList = new ArrayList();
        // Two copies of the week, 1 to 14, let a run of working days wrap past day 7.
        for (int i = 1; i <= 14; i++) {
            arrayList.add(i);
        }
        Iterator it = restDays.iterator();
        while (it.hasNext()) {
            Integer num = (Integer) it.next();
            // num is an Integer, so remove deletes by value, not by position.
            arrayList.remove(num);
            arrayList.remove(Integer.valueOf(num + 7));
        }
        // size is the number of working days; a run starting at position i2 is unbroken when the
        // value size-1 places further on equals start+size-1.
        int size = arrayList.size() / 2;
        for (int i2 = 0; i2 < size; i2++) {
            int intValue = (Integer) arrayList.get(i2);
            int i3 = intValue + size;
            int i4 = i3 - 1;
            // Example: with rest days 1 and 7 the list is 2-6 and 9-13, size 5, and the run from 2
            // gives day 6; with rest days 3 and 4 the run 5-9 ends at 9, which wraps to 2.
            if (i4 == ((Integer) arrayList.get((i2 + size) - 1)).intValue()) {
                if (i4 > 7) {
                    i4 = i3 - 8;
                }
                return getDayName(context, i4);
            }
        }
        // Reached when the working days form no unbroken run, as with rest days 2 and 5, or when
        // every day is a rest day.
        return "";
    }

    public synchronized String getWorkdayName(Context context) {
        if (restDays.isEmpty()) {
            return getDayName(context, 1);
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 1; i <= 14; i++) {
            arrayList.add(i);
        }
        Iterator it = restDays.iterator();
        while (it.hasNext()) {
            Integer num = (Integer) it.next();
            arrayList.remove(num);
            arrayList.remove(Integer.valueOf(num + 7));
        }
        int size = arrayList.size() / 2;
        for (int i2 = 0; i2 < size; i2++) {
            int intValue = (Integer) arrayList.get(i2);
            // Same run test as getRestDayName, but the run's first day is named: 2 for rest days 1
            // and 7, and 5 for rest days 3 and 4.
            if (intValue + size - 1 == ((Integer) arrayList.get((i2 + size) - 1)).intValue()) {
                return getDayName(context, intValue);
            }
        }
        return "";
    }

    public void reloadRestDays(Context context) {
        refreshRestDays(context);
    }

    public void refreshRestDays(Context context) {
        applyConfig(context, loadConfig(context));
    }

    private synchronized void applyConfig(Context context, String str) {
        if (config.equals(str)) {
            return;
        }
        restDays.clear();
        for (String str2 : str.split(",")) {
            try {
                restDays.add(Integer.valueOf(str2));
            } catch (NumberFormatException e) {
                LogUtils2.error("RestDayUtil", "NumberFormatException", e);
            }
        }
        // No broadcast while config is still empty, as it is before the first application; config
        // is updated only after this check.
        if (!TextUtils.isEmpty(config)) {
            sendChangeBroadcast(context);
        }
        config = str;
    }

    // Bit flag for a day number from 1 (Sunday) to 7 (Saturday); -1 for anything else.
    private int dayToBitmask(int i) {
        if (i == 1) {
            return 65536;
        }
        if (i == 2) {
            return 131072;
        }
        if (i == 3) {
            return 262144;
        }
        if (i == 4) {
            return 524288;
        }
        if (i == 5) {
            return 1048576;
        }
        if (i == 6) {
            return 2097152;
        }
        // Each flag is 1 << (15 + day), from 65536 for day 1 up to 4194304 for day 7.
        return i == 7 ? 4194304 : -1;
    }

    private void sendChangeBroadcast(Context context) {
        Intent intent = new Intent("com.vivo.action.calendar.REST_DAY_CHANGE");
        intent.setComponent(new ComponentName("com.vivo.widget.calendar", "com.vivo.widget.calendar.CalendarAppWidgetProvider"));
        Bundle bundle = new Bundle();
        // The payload is read again from storage rather than taken from the string just applied.
        bundle.putString("rest_day", loadConfig(context));
        intent.putExtra("rest_day_bundle", bundle);
        context.sendBroadcast(intent);
        // A second copy, without extras, goes to this app's own package.
        Intent intent2 = new Intent("com.vivo.action.calendar.REST_DAY_CHANGE");
        intent2.setPackage(context.getPackageName());
        context.sendBroadcast(intent2);
    }

    public synchronized Set getRestDays() {
        // Returns a copy so callers cannot change the internal set; the cast holds because the
        // field only ever holds an ArraySet.
        return new ArraySet((ArraySet) restDays);
    }

    public String loadConfig(Context context) {
        return MMKVUtils.getPreferencesByScope("restday_sp", true).getString("restday_" + CalendarHelper.getNarrowWeekdayPattern(), "1,7");
    }

    public synchronized int[] getRestDayFlags() {
        // One flag per non-rest day in ascending day order; rest days 1 and 7 give the flags for
        // days 2 to 6.
        int[] iArr = new int[7 - restDays.size()];
        int i = 0;
        for (int i2 = 1; i2 <= 7; i2++) {
            if (!restDays.contains(i2)) {
                iArr[i] = dayToBitmask(i2);
                i++;
            }
        }
        return iArr;
    }

    public void scheduleSync(Context context) {
        // Starts a fetch only when the network state is positive, and passes the application
        // context.
        if (DefaultHost.getNetworkState(context) > 0) {
            new RestDayLoader(context.getApplicationContext()).executeRequest();
        }
    }

    synchronized void saveConfig(Context context, String str, String str2) {
        // commit writes synchronously, and the set is updated only when that write succeeded.
        if (MMKVUtils.getPreferencesByScope("restday_sp", true).edit().putString("restday_" + str2, str).commit()) {
            applyConfig(context, str);
        }
    }
}
