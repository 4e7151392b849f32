/*
 * Turns app events into FFPMBuilder records. Each report method builds one with code 10009 and the
 * app's version name, either directly or through reportSubTypeWithReason. It then sets a fixed or
 * caller-given sub-type and attaches details as the reason or as numbered extra-data slots before
 * buildAndRecord. fromContext returns the shared instance held by AppComponents instead of
 * building a new one.
 */
package app.analytics;

import android.content.Context;

import com.evmerel.calendar.CalendarApplication;

import app.util.AppUtils;

import vivo.app.ffpm.FFPMBuilder;

public class FfpmReporter {
    private String appId;
    private int appVersion;

    /**
     * appId takes the version name, which every builder below receives; appVersion holds the
     * version code.
     */
    public FfpmReporter(Context ctx) {
        this.appVersion = AppUtils.getCurrentVersionCode(ctx);
        this.appId = AppUtils.getCurrentVersionName(ctx);
    }

    /**
     * Casts the application context to CalendarApplication, so any other Application class throws
     * ClassCastException. AppComponents builds the reporter lazily on the first call.
     */
    public static FfpmReporter fromContext(Context ctx) {
        CalendarApplication app = (CalendarApplication) ctx.getApplicationContext();
        AppComponents acm = app.getLazyHelper();
        return acm.getReporter();
    }

    public void reportLaunch() {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 1);
        builder.setSubType("10009_24").buildAndRecord();
    }

    /**
     * detail becomes the record's reason under a fixed sub-type.
     */
    public void reportAbnormal(String detail) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 1);
        builder.setSubType("10009_42").setReason(detail).buildAndRecord();
    }

    public void reportCrash(String detail) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 1);
        builder.setSubType("10009_43").setReason(detail).buildAndRecord();
    }

    /**
     * The event id goes into extra-data slot 1 instead of the reason.
     */
    public void reportEventStart(String eventId) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 2, 1);
        builder.setSubType("10009_3").setExData(1, eventId).buildAndRecord();
    }

    public void reportSubType(String eventId) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 1);
        builder.setSubType(eventId).buildAndRecord();
    }

    public void reportSubTypeWithReason(String eventId) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 1);
        builder.setSubType(eventId).buildAndRecord();
    }

    /**
     * Both the sub-type and the reason come from the caller; reportSettingEntry goes through here.
     */
    public void reportSubTypeWithReason(String subType, String reason) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 1);
        builder.setSubType(subType).setReason(reason).buildAndRecord();
    }

    public void reportReminderOn() {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 1);
        builder.setSubType("10009_20_1").buildAndRecord();
    }

    public void reportReminderOff() {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 1);
        builder.setSubType("10009_20_2").buildAndRecord();
    }

    /**
     * Start, end and total are written as decimal strings into extra-data slots 1, 2 and 3, with
     * the reason fixed to "10009_18_1". The fourth constructor argument is 0 here and in
     * reportSync, while every other method passes 1.
     */
    public void reportDuration(long startTime, long endTime, int total) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 0);
        builder.setSubType("10009_18")
                .setReason("10009_18_1")
                .setExData(1, String.valueOf(startTime))
                .setExData(2, String.valueOf(endTime))
                .setExData(3, String.valueOf(total))
                .buildAndRecord();
    }

    /**
     * The query is the reason and the date string fills slot 1.
     */
    public void reportSearch(String query, String date) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 2, 1);
        builder.setSubType("10009_9")
                .setReason(query)
                .setExData(1, date)
                .buildAndRecord();
    }

    /**
     * source is the reason and uid fills slot 1; reportEdit, reportSync and reportImport use the
     * same layout under their own sub-types.
     */
    public void reportDelete(String source, String uid) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 2, 1);
        builder.setSubType("10009_10")
                .setReason(source)
                .setExData(1, uid)
                .buildAndRecord();
    }

    public void reportEdit(String source, String uid) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 2, 1);
        builder.setSubType("10009_11")
                .setReason(source)
                .setExData(1, uid)
                .buildAndRecord();
    }

    public void reportSync(String source, String uid) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 0);
        builder.setSubType("10009_8")
                .setReason(source)
                .setExData(1, uid)
                .buildAndRecord();
    }

    public void reportImport(String source, String uid) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 2, 1);
        builder.setSubType("10009_12")
                .setReason(source)
                .setExData(1, uid)
                .buildAndRecord();
    }

    /**
     * Adds a third value, email, in slot 2 after uid in slot 1.
     */
    public void reportSubscribe(String source, String uid, String email) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 1);
        builder.setSubType("10009_7")
                .setReason(source)
                .setExData(1, uid)
                .setExData(2, email)
                .buildAndRecord();
    }

    /**
     * tag is the reason and detail fills slot 1.
     */
    public void reportStartup(String tag, String detail) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 1, 1);
        builder.setSubType("10009_1")
                .setReason(tag)
                .setExData(1, detail)
                .buildAndRecord();
    }

    /**
     * The code gives no sub-type for the settings-entry report; one plain name stands for it.
     */
    private static final String SUB_TYPE_SETTING_ENTRY = "setting_entry";

    /**
     * from becomes the reason under the SUB_TYPE_SETTING_ENTRY sub-type.
     */
    public void reportSettingEntry(String from) {
        reportSubTypeWithReason(SUB_TYPE_SETTING_ENTRY, from);
    }

    public void reportBack(String detail) {
        FFPMBuilder builder = new FFPMBuilder(10009, this.appId, 3, 1);
        builder.setSubType("10009_41")
                .setReason(detail)
                .buildAndRecord();
    }

}
