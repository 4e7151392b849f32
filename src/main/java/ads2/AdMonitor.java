/*
 * Process-wide singleton that holds whether banner monitoring is on and which calendar view type
 * it covers, and reports a banner exposure through BrandVcdAssistant when either of them changes.
 * setBannerMonitor reads the view type from BrandVcdAssistant's calendar_view parameter and hands
 * it to applyBannerMonitor. That method stores the new state first and then allows at most one
 * report per MIN_INTERVAL.
 */
package ads2;

import android.content.Context;
import android.os.SystemClock;

import app.event.CalendarEvent;
import app.util.CalLog;

import com.evmerel.calendar.ads.mvp.model.AdBigDay;

/**
 * <p>广告监播</p>
 */
public final class AdMonitor {
    private static final String TAG = "AdMonitor";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AdMonitor instance;
    private Context appContext;
    private String bannerId = null;
    private String calendarViewId = null;
    private boolean reported = false;
    private int pendingType = -1;
    private int monitorType;
    private boolean monitorEnabled;
    private AdBigDay bigDay = null;
    /**
     * Minimum gap in milliseconds between exposure reports, measured on the elapsedRealtime clock.
     */
    private final long MIN_INTERVAL = 3000L;
    private long lastUpdateTime = 0;
    /**
     * 0 means nothing has been reported yet, so the first report is never throttled.
     */
    private long lastReportTime = 0;

    private AdMonitor(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        appContext = context.getApplicationContext();
        lastReportTime = lastUpdateTime = 0;
        bannerId = null;
        calendarViewId = null;
        pendingType = -1;
        reported = false;
        bigDay = null;
    }

    /**
     * 获取广告监播管理实例
     */
    public static AdMonitor getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (AdMonitor.class) {
                if (instance == null) {
                    instance = new AdMonitor(context);
                }
            }
        }
        return instance;
    }

    public int getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(int monitorType) {
        this.monitorType = monitorType;
    }

    public boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    public void setMonitorEnabled(boolean monitorEnabled) {
        this.monitorEnabled = monitorEnabled;
    }

    public void setBannerMonitor(final boolean enabled, final CalendarEvent event) {
        String typeParam = BrandVcdAssistant.getInstance().getParam("calendar_view");
        int type;
        try {
            // A null or non-numeric parameter throws NumberFormatException, which is logged, and
            // no state changes.
            type = Integer.parseInt(typeParam);
            applyBannerMonitor(enabled, event, type);
        } catch (NumberFormatException e) {
            CalLog.error(TAG, "setBannerMonitor NumberFormatException typeParam="
                + typeParam);
        }
    }

    public void applyBannerMonitor(boolean enabled, final CalendarEvent event, int type) {
        CalLog.debug(TAG, "setBannerMonitor!  :"
            + isMonitorEnabled() + "  " + enabled + "  "
            + getMonitorType() + "  " + type);
        // State is saved before the throttle check, so a throttled call still records the new
        // state. Example: lastReportTime 10000, now 12000, the gap of 2000 is under 3000, so it
        // returns without reporting, and a repeat with the same state no longer passes this test.
        if (isMonitorEnabled() != enabled || getMonitorType() != type) {
            setMonitorType(type);
            setMonitorEnabled(enabled);

            if (event != null) {
                long frontLoopTime = SystemClock.elapsedRealtime();
                CalLog.debug(TAG, "setBannerMonitor time :"
                    + (frontLoopTime - lastReportTime));
                if (lastReportTime > 0
                    && (frontLoopTime - lastReportTime) < MIN_INTERVAL) {
                    return;
                }
                CalLog.debug(TAG, "setBannerMonitor : " + type);
                lastReportTime = frontLoopTime;
                // The event label is sent as the id and the event's instances as exposure URLs,
                // with no date.
                BrandVcdAssistant.getInstance().reportAdExposure(appContext,
                    event.getLabel(), "YOUR_BANNER_POSITION_ID",
                    null, event.getInstances());
            }
        }
    }
}
