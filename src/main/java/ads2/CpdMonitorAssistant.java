/*
 * Singleton that holds the monitor URLs and tracking parameters of the current ad, and fires
 * impression and click beacons for it. initMonitorParams must run first: it sorts the ad's monitor
 * URLs by type into view and click tables keyed by level, and it fills the shared params map.
 * reportViewStage and reportClickUrls then walk those tables. Level 1 and 3 URLs go through
 * placeholder substitution and signing, level 2 and 4 URLs through plain parameter filling, and
 * levels 1 and 2 are blanked after one send. Every report also logs a tracker event that merges
 * the shared params with caller data.
 */
package ads2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evmerel.calendar.ads.http.bean.response.CpdAdObj;
import com.evmerel.calendar.ads.http.bean.response.CpdMonitorUrlInfo;
import com.vivo.security.Wave;

import app.util.CalLog;
import app.util.NetworkUtils;
import app.util.VCodeTrackerUtil;
import app.subscribe.SubscribeClient;
import ads.CpdUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class CpdMonitorAssistant {
    
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile CpdMonitorAssistant instance;
    
    /**
     * Token of the ad the tables were built for; initMonitorParams compares against it to avoid
     * rebuilding for the same ad.
     */
    private String token;
    /**
     * Impression start in epoch milliseconds, or -1 when no view stage is open; reportViewStage
     * uses it as its enter/exit state.
     */
    private long startTime = -1;
    /**
     * Maps level to URL for monitor entries of type 2; a URL replaced by an empty string counts as
     * already sent.
     */
    private SparseArray viewUrls = new SparseArray();
    /**
     * Maps level to URL for monitor entries of type 3, with the same rule that an emptied URL
     * counts as sent.
     */
    private SparseArray clickUrls = new SparseArray();
    /**
     * Base tracker fields (ad_id, position_Id, m_Id, token) copied into every event; caller values
     * override them when a key clashes.
     */
    private Map params = new HashMap();

    private CpdMonitorAssistant() {
    }

    /**
     * Fires a plain asynchronous GET after NetworkUtils.fillUrlParams expands the URL; the outcome
     * is only logged and never retried.
     */
    private void sendMmaReport(Context context, String url) {
        String realUrl = NetworkUtils.fillUrlParams(context, url);
        Request request = new Request.Builder().url(realUrl).build();
        SubscribeClient.getInstance(context).getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CalLog.warn("CpdMonitorAssistant", "doMMAReport onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                CalLog.debug("CpdMonitorAssistant", "doMMAReport onResponse: " + response.message());
                // Closing the response releases its connection back to the OkHttp client.
                response.close();
            }
        });
    }

    /**
     * Substitutes the click placeholders into the URL, signs it and sends it asynchronously.
     * __CLICKAREA__ takes the zone value. __X__ and __Y__ are only filled when the caller map has
     * x or y; otherwise those tokens stay in the URL as literal text.
     */
    private void sendVivoClickReport(Context context, String url, Map map) {
        Map replaceMap = new HashMap();
        replaceMap.put("__TS__", String.valueOf(System.currentTimeMillis()));
        replaceMap.put("__SCENE__", "1");
        replaceMap.put("__CLICKAREA__", (String) map.get("zone"));
        if (((String) map.get("x")) != null) {
            replaceMap.put("__X__", (String) map.get("x"));
        }
        if (((String) map.get("y")) != null) {
            replaceMap.put("__Y__", (String) map.get("y"));
        }
        for (String key : (Set<String>) replaceMap.keySet()) {
            if (url.contains(key)) {
                String value = (String) replaceMap.get(key);
                CalLog.debug("CpdMonitorAssistant", "doVivoClickReport, replace: [" + key + "," + value + "]");
                // String.replace swaps every occurrence of the token, not just the first.
                url = url.replace(key, value);
            }
        }
        String vivoUrl = signVivoUrl(context, url);
        Request request = new Request.Builder().url(vivoUrl).build();
        SubscribeClient.getInstance(context).getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CalLog.warn("CpdMonitorAssistant", "doVivoClickReport onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                CalLog.debug("CpdMonitorAssistant", "doVivoClickReport onResponse: " + response.message());
                response.close();
            }
        });
    }

    /**
     * Uses the same substitution for impressions. A duration of -1 marks the entry stage:
     * __VIEWSTAGE__ becomes 1 and __DURATION__ is left alone. Any other value marks the exit
     * stage, so duration 2500 gives __VIEWSTAGE__ 2 and __DURATION__ 2500.
     */
    private void sendVivoReport(Context context, String url, long duration) {
        Map replaceMap = new HashMap();
        replaceMap.put("__TS__", String.valueOf(System.currentTimeMillis()));
        replaceMap.put("__SCENE__", "1");
        if (duration == -1) {
            replaceMap.put("__VIEWSTAGE__", "1");
        } else {
            replaceMap.put("__VIEWSTAGE__", "2");
            replaceMap.put("__DURATION__", String.valueOf(duration));
        }
        for (String key : (Set<String>) replaceMap.keySet()) {
            if (url.contains(key)) {
                String value = (String) replaceMap.get(key);
                CalLog.debug("CpdMonitorAssistant", "doVivoReport, replace: [" + key + "," + value + "]");
                url = url.replace(key, value);
            }
        }
        String vivoUrl = signVivoUrl(context, url);
        Request request = new Request.Builder().url(vivoUrl).build();
        SubscribeClient.getInstance(context).getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CalLog.warn("CpdMonitorAssistant", "doVivoReport onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                CalLog.debug("CpdMonitorAssistant", "doVivoReport onResponse: " + response.message());
                response.close();
            }
        });
    }

    /**
     * The unsynchronized first test keeps later calls lock-free; the second test inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static CpdMonitorAssistant getInstance() {
        if (instance == null) {
            synchronized (CpdMonitorAssistant.class) {
                if (instance == null) {
                    instance = new CpdMonitorAssistant();
                }
            }
        }
        return instance;
    }

    /**
     * Appends an s parameter holding the Wave signature of the already substituted URL, then
     * encodes the whole string with the CpdUtil cipher. If encoding throws, the substituted URL is
     * returned without signature and unencoded.
     */
    private String signVivoUrl(Context context, String url) {
        StringBuilder appendReportUrl = new StringBuilder();
        String sign = Wave.getValueForGetRequest(context, url);
        CalLog.verbose("CpdMonitorAssistant", "signVivoUrl: sign = " + sign);
        appendReportUrl.append(url).append("&s=").append(sign);
        CalLog.verbose("CpdMonitorAssistant", "signVivoUrl: url = " + appendReportUrl.toString());
        String vivoUrl = url;
        try {
            vivoUrl = CpdUtil.getSecurityCipher(context).encodeUrl(appendReportUrl.toString());
        } catch (Exception e) {
            CalLog.error("CpdMonitorAssistant", e.getMessage());
        }
        return vivoUrl;
    }

    /**
     * Rebuilds the tables only when the ad token changes. The token field is updated before the
     * comparison, so a repeat of the same ad keeps its emptied one-shot URLs and any running view
     * timer. A null ad is ignored. A first ad whose token is null matches the initial null token
     * and leaves everything empty.
     */
    public void initMonitorParams(CpdAdObj cpdAdObj) {
        if (cpdAdObj != null) {
            String oldToken = token;
            token = cpdAdObj.getToken();
            if (TextUtils.equals(token, oldToken)) {
                CalLog.debug("CpdMonitorAssistant", "the same ad, do not reset params");
                return;
            }
            // A new ad discards the previous timer and URLs, including URLs not yet sent.
            startTime = -1;
            viewUrls.clear();
            clickUrls.clear();
            ArrayList monitorUrls = cpdAdObj.getMonitorUrls();
            if (monitorUrls != null) {
                for (int i = 0; i < monitorUrls.size(); i++) {
                    CpdMonitorUrlInfo urlInfo = (CpdMonitorUrlInfo) monitorUrls.get(i);
                    // Entries of any type other than 2 or 3 are dropped. SparseArray.append with a
                    // level already present replaces the earlier URL, so the last entry per level
                    // wins.
                    if (urlInfo.getType() == 2) {
                        viewUrls.append(urlInfo.getLevel(), urlInfo.getUrl());
                    } else if (urlInfo.getType() == 3) {
                        clickUrls.append(urlInfo.getLevel(), urlInfo.getUrl());
                    }
                }
            } else {
                CalLog.info("CpdMonitorAssistant", "initMonitorParams has no CpdMonitorUrlInfo");
            }
            // All four keys are rewritten for each new ad, so no value carries over from the
            // previous one.
            params.put("ad_id", cpdAdObj.getAdUuid());
            params.put("position_Id", cpdAdObj.getPositionId());
            params.put("m_Id", cpdAdObj.getMaterials() == null ? "" : cpdAdObj.getMaterials().getUuid());
            params.put("token", token);
        }
    }

    public void reportAd(String eventId, Map map) {
        // Copies params before merging, so caller data never changes the shared base fields.
        Map data = new HashMap(params);
        if (map != null) {
            data.putAll(map);
        }
        VCodeTrackerUtil.reportTraceEvent(eventId, data, null);
    }

    /**
     * Sends every non-empty click URL by level. Levels 1 and 2 are blanked so they fire once per
     * ad, while levels 3 and 4 fire on every click; levels outside 1 to 4 are skipped. The tracker
     * event is logged even when no URL is sent.
     */
    public void reportClickUrls(Context context, Map map) {
        for (int i = 0; i < clickUrls.size(); i++) {
            int level = clickUrls.keyAt(i);
            String url = (String) clickUrls.valueAt(i);
            if (!TextUtils.isEmpty(url)) {
                switch (level) {
                    case 1:
                        sendVivoClickReport(context, url, map);
                        clickUrls.put(level, "");
                        break;
                    case 2:
                        sendMmaReport(context, url);
                        clickUrls.put(level, "");
                        break;
                    case 3:
                        sendVivoClickReport(context, url, map);
                        break;
                    case 4:
                        sendMmaReport(context, url);
                        break;
                }
            }
        }
        reportAd("041|004|01|026", map);
    }

    public void reportViewStage(Context context, boolean isEnter) {
        // A second enter without a leave is ignored, so the first start time is kept.
        if (isEnter && startTime >= 0) {
            return;
        }
        // A leave without a prior enter (startTime -1) does nothing at all, not even the tracker
        // event.
        if (isEnter || startTime >= 0) {
            long duration = -1;
            if (isEnter) {
                startTime = System.currentTimeMillis();
            } else {
                // For example, enter at 1000 ms and leave at 3500 ms gives duration 2500, and the
                // timer resets to -1.
                duration = System.currentTimeMillis() - startTime;
                startTime = -1;
            }
            // Levels 1 and 2 were blanked on enter, so on exit only levels 3 and 4 still send.
            for (int i = 0; i < viewUrls.size(); i++) {
                int level = viewUrls.keyAt(i);
                String url = (String) viewUrls.valueAt(i);
                if (!TextUtils.isEmpty(url)) {
                    switch (level) {
                        case 1:
                            sendVivoReport(context, url, duration);
                            viewUrls.put(level, "");
                            break;
                        case 2:
                            sendMmaReport(context, url);
                            viewUrls.put(level, "");
                            break;
                        case 3:
                            sendVivoReport(context, url, duration);
                            break;
                        case 4:
                            sendMmaReport(context, url);
                            break;
                    }
                }
            }
            Map map = new HashMap();
            map.put("result", "1");
            reportAd("041|004|02|026", map);
        }
    }

    /**
     * Same merge as reportAd, but logged through reportSingleEvent instead of reportTraceEvent.
     */
    public void reportEventUnsigned(String eventId, Map params) {
        Map data = new HashMap(this.params);
        if (params != null) {
            data.putAll(params);
        }
        VCodeTrackerUtil.reportSingleEvent(eventId, data);
    }
}
