/*
 * Decides the app's first day of week and keeps three copies in step: the cached field, the
 * calendar_first_day_of_week system setting and Utils.setFirstDayOfWeek. Days use 1 to 7, with
 * Monday as 2 through Saturday as 7 and 1 for anything else. The local preference
 * calendar_first_day_of_week_local holds the choice: -1 if never written, 0 to follow the country
 * value, otherwise a fixed day. Country values come from the server table saved by
 * saveServerFirstDays or from a built-in fallback. loadFirstDayOnStart sets the field first; the
 * setters and refreshFirstDay later update all copies and broadcast the change.
 */
package app.calendar.firstdayofweek;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.util.MMKVUtils;
import app.util.StorageContextHolder;
import app.util.SystemSettings;

import calendar.util.CalendarHelper;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FirstDayOfWeekManager {
    private static volatile FirstDayOfWeekManager instance;
    private Context context;
    /**
     * 0 until loadFirstDayOnStart or a setter assigns it; the setters compare new values with it
     * to skip redundant writes and broadcasts.
     */
    private int firstDayOfWeek;

    private FirstDayOfWeekManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Besides the check, an out-of-range day such as 0 or 8 resets both the local preference and
     * the system setting to 1 as a side effect; in-range days pass through untouched.
     */
    private int normalizeFirstDay(int day) {
        if (day < 1 || day > 7) {
            SharedPreferences preference = CalendarSettingsFragment2.getPreferences(this.context);
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt("calendar_first_day_of_week_local", 1);
            editor.apply();
            SystemSettings.putSystemInt(this.context.getContentResolver(), "calendar_first_day_of_week", 1);
            return 1;
        } else {
            return day;
        }
    }

    /**
     * Built-in fallback when the server table has no entry: the listed codes, including both UK
     * and GB, give 2 (Monday); any other value, null included, gives 1. For example DE gives 2 and
     * US gives 1.
     */
    private int defaultFirstDayForCountry(String country) {
        if ("KZ".equals(country)) {
            return 2;
        } else if ("RU".equals(country)) {
            return 2;
        } else if ("MN".equals(country)) {
            return 2;
        } else if ("UA".equals(country)) {
            return 2;
        } else if ("TR".equals(country)) {
            return 2;
        } else if ("UZ".equals(country)) {
            return 2;
        } else if ("TZ".equals(country)) {
            return 2;
        } else if ("ZA".equals(country)) {
            return 2;
        } else if ("TJ".equals(country)) {
            return 2;
        } else if ("KG".equals(country)) {
            return 2;
        } else if ("UG".equals(country)) {
            return 2;
        } else if ("RW".equals(country)) {
            return 2;
        } else if ("MA".equals(country)) {
            return 2;
        } else if ("KE".equals(country)) {
            return 2;
        } else if ("BI".equals(country)) {
            return 2;
        } else if ("TM".equals(country)) {
            return 2;
        } else if ("FR".equals(country)) {
            return 2;
        } else if ("CZ".equals(country)) {
            return 2;
        } else if ("UK".equals(country)) {
            return 2;
        } else if ("GB".equals(country)) {
            return 2;
        } else if ("DE".equals(country)) {
            return 2;
        } else if ("GR".equals(country)) {
            return 2;
        } else if ("ES".equals(country)) {
            return 2;
        } else if ("IT".equals(country)) {
            return 2;
        } else if ("PL".equals(country)) {
            return 2;
        } else if ("GH".equals(country)) {
            return 2;
        } else if ("RS".equals(country)) {
            return 2;
        } else if ("CI".equals(country)) {
            return 2;
        } else if ("CL".equals(country)) {
            return 2;
        } else if ("SA".equals(country)) {
            return 2;
        }
        return 1;
    }

    /**
     * The value from getNarrowWeekdayPattern serves as the country key. A stored 0 counts as no
     * entry, so a server row can override the fallback only with a non-zero day.
     */
    private int readFirstDayForCountry() {
        String country = CalendarHelper.getNarrowWeekdayPattern();
        SharedPreferences sp = MMKVUtils.getPreferencesByScope("first_day_of_week_sp", true);
        int firstDay = 0;
        if (sp.contains(country)) {
            firstDay = sp.getInt(country, 0);
        }

        if (firstDay == 0) {
            firstDay = this.defaultFirstDayForCountry(country);
        }

        return firstDay;
    }

    /**
     * Reads from the device-protected context's first_day_of_week_sp file and returns an empty
     * string when no md5 is saved. It is static so the fetcher can call it without creating the
     * singleton.
     */
    static String getStoredMd5(Context appContext) {
        SharedPreferences sp2 = StorageContextHolder.getInstance(appContext).getDeviceProtectedContext().getSharedPreferences("first_day_of_week_sp", Context.MODE_PRIVATE);
        return sp2.getString("first_day_of_week_md5", "");
    }

    /**
     * The context is used only on the first call; later arguments are ignored.
     */
    public static FirstDayOfWeekManager getInstance(Context context) {
        if (instance == null) {
            synchronized(FirstDayOfWeekManager.class) {
                if (instance == null) {
                    instance = new FirstDayOfWeekManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Names must match exactly, in English with an initial capital; Sunday, a lowercase name or
     * any unknown string gives 1.
     */
    private int parseFirstDayName(String day) {
        switch(day) {
            case "Monday":
                return 2;
            case "Tuesday":
                return 3;
            case "Wednesday":
                return 4;
            case "Thursday":
                return 5;
            case "Friday":
                return 6;
            case "Saturday":
                return 7;
            default:
                return 1;
        }
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    /**
     * day is used directly as an index into the array resource, so it must lie within that array's
     * bounds or an ArrayIndexOutOfBoundsException follows.
     */
    public CharSequence getFirstDayName(int day) {
        CharSequence[] versionDates = this.context.getResources().getTextArray(R.array.calendar_settings_view_week_start_day);
        return versionDates[day];
    }

    /**
     * Returns 0 when the preference is absent, so callers cannot tell unset from follow-country
     * here, unlike the -1 default used elsewhere.
     */
    public int getLocalFirstDay() {
        SharedPreferences preference = CalendarSettingsFragment2.getPreferences(this.context);
        return preference.getInt("calendar_first_day_of_week_local", 0);
    }

    /**
     * Acts only when the user follows the country value (local preference 0). Example: the field
     * holds 1 and the country now maps to 2, so the field and the system setting become 2, Utils
     * gets 2, and broadcasts go to the activity and, when callByUpdate is true, to the widget. An
     * equal value changes nothing.
     */
    public void refreshFirstDay(boolean callByUpdate) {
        SharedPreferences preference = CalendarSettingsFragment2.getPreferences(this.context);
        int firstDay = preference.getInt("calendar_first_day_of_week_local", -1);
        if (0 == firstDay) {
            int newFirstDay = this.readFirstDayForCountry();
            if (newFirstDay != this.firstDayOfWeek) {
                this.firstDayOfWeek = newFirstDay;
                SystemSettings.putSystemInt(this.context.getContentResolver(), "calendar_first_day_of_week", this.firstDayOfWeek);
                Utils.setFirstDayOfWeek(this.normalizeFirstDay(this.firstDayOfWeek));
                this.sendWeekStartBroadcast(callByUpdate, true);
            }
        }
    }

    /**
     * The widget action depends on whether dual pane is enabled; each intent is limited to one
     * package, the widget's or this app's own.
     */
    public void sendWeekStartBroadcast(boolean sendToWidget, boolean sendToActivity) {
        if (sendToWidget) {
            Intent widgetIntent = null;
            if (Utils.isDualPaneEnabled()) {
                widgetIntent = new Intent("com.vivo.action.calendar.WEEK_START_CHANGE");
            } else {
                widgetIntent = new Intent("com.evmerel.calendar.week_start_change");
            }

            widgetIntent.setPackage("com.vivo.widget.calendar");
            this.context.sendBroadcast(widgetIntent);
        }

        if (sendToActivity) {
            Intent activityIntent = new Intent("com.evmerel.calendar.week_start_change");
            activityIntent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(activityIntent);
        }

    }

    /**
     * Stores the md5 and one int per row under the row's country code, in the same store
     * readFirstDayForCountry reads. A row with country BR and firstday Monday stores BR = 2. The
     * refresh with true then applies any change for the country currently in use and notifies the
     * widget too.
     */
    public void saveServerFirstDays(JSONObject data) throws JSONException {
        SharedPreferences sp = MMKVUtils.getPreferencesByScope("first_day_of_week_sp", true);
        SharedPreferences.Editor speis = sp.edit();
        speis.putString("first_day_of_week_md5", data.getString("md5"));
        JSONArray list = data.getJSONArray("list");
        int leng = list.length();

        for(int i = 0; i < leng; ++i) {
            JSONObject item = list.getJSONObject(i);
            speis.putInt(item.getString("country"), this.parseFirstDayName(item.getString("firstday")));
        }

        speis.apply();
        this.refreshFirstDay(true);
    }

    /**
     * Runs at startup; it sets the field and Utils without broadcasting.
     */
    public void loadFirstDayOnStart() {
        SharedPreferences preference = CalendarSettingsFragment2.getPreferences(this.context);
        int systemFirstDay = SystemSettings.getSystemInt(this.context.getContentResolver(), "calendar_first_day_of_week", 0);
        int localFirstDay = preference.getInt("calendar_first_day_of_week_local", -1);
        this.firstDayOfWeek = systemFirstDay;
        // A written local value wins: 0 resolves through the country table, any other value is
        // used as is, and the system setting is rewritten only when it differs.
        if (-1 != localFirstDay) {
            if (localFirstDay == 0) {
                this.firstDayOfWeek = this.readFirstDayForCountry();
            } else {
                this.firstDayOfWeek = localFirstDay;
            }

            if (this.firstDayOfWeek != systemFirstDay) {
                SystemSettings.putSystemInt(this.context.getContentResolver(), "calendar_first_day_of_week", this.firstDayOfWeek);
            }
        } else if (0 != systemFirstDay && preference.getBoolean("sp_internet_permissioned", false)) {
            preference.edit().putInt("calendar_first_day_of_week_local", systemFirstDay).apply();
        } else {
            preference.edit().putInt("calendar_first_day_of_week_local", 0).apply();
            this.firstDayOfWeek = this.readFirstDayForCountry();
            if (this.firstDayOfWeek != systemFirstDay) {
                SystemSettings.putSystemInt(this.context.getContentResolver(), "calendar_first_day_of_week", this.firstDayOfWeek);
            }
        }
        Utils.setFirstDayOfWeek(this.normalizeFirstDay(this.firstDayOfWeek));
    }

    /**
     * Same as applyFirstDayOfWeek, with the activity notified as well.
     */
    public void setFirstDayOfWeek(int value) {
        this.applyFirstDayOfWeek(value, true);
    }

    /**
     * Saves value with a synchronous commit and continues only if the commit succeeded. A 0 is
     * stored as follow-country but resolved to the country's day for the field and the system
     * setting. On a change the widget is always notified and the activity only if sendToActivity
     * is true; an unchanged day sends nothing.
     */
    public void applyFirstDayOfWeek(int value, boolean sendToActivity) {
        SharedPreferences preference = CalendarSettingsFragment2.getPreferences(this.context);
        SharedPreferences.Editor editor = preference.edit();
        if (editor.putInt("calendar_first_day_of_week_local", value).commit()) {
            if (0 == value) {
                value = this.readFirstDayForCountry();
            }

            if (this.firstDayOfWeek != value) {
                this.firstDayOfWeek = value;
                SystemSettings.putSystemInt(this.context.getContentResolver(), "calendar_first_day_of_week", this.firstDayOfWeek);
                Utils.setFirstDayOfWeek(this.normalizeFirstDay(this.firstDayOfWeek));
                this.sendWeekStartBroadcast(true, sendToActivity);
            }

        }
    }
}
