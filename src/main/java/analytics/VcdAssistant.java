/*
 * Sends analytics events through VCodeTrackerUtil from a lazily created singleton. Each public
 * report method takes a fresh map from newParams, fills fixed keys with string values and a fixed
 * event id, and hands it to one of two paths. reportEvent goes to reportSingleEvent, and sendEvent
 * goes to reportTraceEvent, with a null header in every call here. Both paths then pass the map to
 * logParams, which prints it only when a config property read at class load enables it.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import app.util.ConfigUtils;
import app.util.CalLog;
import app.util.VCodeTrackerUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能:VCode 数据上报辅助工具
 */
public final class VcdAssistant {

    /**
     * Read once per instance from a config property; it is true only when the value is exactly
     * "1".
     */
    private final boolean immediateReport;
    /**
     * Fixed when the class loads, so changing the property later has no effect until the process
     * restarts. The empty default means logging is off unless the property is "1".
     */
    private static final boolean debugLogEnabled = "1".equals(ConfigUtils.getPropertyOrDefault("com.evmerel.calendar.vcode.log", ""));
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private volatile static VcdAssistant instance;
    /**
     * Set and read only through setEnabled and isEnabled.
     */
    private boolean enabled = false;
    private AtomicBoolean ready = new AtomicBoolean(false);

    private VcdAssistant() {
        immediateReport = "1".equals(ConfigUtils.getPropertyOrDefault("com.evmerel.calendar.vcd.immediate", ""));
    }

    // 是否打开VCODE上报
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    // 是否已打开VCODE上报
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing threads from each creating one.
     */
    public static VcdAssistant getInstance(Context context) {
        if (instance == null) {
            synchronized (VcdAssistant.class) {
                if (instance == null) {
                    instance = new VcdAssistant();
                }
            }
        }
        return instance;
    }

    /**
     * Single-event path: the params go to reportSingleEvent with no header.
     */
    private void reportEvent(String eventId, Map params) {
        VCodeTrackerUtil.reportSingleEvent(eventId, params);
        logParams(eventId, params);
    }

    /**
     * Trace-event path. Note that the tracker call takes params before header, the reverse of this
     * method's order.
     */
    private void sendEvent(String eventId, Map header, Map params) {
        VCodeTrackerUtil.reportTraceEvent(eventId, params, header);
        logParams(eventId, params);
    }

    /**
     * A raw HashMap. Keys and values must be Strings, because logParams casts both and would throw
     * ClassCastException on anything else while debug logging is on.
     */
    public Map newParams() {
        return new HashMap();
    }

