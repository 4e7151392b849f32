/*
 * Turns widget broadcasts into analytics events and widget-enabled flags. onReceive reads the
 * widget_data_style extra and dispatches on it to a ReportHelper event call. For add and disable
 * messages it also records, in the calendar settings preferences, whether the calendar widget (pkg
 * "1") or the agenda widget (pkg "2") is active, as 1 or 0.
 */
package com.evmerel.calendar2.widgetdatareport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarSettingsFragment2;

import util.LogUtils2;

import analytics2.ReportHelper;

public class CalendarWidgetDataReceiver extends BroadcastReceiver {
    private static final String TAG = "CalendarWidgetDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils2.debug(TAG, "action = " + intent.getAction());
        String widgetStyle = null;
        // Reading an extra can throw if the bundle fails to unparcel; the failure is only logged
        // and the style stays null, which ends handling below.
        try {
            widgetStyle = intent.getStringExtra("widget_data_style");
        } catch (Exception e) {
            LogUtils2.error(TAG, "error.");
        }
        // Returning here also keeps the String switch from being given null, which would throw
        // NullPointerException.
        if (widgetStyle == null) {
            LogUtils2.debug(TAG, "widget_data_style is null");
            return;
        }
        ReportHelper reportHelper = ReportHelper.getInstance(context);
        String pkg = null;
        try {
            pkg = intent.getStringExtra("pkg");
        } catch (Exception e) {
            LogUtils2.error(TAG, "get pkg error.");
        }
        // The editor is created for every style, but only the add and disable branches call apply,
        // so other branches change no preferences.
        SharedPreferences preferences = CalendarSettingsFragment2.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        switch (widgetStyle) {
            //日历小插件点击次数
            case "widget_calendar_title_clicked":

                reportHelper.reportEvent030001();
                break;
            //日历:删除或者添加插件
            case "widget_add_or_remove":

                String status = null;
                try {
                    status = intent.getStringExtra("status");
                } catch (Exception e) {
                    LogUtils2.error(TAG, "get status error.");
                }
                // Both extras are required; an empty pkg or status drops the message without
                // reporting anything.
                if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(status)) {
                    return;
                }
                reportHelper.reportPackageStatus(pkg, status);
                // The status is reported whatever its value, but only "1" writes a flag. pkg "1"
                // sets widget_calendar_status to 1, pkg "2" sets widget_agenda_status to 1, and
                // any other pkg reaches apply with no pending change.
                if ("1".equals(status)) {

                    if ("1".equals(pkg)) {
                        editor.putInt("widget_calendar_status", 1);
                    } else if ("2".equals(pkg)) {
                        editor.putInt("widget_agenda_status", 1);
                    }
                    editor.apply();
                }
                break;
            //日历小插件展示次数
            case "widget_calendar_show_zone_slide":
                reportHelper.reportEvent030002Tab50();
                break;
            //今日日程小插件点击次数
            case "widget_agenda_title_clicked":
                reportHelper.reportEvent031001();
                break;
            case "widget_agenda_show_zone_slide":
                reportHelper.reportEvent031002Tab50();
                break;
            case "widget_disable":
                // Disable needs only pkg; it clears the matching flag to 0 and reports no event.
                if (TextUtils.isEmpty(pkg)) {
                    return;
                }

                if ("1".equals(pkg)) {
                    editor.putInt("widget_calendar_status", 0);
                } else if ("2".equals(pkg)) {
                    editor.putInt("widget_agenda_status", 0);
                }
                editor.apply();
                break;
            default:
                LogUtils2.debug(TAG, "widget_data_style value is error");
                break;

        }
    }

}
