/*
 * Adds or removes one component entry in the secure, colon-separated
 * "enabled_accessibility_services" list and switches the global "accessibility_enabled" flag
 * around the change. Adding records the flag's earlier value in a static field, and removing
 * writes that value back only if an add in the same process recorded one. Any exception is logged
 * and reported as false.
 */
package app.accessibility;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.util.CalLog;

/**
 * Description: 无障碍相关工具类
 */
public abstract class AccessibilityUtils {


    /**
     * A value of -1 means no add has run in this process, and removal then leaves the flag alone.
     */
    private static int lastAccessEnable = -1;

    /**
     * Description: 开关无障碍功能
     */
    public static boolean toggleAccessibilityService(Context context, boolean isAdd) {
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        boolean success = false;
        try {
            CalLog.d("AccessibilityUtils", "enabledServices : " + enabledServices + " ; mLastAccessEnable : " + lastAccessEnable);
            if (isAdd) {
                // getInt without a default throws when the setting is absent. This happens before
                // any write, so the method returns false with nothing changed.
                lastAccessEnable = Settings.Secure.getInt(context.getContentResolver(), "accessibility_enabled");
                // The flag is set to 0 before the list is written and to 1 after, so the list
                // changes while accessibility reports off.
                Settings.Secure.putInt(context.getContentResolver(), "accessibility_enabled", 0);
                String settingValue = "com.evmerel.calendar/com.evmerel.calendar.accessibility.MeetingAccessibilityService";
                // Example: "a/.X" becomes "a/.X:" followed by the component, and a null or empty
                // list becomes the component alone. A list that already contains it is not
                // rewritten, though the flag is still cycled.
                if (TextUtils.isEmpty(enabledServices) || !enabledServices.contains(settingValue)) {
                    if (!TextUtils.isEmpty(enabledServices)) {
                        settingValue = enabledServices + ":com.evmerel.calendar/com.evmerel.calendar.accessibility.MeetingAccessibilityService";
                    }
                    Settings.Secure.putString(context.getContentResolver(), "enabled_accessibility_services", settingValue);
                }
                Settings.Secure.putInt(context.getContentResolver(), "accessibility_enabled", 1);
            } else if (enabledServices != null && enabledServices.contains("com.evmerel.calendar/com.evmerel.calendar.accessibility.MeetingAccessibilityService")) {
                // The leading-colon form is tried first, then the trailing-colon form, then the
                // bare text. With C as the component, "x:C:y" gives "x:y", "C:y" gives "y" and "C"
                // gives "".
                String settingResult = enabledServices.contains(":com.evmerel.calendar/com.evmerel.calendar.accessibility.MeetingAccessibilityService") ? enabledServices.replace(":com.evmerel.calendar/com.evmerel.calendar.accessibility.MeetingAccessibilityService", "") : (enabledServices.contains("com.evmerel.calendar/com.evmerel.calendar.accessibility.MeetingAccessibilityService:") ? enabledServices.replace("com.evmerel.calendar/com.evmerel.calendar.accessibility.MeetingAccessibilityService:", "") : enabledServices.replace("com.evmerel.calendar/com.evmerel.calendar.accessibility.MeetingAccessibilityService", ""));
                // A second pass removes a short "MeetingAccessibilityService" entry in the same
                // three ways.
                String settingResult2 = settingResult.contains(":MeetingAccessibilityService") ? settingResult.replace(":MeetingAccessibilityService", "") : (settingResult.contains("MeetingAccessibilityService:") ? settingResult.replace("MeetingAccessibilityService:", "") : settingResult.replace("MeetingAccessibilityService", ""));
                CalLog.d("AccessibilityUtils", "close Services : " + settingResult2);
                Settings.Secure.putString(context.getContentResolver(), "enabled_accessibility_services", settingResult2);
                if (lastAccessEnable >= 0) {
                    Settings.Secure.putInt(context.getContentResolver(), "accessibility_enabled", lastAccessEnable);
                }
            }
            // A removal when the entry is absent writes nothing and still returns true.
            success = true;
        } catch (Exception e) {
            CalLog.e("AccessibilityUtils", "toggleAccessiblitySettings " + e.getMessage());
        }
        return success;
    }
}
