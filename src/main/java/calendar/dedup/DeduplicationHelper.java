/*
 * Keeps a process-wide cache of whether deduplication is on, seeded from the
 * "preferences_deduplication" preference and reconciled with the calendar provider's CalendarCache
 * rows. queryEnabled returns the cached value at once and, on a thread with a Looper, starts an
 * asynchronous query. When that query completes it may adopt the provider value or push the local
 * one back, and then runs the callbacks queued in the meantime. updateState writes a key's value
 * to the provider and mirrors the enabled flag to the preference. queryEnabled and onQueryComplete
 * share the static state under one string-literal lock.
 */
package calendar.dedup;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.Utils;

import calendar.permission.PermissionProxy;

import app.util.CalLog;

import java.util.HashSet;
import java.util.Iterator;

public abstract class DeduplicationHelper {
    public static final String[] projection = new String[] { "key", "value" };
    /**
     * 1 means on and 0 means off; it is also set from raw provider values, which isDedupOn
     * compares with 1.
     */
    public static int dedupState;
    private static DeduplicationAsyncHandler handler = null;
    private static boolean dedupEnabled = false;
    private static boolean guideShown = false;
    /**
     * Callbacks waiting for the state query; they are run and cleared when it completes.
     */
    private static HashSet pendingStateCallbacks = new HashSet();
    /**
     * Used for completions of any token other than 1001.
     */
    private static HashSet pendingGuideCallbacks = new HashSet();
    /**
     * True from the start of a state query until its result arrives.
     */
    private static boolean queryPending = false;
    /**
     * Set to false once a query starts and back to true only when a query returns a null cursor,
     * so the next call retries.
     */
    private static boolean needsQuery = true;

    public static boolean queryEnabled(Context context, Runnable callback) {
        // Without basic calendar permission this reports true and touches no state.
        if (!PermissionProxy.checkBasicPermission(context)) {
            return true;
        }

        synchronized ("DeduplicationHelper") {

            if (needsQuery) {
                SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(context);
                // An absent preference counts as on.
                dedupEnabled = prefs.getBoolean("preferences_deduplication", true);
                dedupState = dedupEnabled ? 1 : 0;

                // AsyncQueryHandler needs a Looper on the creating thread to deliver results, so a
                // thread without one only gets the preference value, and a later call retries the
                // query.
                if (Looper.myLooper() != null) {
                    queryPending = true;
                    needsQuery = false;
                    if (handler == null) {
                        handler = new DeduplicationAsyncHandler
                            (context.getApplicationContext().getContentResolver());
                    }

                    // The cookie is the application context, which onQueryComplete uses to reach
                    // the preferences.
                    handler.startQuery(1001, context.getApplicationContext(), CalendarContract.CalendarCache.URI,
                        projection, "key='deduplicationState' OR key='deduplicationGuide'",
                        null, null);
                }
            }

            // Callbacks are only queued while a query is outstanding; otherwise the caller relies
            // on the return value and the callback never runs.
            if (queryPending) {
                if (callback != null) {
                    pendingStateCallbacks.add(callback);
                }
            }
        }
        // Returned before the query finishes, so it reflects the preference or an earlier query
        // result.
        return dedupEnabled;
    }

    public static boolean isDedupOn() {
        return dedupState == 1;
    }

