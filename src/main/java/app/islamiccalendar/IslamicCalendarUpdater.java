/*
 * Refreshes the local islamic_calendar table from a remote endpoint, off the main thread.
 * updateIslamicCalendar starts an UpdateTask on the IslamicExecutor pool. The task builds the
 * request URL, adds the stored md5 when there is one, fetches the response and, inside one
 * database transaction, deletes every row and inserts each entry of the returned list. The md5
 * from the response is saved only after that transaction ends. The task reaches the context and
 * helper only through weak references, and gives up if either has been collected.
 */
package app.islamiccalendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evmerel.calendar.db.IslamicCalendarDBOpenHelper;

import app.callback2.DefaultHost;
import app.threading.IslamicExecutor;
import app.util.CalLog;
import app.util.NetUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import config.RemoteConfig;
import config.ServerConfig;

public class IslamicCalendarUpdater {
    private Context context;
    private IslamicCalendarDBOpenHelper dbHelper;

    public IslamicCalendarUpdater(Context context) {
        this.context = context;
        dbHelper = IslamicCalendarDBOpenHelper.getInstance(context);

    }

    /**
     * A non-empty ServerConfig URL wins and gets the path appended as is. Otherwise the host comes
     * from the remote config value for calendar_subscribe_key, falling back to DefaultHost's host,
     * and is prefixed with https.
     */
    static String getRequestUrl() {
        String serverUrl = ServerConfig.getServerUrl();
        if (!TextUtils.isEmpty(serverUrl)) {
            return String.format("%s/islam/getInfo", serverUrl);
        }
        return String.format("https://%s/islam/getInfo", RemoteConfig.getInstance().getString("calendar_subscribe_key", DefaultHost.getHost()));
    }

    public void updateIslamicCalendar() {
        // The task runs on the executor supplied by IslamicExecutor rather than on AsyncTask's
        // default one.
        new UpdateTask(context, dbHelper).executeOnExecutor(IslamicExecutor.getInstance().getExecutor(), new Void[0]);
    }

    /**
     * Static, so the task keeps no reference to the enclosing updater; the weak references let the
     * context and helper be collected while a request is in flight.
     */
    private static class UpdateTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<Context> contextRef;
        private WeakReference<SQLiteOpenHelper> helperRef;

        UpdateTask(Context context, SQLiteOpenHelper helper) {
            this.contextRef = new WeakReference<>(context);
            this.helperRef = new WeakReference<>(helper);
        }

        /**
         * Returns false when a reference was cleared, the fetch returned null, the code is not 0,
         * or parsing or SQL threw. Otherwise it returns true, even when the response had no data
         * block and nothing was written.
         */
        protected Boolean doUpdateInBackground(Void... voids) {

            Context context = contextRef.get();
            SQLiteOpenHelper helper = helperRef.get();
            if (context == null || helper == null) {
                return false;
            }

            StringBuilder builder = new StringBuilder(getRequestUrl());
            String md5 = CalendarDbHelper.getMd5(context);

            if (!TextUtils.isEmpty(md5)) {
                builder.append("?md5=");
                builder.append(md5);
            }

            String result = NetUtils.fetchRemoteData(context, builder.toString());

            if (result == null) {
                return false;
            } else {
                CalLog.info("IslamicCalendarOnline", result);
            }
            SQLiteDatabase db = helper.getWritableDatabase();

            // Opened before parsing so the delete and all inserts commit together. Any exit from
            // the try without setTransactionSuccessful, such as a non-zero code or an exception
            // partway through the list, is rolled back by endTransaction, so the old rows stay.
            db.beginTransaction();
            String resultMd5 = null;

            try {
                JSONObject wholeDataInfo = new JSONObject(result);
                if (wholeDataInfo.getInt("code") != 0) {
                    return false;
                } else {
                    if (wholeDataInfo.has("data") && !"null".equals(wholeDataInfo.getString("data"))) {
                        JSONObject dataInfo = wholeDataInfo.getJSONObject("data");
                        // Read before the delete, so a response without an md5 throws here and
                        // leaves the table untouched.
                        resultMd5 = dataInfo.getString("md5");
                        db.execSQL("DELETE FROM islamic_calendar");
                        JSONArray data = dataInfo.getJSONArray("list");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            String calendar = object.getString("calendar");
                            String islamicCalendar = object.getString("islamicCalendar");
                            db.execSQL("INSERT INTO islamic_calendar(calendar,islamic_calendar) values(?,?);", new Object[]{calendar, islamicCalendar});
                        }

                        db.setTransactionSuccessful();
                    }
                }
            } catch (Exception e) {
                // a failed update must not store the new md5
                resultMd5 = null;
                CalLog.error("IslamicCalendarOnline", "fail to update islamic calendar task, exception is ", e);
                return false;
            } finally {
                // Runs on every exit path, including the early return for a non-zero code. The md5
                // is written only after the transaction has ended, so it follows the rows that
                // were actually kept.
                db.endTransaction();
                if (!TextUtils.isEmpty(resultMd5)) {
                    CalendarDbHelper.setMd5(context, resultMd5);
                }
            }

            return true;
        }

        protected void onUpdateResult(Boolean isSuccess) {
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return doUpdateInBackground(voids);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            onUpdateResult(isSuccess);
        }
    }
}
