/*
 * Fetches rest days from a server and stores them through RestDayManager. executeRequest runs
 * RestDayTask on the shared executor. Its background step appends the narrow weekday pattern to
 * the URL from buildRestDayUrl, parses the JSON reply, turns weekday names into day numbers and
 * calls saveConfig with that same pattern as the storage key. Every failure path returns false,
 * and the result is not acted on.
 */
package restday;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.threading.ExecutorProvider;

import util.LogUtils2;
import app.util.NetUtils;

import app.callback2.DefaultHost;

import calendar.util.CalendarHelper;

import config.RemoteConfig;
import config.ServerConfig;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RestDayLoader {
    private Context context;

    public RestDayLoader(Context context) {
        this.context = context;
    }

    public void executeRequest() {
        new RestDayTask(context).executeOnExecutor(ExecutorProvider.getInstance().getExecutor(), new Void[0]);
    }

    /**
     * A configured server host is used as given, scheme included; otherwise https is prefixed to
     * the remote-config host or its default. The URL ends at country= so that the caller can
     * append the value.
     */
    static String buildRestDayUrl() {
        String serverHost = ServerConfig.getServerHost();
        if (!TextUtils.isEmpty(serverHost)) {
            return String.format("%s/restday/getInfo?country=", serverHost);
        }
        return String.format("https://%s/restday/getInfo?country=", RemoteConfig.getInstance().getString("calendar_subscribe_key", DefaultHost.getHost()));
    }

    private static class RestDayTask extends AsyncTask {

        /**
         * Weak so that a pending request does not keep the context alive; a cleared reference ends
         * the fetch with false.
         */
        private WeakReference contextRef;

        RestDayTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        protected Boolean fetchInBackground(Void... params) {
            Context context = (Context) this.contextRef.get();
            if (context == null) {
                return Boolean.FALSE;
            }
            String narrowWeekdayPattern = CalendarHelper.getNarrowWeekdayPattern();
            String nativeResSignVerify = NetUtils.fetchRemoteData(context, RestDayLoader.buildRestDayUrl() + narrowWeekdayPattern);
            if (TextUtils.isEmpty(nativeResSignVerify)) {
                return Boolean.FALSE;
            }
            LogUtils2.info("RestDayOnline", nativeResSignVerify);
            try {
                JSONObject jSONObject = new JSONObject(nativeResSignVerify);
                int i = jSONObject.getInt("code");
                if (i != 0 || !jSONObject.has("data")) {
                    return Boolean.FALSE;
                }
                // A data field that reads as the text null still stores the default 1,7 under this
                // pattern, yet the fetch reports false.
                if ("null".equals(jSONObject.getString("data"))) {
                    RestDayManager.getInstance().saveConfig(context, "1,7", narrowWeekdayPattern);
                    return Boolean.FALSE;
                }
                JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                // A data field that is not an object makes getJSONObject throw, which the catch
                // below handles.
                if (jSONObject2 == null || !jSONObject2.has("restday")) {
                    return Boolean.FALSE;
                }
                // For example, Saturday,Sunday becomes 7,1.
                String config = mapWeekdayToNumber(jSONObject2.getString("restday"));
                RestDayManager.getInstance().saveConfig(context, config, narrowWeekdayPattern);
            } catch (JSONException e) {
                LogUtils2.error("RestDayTask", "requestRestDayError", e);
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        // Maps weekday names to day numbers, Sunday being 1 and Saturday 7.
        private String mapWeekdayToNumber(String weekdays) {
            return weekdays.replace("Monday", String.valueOf(2)).replace("Tuesday", String.valueOf(3)).replace("Wednesday", String.valueOf(4)).replace("Thursday", String.valueOf(5)).replace("Friday", String.valueOf(6)).replace("Saturday", String.valueOf(7)).replace("Sunday", String.valueOf(1));
        }

        protected void onResult(Boolean bool) {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because executeRequest passes a Void array as the parameters.
            return fetchInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResult((Boolean) result);
        }
    }

}
