/*
 * Singleton that builds parameter maps for ad exposure, click and close events and sends them
 * through VCodeTrackerUtil. Each third-party tracking URL is submitted to MmaTrackExecutor as its
 * own MmaTrackTask. Every map carries accessToken, and the shared params map supplies an optional
 * calendar_view value, which getParam and AdMonitor read. Event IDs and position names depend on
 * whether the position is the icon or the banner. logEvent writes a readable copy of each map only
 * when a system property enabled it at class load.
 */
package ads2;

import android.content.Context;

import com.evmerel.calendar.CalendarTime;

import app.util.CalLog;
import app.util.ConfigUtils;
import app.util.VCodeTrackerUtil;

import mma.MmaTrackExecutor;
import mma.MmaTrackMsg;
import mma.MmaTrackTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>数据统计辅助类</p>
 */
public final class BrandVcdAssistant {
    /**
     * Fixed at class load; only the exact value "1" turns logging on.
     */
    private static final boolean debugEnabled;

    static {
        String value = ConfigUtils.getPropertyOrDefault("com.evmerel.calendar.vcode.log", "");
        debugEnabled = "1".equals(value);
    }

    private static volatile BrandVcdAssistant instance;

    /**
     * Raw map read through getParam; values are cast to String when read.
     */
    private Map params = new HashMap();
    private String accessToken;

    private BrandVcdAssistant() {
    }

    public static BrandVcdAssistant getInstance() {
        if (instance == null) {
            synchronized (BrandVcdAssistant.class) {
                if (instance == null) {
                    instance = new BrandVcdAssistant();
                }
            }
        }
        return instance;
    }

    /**
     * Millis come from getMillisChecked(true) and are formatted as yyyy-MM-dd in the default
     * locale and time zone; a null date gives null, which is then stored as the bdate value.
     */
    private String formatDate(CalendarTime vt) {
        String format = null;
        if (vt != null) {
            long millis = vt.getMillisChecked(true);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            format = sdf.format(new Date(millis));
        }

        return format;
    }

    private void logEvent(String eventId, Map params) {
        if (!debugEnabled) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("eventid=");
        sb.append(eventId);
        sb.append("  , params=");
        if (params != null) {
            // Keys and values are cast to String, so every entry must hold Strings or the cast
            // throws.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                sb.append((String) entry.getKey());
                sb.append(":");
                sb.append((String) entry.getValue());
                sb.append(",");
            }
        }

        CalLog.debug("BrandVCDAssistant", sb);
    }

    private void reportAndLog(String eventId, Map params) {
        VCodeTrackerUtil.reportSingleEvent(eventId, params);
        logEvent(eventId, params);
    }

    /**
     * map is passed to the tracker as the extra mapping argument; every caller in this class
     * passes null.
     */
    private void reportWithMapping(String eventId, Map map, Map params) {
        VCodeTrackerUtil.reportTraceEvent(eventId, params, map);
        logEvent(eventId, params);
    }

    public String getParam(String key) {
        return (String) params.get(key);
    }

    /**
     * The caller's params are added last, so they override token and position_Id on duplicate
     * keys.
     */
    public void reportEvent(Map params) {
        Map mParams = new HashMap();
        mParams.put("token", accessToken);
        mParams.put("position_Id", "YOUR_BANNER_POSITION_ID");
        mParams.putAll(params);

        String eventId = "00010|026";
        reportAndLog(eventId, mParams);
    }

    public void reportAdExposure(Context context, String id, String posId,
                                 CalendarTime date, List exps) {
        Map params = new HashMap();
        params.put("token", accessToken);
        params.put("id", id);
        params.put("positionid", posId);
        String eid;
        // The icon position adds a formatted bdate and uses the icon event ID; any other position,
        // null included, is reported as the banner.
        if ("YOUR_ICON_POSITION_ID".equals(posId)) {
            params.put("pst_name", "calendar-icon");
            params.put("bdate", formatDate(date));
            eid = "001|001|02|026";
        } else {
            params.put("pst_name", "calendar-banner");
            eid = "001|002|02|026";
        }

        String value = getParam("calendar_view");
        if (value != null) {
            params.put("calendar_view", value);
        }

        reportWithMapping(eid, null, params);

        // A null or empty list only logs a warning; otherwise each URL becomes one task carrying
        // the token.
        int size = exps == null ? 0 : exps.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String url = (String) exps.get(i);

                MmaTrackMsg msg = new MmaTrackMsg();
                msg.setToken(accessToken);
                msg.setTrackUrl(url);
                MmaTrackTask action = new MmaTrackTask(context, msg);
                MmaTrackExecutor.getInstance()
                    .submit(action);
            }
        } else {
            CalLog.warn("BrandVCDAssistant", "reportAdExposure has no exposure "
                + "report urls");
        }
    }

    public void reportAdClicked(Context context, String posId, String id,
                                String zone, String skip,
                                List clicks) {
        Map params = new HashMap();
        params.put("token", accessToken);
        params.put("id", id);

        String eid;
        // The icon click always sends the fixed icon positionid; the banner click also sends zone
        // and skip.
        if ("YOUR_ICON_POSITION_ID".equals(posId)) {
            params.put("pst_name", "calendar-icon");
            params.put("positionid", "YOUR_ICON_POSITION_ID");
            eid = "001|001|01|026";
        } else {
            params.put("pst_name", "calendar-banner");
            params.put("positionid", "YOUR_BANNER_POSITION_ID");
            params.put("zone", zone);
            params.put("skip", skip);
            eid = "001|002|01|026";
        }

        String value = getParam("calendar_view");
        if (value != null) {
            params.put("calendar_view", value);
        }

        reportWithMapping(eid, null, params);

        int size = clicks == null ? 0 : clicks.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String url = (String) clicks.get(i);

                MmaTrackMsg msg = new MmaTrackMsg();
                msg.setTrackUrl(url);
                msg.setToken(accessToken);
                MmaTrackTask action = new MmaTrackTask(context, msg);
                MmaTrackExecutor.getInstance()
                    .submit(action);
            }
        } else {
            CalLog.warn("BrandVCDAssistant", "reportAdClicked has no click"
                + " report urls");
        }
    }

    public void reportBannerClosed(String id) {
        Map params = new HashMap();
        params.put("token", accessToken);
        params.put("id", id);
        params.put("pst_name", "calendar-banner");
        params.put("positionid", "YOUR_BANNER_POSITION_ID");
        // Reads the shared map directly, the same lookup getParam does.
        String value = (String) this.params.get("calendar_view");
        if (value != null) {
            params.put("calendar_view", value);
        }

        String eid = "001|002|48|026";
        reportWithMapping(eid, null, params);
    }

    public void reportAppOpen(Context context) {
        // This task gets only a context and no MmaTrackMsg.
        MmaTrackTask action = new MmaTrackTask(context);
        MmaTrackExecutor.getInstance().submit(action);
    }

}
