/*
 * Handles deep-link URIs only when the launching package is a system app. onCreate reads the
 * referrer by reflection, isSystemApp checks its FLAG_SYSTEM bit, and performFunction routes the
 * URI path. The activity has no UI of its own and is finished on rejection or in onResume.
 */
package com.evmerel.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Field;

import app.calendar.meeting.MeetingIntentHandler;
import app.util.CalLog;

public class DeepLinkActivity extends Activity {
    private boolean isSystemApp(String callPackage) {
        PackageManager pm = getPackageManager();
        if (!TextUtils.isEmpty(callPackage)) {
            try {
                PackageInfo pkgInfo = pm.getPackageInfo(callPackage, PackageManager.GET_CONFIGURATIONS);
                if (pkgInfo != null) {
                    ApplicationInfo app = pkgInfo.applicationInfo;
                    // FLAG_SYSTEM is tested with a bit mask because flags packs independent bits;
                    // any failure in the lookup, such as an unknown package, yields false.
                    if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                CalLog.debug("DeepLinkActivity", "isSystemApp error : " + e.getMessage());
            }
        }
        return false;
    }

    private void performFunction(String path, Uri uri) {
        // Only "/attend" is acted on, handing the link query parameter to MeetingIntentHandler;
        // other paths fall through and do nothing.
        switch (path) {
            case "/attend":
                boolean attend = MeetingIntentHandler.dispatch(this, uri.getQueryParameter("link"));
                CalLog.info("DeepLinkActivity", "performFunction attend result: " + attend);
                break;
        }
    }

    // Reads the calling package from Activity's private mReferrer field.
    private String reflectGetReferrer() {
        try {
            Field field = Activity.class.getDeclaredField("mReferrer");
            field.setAccessible(true);
            return (String) field.get(this);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            CalLog.debug("DeepLinkActivity", "reflectGetReferrer error : " + e.getMessage());
        }
        // The fallback is not a valid package name, so isSystemApp rejects the caller when
        // reflection fails.
        return "No referrer";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callPackage = reflectGetReferrer();
        CalLog.debug("DeepLinkActivity", "deep link callPackage : " + callPackage);
        if (!isSystemApp(callPackage)) {
            finish();
            return;
        }
        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            String channel = intent.getStringExtra("channel");
            // A missing data URI or a null path throws here or in the switch, and the catch below
            // only logs it.
            String path = uri.getPath();
            CalLog.debug("DeepLinkActivity", "deep link " + channel + "  " + path);
            performFunction(path, uri);
        } catch (Exception e) {
            CalLog.error("DeepLinkActivity", "onCreate: ", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing on every resume makes the activity a pass-through that does not stay on screen
        // after dispatch.
        finish();
    }
}
