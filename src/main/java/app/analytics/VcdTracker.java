/*
 * Turns app interactions into analytics events: each public report method packs its arguments into
 * a string-keyed map under fixed keys and sends it with a fixed event id string through
 * VCodeTrackerUtil, either as a single event via reportEvent or as a trace event via
 * reportDualParams. Both paths then hand the map to logParams, which writes a debug line only when
 * the vcode log property is "1". Apart from these stateless reports, the instance keeps exposure
 * state: exposeEvent remembers the last exposed day, position and check flag to drop repeats, and
 * reset clears that memory. getInstance fetches the tracker from the application object instead of
 * constructing one.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;

import app.util.CalLog;
import app.util.ConfigUtils;
import app.util.VCodeTrackerUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Report methods can be called in any order and share no state with one another; only exposeEvent
 * and reset touch the exposure fields, and neither is synchronized, so calls to them from several
 * threads can interleave.
 */
public class VcdTracker {
    /**
     * Log tag used by both logParams and the duplicate-exposure message in exposeEvent.
     */
    private static final String TAG = "VCDAssistant";
    /**
     * Read once when the class loads; only the exact string "1" turns it on, so the empty default
     * or any other value leaves it false until the process restarts.
     */
    private final static boolean vcdLogEnabled = "1".equals(ConfigUtils.getPropertyOrDefault("com.evmerel.calendar.vcd.log", ""));
    /**
     * Gates logParams: while false, no report writes a debug line, whichever path it takes.
     */
    private final static boolean vcodeLogEnabled = "1".equals(ConfigUtils.getPropertyOrDefault("com.evmerel.calendar.vcode.log", ""));
    /**
     * Loaded with the same one-time, "1"-only rule as the two flags above.
     */
    private final static boolean immediateEnabled = "1".equals(ConfigUtils.getPropertyOrDefault("com.evmerel.calendar.vcd.immediate", ""));

    /**
     * Copy of the last exposed day made in exposeEvent; null before the first exposure and after
     * reset, which disables the duplicate test.
     */
    private CalendarTime exposedEvent;
    /**
     * -1 means nothing is recorded; exposeEvent compares against the stored exposure only while
     * this is zero or more.
     */
    private int exposedPosition = -1;
    /**
     * Check flag of the last recorded exposure; it joins day and position in the duplicate test,
     * so the same cell with a flipped flag counts as new.
     */
    private boolean exposedCheck;
    /**
     * Set from hasMatchStr whenever exposeEvent records and cleared by reset; it plays no part in
     * the duplicate test.
     */
    private boolean exposedFull = false;
    /**
     * Mirrors exposedFull: both take hasMatchStr in exposeEvent and both go false in reset.
     */
    private boolean exposedDone = false;
    private AtomicBoolean reported = new AtomicBoolean(false);

    /**
     * Looks the tracker up through the application context, so any component's context works; that
     * application must be a CalendarApplication or the cast throws ClassCastException.
     */
    public static VcdTracker getInstance(Context context) {
        return ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getVcdTracker();
    }

    /**
     * Keeps nothing from the context; all setup lives in the field initializers.
     */
    public VcdTracker(Context context) {
    }

    /**
     * Puts the exposure fields back to their initial values, so the next exposeEvent records
     * unconditionally; callingPackage and the reported flag are left as they are.
     */
    public void reset() {
        exposedEvent = null;
        exposedPosition = -1;
        exposedCheck = false;
        exposedFull = false;
        exposedDone = false;
    }

    /**
     * Maps both null and "" to "na", since TextUtils.isEmpty covers both, and returns any other
     * string unchanged, e.g. "abc" stays "abc" and " " stays " ".
     */
    public static String valueOrNa(String event) {
        return TextUtils.isEmpty(event) ? "na" : event;
    }

    /**
     * Builds one debug line shaped eventid=ID  , params=k:v,k:v, with a comma after every pair
     * including the last; a null map yields only the prefix, and pair order follows the map's
     * iteration order, which a HashMap leaves unspecified.
     */
    private void logParams(String eventId, Map params) {
        // Tested first so that, with logging off, no string is built at all.
        if (!vcodeLogEnabled) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("eventid=").append(eventId).append("  , params=");
        if (params != null) {
            // The raw Map type forces iteration over Object and a cast to Map.Entry; keys and
            // values are appended through their string form, so a null value prints as "null".
            for (Object next : params.entrySet()) {
                Map.Entry entry = ((Map.Entry) next);
                sb.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
            }
        }
        CalLog.debug(TAG, sb);
    }

    // 单事件上报
    private void reportEvent(String eventId, Map params) {
        // Sends before logging, so the debug line appears only after VCodeTrackerUtil returns; an
        // exception thrown by the send skips the log line.
        VCodeTrackerUtil.reportSingleEvent(eventId, params);
        logParams(eventId, params);
    }

    // 埋点事件上报，只记录 param1 的日志
    private void reportDualParams(String eventId, Map param0, Map param1) {
        // param1 goes in as the second argument and param0 as the third; every caller shown passes
        // null for param0, so the param1 map carries all the data and is the one logged.
        VCodeTrackerUtil.reportTraceEvent(eventId, param1, param0);
        logParams(eventId, param1);
    }

    //部分参数批量上报
    public void reportParamsBatch(Map params) {
        // params must be non-null because isEmpty is called on it; an empty map sends nothing,
        // unlike the exposure methods further down, which send empty maps.
        if (!params.isEmpty()) {
            reportEvent("026|10025", params);
        }
    }

    //部分参数批量上报
    public void reportParamsBatch2(Map params) {
        // Same empty-map rule as reportParamsBatch; only the event id differs.
        if (!params.isEmpty()) {
            reportEvent("026|10026", params);
        }
    }

    /**
     * Counts arrive as strings and go out unchanged; the update count is keyed upd_num here,
     * whereas reportAddModDelCount keys its second count mod_num.
     */
    public void reportAddUpdateDeleteCount(String addNum, String updNum, String delNum) {
        Map params = newParams();
        params.put("add_num", addNum);
        params.put("upd_num", updNum);
        params.put("del_num", delNum);
        reportDualParams("026|10008", null, params);
    }

    //页面时长上报
    public void reportPageDuration(String pageName, long duration, String homeFrom, String ifSche, String schedType) {
        // duration is converted with String.valueOf, so 1500 becomes "1500"; the string arguments
        // are stored as given, null included, because a HashMap accepts null values.
        Map params = newParams();
        params.put("page_name", pageName);
        params.put("duration", String.valueOf(duration));//停留时长
        params.put("home_from", homeFrom);
        params.put("if_sche", ifSche);
        params.put("sche_type", schedType);
        reportEvent("00011|026", params);
    }

    /**
     * Packs sixteen schedule attributes under fixed keys in one single-event report; its first
     * eleven keys are exactly the ones reportSyncSchedule sends, and the last five (remind_type,
     * if_allday, if_place, if_meet, create_dt) are extra.
     */
    public void reportEventCreate(String cPkg, String uPkg, String schSat, String planId, String startDt,
                                  String stopDt, String isrmd, String rerule, String dtType, String owner,
                                  String bthinfo, String remindTp, String ifAllDay, String ifPlace, String ifMeet,
                                  String creatDt) {
        Map params = newParams();
        params.put("c_pkg", cPkg);
        params.put("u_pkg", uPkg);
        params.put("sch_sat", schSat);
        // The planId argument goes out under the key sch_id, not a key named after the parameter.
        params.put("sch_id", planId);//日程事件ID
        params.put("start_dt", startDt);//开始时间
        params.put("end_dt", stopDt);//结束时间
        params.put("isrmd", isrmd);
        params.put("rerule", rerule);//重复规则
        params.put("dt_type", dtType);//日期类型
        params.put("owner", owner);
        params.put("bthinfo", bthinfo);
        params.put("remind_type", remindTp);
        params.put("if_allday", ifAllDay);//是否全天
        params.put("if_place", ifPlace);//是否添加地点
        params.put("if_meet", ifMeet);//是否会议
        params.put("create_dt", creatDt);//创建时间
        reportEvent("00002|026", params);
    }

