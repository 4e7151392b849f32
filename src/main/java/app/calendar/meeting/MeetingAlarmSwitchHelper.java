/*
 * Keeps the meeting alarm on/off state as a "1"/"0" string in a static cache. The cache is seeded
 * from a stored boolean preference and refreshed asynchronously from the calendar provider's cache
 * table under the key meetingAlarm. checkSwitch answers at once from the cache and, on a thread
 * with a looper, starts one provider query; callbacks handed in while that query is outstanding
 * run once SwitchQueryHandler receives the result. setSwitch writes the new state to the cache,
 * the provider and the preference. The query flags, the cache and the callback set are static and
 * shared; checkSwitch and onQueryComplete touch them inside a lock on LOCK.
 */
package app.calendar.meeting;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarSettingsFragment2;

import calendar.permission.PermissionProxy;
import app.util.AppUtils;
import app.util.CalLog;

import java.util.HashSet;
import java.util.Iterator;

public abstract class MeetingAlarmSwitchHelper {
    public static final String CACHE_KEY = "meetingAlarm";
    private static final String LOCK = "MeetingAlarmSwitchHelper";
    public static final String[] PROJECTION = new String[]{"key", "value"};
    private static final int QUERY_SWITCH_TOKEN = 1001;
    private static final int SET_SWITCH__TOKEN = 1002;
    /**
     * True from starting the provider query until its result arrives; while set, checkSwitch
     * queues callbacks instead of dropping them.
     */
    private static boolean querying;
    public static String cachedSwitch;
    /**
     * A set, so the same Runnable registered twice during one query runs once.
     */
    private static HashSet<Runnable> pendingCallbacks = new HashSet<>();
    /**
     * Starts true and goes back to true only after a query returns no cursor, so the next
     * checkSwitch queries again.
     */
    private static boolean needsQuery = true;
    /**
     * Created lazily and reused; as an AsyncQueryHandler it delivers results on the looper of the
     * thread that created it.
     */
    private static SwitchQueryHandler queryHandler;

    public static boolean checkSwitch(Context context, Runnable callback) {
        // Without the basic permission the answer is false and neither the cache nor a query is
        // touched.
        if (!PermissionProxy.checkBasicPermission(context)) {
            return false;
        }

        synchronized (LOCK) {
            if (needsQuery) {
                // Answer from the stored preference right away; refresh it from the calendar
                // provider asynchronously when this thread has a looper.
                cachedSwitch = CalendarSettingsFragment2.getPreferences(context).getBoolean("preferences_meeting_alarm", false) ? "1" : "0";

                // With no looper no query starts and needsQuery stays true, so each later call
                // re-reads the preference.
                if (Looper.myLooper() != null) {
                    querying = true;
                    needsQuery = false;
                    if (queryHandler == null) {
                        queryHandler = new SwitchQueryHandler(context.getApplicationContext().getContentResolver());
                    }
                    queryHandler.startQuery(QUERY_SWITCH_TOKEN, context.getApplicationContext(), CalendarContract.CalendarCache.URI, PROJECTION, "key='meetingAlarm'", null, null);
                }
            }

            // A callback given when no query is outstanding is never run; the caller relies on the
            // returned value instead.
            if (querying && callback != null) {
                pendingCallbacks.add(callback);
            }
        }

        // Reflects the cached state before the asynchronous refresh, e.g. "0" from the preference
        // even if the provider holds "1".
        return "1".equals(cachedSwitch);
    }

    public static boolean isSwitchOn() {
        // Reads the cache without the lock; before any checkSwitch or setSwitch the cache is null
        // and this returns false.
        return "1".equals(cachedSwitch);
    }

    public static boolean isProviderSupported(Context context) {
        boolean isUp =  AppUtils.getAppBooleanMetaData(context.getApplicationContext(), "com.android.providers.calendar", "meeting_alarm");
        CalLog.debug("MeetingAlarmSwitchHelper", "isProviderSupportMeetingAlarm = " + isUp);
        return isUp;
    }

    public static void setSwitch(Context context, boolean switchOn) {
        // When the provider lacks support nothing is written, not even the preference.
        if (isProviderSupported(context)) {
            cachedSwitch = switchOn ? "1" : "0";

            // The handler is created only on a thread that has a looper.
            if (queryHandler == null && Looper.myLooper() != null) {
                queryHandler = new SwitchQueryHandler(context.getApplicationContext().getContentResolver());
            }

            ContentValues values = new ContentValues();
            values.put("value", cachedSwitch);
            if (queryHandler != null) {
                queryHandler.startUpdate(SET_SWITCH__TOKEN, context, CalendarContract.CalendarCache.URI, values, "key=?", new String[]{CACHE_KEY});
            } else {
                // No looper on this thread, so the provider cache is written directly.
                context.getApplicationContext().getContentResolver().update(CalendarContract.CalendarCache.URI, values, "key=?", new String[]{CACHE_KEY});
            }
            CalendarSettingsFragment2.getPreferences(context).edit().putBoolean("preferences_meeting_alarm", switchOn).apply();
        }
    }

    private static class SwitchQueryHandler extends AsyncQueryHandler {
        SwitchQueryHandler(ContentResolver resolver) {
            super(resolver);
        }

        /**
         * The cookie is the application context passed to startQuery, used here to write the
         * preference.
         */
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            
            synchronized (LOCK) {
                HashSet local = pendingCallbacks;
                if (cursor != null) {
                    switch (token) {
                        case QUERY_SWITCH_TOKEN:
                            try {
                                while (cursor.moveToNext()) {
                                    String key = cursor.getString(0);
                                    String value = cursor.getString(1);
                                    // Only the meetingAlarm row is used, and the preference is
                                    // rewritten only when the provider value differs from the
                                    // cache.
                                    if (CACHE_KEY.equals(key) && !TextUtils.equals(value, cachedSwitch)) {
                                        cachedSwitch = value;
                                        CalendarSettingsFragment2.getPreferences((Context) cookie).edit().putBoolean("preferences_meeting_alarm", "1".equals(value)).apply();
                                    }
                                }
                            } catch (Exception ex) {
                                CalLog.error("MeetingAlarmSwitchHelper", "MeetingAlarmAsyncHandler QUERY_SWITCH_TOKEN " + ex.getMessage());
                            } finally {
                                cursor.close();
                            }
                            // Cleared before the callbacks run, so a callback that calls
                            // checkSwitch is answered directly instead of being queued into the
                            // set being iterated.
                            querying = false;
                            //No break;
                        default:
                            Iterator iterator = local.iterator();

                            while (iterator.hasNext()) {
                                Runnable runnable = (Runnable) iterator.next();
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }

                            local.clear();
                            break;
                    }
                } else {
                    // A null cursor resets the flags so the next checkSwitch re-queries, and the
                    // waiting callbacks are dropped without running.
                    querying = false;
                    needsQuery = true;
                    local.clear();
                }

            }
        }
    }
}
