/*
 * Downloads the per-country first-day-of-week table and stores it through FirstDayOfWeekManager.
 * startFetch runs FetchTask on the shared executor. The task builds the URL, adds the stored md5
 * if there is one and fetches the response; on code 0 it passes the data object to
 * saveServerFirstDays, which also refreshes the current first day. The Boolean result reaches
 * onFetchFinished on the main thread.
 */
package app.calendar.firstdayofweek;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.callback2.DefaultHost;
import app.threading.ExecutorProvider;
import app.util.CalLog;
import app.util.NetUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import config.RemoteConfig;
import config.ServerConfig;

public class FirstDayOfWeekFetcher {
    private Context context;

    public FirstDayOfWeekFetcher(Context context) {
        this.context = context;
    }

    static String buildWeekFirstDayUrl() {
        String host = ServerConfig.getHost();
        if (!TextUtils.isEmpty(host)) {
            return String.format("%s/weekfirstday/getInfo", host);
        } else {
            String host_address = RemoteConfig.getInstance().getString("calendar_subscribe_key", DefaultHost.getHost());
            return String.format("https://%s/weekfirstday/getInfo", host_address);
        }
    }

    public void startFetch() {
        new FetchTask(context).executeOnExecutor(ExecutorProvider.getInstance().getExecutor());
    }

    private static class FetchTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Held weakly so a pending task does not keep the context alive; if the context is already
         * gone, doInBackground returns false without any request.
         */
        private WeakReference<Context> contextRef;

        FetchTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Context loadContext = contextRef.get();
            if (loadContext == null) {
                return Boolean.valueOf(false);
            } else {
                StringBuilder workingUrl = new StringBuilder(buildWeekFirstDayUrl());
                String md5 = FirstDayOfWeekManager.getStoredMd5(loadContext);
                // With no stored md5 the URL carries no query string at all.
                if (!TextUtils.isEmpty(md5)) {
                    workingUrl.append("?md5=");
                    workingUrl.append(md5);
                }
                String remoteDataStr = NetUtils.fetchRemoteData(loadContext, workingUrl.toString());
                if (remoteDataStr == null) {
                    return Boolean.valueOf(false);
                } else {
                    CalLog.info("FirstDayOfWeekOnline", remoteDataStr);

                    try {
                        JSONObject json = new JSONObject(remoteDataStr);
                        // A non-zero code returns false and stores nothing; a missing code throws
                        // and ends in the catch below.
                        if (json.getInt("code") != 0) {
                            return Boolean.valueOf(false);
                        }

                        // a missing or "null" data entry leaves the stored list unchanged
                        if (json.has("data") && !"null".equals(json.getString("data"))) {
                            JSONObject data = json.getJSONObject("data");
                            // If md5, list or an item field is missing, saveServerFirstDays throws
                            // before applying its edits, so nothing partial is stored and the task
                            // returns false.
                            FirstDayOfWeekManager.getInstance(loadContext).saveServerFirstDays(data);
                        }
                    } catch (Exception e) {
                        CalLog.error("FirstDayOfWeekOnline", "fail to update first day of week task, exception is ", e);
                        return Boolean.valueOf(false);
                    }

                    return Boolean.valueOf(true);
                }
            }
        }

        /**
         * No-op hook that receives the task's result on the main thread.
         */
        protected void onFetchFinished(Boolean fetchSuccess) {
        }

        @Override
        protected void onPostExecute(Boolean fetchSuccess) {
            onFetchFinished(fetchSuccess);
        }
    }
}