    /**
     * All ten values are strings passed through unchanged, each under the snake_case form of its
     * parameter name, e.g. weekendsClassSwitch under weekends_class_switch.
     */
    public void reportCoursesCount(String coursesNum, String startingTime, String currentNum, String totalNum,
                                   String weekendsClassSwitch, String noweekSwitchStatus, String reminderTimeValue,
                                   String reminderValue, String displaySwitchStatus, String timeSettingValue) {
        Map params = newParams();
        params.put("courses_num", coursesNum);
        params.put("starting_time", startingTime);
        params.put("current_num", currentNum);
        params.put("total_num", totalNum);
        params.put("weekends_class_switch", weekendsClassSwitch);
        params.put("noweek_switch_status", noweekSwitchStatus);
        params.put("reminder_time_value", reminderTimeValue);
        params.put("reminder_value", reminderValue);
        params.put("display_switch_status", displaySwitchStatus);
        params.put("time_setting_value", timeSettingValue);
        reportEvent("026|10015", params);
    }

    /**
     * Three strings sent as one single event; no value is checked, trimmed or defaulted.
     */
    public void reportVersionInfo(String vPkg, String vNum, String vDt) {
        Map params = newParams();
        params.put("v_pkg", vPkg);//应用包名
        params.put("v_num", vNum); //版本号
        params.put("v_dt", vDt);
        reportEvent("00003|026", params);
    }

    /**
     * Sends the same eleven keys as the first part of reportEventCreate, but under its own event
     * id and without the creation-only keys.
     */
    public void reportSyncSchedule(String c_pkg, String u_pkg, String sch_sat, String sch_id, String start_dt,
                                   String end_dt, String isrmd, String rerule, String dt_type, String owner,
                                   String bthInfo) {
        Map params = newParams();
        params.put("c_pkg", c_pkg);
        params.put("u_pkg", u_pkg);
        params.put("sch_sat", sch_sat);
        params.put("sch_id", sch_id);//日程事件ID
        params.put("start_dt", start_dt);//开始时间
        params.put("end_dt", end_dt);//结束时间
        params.put("isrmd", isrmd);
        params.put("rerule", rerule);//重复规则
        params.put("dt_type", dt_type);//日期类型
        params.put("owner", owner);
        params.put("bthinfo", bthInfo);
        reportEvent("00004|026", params);
    }

    //运行时长上报
    public void reportSourceDuration(String source, String packageName, String appVersion, String duration) {
        // source and duration are put even when null or empty, while package and app_version are
        // left out when empty; e.g. an empty packageName with appVersion "2" gives a map of
        // source, app_version and duration only.
        Map params = newParams();
        params.put("source", source);//来源
        if (!TextUtils.isEmpty(packageName)) {
            params.put("package", packageName);//包名
        }
        if (!TextUtils.isEmpty(appVersion)) {
            params.put("app_version", appVersion);//app版本
        }
        params.put("duration", duration);
        reportEvent("00006|026", params);
    }

    //来源上报
    public void reportSourcePackage(String source, String packageName, String appVersion) {
        // Same optional-key rule as reportSourceDuration, just without a duration key, and under a
        // different event id.
        Map params = newParams();
        params.put("source", source);//来源
        if (!TextUtils.isEmpty(packageName)) {
            params.put("package", packageName);//包名
        }
        if (!TextUtils.isEmpty(appVersion)) {
            params.put("app_version", appVersion);//app版本
        }
        reportEvent("00005|026", params);
    }

    public void reportCalendarView(String cName, String type, String iscont, String onWeek, String fWeek,
                                          String mainPage_CNum, String viewType, String moonType) {
        // moon_type is added only when viewType is exactly "2"; for any other viewType, null
        // included, the moonType argument is dropped.
        Map params = newParams();
        params.put("c_name", cName);
        params.put("type", type);
        params.put("iscont", iscont);
        params.put("on_week", onWeek);
        params.put("f_week", fWeek);
        params.put("mainpage_cnum", mainPage_CNum);
        params.put("view_type", viewType);
        if ("2".equals(viewType)) {
            params.put("moon_type", moonType);
        }
        reportEvent("00001|026", params);
    }

    //卡片位置事件，on_page 为 "3" 时位置加一
    public void reportCardPosition(int position, String onPage, String hName, String cType, String cName, int p_pos) {
        // For position 4, on_page "3" yields c_pos "5" while on_page "1" yields "4"; p_pos is sent
        // as the raw int with no such shift.
        Map params = newParams();
        params.put("c_pos", String.valueOf("3".equals(onPage) ? position + 1 : position));
        params.put("on_page", onPage);
        params.put("h_name", hName);
        params.put("c_type", cType);
        params.put("c_name", cName);//卡片名称
        params.put("p_pos", String.valueOf(p_pos));
        reportEvent("00013|026", params);
    }

    public void reportPageDuration79(String className, String page, String from, long duration) {
        // Builds its map with new HashMap directly, which is the same as calling newParams; the
        // long duration goes out as its decimal string.
        Map params = new HashMap();
        params.put("class_name", className);
        params.put("page", page);
        params.put("from", from);//来源
        params.put("duration", String.valueOf(duration));//时长
        reportDualParams("026|79|1|7", null, params);
    }

    public void reportCardType105(String cardType) {
        Map params = newParams();
        params.put("card_type", cardType);
        // Single-event report with card_type as its only key.
        reportEvent("026|105|1|10", params);
    }

    /**
     * Sends the same card_type key as reportCardType105; the two differ only in the last field of
     * the event id.
     */
    public void reportCardType105b(String cardType) {
        Map params = newParams();
        params.put("card_type", cardType);
        reportEvent("026|105|1|7", params);
    }

    /**
     * del is stringified, so 0 becomes "0"; delName is put as given.
     */
    public void reportDeleteFlag102(int del, String delName) {
        Map params = newParams();
        params.put("del", String.valueOf(del));
        params.put("del_name", delName);
        reportEvent("026|102|1|106", params);
    }

    /**
     * Takes no input: exp is the constant "1" on every call, and the b and c variants below differ
     * from this one only in event id.
     */
    public void reportExpFlag102() {
        Map params = newParams();
        params.put("exp", "1");
        reportEvent("026|102|2|7", params);
    }

    public void reportExpFlag102b() {
        Map params = newParams();
        params.put("exp", "1");
        reportEvent("026|102|2|10", params);
    }

    public void reportExpFlag102c() {
        Map params = newParams();
        params.put("exp", "1");
        reportEvent("026|102|1|7", params);
    }

    /**
     * Both flags pass through as strings on the trace path; no value is checked.
     */
    public void reportRepeatedClick(String ifRepeated, String ifOuterScreen) {
        Map params = newParams();
        params.put("if_repeated", ifRepeated);
        params.put("if_outer_screen", ifOuterScreen);
        reportDualParams("026|24|5|10", null, params);
    }

    /**
     * Same two keys as reportAppNameFrom and reportAppFrom77, each under a different event id.
     */
    public void reportAppFrom90(String appName, String from) {
        Map params = newParams();
        params.put("app_name", appName);
        params.put("from", from);
        reportDualParams("026|90|1|7", null, params);
    }

    /**
     * Both longs are converted with String.valueOf; the second goes under the camelCase key
     * creationTime, unlike the snake_case keys used elsewhere in the class.
     */
    public void reportBeginCreate(long begin, long creatTime) {
        Map params = newParams();
        params.put("begin", String.valueOf(begin));
        params.put("creationTime", String.valueOf(creatTime));//创建时间
        reportEvent("026|10024", params);
    }

    /**
     * Each time is added only when non-empty; if both are empty the trace event is still sent,
     * with an empty map.
     */
    public void reportOpenCloseTime(String opT, String cloT) {
        Map params = newParams();
        if (!TextUtils.isEmpty(opT)) {
            params.put("op_t", opT);
        }
        if (!TextUtils.isEmpty(cloT)) {
            params.put("clo_t", cloT);
        }
        reportDualParams("033|000|179|026", null, params);
    }

