/*
 * Carries device compatibility data as JSON: one constructor parses deviceType, systemVersion and
 * jovibackup, and toJson writes the current values with a fixed version and type.
 */
package com.evmerel.calendar.backup;

import android.content.Context;
import android.os.Build;

import app.util.AppUtils;
import app.util.CalLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCompatInfo {
    private static final String TAG = "DeviceCompatInfo";
    private int deviceType = 0;
    private int systemVersion = Build.VERSION.SDK_INT;
    private boolean joviBackup = false;

    /**
     * Keys are read in order, so a failure keeps the values already parsed and the defaults for
     * the rest.
     */
    public DeviceCompatInfo(String compatStr, Context context) {
        try {
            JSONObject compatObj = new JSONObject(compatStr);
            deviceType = compatObj.getInt("deviceType");
            systemVersion = compatObj.getInt("systemVersion");
            joviBackup = compatObj.getBoolean("jovibackup");

        } catch (Exception e) {
            CalLog.error(TAG, "DeviceCompatInfo, exception is " + e.getMessage());
        }

    }

    public DeviceCompatInfo() {
    }

    public boolean isJoviBackup() {
        return joviBackup;
    }

    public String toJson(Context context) {
        JSONObject compatStr = new JSONObject();
        try {
            compatStr.put("version", 6150);
            compatStr.put("type", 3);
            compatStr.put("deviceType", deviceType);
            compatStr.put("systemVersion", systemVersion);
            // Taken from the current device, not from joviBackup, so a parsed value is never
            // echoed back.
            compatStr.put("jovibackup", AppUtils.supportsCalendarAssistantV2(context));
        } catch (JSONException e) {
            CalLog.error(TAG, "DeviceCompatInfo toJson, exception is " + e.getMessage());
        }
        return compatStr.toString();
    }
}