    /**
     * Builds one line such as "eventid=E  , params=c_name:x,bt_name:1," with a trailing comma.
     * Null params leave only the prefix.
     */
    private void logParams(String eventId, Map params) {
        if (!debugLogEnabled) {
            return;
        }
        // Order follows HashMap iteration, not insertion.
        StringBuffer paramLog = new StringBuffer();
        paramLog.append("eventid=");
        paramLog.append(eventId);
        paramLog.append("  , params=");
        if (params != null) {
            Iterator<Map.Entry> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry next = iterator.next();
                paramLog.append((String) next.getKey());
                paramLog.append(":");
                paramLog.append((String) next.getValue());
                paramLog.append(",");
            }
        }
        CalLog.debug("SubVCDAssistant", paramLog);
    }

    /**
     * 打开页面
     *
     * @param pageName 当前 页面
     */
    public void reportPageOpen(String pageName) {
        Map params = newParams();
        params.put("pg_name", pageName);
        sendEvent("024|001|02|026",
            null,
            params);
    }

    /**
     * 点击标题
     *
     * @param btName 按钮 名称
     */
    public void reportTitleClick(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        sendEvent("036|002|01|026",
            null,
            params);
    }

    /**
     * 点击来源
     *
     * @param cFrom 点击 入口
     */
    public void reportSourceClick(String cFrom) {
        Map params = newParams();
        params.put("c_from", cFrom);
        sendEvent("036|001|02|026",
            null,
            params);
    }

    /**
     * 点击挂件
     *
     * @param cName 挂件名称
     */
    public void reportCardClicked(String cName) {
        Map params = newParams();
        params.put("c_name", cName);
        // The only parameter is the card name; there is no position or page.
        sendEvent("026|59|1|7", null, params);

    }

    /**
     * 点击按钮
     *
     * @param btName 按钮名称
     * @param cName  挂件名称
     */
    public void reportBannerClick(String btName, String cName) {
        Map params = newParams();
        params.put("bt_name", btName);
        params.put("c_name", cName);
        sendEvent("027|002|01|026",
            null,
            params);
    }

    /**
     * 进入页面
     */
    public void reportSessionStart() {
        sendEvent("026|70|1|10", null, newParams());
    }

    /**
     * 在页面停留时长
     *
     * @param pageName        当前页面
     * @param durationSeconds 停留时长
     * @param preHomeFrom     从首页哪个入口进入
     * @param preIfSche       进入前一个页面内是否有日程
     * @param preScheType     信息流内日程类型
     */
    public void reportPageDuration(String pageName, long durationSeconds, String preHomeFrom,
                                   String preIfSche, String preScheType) {
        Map params = newParams();
        params.put("page_name", pageName);
        // The long is stringified, so 42 seconds is sent as "42". This method goes through
        // reportEvent, not sendEvent.
        params.put("duration", String.valueOf(durationSeconds));
        params.put("home_from", preHomeFrom);
        params.put("if_sche", preIfSche);
        params.put("sche_type", preScheType);
        reportEvent("00011|026", params);
    }

    /**
     * 离开页面
     */
    public void reportPageLeave() {
        sendEvent("026|001|02|026", null, newParams());
    }

    /**
     * 展示挂件
     *
     * @param cPos   位置（从0开始）
     * @param onPage 所在页面
     * @param hName  入口名称
     * @param cType  挂件类型
     * @param cName  挂件名称
     */
    public void reportCardPosition(int cPos, String onPage, String hName, String cType,
                                   String cName) {
        Map params = newParams();
        // Positions are sent 1-based, so cPos 0 becomes "1". p_pos is always "1".
        params.put("c_pos", String.valueOf(cPos + 1));
        params.put("on_page", onPage);
        params.put("h_name", hName);
        params.put("c_type", cType);
        params.put("c_name", cName);
        params.put("p_pos", "1");
        reportEvent("00013|026", params);
    }

    /**
     * 挂件列表曝光
     *
     * @param cPos   位置（从0开始）
     * @param cName  挂件名称
     * @param cType  挂件类型
     * @param hName  入口名称
     * @param extra  仅写入日志
     * @param onPage 所在页面
     */
    public void reportCardListExposure(int cPos, String cName, String cType, String hName,
                                       int extra, String onPage) {
        Map params = newParams();
        // Shifted the same way as reportCardPosition, 0 to 1.
        int position = cPos + 1;
        params.put("c_pos", String.valueOf(position));
        params.put("c_name", cName);
        params.put("c_type", cType);
        params.put("h_name", hName);
        params.put("on_page", onPage);
        sendEvent("001|017|02|026", null, params);
        // extra reaches only this log line and is never put into the tracked params.
        CalLog.debug("SubVCDAssistant", "CardListExposure:" + position + "," + cName + "," + cType + ","
                + hName + "," + onPage + "," + extra);
    }

    /**
     * 挂件状态
     *
     * @param cName  挂件名称
     * @param status 状态
     * @param from   来源，为"2"时附带 on_page
     */
    public void reportCardStatus(String cName, String status, String from) {
        Map params = newParams();
        params.put("c_name", cName);
        params.put("status", status);
        // The comparison is null-safe. Only the exact value "2" adds on_page "3"; null or any
        // other value adds nothing.
        if ("2".equals(from)) {
            params.put("on_page", "3");
        }
        sendEvent("011|002|01|026", null, params);
    }

    /**
     * 查看详情
     *
     * @param cName 挂件名称
     */
    public void reportCardDetail(String cName) {
        Map params = newParams();
        params.put("c_name", cName);
        sendEvent("026|1|28|10", null, params);

    }

    /**
     * 卡片分享
     *
     * @param cName 挂件名称
     */
    public void reportCardShare(String cName) {
        Map params = newParams();
        params.put("c_name", cName);
        sendEvent("026|1|26|7", null, params);

    }

    /**
     * 删除按钮
     *
     * @param cName 挂件名称
     */
    public void reportCardDelete(String cName) {
        Map params = newParams();
        params.put("c_name", cName);
        sendEvent("026|1|29|10", null, params);
    }

    /**
     * 编辑按钮
     *
     * @param cName 挂件名称
     */
    public void reportCardEdit(String cName) {
        Map params = newParams();
        params.put("c_name", cName);
        sendEvent("026|1|27|7", null, params);

    }

    /**
     * 启动来源
     *
     * @param source   来源
     * @param pkg      包名，为空时不上报
     * @param appVer   版本，为空时不上报
     * @param duration 时长
     */
    public void reportAppSource(String source, String pkg, String appVer, String duration) {
        Map params = newParams();
        params.put("source", source);
        // TextUtils.isEmpty treats null and "" alike, so both leave the key out entirely rather
        // than sending an empty value.
        if (!TextUtils.isEmpty(pkg)) {
            params.put("package", pkg);
        }
        if (!TextUtils.isEmpty(appVer)) {
            params.put("app_version", appVer);
        }
        // duration is passed through as given, and may be null.
        params.put("duration", duration);
        reportEvent("00006|026",
            params);
    }

    /**
     * 卡片类型
     *
     * @param cName 挂件名称
     * @param type  类型
     * @param from  入口名称
     */
    public void reportCardType(String cName, String type, String from) {
        Map params = newParams();
        params.put("c_name", cName);
        params.put("type", type);
        // The from argument is stored under h_name, not under a from key.
        params.put("h_name", from);
        sendEvent("001|005|01|026", null, params);
    }

    /**
     * 挂件状态，节假日挂件只上报名称
     *
     * @param cName  挂件名称
     * @param status 状态
     * @param from   来源
     */
    public void reportFestivalStatus(String cName, String status, String from) {
        Map params = newParams();
        params.put("c_name", cName);

        // For cName "festival" the event carries c_name alone. Any other name, including null,
        // also carries status and from.
        if (!"festival".equals(cName)) {
            params.put("status", status);
            params.put("from", from);
        }

        sendEvent("027|001|02|026", null, params);
    }

    /**
     * All three tap methods differ only in the bt_name they pass to reportButton: tertiary "3",
     * primary "1", secondary "2".
     */
    public final void reportTapTertiary(String referrer) {
        reportButton(referrer, "3");
    }

    public final void reportTapPrimary(String referrer) {
        reportButton(referrer, "1");
    }

    public final void reportTapSecondary(String referrer) {

        reportButton(referrer, "2");
    }

    /**
     * 数据库操作异常
     */
    public void reportDbError(String dbErrorState, String delFileInfo,
                              String fileDelSuccess, String ext) {
        Map params = newParams();
        params.put("db_error_state", dbErrorState);
        params.put("del_file_info", delFileInfo);
        params.put("file_del_suc", fileDelSuccess);
        params.put("errortype", ext);
        // Logged through the map's own toString, unconditionally, before the debug-gated logParams
        // runs.
        CalLog.debug("SubVCDAssistant", "reportDBError params\uff1a" + params);
        reportEvent("026|10017", params);
    }

    /**
     * The pageName argument is stored as c_name and cPos as bt_name.
     */
    private void reportButton(String pageName, String cPos) {
        Map params = newParams();
        params.put("c_name", pageName);
        params.put("bt_name", cPos);
        sendEvent("026|59|1|10", null, params);
    }
}