    public void reportSrClick(String sr) {
        Map params = newParams();
        params.put("sr", sr);
        reportDualParams("045|001|02|026", null, params);
    }

    public void reportAppNameFrom(String appName, String from) {
        Map params = newParams();
        params.put("app_name", appName);
        params.put("from", from);
        reportDualParams("026|76|2|10", null, params);
    }

    public void reportAppFrom77(String from, String appName) {
        // Built with new HashMap directly; the put order differs from reportAppFrom90 but has no
        // effect on a map.
        Map params = new HashMap();
        params.put("from", from);
        params.put("app_name", appName);
        reportDualParams("026|77|1|7", null, params);
    }

    public void reportFromClick95(String from) {
        Map params = newParams();
        params.put("from", from);
        reportEvent("026|95|1|7", params);
    }

    /**
     * reportFromClick95, this method and reportFromClick all send a single from key, each under
     * its own event id.
     */
    public void reportFromClick10014(String from) {
        Map params = newParams();
        params.put("from", from);
        reportEvent("026|10014", params);
    }

    /**
     * Sends num on the single-event path, the same key reportNumClick uses under another id.
     */
    public void reportNumClick10016(String num) {
        Map params = newParams();
        params.put("num", num);
        reportEvent("026|10016", params);
    }

    /**
     * Exposure with no parameters: an empty map still goes out through the trace path.
     */
    public void reportItemExposure60() {
        reportDualParams("026|60|2|12", null, newParams());
    }

    public void reportBtmClick60(String btmName) {
        Map params = newParams();
        params.put("btm_name", btmName);
        reportDualParams("026|60|1|10", null, params);
    }

    /**
     * num is included only when btName is exactly "3"; for any other button name the num argument
     * is ignored.
     */
    public void reportBtClick99(String from, String btName, String num) {
        Map params = newParams();
        params.put("from", from);
        params.put("bt_name", btName);
        if (TextUtils.equals(btName, "3")) {
            params.put("num", num);
        }
        reportEvent("026|99|1|10", params);
    }

    public void reportFromNum99(String from, String num) {
        Map params = newParams();
        params.put("from", from);
        params.put("num", num);
        reportEvent("026|99|1|7", params);
    }

    /**
     * Counts go out under mod_num here versus upd_num in reportAddUpdateDeleteCount.
     */
    public void reportAddModDelCount(String addNum, String modNum, String delNum) {
        Map params = newParams();
        params.put("add_num", addNum);
        params.put("mod_num", modNum);
        params.put("del_num", delNum);
        reportDualParams("026|10006", null, params);
    }

    /**
     * Extends the three counts of reportAddModDelCount with a local success count and a local
     * total, all passed as strings.
     */
    public void reportSyncCounts(String addNum, String modNum, String delNum, String localOpeSucNum,
                                 String localAllNum) {
        Map params = newParams();
        params.put("add_num", addNum);
        params.put("mod_num", modNum);
        params.put("del_num", delNum);
        params.put("local_ope_suc_num", localOpeSucNum);
        params.put("local_all_num", localAllNum);
        reportDualParams("026|10007", null, params);
    }

    /**
     * Four sync totals passed through as strings on the trace path.
     */
    public void reportSyncStats(String synNum, String synEventNum, String comparelistAllNum, String localAllNum) {
        Map params = newParams();
        params.put("syn_num", synNum);
        params.put("syn_event_num", synEventNum);
        params.put("comparelist_all_num", comparelistAllNum);
        params.put("local_all_num", localAllNum);
        reportDualParams("026|10005", null, params);
    }

    public void reportPageRemind(String pageFrom, String remindType) {
        Map params = newParams();
        params.put("page_from", pageFrom);
        params.put("remind_type", remindType);
        reportDualParams("026|51|1|10", null, params);
    }

    public void reportPage81(String page) {
        Map params = newParams();
        params.put("page", page);
        reportDualParams("026|81|1|10", null, params);
    }

    public void reportPageFromBtClick(String pageFrom, String btName) {
        Map params = newParams();
        params.put("page_from", pageFrom);
        params.put("bt_name", btName);
        reportEvent("026|95|2|10", params);
    }

    /**
     * Put order differs from parameter order, which is irrelevant in a map; addNum goes under
     * add_num and classWeek under class_week.
     */
    public void reportClassWeek(String from, String classWeek, String addNum) {
        Map params = newParams();
        params.put("from", from);
        params.put("add_num", addNum);
        params.put("class_week", classWeek);
        reportDualParams("026|68|3|12", null, params);
    }

    public void reportResult72(String result) {
        Map params = newParams();
        params.put("result", result);
        reportDualParams("026|72|4|12", null, params);
    }

    public void reportFromClick(String from) {
        Map params = newParams();
        params.put("from", from);
        reportEvent("026|10013", params);
    }

    public void reportTypeSelected(String type) {
        Map params = newParams();
        params.put("type", type);
        reportEvent("00014|026", params);
    }

    public void reportFromClick73(String from) {
        Map params = newParams();
        params.put("from", from);
        reportDualParams("026|73|1|7", null, params);
    }

    public void reportBtmClick73(String btmName) {
        Map params = newParams();
        params.put("btm_name", btmName);
        reportDualParams("026|73|1|10", null, params);
    }

    public void reportResult74(String result) {
        Map params = newParams();
        params.put("result", result);
        reportDualParams("026|74|2|12", null, params);
    }

    public void reportAreaExposure(String area) {
        Map params = newParams();
        params.put("area", area);
        reportDualParams("026|74|1|91", null, params);
    }

    public void reportExposure74() {
        reportDualParams("026|74|1|7", null, newParams());
    }

    public void reportBtClick74(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportDualParams("026|74|1|10", null, params);
    }

    public void reportStateFrom(String state, String from) {
        Map params = newParams();
        params.put("state", state);
        params.put("from", from);
        reportDualParams("026|69|2|10", null, params);
    }

    public void reportState69(String state) {
        Map params = newParams();
        params.put("state", state);
        reportDualParams("026|69|3|10", null, params);
    }

    /**
     * Unlike its sibling reportExposure69_1, this one goes through the single-event path, though
     * both send an empty map.
     */
    public void reportExposure69_5() {
        reportEvent("026|69|5|7", newParams());
    }

    public void reportExposure69_1() {
        reportDualParams("026|69|1|7", null, newParams());
    }

    public void reportStateClick69(String state) {
        Map params = newParams();
        params.put("state", state);
        reportDualParams("026|69|4|10", null, params);
    }

    /**
     * The 91 variants here share one rule: moon_type is sent only when type is exactly "2"; they
     * differ in event id and, for the click variant, an extra bt_ty key.
     */
    public void reportMoonType91b(String type, String moonType) {
        Map params = newParams();
        params.put("type", type);
        if ("2".equals(type)) {
            params.put("moon_type", moonType);
        }
        reportEvent("026|91|1|7", params);
    }

    public void reportMoonType91c(String type, String moonType) {
        Map params = newParams();
        params.put("type", type);
        if ("2".equals(type)) {
            params.put("moon_type", moonType);
        }
        reportEvent("026|91|2|10", params);
    }

    public void reportMoonType91d(String type, String moonType) {
        Map params = newParams();
        params.put("type", type);
        if ("2".equals(type)) {
            params.put("moon_type", moonType);
        }
        reportEvent("026|91|3|10", params);
    }

    /**
     * bt_ty is put on every call, after the conditional moon_type.
     */
    public void reportMoonTypeClick91(String type, String moonType, String bt_ty) {
        Map params = newParams();
        params.put("type", type);
        if ("2".equals(type)) {
            params.put("moon_type", moonType);
        }
        params.put("bt_ty", bt_ty);
        reportEvent("026|91|4|10", params);
    }

    public void reportResult24(String result) {
        Map params = newParams();
        params.put("result", result);
        reportDualParams("026|24|6|10", null, params);
    }

    public void reportEvent24Exposure() {
        reportDualParams("026|24|6|7", null, newParams());
    }

    public void reportBtClick24(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportDualParams("026|24|7|10", null, params);
    }

