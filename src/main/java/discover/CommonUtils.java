/*
 * Static helpers for the discover screens: network and activity state checks, system theme and OS
 * detection, lunar date text, date parsing and opening the almanac detail screen. Two helpers read
 * hidden platform state through reflection, a dialog's mShowing field and the activity manager's
 * lock task query, and they log failures so callers get a default instead of an exception. The
 * theme helpers treat a system color mode of -1 or 0 as off.
 */
package discover;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.FtBuild;
import android.text.SpannableString;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.ui.AlmanacInfosActivity;
import com.vivo.framework.themeicon.ThemeIconManager;

import app.util.CalLog;
import app.util.ReflectUtils;
import app.util.SystemServices;

import java.lang.reflect.Field;

public abstract class CommonUtils {

    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        if (context == null) {
            return false;
        }
        // Only the active network is checked, and having no active network gives false.
        NetworkInfo activeNetworkInfo = SystemServices.getInstance(context).getConnectivityManager().getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    public static void updateDialogShowingState(DialogInterface dialogInterface) {
        try {
            // The field is looked up on the dialog's direct superclass; if it is not there, the
            // exception is logged and the dialog is left as it was.
            Field declaredField = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            declaredField.setAccessible(true);
            // In lock task mode mShowing is forced to false, otherwise to true; nothing else about
            // the dialog changes.
            if (isInLockTaskMode()) {
                declaredField.set(dialogInterface, Boolean.FALSE);
            } else {
                declaredField.set(dialogInterface, Boolean.TRUE);
            }
        } catch (Exception e) {
            CalLog.error("Dis-CommonUtils", "fail to handle on lock task, exception is ", e);
        }
    }

    public static boolean isInLockTaskMode() {
        // Reflection chain: ActivityManager.getService, then its isInLockTaskMode method; a null
        // result at the end gives false.
        Object invokeStaticMethodByArgs = ReflectUtils.invokeStaticMethodByArgs("android.app.ActivityManager", "getService");
        Object invokeNoArgMethod = ReflectUtils.invokeNoArgMethod(ReflectUtils.findDeclaredMethod(invokeStaticMethodByArgs, "isInLockTaskMode"), invokeStaticMethodByArgs);
        CalLog.debug("Dis-CommonUtils", "hasNavigationBar result: " + invokeNoArgMethod);
        if (invokeNoArgMethod != null) {
            return ((Boolean) invokeNoArgMethod).booleanValue();
        }
        return false;
    }

    public static boolean isSystemColorModeEnabled() {
        boolean enabled = false;
        // ROM versions below 14.0 report false without asking the theme manager.
        if (FtBuild.getRomVersion() < 14.0f) {
            return false;
        }
        ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
        if (themeIconManager == null) {
            return false;
        }
        int systemColorMode = themeIconManager.getSystemColorMode();
        // Modes -1 and 0 mean off, and any other value counts as on.
        if (systemColorMode != -1 && systemColorMode != 0) {
            enabled = true;
        }
        return enabled;
    }

    public static void startAlmanacInfosActivity(Context context, long cardTime, String from) {
        Bundle bundle = new Bundle();
        bundle.putLong("cardtime", cardTime);
        bundle.putString("from", from);
        Intent intent = new Intent();
        // The extras travel nested in a Bundle under the key data, so the receiving activity must
        // unwrap that bundle to read cardtime and from.
        intent.setClass(context, AlmanacInfosActivity.class);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * build lunar spannable
     *
     * @param context context
     * @param time    input time
     * @param hasGap  prepend the lunar word
     * @return spannable
     */
    public static SpannableString buildLunarSpannable(Context context,
                                                      CalendarTime time, boolean hasGap) {
        final CalendarManager calendarManager = CalendarManager.getInstance(context);
        String shareLunarString = calendarManager.getDateText(time);
        final SpannableString spannableString;
        if (hasGap) {
            // The lunar word is prefixed directly, with no separator between it and the date text.
            spannableString = new SpannableString(context.getString(R.string.LunarWord)
                    + shareLunarString);
        } else {
            spannableString = new SpannableString(shareLunarString);
        }
        return spannableString;
    }

    /**
     * build big font span
     *
     * @param context context
     * @param time    date
     * @return spannable
     */
    public static SpannableString buildSpannable(Context context, CalendarTime time) {
        CalendarManager calendarManager = CalendarManager.getInstance(context);
        String date = calendarManager.getDateText(time);
        SpannableString spannableString = new SpannableString(date);
        return spannableString;
    }


    public static int getPrimaryTextColor(Context context) {
        // This resource color is the default and is replaced only when isFuntouchOs holds and the
        // system color mode is on.
        int primaryTextColor = context.getColor(R.color.picker_text_color_light);

        if (CommonUtils.isFuntouchOs()) {
            ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
            if (themeIconManager != null) {
                int systemColorMode = themeIconManager.getSystemColorMode();
                if (systemColorMode != -1 && systemColorMode != 0) {
                    primaryTextColor = themeIconManager.getSystemPrimaryColor();
                }
            }
        }

        return primaryTextColor;
    }

    public static boolean isActivityAlive(Activity activity) {
        // A null, finishing or destroyed activity counts as not alive.
        return activity != null && (!activity.isFinishing() && !activity.isDestroyed());
    }

    public static boolean isFuntouchOs() {
        boolean isFuntouchOs = false;
        // FtBuild's getters may be missing at runtime, so NoSuchMethodError and any other
        // Throwable are caught, and both leave the result false.
        try {
            String osName = FtBuild.getOsName();
            String osVersion = FtBuild.getOsVersion();
            // Both strings must be present; a version that is not a number throws
            // NumberFormatException, which is caught below and yields false.
            if (null != osName && null != osVersion
                    && "Funtouch".equals(osName) && Float.valueOf(osVersion) >= 13.0f) {
                isFuntouchOs = true;
            }
        } catch (NoSuchMethodError e) {
            CalLog.error("Dis-CommonUtils", "no such method, " + e);
        } catch (Throwable t) {
            CalLog.error("Dis-CommonUtils", "get os info error, " + t);
        }

        return isFuntouchOs;
    }

    /**
     * 判断是否为当天
     *
     * @param calendarTime 传入的时间
     * @return 是否为当天
     */
    public static boolean isToday(CalendarTime calendarTime) {
        boolean result = false;
        // Only year, month and day of month are compared, so any time on the current day matches,
        // and null gives false.
        final CalendarTime today = new CalendarTime();
        today.setTimeInMillis(System.currentTimeMillis());
        if (null != calendarTime
                && calendarTime.getYear() == today.getYear()
                && calendarTime.getMonth() == today.getMonth()
                && calendarTime.getMonthDay() == today.getMonthDay()) {
            result = true;
        }
        return result;
    }

    public static CalendarTime setTimeFromString(CalendarTime calendarTime, String str) {
        CalLog.debug("Dis-CommonUtils", "time = " + str);
        try {
            // A string that is not a plain integer makes parseInt throw; the error is logged and
            // calendarTime comes back unchanged. Otherwise value mod 100 gives the day, (value mod
            // 10000) / 100 - 1 the month, and value / 10000 the year.
            int parseInt = Integer.parseInt(str);
            // str is yyyyMMdd, month is zero-based
            calendarTime.setDateTime(0, 0, 0, parseInt % 100, (parseInt % 10000) / 100 - 1, parseInt / 10000);
        } catch (Exception e) {
            CalLog.error("Dis-CommonUtils", "weather time error : " + e.getMessage());
        }
        return calendarTime;
    }
}
