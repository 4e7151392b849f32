/*
 * Static helpers for a separate cloud app. One reports whether that app's calendar_level meta-data
 * is at least 1. The other opens the app's account settings screen. Both log failures instead of
 * throwing.
 */
package app.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import util.LogUtils2;

public abstract class CloudHelper {
    public static boolean isCloudSupported(Context context) {
        if (context == null) {
            LogUtils2.error("VivoCloudHelper", "VivoCloudHelper is not init!");
            return false;
        }
        boolean supported = false;
        try {
            // Each failure case yields false. A missing package or missing meta-data bundle throws
            // and is caught; an absent key makes getInt return 0.
            if (context.getPackageManager().getApplicationInfo("com.evmerel.cloud", PackageManager.GET_META_DATA).metaData.getInt("calendar_level") >= 1) {
                supported = true;
            }
        } catch (Exception e) {
            LogUtils2.error("VivoCloudHelper", "isVivoCloudSupport error", e);
        }
        return supported;
    }

    public static void openCloudAccountSettings(Activity activity) {
        Intent intent = new Intent("com.evmerel.cloud.ACTION_ACCOUNT_SETTINGS");
        Bundle bundle = new Bundle();
        bundle.putInt("source_id", 12);
        intent.putExtras(bundle);
        try {
            // If no activity handles the action, startActivity throws and the error is only
            // logged.
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils2.error("VivoCloudHelper", "jumpToBBKCloud error", e);
        }
    }
}