    /**
     * Single-event path, unlike reportClassWeek, reportFrom68 and reportFrom68b, which use the
     * trace path.
     */
    public void reportBtClick68(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportEvent("026|68|5|10", params);
    }

    public void reportFromClick97(String from) {
        Map params = newParams();
        params.put("from", from);
        reportEvent("026|97|1|7", params);
    }

    public void reportBtFromClick97(String btName, String from) {
        Map params = newParams();
        params.put("bt_name", btName);
        params.put("from", from);
        reportEvent("026|97|2|10", params);
    }

    public void reportFrom68(String from) {
        Map params = newParams();
        params.put("from", from);
        reportDualParams("026|68|2|3353", null, params);
    }

    /**
     * Writes from = "1" into the caller's own map, overwriting any existing from entry, and sends
     * that same map; the caller sees the change afterwards, and a null map makes put throw.
     */
    public void reportFrom68b(Map params) {
        params.put("from", "1");
        reportDualParams("026|68|4|12", null, params);
    }

    /**
     * Empty payload on the single-event path.
     */
    public void reportType1_33() {
        reportEvent("026|1|33|10", newParams());
    }

    public void reportType1_35(String type) {
        Map params = newParams();
        params.put("type", type);
        reportEvent("026|1|35|10", params);
    }

    public void reportType1_34(String type) {
        Map params = newParams();
        params.put("type", type);
        reportEvent("026|1|34|7", params);
    }

    public void reportType1_37() {
        reportEvent("026|1|37|10", newParams());
    }

    public void reportType1_43(String type) {
        Map params = newParams();
        params.put("type", type);
        reportEvent("026|1|43|10", params);
    }

    /**
     * num is converted by string concatenation, so 7 becomes "7".
     */
    public void reportShareNum(String type, int num, String share_page) {
        Map params = newParams();
        params.put("type", type);
        params.put("num", "" + num);
        params.put("share_page", share_page);
        reportDualParams("024|003|01|026", null, params);
    }

    public void reportType064_233(String type) {
        Map params = newParams();
        params.put("type", type);
        reportDualParams("064|003|233|026", null, params);
    }

    public void reportBtClick1_31(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportDualParams("026|1|31|10", null, params);
    }

    public void reportBtClick1_42(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportEvent("026|1|42|10", params);
    }

    /**
     * schedule_type is left out when empty, but type and create_type are put even if null.
     */
    public void reportCreateType(String type, String scheduleType, String createType) {
        Map params = newParams();
        params.put("type", type);
        if (!TextUtils.isEmpty(scheduleType)) {
            params.put("schedule_type", scheduleType);
        }
        params.put("create_type", createType);
        reportEvent("026|1|41|10", params);
    }

    public void reportTypeClick86(String type) {
        Map params = newParams();
        params.put("type", type);
        reportDualParams("026|86|1|7", null, params);
    }

    public void reportBtClick32(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportEvent("026|1|32|10", params);
    }

    public void reportExposure1_32() {
        reportDualParams("026|1|32|7", null, newParams());
    }

    public void reportTypeBtClick86(String type, String btName) {
        Map params = newParams();
        params.put("type", type);
        params.put("bt_name", btName);
        reportDualParams("026|86|1|10", null, params);
    }

    /**
     * Same three keys as reportScheduleFrom013, whose originType argument fills sche_from.
     */
    public void reportScheduleEntry(String scheType, String scheFrom, String ifMeet) {
        Map params = newParams();
        params.put("sche_type", scheType);
        params.put("sche_from", scheFrom);
        params.put("if_meet", ifMeet);
        reportDualParams("001|014|01|026", null, params);
    }

    public void reportExposure013_4() {
        reportDualParams("013|004|01|026", null, newParams());
    }

    public void reportTypeFirstDay(String type, String first_day) {
        Map params = newParams();
        params.put("type", type);
        params.put("first_day", first_day);
        reportDualParams("064|001|50|026", null, params);
    }

    public void reportExposure013_3() {
        reportDualParams("013|003|01|026", null, newParams());
    }

    public void reportCategoryName(String cName) {
        Map params = newParams();
        params.put("c_name", cName);
        reportDualParams("001|018|13|026", null, params);
    }

    public void reportExposure013_6() {
        reportDualParams("013|006|01|026", null, newParams());
    }

    public void reportType064(String type) {
        Map params = newParams();
        params.put("type", type);
        reportDualParams("064|003|32|026", null, params);
    }

    /**
     * schedule_type is optional here, as in reportCreateType; reportCardFold1_39 puts it
     * unconditionally.
     */
    public void reportScheduleType39(String type, String scheduleType) {
        Map params = newParams();
        params.put("type", type);
        if (!TextUtils.isEmpty(scheduleType)) {
            params.put("schedule_type", scheduleType);
        }
        reportEvent("026|1|39|7", params);
    }

    /**
     * bt_ty is optional; an empty btTy sends an empty map under this id.
     */
    public void reportBtTyClick034(String btTy) {
        Map params = newParams();
        if (!TextUtils.isEmpty(btTy)) {
            params.put("bt_ty", btTy);
        }
        reportDualParams("034|001|01|026", null, params);
    }

    public void reportScheduleFrom013(String scheType, String originType, String ifMeet) {
        Map params = newParams();
        params.put("sche_type", scheType);
        params.put("sche_from", originType);
        params.put("if_meet", ifMeet);
        reportDualParams("013|007|01|026", null, params);
    }

    /**
     * All five strings go in as given; if_outer_screen matches the key reportRepeatedClick and
     * reportScheduleClick024 use.
     */
    public void reportPageButtonClick024(String pgName, String btName, String type, String ifMeet,
                                         String ifOuterScreen) {
        Map params = newParams();
        params.put("pg_name", pgName);
        params.put("bt_name", btName);
        params.put("type", type);
        params.put("if_meet", ifMeet);
        params.put("if_outer_screen", ifOuterScreen);
        reportDualParams("024|002|01|026", null, params);
    }

    public void reportScheduleClick024(String pgName, String scheType, String from, String ifMeet,
                                       String ifOuterScreen) {
        Map params = newParams();
        params.put("pg_name", pgName);
        params.put("sche_type", scheType);
        params.put("from", from);
        params.put("if_meet", ifMeet);
        params.put("if_outer_screen", ifOuterScreen);
        reportDualParams("024|001|02|026", null, params);
    }

    public void reportRevContent(String revContent) {
        Map params = newParams();
        params.put("rev_content", revContent);
        reportDualParams("024|004|27|026", null, params);
    }

    public void reportMeetingType78(String ifMeeting, String type) {
        Map params = newParams();
        params.put("if_meeting", ifMeeting);
        params.put("type", type);
        reportDualParams("026|78|1|7", null, params);
    }

    public void reportBtMeeting78(String btName, String ifMeeting) {
        Map params = newParams();
        params.put("bt_name", btName);
        params.put("if_meeting", ifMeeting);
        reportDualParams("026|78|1|10", null, params);
    }

    public void reportMeetingClick78(String btName, String ifMeeting) {
        Map params = newParams();
        params.put("bt_name", btName);
        params.put("if_meeting", ifMeeting);
        reportDualParams("026|78|3|10", null, params);
    }

    public void reportPgStatus014(String pgTy, String btType, String status) {
        Map params = newParams();
        params.put("pg_ty", pgTy);
        params.put("bt_type", btType);
        params.put("status", status);
        reportDualParams("014|004|01|026", null, params);
    }

    public void reportMeetingClick046(String btName, String ifMeeting) {
        Map params = newParams();
        params.put("bt_name", btName);
        params.put("if_meeting", ifMeeting);
        reportDualParams("046|000|01|026", null, params);
    }

    public void reportImportBtClick(String importType, String btName) {
        Map params = newParams();
        params.put("import_type", importType);
        params.put("bt_name", btName);
        reportDualParams("049|003|01|026", null, params);
    }

    public void reportImportType(String importType) {
        Map params = newParams();
        params.put("import_type", importType);
        reportDualParams("049|003|02|026", null, params);
    }

