/*
 * Acts as a launch proxy. onCreate sends intents that lack a route type, or that arrive while the
 * sp_key_Privacy_policy preference is unset, straight to MainActivity; otherwise dispatchRoute
 * picks an agenda screen or MainActivity from key_route_type. startMainActivity reuses the
 * incoming intent, retargeting it and replacing its flags.
 */
package com.evmerel.calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;
import app.util.ProductUtils;

public class EpochProxyActivity extends CalendarBasicThemeActivity {
    private void dispatchRoute(Intent intent) {
        try {
            String routeType = intent.getStringExtra("key_route_type");
            String eventInfo = intent.getStringExtra("key_event_info");
            // On tablets the agenda detail route goes through MainActivity instead of the
            // standalone detail screen.
            if ("widget_to_agenda_detail".equals(routeType)) {
                if (ProductUtils.isTabletDevice()) {
                    startMainActivity(intent);
                } else {
                    Utils.jumpToAgendaDetailActivity(this, eventInfo);
                }
            } else if ("widget_to_agenda_list".equals(routeType)) {
                Utils.jumpToAgendaListActivity(this);
            } else {
                startMainActivity(intent);
            }
        } catch (Exception e) {
            CalLog.error("CalendarBasicPermissionActivity", "onCreate error = " + e);
        }
    }

    private void startMainActivity(Intent data) {
        try {
            boolean isFromWeight = data.getBooleanExtra("from_widget",false);
            data.setClass(EpochProxyActivity.this, MainActivity.class);
            if (isFromWeight) {
                // setFlags replaces all existing flags. A widget launch starts MainActivity in a
                // fresh task, clearing whatever was there, while other launches only clear
                // activities above an existing MainActivity.
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivity(data);
        } catch (Exception e) {
            CalLog.error("CalendarBasicPermissionActivity", "isFromWeight error = " + e);
        }

        // finish runs even when startActivity throws, so the proxy closes after this call either
        // way.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalLog.debug("CalendarBasicPermissionActivity", "EpochProxyActivity onCreate");
        Intent intent = getIntent();
        if (intent == null) return;

        if (intent.getExtras() == null || !intent.getExtras().containsKey("key_route_type")) {
            startMainActivity(intent);
            return;
        }

        SharedPreferences sp = CalendarSettingsFragment2.getPreferences(this);
        // A false or absent preference skips routing, so widget routes only take effect after this
        // flag is set.
        boolean receiveTransparentMsg = sp.getBoolean("sp_key_Privacy_policy", false);
        if (!receiveTransparentMsg) {
            startMainActivity(intent);
            return;
        }

        dispatchRoute(intent);
    }
}