    public static void updateState(Context c, String k, int dState) {
        // The cached provider version is refreshed once if it looks too old; the write happens
        // only if the provider reaches the required version.
        if (!Utils.isCalendarProviderVersionAtLeast41320(null)) {
            Utils.refreshProviderVersion(c, true);
        }

        if (Utils.isCalendarProviderVersionAtLeast41320(null)) {

            // Only the state key changes the cached flags; other keys are written to the provider
            // while the preference keeps the current flag.
            if ("deduplicationState".equals(k)) {
                dedupState = dState;
                dedupEnabled = dState == 1;
            }

            DeduplicationAsyncHandler h = handler;
            if (h == null) {
                // When there is no shared handler, one is built here. On a thread without a Looper
                // one is prepared first, and that handler serves this write only.
                boolean hadLooper = Looper.myLooper() != null;
                if (!hadLooper) {
                    Looper.prepare();
                }
                h = new DeduplicationAsyncHandler
                    (c.getApplicationContext().getContentResolver());
                if (hadLooper) {
                    handler = h;
                }
            }

            ContentValues values = new ContentValues();
            values.put("value", dState);
            h.startUpdate(1003, c, CalendarContract.CalendarCache.URI, values, "key=?",
                new String[]{k});

            // Writing the preference also marks it as set, which onQueryComplete treats as a user
            // choice.
            CalendarSettingsFragment2.getPreferences(c).edit().putBoolean("preferences_deduplication", dedupEnabled).apply();
        }
    }

    private static class DeduplicationAsyncHandler
        extends AsyncQueryHandler {
        DeduplicationAsyncHandler(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            synchronized ("DeduplicationHelper") {
                HashSet set;
                // Token 1001 is the state query; callbacks for any other token come from
                // pendingGuideCallbacks.
                if (token == 1001) {
                    set = pendingStateCallbacks;
                } else {
                    set = pendingGuideCallbacks;
                }

                if (cursor != null) {
                    boolean isUserSwitch;

                    if (token == 1001) {
                        try {
                            while (cursor.moveToNext()) {
                                String key = cursor.getString(0);
                                int value = cursor.getInt(1);
                                // Only a row that disagrees with the cache matters. If the
                                // preference was never written and the cache is on, the local on
                                // state wins and is written back. Example: no preference, cache 1
                                // and provider 0 lead to updateState(..., 1), which also stores
                                // the preference, so later mismatches adopt the provider value.
                                if ("deduplicationState".equals(key) && value != dedupState) {
                                    isUserSwitch =
                                        CalendarSettingsFragment2.getPreferences((Context) cookie).contains("preferences_deduplication");
                                    CalLog.debug
                                        ("DeduplicationHelper", "isUserSwitch = " + isUserSwitch);
                                    if (!isUserSwitch && dedupEnabled) {
                                        updateState
                                            ((Context) cookie, "deduplicationState", 1);
                                        continue;
                                    }

                                    dedupState = value;
                                    dedupEnabled = value == 1;
                                    CalendarSettingsFragment2.getPreferences((Context) cookie).edit()
                                        .putBoolean("preferences_deduplication",
                                        dedupEnabled).apply();
                                }
                            }
                        } catch (Exception e) {
                            CalLog.error
                                ("DeduplicationHelper", "DeduplicationAsyncHandler "
                                + "QUERY_DUPLICATION_STATE " + e.getMessage());
                        } finally {
                            cursor.close();
                        }

                        // Cleared even if reading the rows failed, so later calls stop queueing
                        // callbacks.
                        queryPending = false;
                    } else if (token == 1002) {
                        try {
                            // Any row present counts as the guide having been shown.
                            guideShown = cursor.getCount() > 0;
                        } catch (Exception e) {
                            CalLog.error
                                ("DeduplicationHelper", "DeduplicationAsyncHandler "
                                + "QUERY_DUPLICATION_GUIDE " + e.getMessage());
                        } finally {
                            cursor.close();
                        }
                    }

                    // 执行等待查询结果的回调
                    Iterator iterator = set.iterator();

                    // Queued callbacks run while the lock is held, null entries are skipped, and
                    // the set is emptied at the end.
                    while (true) {
                        Runnable r;
                        do {
                            if (!iterator.hasNext()) {
                                set.clear();
                                return;
                            }
                            r = (Runnable) iterator.next();
                        } while (r == null);
                        r.run();
                    }
                } else {
                    // A null cursor allows a fresh query on the next call and discards the waiting
                    // callbacks without running them.
                    queryPending = false;
                    needsQuery = true;
                    set.clear();
                }
            }
        }
    }

}