    /**
     * import_type is common to the three import reports around here; this one adds suc_num as a
     * string count.
     */
    public void reportImportSuccess(String importType, String sucNum) {
        Map params = newParams();
        params.put("import_type", importType);
        params.put("suc_num", sucNum);
        reportDualParams("049|000|139|026", null, params);
    }

    //导入日程失败原因
    public void reportReason(String reason) {
        // reason is sent as given on the trace path; no value is checked or truncated.
        Map params = newParams();
        params.put("reason", reason);
        reportDualParams("049|000|26|026", null, params);
    }

    public void reportType53(String type) {
        Map params = newParams();
        params.put("type", type);
        reportDualParams("026|53|8|12", null, params);
    }

    public void reportAccountClick(String accountNum, String accountSuffix) {
        Map params = newParams();
        params.put("account_num", accountNum);
        params.put("account_suffix", accountSuffix);
        reportDualParams("026|53|1|7", null, params);
    }

    public void reportTypeClick53(String type) {
        Map params = newParams();
        params.put("type", type);
        reportDualParams("026|53|4|7", null, params);
    }

    public void reportBtmClick53_5(String btmName) {
        Map params = newParams();
        params.put("btm_name", btmName);
        reportDualParams("026|53|5|10", null, params);
    }

    public void reportBtmClick53_6(String btmName) {
        Map params = newParams();
        params.put("btm_name", btmName);
        reportDualParams("026|53|6|10", null, params);
    }

    /**
     * The three parameterless exposures in this group send empty maps and differ only in event id.
     */
    public void reportExposure53_3() {
        reportDualParams("026|53|3|10", null, newParams());
    }

    public void reportExposure53_7() {
        reportDualParams("026|53|7|7", null, newParams());
    }

    public void reportExposure53_8() {
        reportDualParams("026|53|8|7", null, newParams());
    }

    public void reportExpCreateCount(String expCt, String createCt) {
        Map params = newParams();
        params.put("exp_ct", expCt);
        params.put("create_ct", createCt);
        reportDualParams("012|002|02|026", null, params);
    }

    public void reportExposure012() {
        reportDualParams("012|002|01|026", null, newParams());
    }

    public void reportBtNameClick012(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportDualParams("012|004|01|026", null, params);
    }

    public void reportEvent012() {
        reportDualParams("012|004|02|026", null, newParams());
    }

    /**
     * btm_name, email_type and page_type pass through; its event id differs from
     * reportTypeClick53's only in the last field.
     */
    public void reportEmailPageClick(String btmName, String emailType, String pageType) {
        Map params = newParams();
        params.put("btm_name", btmName);
        params.put("email_type", emailType);
        params.put("page_type", pageType);
        reportDualParams("026|53|4|10", null, params);
    }

    public void reportBtTypeClick(String btTy) {
        Map params = newParams();
        params.put("bt_ty", btTy);
        reportDualParams("014|003|39|026", null, params);
    }

    /**
     * The four reportIsNoteSource methods send is_note and, under the key source, the ifSource
     * argument; they differ only in event id.
     */
    public void reportIsNoteSource018(String isNote, String ifSource) {
        Map params = newParams();
        params.put("is_note", isNote);
        params.put("source", ifSource);
        reportDualParams("018|001|01|026", null, params);
    }

    public void reportIsNoteSource019(String isNote, String ifSource) {
        Map params = newParams();
        params.put("is_note", isNote);
        params.put("source", ifSource);
        reportDualParams("019|001|01|026", null, params);
    }

    public void reportIsNoteSource017(String isNote, String ifSource) {
        Map params = newParams();
        params.put("is_note", isNote);
        params.put("source", ifSource);
        reportDualParams("017|001|01|026", null, params);
    }

    public void reportIsNoteSource020(String isNote, String ifSource) {
        Map params = newParams();
        params.put("is_note", isNote);
        params.put("source", ifSource);
        reportDualParams("020|001|01|026", null, params);
    }

    //设置页开关点击
    public void reportSettingsSwitch(String swName, String swCk, String page) {
        // Delegates with the settings activity's class name fixed, so callers only supply switch
        // name, state and page.
        reportSwitchClick(swName, swCk, page, "com.evmerel.calendar.CalendarSettingsActivity");
    }

    //开关点击
    public void reportSwitchClick(String swName, String swCk, String page, String className) {
        // className goes under class_name as given; this event id is also used by
        // reportBtClick033, so the two reports differ only in their keys.
        Map params = newParams();
        params.put("sw_name", swName);
        params.put("sw_ck", swCk);
        params.put("page", page);
        params.put("class_name", className);//表示Activity类名
        reportDualParams("033|002|01|026", null, params);
    }

    public void reportBtClick033(String btName) {
        Map params = newParams();
        // bt_name is optional; an empty btName sends an empty map under the same id
        // reportSwitchClick uses.
        if (!TextUtils.isEmpty(btName)) {
            params.put("bt_name", btName);
        }
        reportDualParams("033|002|01|026", null, params);
    }

    /**
     * Parameter names differ from keys: catType goes to calendar_type and timeType to
     * timezone_type.
     */
    public void reportTimezone033(String catType, String timeType) {
        Map params = newParams();
        params.put("calendar_type", catType);
        params.put("timezone_type", timeType);
        reportDualParams("033|001|02|026", null, params);
    }

    /**
     * The click and exposure pairs for 93, 94, 96 and 98 all take the single-event path, with a
     * bt_name map for clicks and an empty map for exposures.
     */
    public void reportBtClick94(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportEvent("026|94|2|10", params);
    }

    public void reportExposure94() {
        reportEvent("026|94|1|7", newParams());
    }

    public void reportBtClick93(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportEvent("026|93|2|10", params);
    }

    public void reportExposure93() {
        reportEvent("026|93|1|7", newParams());
    }

    public void reportBtClick98(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportEvent("026|98|1|10", params);
    }

    public void reportExposure98() {
        reportEvent("026|98|1|7", newParams());
    }

    public void reportBtClick96(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportEvent("026|96|1|10", params);
    }

    public void reportExposure96() {
        reportEvent("026|96|1|7", newParams());
    }

    //铃声设置开关
    public void reportRingtoneSwitch(String swName, String bellName, String page) {
        // class_name is fixed to the ringtone settings activity; there is no switch-state key,
        // only sw_name, page, class_name and bell_name.
        Map params = newParams();
        params.put("sw_name", swName);
        params.put("page", page);
        params.put("class_name", "com.evmerel.calendar.settings.ringtone.RingtoneSettingActivity");
        params.put("bell_name", bellName);
        reportDualParams("026|80|1|10", null, params);
    }

    public void reportCategoryClick(String cName, String btTy, String type) {
        Map params = newParams();
        params.put("c_name", cName);
        params.put("bt_ty", btTy);
        params.put("type", type);
        reportDualParams("001|019|01|026", null, params);
    }

    public void reportShareClick(String from, String btName, String click_app_name) {
        // Built with new HashMap; click_app_name is the only key here not shared with
        // reportAppNameClick.
        Map params = new HashMap();
        params.put("from", from);
        params.put("bt_name", btName);
        params.put("click_app_name", click_app_name);
        reportDualParams("026|89|1|10", null, params);
    }

    public void reportAppNameClick(String from, String btName, String pageName, String app_name) {
        Map params = new HashMap();
        params.put("from", from);
        params.put("bt_name", btName);
        params.put("page_name", pageName);
        params.put("app_name", app_name);
        reportDualParams("026|87|1|10", null, params);
    }

    /**
     * Same four keys as reportAppDisableClick, where fromUrc fills from; the two differ only in
     * event id.
     */
    public void reportSwitchClick88(String from, String btName, String ifDisable, String app_name) {
        Map params = new HashMap();
        params.put("from", from);
        params.put("bt_name", btName);
        params.put("if_disable", ifDisable);
        params.put("app_name", app_name);
        reportDualParams("026|88|2|10", null, params);
    }

    public void reportAppDisableClick(String fromUrc, String btName, String ifDisable, String appName) {
        Map params = new HashMap();
        params.put("from", fromUrc);
        params.put("bt_name", btName);
        params.put("if_disable", ifDisable);
        params.put("app_name", appName);
        reportDualParams("026|88|1|10", null, params);
    }

