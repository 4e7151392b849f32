/*
 * Sends analytics events through VCodeTrackerUtil. Each public method gets a parameter map from
 * the tracker that CalendarApplication's lazy helper holds, adds "pkg" and "status" entries where
 * needed, and reports the map under a fixed event ID. Most methods send a trace event with a null
 * third argument; reportPackage sends a single event. One lazily created instance holds the
 * application context, so later callers share it whatever context they pass.
 */
package analytics2;

import android.content.Context;

import com.evmerel.calendar.CalendarApplication;

import app.util.VCodeTrackerUtil;

import java.util.Map;

public final class ReportHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null instance also sees its constructed fields.
     */
    private static volatile ReportHelper instance;

    /**
     * Holds the application context, not the caller's, so the singleton does not keep an Activity
     * alive.
     */
    private Context context;

    private ReportHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used. It must be non-null then, or getApplicationContext
     * throws; later calls ignore the argument.
     */
    public static ReportHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportHelper.class) {
                if (instance == null) {
                    instance = new ReportHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void reportEvent030001() {
        // The cast throws ClassCastException if the application object is not a
        // CalendarApplication; every report method depends on it.
        CalendarApplication application = (CalendarApplication) context.getApplicationContext();
        Map mapParam = application.getLazyHelper().getVcdTracker().newParams();
        VCodeTrackerUtil.reportTraceEvent("030|001|01|026", mapParam, null);
    }

    public void reportPackage(String pkg) {
        CalendarApplication application = (CalendarApplication) context.getApplicationContext();
        Map mapParam = application.getLazyHelper().getVcdTracker().newParams();
        // This writes "pkg" into the map returned by newParams before sending.
        mapParam.put("pkg", pkg);
        // Unlike the other methods, this one uses reportSingleEvent with a two-segment ID rather
        // than a trace event.
        VCodeTrackerUtil.reportSingleEvent("00007|026", mapParam);
    }

    /**
     * Both entries are set on the same map before sending, so the event carries the package and
     * its state together.
     */
    public void reportPackageStatus(String pkg, String state) {
        CalendarApplication application = (CalendarApplication) context.getApplicationContext();
        Map mapParam = application.getLazyHelper().getVcdTracker().newParams();
        mapParam.put("pkg", pkg);
        mapParam.put("status", state);
        VCodeTrackerUtil.reportTraceEvent("032|001|01|026", mapParam, null);
    }

    public void reportEvent031002() {
        CalendarApplication application = (CalendarApplication) context.getApplicationContext();
        Map mapParam = application.getLazyHelper().getVcdTracker().newParams();
        VCodeTrackerUtil.reportTraceEvent("031|002|01|026", mapParam, null);
    }
   public void reportEvent031002Tab50() {
        CalendarApplication application = (CalendarApplication) context.getApplicationContext();
        Map mapParam = application.getLazyHelper().getVcdTracker().newParams();
        // Differs from reportEvent031002 only in the third ID segment, "50" instead of "01".
        VCodeTrackerUtil.reportTraceEvent("031|002|50|026", mapParam, null);
    }

    public void reportEvent031001() {
        CalendarApplication application = (CalendarApplication) context.getApplicationContext();
        Map mapParam = application.getLazyHelper().getVcdTracker().newParams();
        VCodeTrackerUtil.reportTraceEvent("031|001|01|026", mapParam, null);
    }

    public void reportEvent030002() {
        CalendarApplication application = (CalendarApplication) context.getApplicationContext();
        Map mapParam = application.getLazyHelper().getVcdTracker().newParams();
        VCodeTrackerUtil.reportTraceEvent("030|002|01|026", mapParam, null);
    }

    public void reportEvent030002Tab50() {
        CalendarApplication application = (CalendarApplication) context.getApplicationContext();
        Map mapParam = application.getLazyHelper().getVcdTracker().newParams();
        // Differs from reportEvent030002 only in the third ID segment, "50" instead of "01".
        VCodeTrackerUtil.reportTraceEvent("030|002|50|026", mapParam, null);
    }
}