    public void reportRemindType(String remindTy) {
        Map params = newParams();
        params.put("remind_ty", remindTy);
        reportDualParams("016|001|01|026", null, params);
    }

    //设置重复类型
    public void reportRepeatType(String repeatTy) {
        Map params = newParams();
        params.put("repeat_ty", repeatTy);
        reportDualParams("015|001|01|026", null, params);
    }

    public void reportRingName(String ringName) {
        Map params = newParams();
        params.put("ring_name", ringName);
        reportDualParams("043|001|01|026", null, params);
    }

    public void reportBtClick043(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportDualParams("043|002|01|026", null, params);
    }

    public void reportExposure043() {
        reportDualParams("043|002|02|026", null, newParams());
    }

    public void reportExposure040() {
        reportDualParams("040|001|02|026", null, newParams());
    }

    //铃声类型
    public void reportRingType(String ringType) {
        Map params = newParams();
        params.put("ring_type", ringType);
        reportDualParams("044|001|01|026", null, params);
    }

    public void reportExposure015() {
        reportDualParams("001|015|50|026", null, newParams());
    }

    /**
     * Single-event path, like reportNumClick10016, sending the same num key under another id.
     */
    public void reportNumClick(String num) {
        Map params = newParams();
        params.put("num", num);
        reportEvent("026|10002", params);
    }

    /**
     * The parameterless exposure methods from here down to reportExposure010 each send an empty
     * map through the trace path.
     */
    public void reportExposure22() {
        reportDualParams("001|022|01|026", null, newParams());
    }

    public void reportExposure20() {
        reportDualParams("001|020|01|026", null, newParams());
    }

    public void reportExposure007() {
        reportDualParams("001|007|01|026", null, newParams());
    }

    public void reportExposure024() {
        reportDualParams("001|024|01|026", null, newParams());
    }

    public void reportExposure010() {
        reportDualParams("001|010|01|026", null, newParams());
    }

    //滑动区域
    public void reportSlidingArea(String type, String slideArea, String operaType) {
        // slideArea goes under the key slid_area and only when non-empty; type and opera_type are
        // put as given.
        Map params = newParams();
        params.put("type", type);
        if (!TextUtils.isEmpty(slideArea)) {
            params.put("slid_area", slideArea);//表示  滑动区域
        }
        params.put("opera_type", operaType);
        reportEvent("026|1|36|12", params);
    }

    public void reportType1_25(String slidingType) {
        Map params = newParams();
        params.put("sliding_type", slidingType);
        reportDualParams("026|1|25|91", null, params);
    }

    /**
     * Creates an empty map in a local variable; same effect as passing newParams() directly.
     */
    public void reportType54() {
        Map params = newParams();
        reportDualParams("026|54|1|10", null, params);
    }

    public void reportBtClick028(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportDualParams("028|002|01|026", null, params);
    }

    /**
     * pg_name is optional; an empty pgName sends an empty map.
     */
    public void reportPgClick028(String pgName) {
        Map params = newParams();
        if (!TextUtils.isEmpty(pgName)) {
            params.put("pg_name", pgName);
        }

        reportDualParams("028|001|02|026", null, params);
    }

    public void reportBtClick33(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportDualParams("026|33|3|10", null, params);
    }

    public void reportExposure33() {
        reportDualParams("026|33|3|7", null, newParams());
    }

    public void reportExposure067() {
        reportDualParams("026|67|1|10", null, newParams());
    }

    public void reportIfSplit(String ifSplit) {
        Map params = newParams();
        params.put("if_split", ifSplit);
        reportEvent("026|10009", params);
    }

    public void reportExposure87() {
        reportDualParams("026|87|1|7", null, newParams());
    }

    public void reportOnPage75(String onPage) {
        Map params = newParams();
        params.put("on_page", onPage);
        reportDualParams("026|75|1|10", null, params);
    }

    public void reportExposure003() {
        reportDualParams("001|003|01|026", null, newParams());
    }

    public void reportExposure72_3() {
        reportDualParams("026|72|3|7", null, newParams());
    }

    public void reportEvent72_5() {
        reportDualParams("026|72|5|3353", null, newParams());
    }

    /**
     * Converts typed flags to fixed string codes: allDay, hasPlace and fromPage map true to "1"
     * and false to "2", lunar maps true to "1" and false to "0", and remind maps 1 to "2" and any
     * other int to "1". pkg, original_type and modify_type are left out when empty; both enclosure
     * ints are stringified.
     */
    public void reportScheduleSave(String isNote, String pkg, String nameNum, String remarksNum, String originalStart,
                                   String originalEnd, String modifyStart, String modifyEnd, String schSat,
                                   String rerule, boolean allDay, boolean hasPlace, int enclosureNum,
                                   int enclosureSuffix, boolean fromPage, String originalType, String modifyType,
                                   boolean lunar, int remind, String ifMeet, String ifLatLon) {
        Map params = newParams();
        params.put("is_note", isNote);
        params.put("name_num", nameNum);
        params.put("remarks_num", remarksNum);
        if (!TextUtils.isEmpty(pkg)) {
            params.put("pkg", pkg);
        }
        params.put("original_start", originalStart);
        params.put("original_end", originalEnd);
        if (!TextUtils.isEmpty(originalType)) {
            params.put("original_type", originalType);
        }
        params.put("modify_start", modifyStart);
        params.put("modify_end", modifyEnd);
        if (!TextUtils.isEmpty(modifyType)) {
            params.put("modify_type", modifyType);
        }
        params.put("sch_sat", schSat);
        params.put("rerule", rerule);
        params.put("if_allday", allDay ? "1" : "2");
        params.put("if_place", hasPlace ? "1" : "2");
        params.put("enclosure_num", String.valueOf(enclosureNum));
        params.put("enclosure_suffix", String.valueOf(enclosureSuffix));
        params.put("page_from", fromPage ? "1" : "2");
        params.put("lunar_state", lunar ? "1" : "0");
        // The test is inverted relative to the value: remind 1 is the only input giving "2", while
        // 0 or 5 give "1".
        params.put("remind", remind != 1 ? "1" : "2");
        params.put("if_meet", ifMeet);
        params.put("if_lat_lon", ifLatLon);
        reportDualParams("012|001|01|026", null, params);
    }

    public void reportMoonType1_38(String moonType) {
        Map params = newParams();
        params.put("moon_type", moonType);
        reportEvent("026|1|38|10", params);
    }

    public void reportEvent24_9() {
        reportDualParams("026|24|9|10", null, newParams());
    }

    public void reportExposure24_8() {
        reportDualParams("026|24|8|7", null, newParams());
    }

    public void reportPageBtClick50(String pageName, String btName) {
        Map params = newParams();
        params.put("page_name", pageName);
        params.put("bt_name", btName);
        reportDualParams("026|50|1|9", null, params);
    }

    // on_page 为 "3" 时位置加一，pPos 不上报
    public void reportCardClick017(int position, String cName, String cType, String hName, int pPos, String onPage,
                                   String scheType, String scheFrom, String ifMeet) {
        // Uses the same c_pos shift as reportCardPosition, e.g. position 0 with onPage "3" sends
        // "1" and with onPage "2" sends "0".
        Map params = newParams();
        params.put("c_pos", String.valueOf("3".equals(onPage) ? position + 1 : position));
        params.put("c_name", cName);
        params.put("c_type", cType);
        params.put("h_name", hName);
        params.put("on_page", onPage);
        params.put("sche_type", scheType);
        params.put("sche_from", scheFrom);
        params.put("if_meet", ifMeet);
        reportDualParams("001|017|02|026", null, params);
    }

    /**
     * c_name is fixed to FestivalCard; the button int is sent as its decimal string under
     * c_button.
     */
    public void reportFestivalCardClick(String hName, int button) {
        Map params = newParams();
        params.put("c_name", "FestivalCard");
        params.put("h_name", hName);
        params.put("c_button", String.valueOf(button));
        reportEvent("026|100|2|10", params);
    }

    // 只有三个数量参数都不为空时才上报
    public void reportDeleteOperation(String operationSource, String btName, String ifAll, String deleteNum,
                                      String allNum, String type) {
        // With ifAll "1", deleteNum "2" and an empty allNum, none of the three keys is sent; the
        // map then holds operation_source, bt_name and type only if type is non-empty.
        Map params = newParams();
        params.put("operation_source", operationSource);
        params.put("bt_name", btName);
        if (!TextUtils.isEmpty(ifAll) && !TextUtils.isEmpty(deleteNum) && !TextUtils.isEmpty(allNum)) {
            params.put("if_all", ifAll);
            params.put("delete_num", deleteNum);
            params.put("all_num", allNum);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        reportDualParams("026|13|10|10", null, params);
    }

    public void reportBtmClick72(String btmName) {
        Map params = newParams();
        params.put("btm_name", btmName);
        reportDualParams("026|72|1|10", null, params);
    }

    /**
     * Same fixed c_name as reportFestivalCardClick; the content int goes under p_cont.
     */
    public void reportFestivalCardExposure(String hName, int content) {
        Map params = newParams();
        params.put("c_name", "FestivalCard");
        params.put("h_name", hName);
        params.put("p_cont", String.valueOf(content));
        reportEvent("026|100|1|10", params);
    }

    public void reportFromExposure72(String from) {
        Map params = newParams();
        params.put("from", from);
        reportDualParams("026|72|1|7", null, params);
    }

    /**
     * All four keys are put unconditionally, unlike reportScheduleType39, where schedule_type is
     * optional.
     */
    public void reportCardFold1_39(String type, String scheduleType, String cardType, String foldNum) {
        Map params = newParams();
        params.put("type", type);
        params.put("schedule_type", scheduleType);
        params.put("card_type", cardType);
        params.put("fold_num", foldNum);
        reportEvent("026|1|39|10", params);
    }

    public void reportOperaType1_40(String type, String scheduleType, String operaType) {
        Map params = newParams();
        params.put("type", type);
        params.put("schedule_type", scheduleType);
        params.put("opera_type", operaType);
        reportEvent("026|1|40|3347", params);
    }

    /**
     * Identical map to reportOperaType1_40; only the last field of the event id differs.
     */
    public void reportOperaType1_40b(String type, String scheduleType, String operaType) {
        Map params = newParams();
        params.put("type", type);
        params.put("schedule_type", scheduleType);
        params.put("opera_type", operaType);
        reportEvent("026|1|40|11", params);
    }

    public void reportFrom76(String from) {
        Map params = newParams();
        params.put("from", from);
        reportDualParams("026|76|1|7", null, params);
    }

    public void reportBtTy014(String btTy) {
        Map params = newParams();
        params.put("bt_ty", btTy);
        reportDualParams("014|002|01|026", null, params);
    }

    /**
     * Same rule as the 91 variants: moon_type only when type is exactly "2".
     */
    public void reportMoonType1_9(String type, String moonType) {
        Map params = newParams();
        params.put("type", type);
        if ("2".equals(type)) {
            params.put("moon_type", moonType);
        }
        reportEvent("026|1|9|10", params);
    }

    public void reportExposure013_7() {
        reportDualParams("013|007|50|026", null, newParams());
    }

    public void reportSr014(String sr) {
        Map params = newParams();
        params.put("sr", sr);
        reportDualParams("014|001|02|026", null, params);
    }

    /**
     * The 92 reports apply the same type "2" rule for moon_type and add if_content, result, or
     * all_num with click_rank depending on the variant.
     */
    public void reportMoonType92b(String type, String moonType, String ifContent) {
        Map params = newParams();
        params.put("type", type);
        if ("2".equals(type)) {
            params.put("moon_type", moonType);
        }
        params.put("if_content", ifContent);
        reportEvent("026|92|2|10", params);
    }

    public void reportCalendarTypeClick55(String pageName, String calendarType, String btName) {
        Map params = newParams();
        params.put("page_name", pageName);
        params.put("calendar_type", calendarType);
        params.put("bt_name", btName);
        reportDualParams("026|55|1|10", null, params);
    }

    /**
     * Booleans are coded "1" for true and "0" for false, unlike reportScheduleSave, which codes
     * most of its flags "1" and "2".
     */
    public void reportHotFestivalResult(boolean success, String content, String title, String hotFest,
                                        boolean isHot, String sessionId) {
        Map params = newParams();
        params.put("is_succ", success ? "1" : "0");
        params.put("content", content);
        params.put("title", title);
        params.put("hot_fest", hotFest);
        params.put("is_hot", isHot ? "1" : "0");
        params.put("session_id", sessionId);
        reportEvent("026|10021", params);
    }

    public void reportMoonType92c(String type, String moonType, String result) {
        Map params = newParams();
        params.put("type", type);
        if ("2".equals(type)) {
            params.put("moon_type", moonType);
        }
        params.put("result", result);
        reportEvent("026|92|3|7", params);
    }

    public void reportMoonType92(String type, String moonType) {
        Map params = newParams();
        params.put("type", type);
        if ("2".equals(type)) {
            params.put("moon_type", moonType);
        }
        reportEvent("026|92|1|12", params);
    }

    public void reportMoonType92d(String type, String moonType, String allNum, String clickRank) {
        Map params = newParams();
        params.put("type", type);
        if ("2".equals(type)) {
            params.put("moon_type", moonType);
        }
        params.put("all_num", allNum);
        params.put("click_rank", clickRank);
        reportEvent("026|92|4|10", params);
    }

    /**
     * All six strings pass through; request_id and model_type are also sent by
     * reportModelExposure104 and reportModelLoad104.
     */
    public void reportModelClick104(String requestId, String modelType, String clickPos, String isSummary,
                                    String referSourceNum, String referSourceType) {
        Map params = newParams();
        params.put("request_id", requestId);
        params.put("model_type", modelType);
        params.put("is_summary", isSummary);
        params.put("click_pos", clickPos);
        params.put("refer_source_num", referSourceNum);
        params.put("refer_source_type", referSourceType);
        reportEvent("026|104|1|10", params);
    }

    /**
     * duration is a long stringified with String.valueOf, e.g. 320 becomes "320".
     */
    public void reportModelExposure104(String requestId, String modelType, long duration) {
        Map params = newParams();
        params.put("request_id", requestId);
        params.put("model_type", modelType);
        params.put("duration", String.valueOf(duration));
        reportEvent("026|104|1|7", params);
    }

    public void reportBtmClick72_2(String btmName) {
        Map params = newParams();
        params.put("btm_name", btmName);
        reportDualParams("026|72|2|10", null, params);
    }

    /**
     * Sends twenty-two settings values; every one except clipboardInteAnaSwitch is put even when
     * null, and that one is sent only when non-empty. emailSuffix goes under the shortened key
     * email_suf.
     */
    public void reportSettingsStatus(String emailSuffix, String remindTy, String schedule, String allSchedule,
                                     String birthday, String lastday, String memorial, String other,
                                     String weekStart, String joviScene, String zonePrio, String carRec,
                                     String flash, String adsSwitch, String allowRemind, String noticeRemindRing,
                                     String clockRemindRing, String inteAnaSwitch, String clipboardInteAnaSwitch,
                                     String dateInfoDis, String autoClean, String meetingAlarmReminder) {
        Map params = newParams();
        params.put("email_suf", emailSuffix);
        params.put("remind_ty", remindTy);
        params.put("schedule", schedule);
        params.put("all_schedule", allSchedule);
        params.put("birthday", birthday);
        params.put("lastday", lastday);
        params.put("memorial", memorial);
        params.put("other", other);
        params.put("week_start", weekStart);
        params.put("jovi_scene", joviScene);
        params.put("zone_prio", zonePrio);
        params.put("car_rec", carRec);
        params.put("flash", flash);
        params.put("ads_switch", adsSwitch);
        params.put("allow_remind", allowRemind);
        params.put("notice_remind_ring", noticeRemindRing);
        params.put("clock_remind_ring", clockRemindRing);
        params.put("meeting_alarm_reminder", meetingAlarmReminder);
        params.put("inte_ana_switch", inteAnaSwitch);
        params.put("date_info_dis", dateInfoDis);
        params.put("auto_clean", autoClean);
        if (!TextUtils.isEmpty(clipboardInteAnaSwitch)) {
            params.put("clipboard_inte_ana_switch", clipboardInteAnaSwitch);
        }
        reportEvent("00008|026", params);
    }

    // 失败时才带上 fail_code
    public void reportModelLoad104(String requestId, String modelType, String isSummary, long firstScreenDuration,
                                   long resultLoadDuration, boolean failed, String failCode, String referSourceNum,
                                   String referSourceType) {
        // is_fail is "1" together with fail_code when failed, otherwise "0" alone; e.g. failed
        // false with failCode "E1" drops "E1". Both durations are stringified longs.
        Map params = newParams();
        params.put("request_id", requestId);
        params.put("model_type", modelType);
        params.put("is_summary", isSummary);
        params.put("first_screen_dur", String.valueOf(firstScreenDuration));
        params.put("result_load_dur", String.valueOf(resultLoadDuration));
        if (failed) {
            params.put("is_fail", "1");
            params.put("fail_code", failCode);
        } else {
            params.put("is_fail", "0");
        }
        params.put("refer_source_num", referSourceNum);
        params.put("refer_source_type", referSourceType);
        reportEvent("026|104|1|141", params);
    }

    public void reportExposure72_2() {
        reportDualParams("026|72|2|7", null, newParams());
    }

    public void reportBtmClick71(String btmName) {
        Map params = newParams();
        params.put("btm_name", btmName);
        reportDualParams("026|71|1|10", null, params);
    }

    // 同一天、同一位置、同一选中状态的事件只记录一次曝光
    public void exposeEvent(CalendarTime calendarTime, int position, boolean check, boolean hasMatchStr) {
        // The test runs only after a prior exposure with a non-negative position; a first call, a
        // call after reset, or a stored negative position falls through and records. Days match on
        // year plus day-of-year, and calendarTime must be non-null here because its getters are
        // called.
        if (exposedEvent != null && exposedPosition >= 0) {
            boolean dateSame = (calendarTime.getYear() == exposedEvent.getYear() && calendarTime.getDayOfYearNumber() == exposedEvent.getDayOfYearNumber());
            boolean posSame = position == exposedPosition && exposedCheck == check;
            // Example: with position 2 and check true stored, a call for the same day, position 2
            // and check true returns early; the same call with check false records anew.
            // hasMatchStr plays no part in the test.
            if (dateSame && posSame) {
                CalLog.debug(TAG, "this event has already exposed");
                return;
            }
        }
        // Stores a new CalendarTime filled by copyFrom instead of keeping the caller's reference.
        exposedEvent = new CalendarTime();
        exposedEvent.copyFrom(calendarTime);
        exposedPosition = position;
        exposedCheck = check;
        // Both flags take hasMatchStr on every recorded exposure, replacing whatever the previous
        // exposure set.
        exposedFull = hasMatchStr;
        exposedDone = hasMatchStr;
    }

    // The reports below are called by the agenda page, the event info page (sync hint, reminder
    // changes), the alert type page, the ads settings page and the reminder settings page (its
    // exposure and the disable dialog), the calendar-file import page, the cover screen's resume,
    // the more page, the reminder alert settings page and the push messages, but the code names
    // no event id for them, so they all go under this one constant until their ids are known.
    private static final String NO_EVENT_ID = "no_event_id";
    /**
     * Set only through setCallingPackage; reset does not clear it.
     */
    private String callingPackage;

    public void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }

    /**
     * Like every report under NO_EVENT_ID, this goes out on the trace path with that shared
     * constant, so only the parameter keys set these reports apart.
     */
    public void trackEvent(String type) {
        Map params = newParams();
        params.put("type", type);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    /**
     * Keeps no state on the instance; it reports the string under the state key.
     */
    public void setState(String state) {
        Map params = newParams();
        params.put("state", state);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    /**
     * Sends an empty map under NO_EVENT_ID, the same payload as reportSyncHintExposure,
     * reportAgendaScroll and the other parameterless reports in this group.
     */
    public void refreshState() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportSyncHintExposure() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportAgendaShow(String from) {
        Map params = newParams();
        params.put("from", from);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    public void reportAgendaScroll() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportFabClick() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportResyncClick() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportGoToDateClick() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportSearchClick() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportPageExposure(String from) {
        Map params = newParams();
        params.put("from", from);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    public void reportDisableDialogClick(String btName) {
        Map params = newParams();
        params.put("bt_name", btName);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    public void reportDisableDialogExposure() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportAlertsType(String type) {
        Map params = newParams();
        params.put("type", type);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    /**
     * Returns nothing and tests nothing; it reports from under the shared NO_EVENT_ID.
     */
    public void alertsTypeIsCustom(String from) {
        Map params = newParams();
        params.put("from", from);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    public void onWorldCupPushArrived() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void onPushNotificationClicked() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportMorePageShown() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportDailyTextClick() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportSettingsClick() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    public void reportActive() {
        reportDualParams(NO_EVENT_ID, null, newParams());
    }

    /**
     * page and bt_name pass through; reportIcsEventExposure sends page alone under the same id.
     */
    public void reportIcsEventClick(String page, String btName) {
        Map params = newParams();
        params.put("page", page);
        params.put("bt_name", btName);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    public void reportIcsEventExposure(String page) {
        Map params = newParams();
        params.put("page", page);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    /**
     * Three strings put as given; if_allday and opera_type reuse keys that other reports send
     * under their own event ids.
     */
    public void reportGoToDate(String type, String ifAllDay, String operaType) {
        Map params = newParams();
        params.put("type", type);
        params.put("if_allday", ifAllDay);
        params.put("opera_type", operaType);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    // The search page's reports (guide cards, search start, cancel, results, result clicks and
    // the event menu) name no event id either.
    public void reportGuideShow(String type) {
        // reportGuideShow and reportGuideClick build identical maps with the same id, so the
        // payload alone cannot show which was called.
        Map params = newParams();
        params.put("type", type);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    public void reportGuideClick(String type) {
        Map params = newParams();
        params.put("type", type);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    /**
     * calendar_type and view_type are common to the four search reports; cancel and result each
     * add one key and the click report adds two.
     */
    public void reportSearchStart(String calendarType, String viewType) {
        Map params = newParams();
        params.put("calendar_type", calendarType);
        params.put("view_type", viewType);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    public void reportSearchCancel(String calendarType, String viewType, String hasSearched) {
        Map params = newParams();
        params.put("calendar_type", calendarType);
        params.put("view_type", viewType);
        params.put("has_searched", hasSearched);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    public void reportQueryResult(String calendarType, String viewType, String hasResult) {
        Map params = newParams();
        params.put("calendar_type", calendarType);
        params.put("view_type", viewType);
        params.put("has_result", hasResult);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    /**
     * eventId is a map value under event_id, separate from the event id string handed to
     * reportDualParams.
     */
    public void reportSearchResultClick(String calendarType, String viewType, String eventCount, String eventId) {
        Map params = newParams();
        params.put("calendar_type", calendarType);
        params.put("view_type", viewType);
        params.put("event_count", eventCount);
        params.put("event_id", eventId);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    /**
     * All six strings go in as given, null included, since the HashMap accepts null values.
     */
    public void reportEventMenuAction(String from, String action, String target, String ifDevice, String deviceId,
                                      String sender) {
        Map params = newParams();
        params.put("from", from);
        params.put("action", action);
        params.put("target", target);
        params.put("if_device", ifDevice);
        params.put("device_id", deviceId);
        params.put("sender", sender);
        reportDualParams(NO_EVENT_ID, null, params);
    }

    /**
     * Returns a fresh raw HashMap on every call, so maps built through it are never shared between
     * calls; it accepts null values, which lets unchecked arguments go straight in.
     */
    public Map newParams() {
        return new HashMap();
    }
}
