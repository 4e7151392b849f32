/*
 * Static helpers shared across the calendar app, grouped around a few concerns: account-based
 * permission lookup, device and platform capability probes (often through reflection), ringtone
 * and flash reminders, navigation intents to event and agenda screens, and date, time-zone and
 * duration formatting for event text. Most methods hold no state, but some static state is shared.
 * That state is the account permission lists written by setAccountPermissions and read by
 * permissionState, the cached calendar-provider version and holiday provider, the first day of
 * week used by every week-row calculation, and a one-shot pending flag. The event formatters build
 * on formatGmtOffset, isSameDayRange, dayDifference and localizeDate, and localizeDate may in turn
 * rewrite years through translateBuddhistYear. The year-bound helpers keep dates inside 1901 to
 * 2099, the same span that lastRowOfMonth indexes from its first to its last month.
 */
package com.evmerel.calendar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.EpochUtils;
import app.util.LocaleUtils;
import app.util.ReflectUtils;
import app.util.SettingsUtils;
import app.util.ConfigUtils;
import app.util.SystemServices;
import app.util.SystemSettings;
import app.util.TimeRangeUtil;
import app.util.TimeZoneUtils;

import calendar.permission.PermissionProxy;
import calendar.util.CalendarHelper;
import flashlight.FlashLightManager;

import com.evmerel.calendar.agenda.AgendaActivity;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.ThaiLunarCalendar;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.month.MonthFragment;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.vivo.common.utils.HanziToPinyin;
import com.vivo.provider.VivoSettings;
import com.vivo.security.utils.SLog;
import com.vivo.services.security.client.VivoPermissionInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class Utils {
    private static String assistantPackageName;
    private static String notesPackageName;
    /**
     * With accountName, identifies the account whose permission lists are loaded; an empty name
     * together with type 0 makes permissionState answer 0 for every query.
     */
    public static int accountType;
    public static String accountName = "";
    /**
     * Day the week starts on, in the numbering shared with weekdayIndex and
     * MonthFragment.WEEK_START_CODES, which is indexed by firstDayOfWeek - 1, so only 1 to 7 are
     * valid; 1 is the start value.
     */
    public static int firstDayOfWeek = 1;
    /**
     * One-shot signal set by setPendingFlag and cleared by consumePendingFlag; consuming leaves
     * pendingCode untouched, so it still holds the last code set.
     */
    static boolean pendingFlag = false;
    static int pendingCode = -1;
    /**
     * Minutes since midnight: 840 is 14:00, 360 is 06:00 and 1200 is 20:00; nightDurationMinutes
     * is the 240 minutes from 20:00 to midnight.
     */
    static int afternoonStartMinute = 840;
    static int morningStartMinute = 360;
    static int nightStartMinute = 1200;
    static int nightDurationMinutes = 1440 - 1200;
    private static String cachedText = null;

    /**
     * Mutable Calendar reused by getDayOfYear, which overwrites its date on each call.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * Keys have the form package.permission; a key in blockedKeys makes permissionState answer -1,
     * one in allowedKeys answers 1, and accountPackages holds the package names, and the uid
     * strings checked by isUidInList, that take part at all.
     */
    private static List<String> blockedKeys = new ArrayList<String>();

    private static List<String> allowedKeys = new ArrayList<String>();
    private static List<String> accountPackages = new ArrayList<String>();

    /**
     * Version code of the calendar provider package, with 0 meaning not read yet; several checks
     * load it lazily and compare it against fixed thresholds.
     */
    private static int providerVersion = 0;
    /**
     * Resolved holiday content provider, null until a lookup succeeds; hasHolidayProvider repeats
     * the lookup while it is null.
     */
    private static ProviderInfo holidayProvider;


    /**
     * Twelve string ids indexed by a zero-based month, 0 for January; the weekday array below is
     * indexed from 0 for Sunday.
     */
    public static final int[] monthNameResIds = {R.string.year_Jan_string, R.string.year_Feb_string, R.string.year_Mar_string, R.string.year_Apr_string, R.string.year_May_string, R.string.year_Jun_string, R.string.year_Jul_string,
            R.string.year_Aug_string, R.string.year_Sep_string, R.string.year_Oct_string, R.string.year_Nov_string, R.string.year_Dec_string};
    public static final int[] monthShortNameResIds = {R.string.year_view_Jan_string, R.string.year_view_Feb_string, R.string.year_view_Mar_string, R.string.year_view_Apr_string, R.string.year_view_May_string, R.string.year_view_Jun_string, R.string.year_view_Jul_string,
            R.string.year_view_Aug_string, R.string.year_view_Sep_string, R.string.year_view_Oct_string, R.string.year_view_Nov_string, R.string.year_view_Dec_string};
    public static final int[] weekdayNameResIds = {R.string.year_Sunday_string, R.string.year_Monday_string, R.string.year_Tuesday_string, R.string.year_Wednesday_string, R.string.year_Thurday_string, R.string.year_Friday_string, R.string.year_Saturday_string};

    private static final int[] daysPerMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Matches the uid as a decimal string against accountPackages, so uids share that list with
     * package names; the class lock keeps the read from overlapping a setAccountPermissions call.
     */
    public static synchronized boolean isUidInList(int uid) {
        return accountPackages.contains(String.valueOf(uid));
    }

    /**
     * Answers in three ways: 0 when no account is configured or the package is not listed, -1 when
     * package.permission is blocked, and 1 when it is allowed. Any other key also gives 0. The
     * blocked list is checked first, so a key present in both lists yields -1. Example: with
     * package a.b listed and a.b.CAMERA only in allowedKeys, permissionState("a.b", "CAMERA")
     * returns 1.
     */
    public static synchronized int permissionState(String pkgName, String permissionName) {
        if (("".equals(accountName) && accountType == 0) || !accountPackages.contains(pkgName)) {
            return 0;
        }
        String key = pkgName + "." + permissionName;
        if (blockedKeys.contains(key)) {
            return -1;
        }
        if (allowedKeys.contains(key)) {
            return 1;
        }
        return 0;
    }

    /**
     * Replaces the whole permission state under the class lock, so readers never see a mix of old
     * and new lists. The lists are cleared and refilled rather than reassigned, keeping the same
     * list objects. A null argument list fails in addAll after the old contents have already been
     * cleared.
     */
    public static synchronized void setAccountPermissions(String accountName, int accountType, List blockedPermissions, List allowedPermissions, List accountPkgs) {
        Utils.accountName = accountName;
        Utils.accountType = accountType;

        blockedKeys.clear();
        allowedKeys.clear();
        accountPackages.clear();

        blockedKeys.addAll(blockedPermissions);
        allowedKeys.addAll(allowedPermissions);
        accountPackages.addAll(accountPkgs);
    }

    /**
     * Runs a callback for date, time, locale and time-zone changes; the action check repeats the
     * filter, so any other action delivered here is ignored.
     */
    private static class TimeChangeReceiver extends BroadcastReceiver {
        Runnable callback;

        TimeChangeReceiver(Runnable cb) {
            callback = cb;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.DATE_CHANGED".equals(action) || "android.intent.action.TIME_SET".equals(action) || "android.intent.action.LOCALE_CHANGED".equals(action) || "android.intent.action.TIMEZONE_CHANGED".equals(action)) {
                // A null callback makes the receiver do nothing instead of failing.
                if (callback != null) {
                    callback.run();
                }
            }
        }
    }

    /**
     * Registers a new receiver for the four clock and locale actions and returns it. The caller
     * must keep that instance and pass it to unregisterTimeChangeReceiver, since each call creates
     * a separate registration.
     */
    public static BroadcastReceiver registerTimeChangeReceiver(Context context, Runnable cb) {
        IntentFilter intent = new IntentFilter();
        intent.addAction("android.intent.action.TIME_SET");
        intent.addAction("android.intent.action.DATE_CHANGED");
        intent.addAction("android.intent.action.TIMEZONE_CHANGED");
        intent.addAction("android.intent.action.LOCALE_CHANGED");
        TimeChangeReceiver r = new TimeChangeReceiver(cb);
        // RECEIVER_EXPORTED lets the system-sent broadcasts reach the receiver on platform
        // versions that require an explicit export flag.
        context.registerReceiver(r, intent, Context.RECEIVER_EXPORTED);
        CalLog.debug("CalUtils", "setTimeChangesReceiver " + "registerReceiver r = " + r);
        return r;
    }

    /**
     * A second call, or a call with a receiver that was never registered, ends quietly, because
     * the platform's IllegalArgumentException for an unknown receiver is caught.
     */
    public static void unregisterTimeChangeReceiver(Context context, BroadcastReceiver r) {
        try {
            context.unregisterReceiver(r);
            CalLog.debug("CalUtils", "clearTimeChangesReceiver " + "unregisterReceiver r = " + r);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    /**
     * Fills both cached values eagerly, so the later lazy checks skip their own lookups. The
     * version is stored here without calling CommonUtils.setCalendarVersionCode, unlike
     * isCalendarProviderSupported and refreshProviderVersion.
     */
    public static void initProviderInfo(Context context) {
        providerVersion = AppUtils.getVersionCode(context, "com.android.providers.calendar");
        holidayProvider = context.getPackageManager().resolveContentProvider("com.vivo.calendar.holiday", PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Loads the version only while the cache is 0 and a context is given; with a null context and
     * no cached value it compares 0 and returns false.
     */
    public static boolean isCalendarProviderSupported(Context context) {
        if (providerVersion == 0 && context != null) {
            providerVersion = AppUtils.getVersionCode(context, "com.android.providers.calendar");
            CommonUtils.setCalendarVersionCode(providerVersion);
        }
        return providerVersion >= 4020;
    }

    /**
     * Repeats the package-manager lookup on each call until a provider is found; after that the
     * result stays cached in the static field.
     */
    public static boolean hasHolidayProvider(Context context) {
        if (holidayProvider == null) {
            holidayProvider = context.getPackageManager().resolveContentProvider("com.vivo.calendar.holiday", PackageManager.MATCH_DEFAULT_ONLY);
        }
        return holidayProvider != null;
    }

    /**
     * Same lazy load as isCalendarProviderSupported against a higher threshold, but without
     * passing the version on to CommonUtils.
     */
    public static boolean isCalendarProviderVersionAtLeast41320(Context context) {
        if (providerVersion == 0 && context != null) {
            providerVersion = AppUtils.getVersionCode(context, "com.android.providers.calendar");
        }
        return providerVersion >= 41320;
    }

    /**
     * With force true, re-reads the version even when one is cached; otherwise it loads only while
     * the cache is 0. Either way the answer is the same threshold test as
     * isCalendarProviderSupported.
     */
    public static boolean refreshProviderVersion(Context context, boolean force) {
        if ((force || providerVersion == 0) && context != null) {
            providerVersion = AppUtils.getVersionCode(context, "com.android.providers.calendar");
            CommonUtils.setCalendarVersionCode(providerVersion);
        }
        return providerVersion >= 4020;
    }

    /**
     * Turns a Julian day number into the epoch millis of the start of that day in the given zone.
     * The day is set first, then hour, minute and second are zeroed, and getMillisTruncated yields
     * the result.
     */
    public static long dateToMillis(int julianDay, String timezone) {
        CalendarTime time;
        time = new CalendarTime(timezone);
        time.setJulianDay(julianDay);
        time.setHour(0);
        time.setMinute(0);
        time.setSecond(0);
        return time.getMillisTruncated();
    }

    public static boolean isFoldDeviceSupported() {
        return true;
    }

    public static boolean isWeekNumberShown(Context context) {
        SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(context);
        return prefs.getBoolean("preferences_show_week_num", false);
    }

    /**
     * When CalendarHelper reports settings as disabled the answer is always true; otherwise it is
     * the stored preference, which defaults to false.
     */
    public static boolean isCalendarPolicyEnabled(Context context) {
        if (CalendarHelper.isSettingsEnabled()) {
            SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(context);
            return prefs.getBoolean("sp_key_calendar_policy", false);
        }
        return true;
    }

    public static void setInternetPermissioned(Context context, boolean flag) {
        SharedPreferences.Editor editorSpPlugin = CalendarSettingsFragment2.getPreferences(context).edit();
        editorSpPlugin.putBoolean("sp_internet_permissioned", flag).apply();
    }

    /**
     * Writes visible 1 or 0, following the stored preference (default hidden), to every calendar
     * row that matches the account name and type pair from CalendarSettingsFragment2.
     */
    public static void updateAssistantVisibility(ContentResolver cr, SharedPreferences prefs) {
        boolean showAssistant = prefs.getBoolean("preferences_show_assistant_event", false);
        int visible;
        visible = showAssistant ? 1 : 0;
        ContentValues values = new ContentValues();
        values.put("visible", Integer.valueOf(visible));
        cr.update(CalendarContract.Calendars.CONTENT_URI, values, "account_name=? AND account_type=?", CalendarSettingsFragment2.ASSISTANT_ACCOUNT_TYPES);
    }

    public static void putStringPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = CalendarSettingsFragment2.getPreferences(context).edit();
        editor.putString(key, value).apply();
    }

    public static String getPreferenceString(Context context, String key, String defaultValue) {
        return CalendarSettingsFragment2.getPreferences(context).getString(key, defaultValue);
    }

    public static String getBbkCustomization() {
        return ConfigUtils.getPropertyOrDefault("ro.product.customize.bbk", "unknown");
    }

    /**
     * Falls back to the customization property when the region property is absent; when both are
     * absent the result is "unknown".
     */
    public static String getRegionCode() {
        String region = ConfigUtils.getPropertyOrDefault("ro.product.country.region", "unknown");
        if ("unknown".equals(region)) {
            region = getBbkCustomization();
        }
        return region;
    }

    /**
     * Exact, case-sensitive match of the customization property against TW.
     */
    public static boolean isTaiwanCustomized() {
        String customizeBbk = getBbkCustomization();
        return "TW".equals(customizeBbk);
    }

    /**
     * Builds a new time from date, using the larger of the two int arguments as day of month and
     * the hour one past date's hour, with the remaining fields copied; date itself is not changed.
     * Example: year 5, month 12 and a date of 3 March at 09:30 give 12 March at 10:30.
     */
    public static CalendarTime maxDateOf(int year, int month, CalendarTime date) {
        CalendarTime temp = new CalendarTime();
        if (year > month) {
            month = year;
        }
        temp.setDateTime(date.getSecond(), date.getMinuteOfHour(), date.getHourOfDay() + 1, month, date.getMonth(), date.getYear());
        return temp;
    }

    public static void setFirstDayOfWeek(int firstDayOfWeek) {
        Utils.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Takes a month index counted from January 1901, so the year is index / 12 + 1901 and the
     * month is index % 12. It returns the zero-based row of the month's last day in the grid, plus
     * one when that day falls in the last column. Example: index 0 is January 1901, and index 2387
     * is December 2099, the last month of the range, which is fixed at 6 instead.
     */
    public static int lastRowOfMonth(int index) {
        int row = 0;
        // MonthDisplayHelper takes a zero-based month and a first day of week in Calendar
        // numbering, which is why the remainder is passed unchanged.
        MonthDisplayHelper helper = new MonthDisplayHelper(index / 12 + 1901, index % 12, getFirstDayOfWeek());
        if (2387 != index) {
            row = helper.getRowOf(helper.getNumberOfDaysInMonth());
            if (helper.getColumnOf(helper.getNumberOfDaysInMonth()) + 1 == 7) {
                row++;
            }
        } else {
            row = 6;
        }
        return row;
    }

    public static boolean isDualPaneEnabled() {
        return true;
    }

    public static boolean isNightModeEnabled() {
        return true;
    }

    public static boolean isCompactModeEnabled() {
        return true;
    }

    public static boolean isMimeTypeCheckSupported() {
        return true;
    }

    public static boolean isPolicyToggleEnabled() {
        return true;
    }

    public static boolean isDeviceLinkSupported() {
        return true;
    }

    public static boolean supportsInputMethodState() {
        return true;
    }

    public static boolean isIntellectSupported(Context context) {
        return true;
    }

    /**
     * Canvas.clipOutPath and notification channels came with API 26, FileProvider URIs are needed
     * from API 24 on, where file:// URIs may no longer leave the app, and the device IMEI is closed
     * to apps from API 29.
     */
    public static boolean supportsClipOutPath() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean supportsNotificationChannels() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isFileProviderRequired() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isImeiRestricted() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * True only when the system property reads exactly "1"; an absent property falls back to
     * "unknown" and yields false.
     */
    public static boolean isMdcDevice() {
        String propMdc = ConfigUtils.getPropertyOrDefault("ro.vivo.support.mdc", "unknown");
        return TextUtils.equals("1", propMdc);
    }

    public static boolean isPowerSaveEnabled() {
        return ConfigUtils.getBooleanProperty("sys.super_power_save", false);
    }

    /**
     * Looks up the file named by a system property among the internal notification sounds and
     * returns its media content URI by row id. When the query returns no cursor or no rows, it
     * falls back to the platform default notification sound: the symbolic default URI on API 30
     * and later, and the sound currently chosen in settings before that. Any exception yields
     * null. The finally block closes the cursor on every path, including the early returns.
     */
    public static Uri getDefaultRingtoneUri(Context context) {
        String fileName = ConfigUtils.getProperty("ro.config.notification_sound");
        CalLog.info("CalUtils", "getDefaultUri: fileName=" + fileName);
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[] {
                                                       "_id"
                                                   }, "_data = ?", new String[] {
                                                       "/system/media/audio/notifications/" + fileName
                                                   }, null);
            CalLog.info("CalUtils", "getDefaultUri cursor, null ? " + (c == null));
            Uri uri;
            if (c == null) {
                uri = isAndroid11() ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) :
                        RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                return uri;
            } else if (c.getCount() <= 0) {
                CalLog.info("CalUtils", "getDefaultUri cursor count ? " + c.getCount());
                uri = isAndroid11() ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) :
                        RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                return uri;
            } else {
                c.moveToFirst();
                int ringtoneId = c.getInt(0);
                uri = Uri.parse("content://media/internal/audio/media/" + ringtoneId);
                CalLog.info("CalUtils", "getDefaultUri return uri: " + uri);
                return uri;
            }
        } catch (Exception e) {
            CalLog.error("CalUtils", "fail to get BBK default ringtone, exception is ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Returns uri itself only when a query on it yields at least one row. A null uri, a failed
     * query or an empty result falls back to getDefaultRingtoneUri, which may itself return null.
     */
    public static Uri getValidRingtoneUri(Context context, Uri uri) {
        if (uri == null) {
            return getDefaultRingtoneUri(context);
        }
        // An external-storage URI goes to the default without a query when storage permission is
        // not granted (treated as unmounted) or when the storage state is anything but mounted.
        if (uri.toString().contains("external")
                && !"mounted".equals(PermissionProxy.hasStoragePermission(context) ? Environment.getExternalStorageState() : "unmounted")) {
            return getDefaultRingtoneUri(context);
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return uri;
            }
        } catch (Exception e) {
            CalLog.error("CalUtils", "query ringtone uri failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getDefaultRingtoneUri(context);
    }

    /**
     * Reports whether the media player can prepare the uri as a notification ringtone; any
     * exception during setup or prepare means false. Preparation is synchronous, so the call
     * blocks while the source is opened. The finally block resets and releases the player on both
     * outcomes.
     */
    public static boolean isRingtoneValid(Context context, Uri uri) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioAttributes(audioAttributes);
            mediaPlayer.prepare();
        } catch (Exception e) {
            CalLog.error("CalUtils", "Error isRingtoneValid.", e);
            return false;
        } finally {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        return true;
    }

    /**
     * True only when the system setting exists and equals 0; an absent setting throws, is logged
     * and gives false.
     */
    public static boolean isDefaultFontType(Context context) {
        try {
            long fontType = Settings.System.getLong(context.getContentResolver(), "cur_font_type");
            return fontType == 0;
        } catch (Exception e) {
            CalLog.error("CalUtils", "setting system no found exception");
        }
        return false;
    }

    /**
     * Treats the screen as tablet-like when its long side is less than 1.8 times its short side,
     * using real display metrics. Example: 2200 by 1800 pixels gives about 1.22, so true; 2400 by
     * 1080 gives about 2.22, so false.
     */
    public static boolean isFoldDeviceAsPad(Context context){
        if (!isFoldDeviceSupported()) {
            return false;
        }
        float realScreenHeight = Utils.getScreenHeight(context);
        float realScreenWidth = Utils.getScreenWidth(context);
        CalLog.debug("CalUtils", "isDeviceFoldAndScreenAsPad realScreenHeight is " + realScreenHeight + " realScreenWidth is " + realScreenWidth);
        float zoomFactor = realScreenHeight > realScreenWidth ? realScreenHeight / realScreenWidth : realScreenWidth / realScreenHeight;
        return zoomFactor < 1.8f;
    }

    /**
     * Applies the same ratio test with a 1.7 limit, and only on devices whose reported type is
     * flip; for example, 1080 by 1200 pixels gives about 1.11, so true.
     */
    public static boolean isFlipFold(Context context) {
        if (!isFlipDevice()) {
            return false;
        }
        float realScreenHeight = Utils.getScreenHeight(context);
        float realScreenWidth = Utils.getScreenWidth(context);
        CalLog.debug("CalUtils", "isFlipDeviceAndFold realScreenHeight is " + realScreenHeight + " realScreenWidth is " + realScreenWidth);
        float zoomFactor = realScreenHeight > realScreenWidth ? realScreenHeight / realScreenWidth : realScreenWidth / realScreenHeight;
        return zoomFactor < 1.7f;
    }

    public static boolean isSplitScreenEnabled() {
        return true;
    }

    /**
     * A null context or no active network gives false, as does a network that exists but is not
     * yet connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        SystemServices systemServices = SystemServices.getInstance(context);
        NetworkInfo activeNetwork = systemServices.getConnectivityManager().getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            CalLog.debug("CalUtils", "isNetConnected network type: " + activeNetwork.getTypeName());
            return true;
        }
        return false;
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo activeNetwork = SystemServices.getInstance(context).getConnectivityManager().getActiveNetworkInfo();
        // A connected network of any other type reports false.
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected()) {
            CalLog.debug("CalUtils", "isWifiActive true");
            return true;
        }
        CalLog.debug("CalUtils", "isWifiActive false");
        return false;
    }

    /**
     * Matches exactly API 29, unlike the at-least checks next to it.
     */
    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT == 29;
    }

    public static boolean isAndroid11() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isAndroid13() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /**
     * Asks a device-info class, through reflection, for its type string; a null result gives
     * false, and the comparison is case-sensitive.
     */
    public static boolean isFlipDevice() {
        Object object = ReflectUtils.invokeStaticMethodByArgs("android.util.FtDeviceInfo", "getDeviceType");
        String deviceType = object == null ? null : object.toString();
        if (deviceType == null) {
            return false;
        }
        CalLog.debug("CalUtils", "isXFlip = deviceType:" + deviceType);
        return "flip".equals(deviceType);
    }

    /**
     * Same reflective probe as isFlipDevice, matching the type "foldable" instead.
     */
    public static boolean isFoldableDevice() {
        Object object = ReflectUtils.invokeStaticMethodByArgs("android.util.FtDeviceInfo", "getDeviceType");
        String deviceType = object == null ? null : object.toString();
        if (deviceType == null) {
            return false;
        }
        CalLog.debug("CalUtils", "isFoldable = deviceType:" + deviceType);
        return "foldable".equals(deviceType);
    }

    /**
     * Looks up a named system service and calls its isFeatureSupport method with "meeting_cast"
     * through reflection. An absent service, an absent method, a null result or any other
     * exception leaves the answer false.
     */
    public static boolean isMeetingCastSupported(Context context) {
        boolean supported = false;
        try {
            Object castService = context.getApplicationContext().getSystemService("vivo_cast_service");
            if (castService == null) {
                return false;
            }
            Method isFeatureSupport = castService.getClass().getDeclaredMethod("isFeatureSupport", String.class);
            if (isFeatureSupport != null) {
                supported = (Boolean) isFeatureSupport.invoke(castService, "meeting_cast");
            }
        } catch (Exception e) {
            CalLog.error("CalUtils", " isMeetingCastSupport " + e.toString());
        }
        CalLog.debug("CalUtils", " isMeetingCastSupport " + supported);
        return supported;
    }

    /**
     * Reads an integer flag from the meta-data of the permission controller package; only the
     * value 1 gives true. An absent package, or one with no meta-data bundle, throws inside the
     * try and yields false; a bundle without the key reads 0.
     */
    public static boolean isPermissionReasonSupported(Context context) {
        boolean supported = false;
        try {
            if (1 == context.getPackageManager().getApplicationInfo("com.android.permissioncontroller", PackageManager.GET_META_DATA).metaData
                    .getInt("vivo.support.show.permission.reason")) {
                supported = true;
            }
        } catch (Exception e) {
            CalLog.error("CalUtils", "get exception is : " + e.getMessage());
        }
        return supported;
    }

    /**
     * Calls a permission manager class through reflection and reads one permission result for the
     * package from the returned info, passing the code through unchanged. An empty package name or
     * any reflective failure gives 0.
     */
    public static int getAppPermissionResult(String packageName) {
        boolean empty = TextUtils.isEmpty(packageName);
        int result = 0;
        if (empty) {
            return 0;
        }
        try {
            Class<?> managerClass = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
            Method getAppPermission = managerClass.getMethod("getAppPermission", String.class);
            if (getAppPermission != null) {
                result = ((VivoPermissionInfo) getAppPermission.invoke(managerClass.newInstance(), packageName)).getPermissionResult(27);
            }
        } catch (Exception e) {
            CalLog.debug("CalUtils", "get value failure exception is, e " + e.getMessage());
        }
        return result;
    }

    /**
     * Reads the calling process's user id through UserHandle.myUserId using reflection; on failure
     * it returns 0, the id of the primary user.
     */
    public static int getCurrentUserId() {
        int currentUserId = 0;
        try {
            Class<?> userHandle = Class.forName("android.os.UserHandle");
            Method getCallingUserId = userHandle.getMethod("myUserId");
            getCallingUserId.setAccessible(true);
            currentUserId = (Integer) getCallingUserId.invoke(null);
        } catch (Exception e) {
            CalLog.error("CalUtils", "getProcessUser exception:" + e.toString());
        }
        return currentUserId;
    }

    /**
     * getRealMetrics gives the full display size, including the areas used by system bars, in the
     * current rotation, so width and height swap when the device turns.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        SystemServices systemServices = SystemServices.getInstance(context);
        systemServices.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        SystemServices systemServices = SystemServices.getInstance(context);
        systemServices.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * A power manager that cannot be obtained counts as not interactive.
     */
    public static boolean isScreenInteractive(Context context) {
        SystemServices systemServices = SystemServices.getInstance(context);
        PowerManager powerManager = systemServices.getPowerManager();
        return powerManager != null && powerManager.isInteractive();
    }

    /**
     * True only when accessibility is on and touch exploration, the mode that screen readers use,
     * is active.
     */
    public static boolean isTouchExplorationEnabled(Context context) {
        AccessibilityManager accessibilityManager = SystemServices.getInstance(context).getAccessibilityManager();
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * Critical means below 4 percent: a capacity of 3 returns true and 4 returns false. Without a
     * battery manager the answer is false.
     */
    public static boolean isBatteryCritical(Context context) {
        BatteryManager batteryManager = SystemServices.getInstance(context).getBatteryManager();
        if (batteryManager != null) {
            int currentBattery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            CalLog.info("CalUtils", "currentBattery = " + currentBattery);
            if (currentBattery < 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * One 12 ms pulse at amplitude 75 on the 1 to 255 scale of VibrationEffect.
     */
    public static void vibrateShort(Context context) {
        SystemServices systemServices = SystemServices.getInstance(context);
        systemServices.getVibrator().vibrate(VibrationEffect.createOneShot(12L, 75));
    }

    /**
     * Shows the keyboard for editText only when the activity is alive and some view in it has
     * focus; otherwise nothing happens.
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        if (!isActivityAlive(activity)) {
            return;
        }
        SystemServices systemServices = SystemServices.getInstance(activity);
        InputMethodManager imm = systemServices.getInputMethodManager();
        if (activity.getCurrentFocus() != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Hides the keyboard using the window token of whichever view has focus; with no focused view
     * the call is skipped.
     */
    public static void hideKeyboard(Activity activity) {
        if (!isActivityAlive(activity)) {
            return;
        }
        SystemServices systemServices = SystemServices.getInstance(activity);
        InputMethodManager imm = systemServices.getInputMethodManager();
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Installs the pressed-state feedback drawable, replacing any existing background, unless
     * CommonUtils reports the feature as disabled.
     */
    public static void applyClickBackground(Context context, View view) {
        if (!CommonUtils.isClickBackgroundDisabled()) {
            view.setBackground(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(context));
        }
    }

    /**
     * Converts each character separately and joins the lowercased results with no spaces, so every
     * character adds its own syllable. Null or empty input gives "". If conversion throws, the
     * text built so far is returned.
     */
    public static String getPinYinByLabel(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try {
            char[] arr = name.toCharArray();
            for (char a : arr) {
                String pinyin = HanziToPinyin.getFullPinyinNoSpace(String.valueOf(a));
                builder.append(pinyin.toLowerCase(Locale.getDefault()));
            }
        } catch (Exception e) {
            CalLog.error("CalUtils", "getPinYinByLabel:" + e);
        }
        return builder.toString();
    }

    /**
     * Rewrites Gregorian years to Buddhist-era years only when the narrow weekday pattern is "TH"
     * and isThaiCalendar agrees; otherwise the text is returned as is.
     */
    public static String localizeDate(Context context, String format) {
        return "TH".equals(CalendarHelper.getNarrowWeekdayPattern()) &&
                isThaiCalendar(context) ? translateBuddhistYear(format) : format;
    }

    /**
     * Counts calendar days from earlier to later by their Julian day numbers, ignoring the time of
     * day; CalendarTime months are zero-based, hence the + 1. Example: 31 January to 2 February
     * gives 2, swapped arguments give -2, and a null argument gives 0.
     */
    public static int daysBetween(CalendarTime earlier, CalendarTime later) {
        if (earlier == null || later == null) {
            return 0;
        }
        return CalendarTime.julianDay(later.getYear(), later.getMonth() + 1, later.getDayOfMonth()) - CalendarTime.julianDay(earlier.getYear(), earlier.getMonth() + 1, earlier.getDayOfMonth());
    }

    /**
     * Takes a one-based month and wraps month 0 to December of the previous year and 13 to January
     * of the next. Example: (2024, 13, 5) reads 5 January 2025 and returns 5; (2024, 0, 31) reads
     * 31 December 2023 and returns 365.
     */
    public static int getDayOfYear(int year, int month, int day) {
        if (month == 0) {
            year--;
            month = 12;
        }
        if (month == 13) {
            year++;
            month = 1;
        }
        // Only year, month and day are set on the shared calendar; time fields left over from
        // earlier calls do not affect DAY_OF_YEAR.
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Parses a date written as the integer yyyyMMdd and writes it into time at midnight. Example:
     * "20240315" gives year 2024, month index 2 and day 15. Text that is not a number leaves time
     * unchanged, and the same object is returned either way.
     */
    public static CalendarTime parseWeatherDate(CalendarTime time, String date) {
        CalLog.debug("CalUtils", "time = " + date);
        try {
            int value = Integer.parseInt(date);
            int year = value / 10000;
            int month = value % 10000 / 100;
            time.setDateTime(0, 0, 0, value % 100, month - 1, year);
        } catch (Exception e) {
            CalLog.error("CalUtils", "weather time error : " + e.getMessage());
        }
        return time;
    }

    /**
     * Active means added to an activity, not detached and not being removed; a null fragment
     * counts as inactive.
     */
    public static boolean isFragmentActive(Fragment fragment) {
        return fragment != null && !fragment.isDetached() && !fragment.isRemoving() && fragment.isAdded();
    }

    /**
     * Compares activityName with the fully qualified class name of the top activity of the most
     * recent task. A null context, an empty name or no task information gives false.
     */
    public static boolean isTopActivity(Context context, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        SystemServices systemServices = SystemServices.getInstance(context);
        ActivityManager am = systemServices.getActivityManager();
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            ComponentName cpn = runningTaskInfo.get(0).topActivity;
            if (cpn != null && activityName.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the detail screen for one event instance, passing start and end millis, attendee
     * response and the click flag as extras. Nothing happens without the basic calendar
     * permission. SINGLE_TOP with REORDER_TO_FRONT brings an existing detail screen forward
     * instead of stacking another one, and a failed start is only logged.
     */
    public static void launchViewEvent(Context context, long eventId, long startMillis, long endMillis, int response, boolean validClick) {
        if (!PermissionProxy.checkBasicPermission(context)) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        intent.setData(eventUri);
        intent.setClass(context, EventInfoActivity.class);
        intent.putExtra("beginTime", startMillis);
        intent.putExtra("endTime", endMillis);
        intent.putExtra("attendeeStatus", response);
        intent.putExtra("clickToback", validClick);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CalLog.error("CalUtils", "launchViewEvent Exception for: " + e.getMessage());
        }
    }

    /**
     * Reads id, start and end from the JSON text; keys that are absent read as 0 through optLong.
     * The detail screen starts in a new task with CLEAR_TOP, and then the caller is finished: any
     * activity in normal mode, but only an EpochProxyActivity in epoch mode. Malformed JSON or a
     * failed start is logged, and then no activity is finished.
     */
    public static void jumpToAgendaDetailActivity(Context context, String eventJson) {
        if (!TextUtils.isEmpty(eventJson)) {
            try {
                JSONObject object = new JSONObject(eventJson);
                long eventId = object.optLong("id");
                long startMillis = object.optLong("start");
                long endMillis = object.optLong("end");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId));
                intent.setClass(context, EventInfoActivity.class);
                intent.putExtra("beginTime", startMillis);
                intent.putExtra("endTime", endMillis);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                if (!EpochUtils.isEpochMode()) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                } else if (context instanceof EpochProxyActivity) {
                    ((EpochProxyActivity) context).finish();
                }
            } catch (Exception e) {
                CalLog.error("CalUtils", "jumpToAgendaDetailActivity error = " + e);
            }
        }
    }

    /**
     * In epoch mode it launches by an action restricted to this package, and otherwise it names
     * the agenda activity class directly. Afterwards the caller is finished under the same rule as
     * in jumpToAgendaDetailActivity.
     */
    public static void jumpToAgendaListActivity(Context context) {
        try {
            Intent intent;
            if (EpochUtils.isEpochMode()) {
                intent = new Intent("com.vivo.action.calendar.GO_TO_AGENDA_LIST");
                intent.setPackage(context.getPackageName());
            } else {
                intent = new Intent(context, AgendaActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            if (!EpochUtils.isEpochMode()) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            } else if (context instanceof EpochProxyActivity) {
                ((EpochProxyActivity) context).finish();
            }
        } catch (Exception e) {
            CalLog.error("CalUtils", "jumpToAgendaListActivity error = " + e);
        }
    }

    /**
     * Starts an authorization screen of the companion widget package by explicit component in a
     * new task; if that package is not installed, the failure is logged.
     */
    public static void jumpToWidgetDelegate(Context context) {
        try {
            Intent intent = new Intent();
            intent.setPackage("com.vivo.widget.calendar");
            intent.setComponent(new ComponentName("com.vivo.widget.calendar",
                    "com.vivo.widget.calendar.AuthorizeDialogActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            CalLog.error("CalUtils", "jumpToWidgetDelegate error = " + e);
        }
    }

    /**
     * Brings up the main screen with CLEAR_TOP, so any screens above an existing instance in the
     * task are removed.
     */
    public static void openMainActivity(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, MainActivity.class));
        intent.setPackage("com.evmerel.calendar");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the main screen at a given time through the beginTime extra, the same extra name that
     * getTimeFromIntent reads first.
     */
    public static void openMainAtTime(Context context, long timeMillis) {
        Intent timeIntent = new Intent(context, MainActivity.class);
        timeIntent.setAction("android.intent.action.VIEW");
        timeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        timeIntent.putExtra("beginTime", timeMillis);
        context.startActivity(timeIntent);
    }

    /**
     * Opens the main screen at the event's start, asks for the agenda view, and attaches the event
     * id under _id.
     */
    public static void openAgendaAtTime(Context context, long eventId, long startMillis) {
        Intent openintent = new Intent();
        openintent.setClass(context, MainActivity.class);
        openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openintent.putExtra("go_to_time", startMillis);
        openintent.putExtra("show_agenda_view", true);
        openintent.putExtra("_id", eventId);
        context.startActivity(openintent);
    }

    /**
     * Tells the observers of the calendar provider's events, the app's views and widgets among
     * them, that events, calendars or courses were changed, so that they load them again.
     */
    public static void notifyEventsChanged(Context context) {
        context.getContentResolver().notifyChange(CalendarContract.Events.CONTENT_URI, null);
    }

    /**
     * setPackage limits delivery of this broadcast to receivers inside the app itself.
     */
    public static void notifyInternetPermission(Context context) {
        Intent intent = new Intent("com.vivo.action.calendar.HAS_INTERNET_PERMISSION");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Takes the time from the beginTime extra, or else from a data URI whose path is exactly
     * time/<millis>. Values below the lower bound are replaced by the current time, and values
     * above the upper bound are clamped to it. When neither source supplies a value, -1 lies
     * inside both bounds and is returned.
     */
    public static final long getTimeFromIntent(Intent intent) {
        Uri data = intent.getData();
        long millisInLocale = intent.getLongExtra("beginTime", -1);
        if (millisInLocale == -1 && data != null && data.isHierarchical()) {
            List<String> path = data.getPathSegments();
            if (path.size() == 2 && "time".equals(path.get(0))) {
                try {
                    // A last segment that is not a number keeps -1 and is only logged.
                    millisInLocale = Long.valueOf(data.getLastPathSegment());
                } catch (NumberFormatException e) {
                    CalLog.info("Calendar", "timeFromIntentInMillis: Data existed but no valid time found. Using current time.");
                }
            }
        }
        if (millisInLocale < -2177481600000L) {
            millisInLocale = System.currentTimeMillis();
        }
        if (millisInLocale > 4102415940000L) {
            millisInLocale = 4102415940000L;
        }
        return millisInLocale;
    }

    /**
     * The julianDay argument is matched as a day offset: in a Chinese locale 0, 1 and 2 become the
     * words for today, tomorrow and the day after. Any other offset, and every offset in other
     * locales, falls back to the formatted date of day.
     */
    public static String getDayLabel(Context context, long day, int julianDay) {
        String rtn;
        if (LocaleUtils.isChineseLocale()) {
            switch (julianDay) {
                case 0:
                    rtn = context.getString(R.string.day_today);
                    break;
                case 1:
                    rtn = context.getString(R.string.day_tomorrow);
                    break;
                case 2:
                    rtn = context.getString(R.string.day_after_tomorrow);
                    break;
                default:
                    rtn = formatDate(context, day, 131072);
            }
        } else {
            rtn = formatDate(context, day, 131072);
        }

        return rtn;
    }

    /**
     * Offsets 0 to 2 get fixed words, larger ones a count of days ahead, and negative ones a count
     * of days ago using the absolute value. Example: 5 gives future_days with 5, and -3 gives
     * past_days with 3.
     */
    public static String getRelativeDayLabel(Context context, int dayOffset) {
        if (dayOffset == 0) {
            return context.getString(R.string.day_today);
        }
        if (dayOffset == 1) {
            return context.getString(R.string.day_tomorrow);
        }
        if (dayOffset == 2) {
            return context.getString(R.string.day_after_tomorrow);
        }
        if (dayOffset > 2) {
            return context.getString(R.string.future_days, Integer.valueOf(dayOffset));
        }
        return context.getString(R.string.past_days, Integer.valueOf(Math.abs(dayOffset)));
    }

    /**
     * Sets the private mShowing field declared in the dialog's direct superclass through
     * reflection: false while the device is in lock task mode, true otherwise. A dialog whose
     * direct superclass does not declare that field throws, and the exception is logged.
     */
    public static void setDialogShowingState(DialogInterface dialog) {
        try {
            Field dialogShowing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            dialogShowing.setAccessible(true);
            if (isInLockTaskMode()){
                dialogShowing.set(dialog, false);
            }else {
                dialogShowing.set(dialog, true);
            }
        } catch (Exception e) {
            CalLog.error("CalUtils", "fail to handle on lock task, exception is ", e);
        }
    }

    /**
     * Calls isInLockTaskMode on the activity manager service object through reflection; a null
     * result gives false.
     */
    public static boolean isInLockTaskMode() {
        Object ActivityManagerNative = ReflectUtils.invokeStaticMethodByArgs("android.app.ActivityManager", "getService");
        Method isInLockTaskMode = ReflectUtils.findDeclaredMethod(ActivityManagerNative, "isInLockTaskMode");
        Object result = ReflectUtils.invokeNoArgMethod(isInLockTaskMode, ActivityManagerNative);
        CalLog.debug("CalUtils", "hasNavigationBar result: " + result);
        if (result != null && (Boolean) result) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves time one month back when only goHome is true and one month forward when only goToday
     * is true; equal flags leave it untouched. The year is held within 1901 to 2099, and the
     * starting day is kept unless the new month is shorter.
     */
    public static void shiftMonth(CalendarTime time, boolean goHome, boolean goToday) {
        if (goHome == goToday) {
            return;
        }
        int day = time.getDayOfMonth();
        // Setting the day to 1 before the month changes keeps a day such as 31 from rolling over
        // into the following month; the day is put back at the end.
        time.setDay(1);
        if (goHome) {
            time.setMonth(time.getMonth() - 1);
            if (time.getMonth() == -1) {
                time.setMonth(11);
                time.setYear(time.getYear() - 1);
            }
        } else if (goToday) {
            time.setMonth(time.getMonth() + 1);
            if (time.getMonth() == 12) {
                time.setMonth(0);
                time.setYear(time.getYear() + 1);
            }
        }
        // Leaving the range snaps to its edge month: going forward from December 2099 lands on
        // December 2099 again, and going back from January 1901 stays on January 1901.
        if (time.getYear() > 2099) {
            time.setMonth(11);
            time.setYear(2099);
        } else if (time.getYear() < 1901) {
            time.setMonth(0);
            time.setYear(1901);
        }
        // Example: moving back from 31 March gives February, whose maximum of 28 or 29 replaces
        // 31.
        if (time.getActualMaximum(Calendar.DAY_OF_MONTH) < day) {
            time.setDay(time.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            time.setDay(day);
        }
    }

    /**
     * Compares the year, month and day of millis with today in the default time zone; 0 is treated
     * as no time and gives false.
     */
    public static boolean isSameDayAsMillis(Context context, long millis) {
        if (0 == millis) {
            return false;
        }
        Calendar sJ = Calendar.getInstance();
        sJ.setTime(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return sJ.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                sJ.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                sJ.get(Calendar.DATE) == cal.get(Calendar.DATE);
    }

    /**
     * Compares the year of millis with the year held by a new CalendarTime before it is moved to
     * millis.
     */
    public static boolean isSameYear(long millis) {
        CalendarTime time = new CalendarTime();
        int year = time.getYear();
        time.setMillis(millis);
        return year == time.getYear();
    }

    /**
     * Compares day, month and year with the current time; a null argument gives false.
     */
    public static boolean isToday(CalendarTime time) {
        CalendarTime now = new CalendarTime();
        now.setMillis(System.currentTimeMillis());
        return time != null && time.getDayOfMonth() == now.getDayOfMonth() && time.getMonth() == now.getMonth() && time.getYear() == now.getYear();
    }

    /**
     * Returns the element closest to target; on ties the later element wins because of <=.
     * Example: {10, 20} with target 15 gives 20. A null or empty array gives 0.
     */
    public static int findClosestValue(int[] values, int target) {
        int variance;
        if (values == null || values.length <= 0) {
            variance = 0;
        } else {
            variance = values[0];
            int minDiff = Math.abs(variance - target);

            for (int i = 1; i < values.length; i++) {
                int val = values[i];
                int diff = Math.abs(val - target);
                if (diff <= minDiff) {
                    minDiff = diff;
                    variance = val;
                }
            }
        }

        return variance;
    }

    /**
     * Uses compareTo on raw Comparables, so all three arguments must be comparable with each
     * other, or a ClassCastException follows. Example: clamp(5, 1, 3) gives 3 and clamp(0, 1, 3)
     * gives 1. If min is greater than max, max is returned.
     */
    public static Comparable clamp(Comparable value, Comparable min, Comparable max) {
        if (value.compareTo(min) < 0) {
            value = min;
        }
        return value.compareTo(max) <= 0 ? value : max;
    }

    /**
     * Each PathInterpolator creator here is a cubic Bezier timing curve from (0, 0) to (1, 1),
     * whose shape is set by the two control points.
     */
    public static PathInterpolator createEaseInOutInterpolator() {
        return new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    }

    /**
     * Two cubic segments that meet at (0.26, 0.73) and end at (1, 1), for use as a custom
     * animation curve; the path is returned unclosed.
     */
    public static Path createCurvePath() {
        Path path = new Path();
        path.reset();
        path.moveTo(0.0f, 0.0f);
        path.cubicTo(0.085f, 0.08f, 0.12f, 0.45f, 0.26f, 0.73f);
        path.moveTo(0.26f, 0.73f);
        path.cubicTo(0.41f, 0.97f, 0.6f, 1.0f, 1.0f, 1.0f);
        return path;
    }

    public static PathInterpolator createFastOutInterpolator() {
        return new PathInterpolator(0.23f, 0.3f, 0.37f, 1.0f);
    }

    public static PathInterpolator createSpringLikeInterpolator() {
        return new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f);
    }

    public static PathInterpolator createStandardInterpolator() {
        return new PathInterpolator(0.2f, 0.15f, 0.2f, 1.0f);
    }

    public static PathInterpolator createEaseOutInterpolator() {
        return new PathInterpolator(0.25f, 0.25f, 0.1f, 1.0f);
    }

    /**
     * Formats an offset as GMT, a sign, two-digit hours, a colon and two-digit minutes, optionally
     * in parentheses; integer division drops seconds. Example: 19800000 ms is 330 minutes and
     * gives GMT+05:30, -18000000 gives GMT-05:00, and 0 gives GMT+00:00.
     */
    public static String formatUtcOffset(long offsetMillis, boolean hasBraces) {
        long offsetMinutes = offsetMillis / 60000;
        char sign;
        if (0 > offsetMinutes) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        } else {
            sign = '+';
        }
        StringBuilder offsetStr = new StringBuilder(11);
        if (hasBraces) {
            offsetStr.append("(");
        }
        offsetStr.append("GMT");
        offsetStr.append(sign);
        long hours = offsetMinutes / 60;
        long minutes = offsetMinutes % 60;
        // The hour digits are measured here to count the leading zeros; the same variable is
        // reused for the minutes afterwards.
        String minStr = Long.toString(hours);
        for (int i = 0; i < 2 - minStr.length(); i++) {
            offsetStr.append('0');
        }
        offsetStr.append(hours);
        offsetStr.append(':');
        minStr = Long.toString(minutes);
        for (int i = 0; i < 2 - minStr.length(); i++) {
            offsetStr.append('0');
        }
        offsetStr.append(minStr);
        if (hasBraces) {
            offsetStr.append(")");
        }
        return offsetStr.toString();
    }

    /**
     * Shorter form used in event text: always in parentheses, hours not padded, and minutes only
     * when nonzero. Example: 330 minutes gives (GMT+5:30), -300 gives (GMT-5), and any offset
     * under a minute gives (GMT).
     */
    public static String formatGmtOffset(long offsetMillis) {
        long offsetMinutes = offsetMillis / 60000;
        if (0L == offsetMinutes) {
            return "(GMT)";
        } else {
            char sign;
            if (0L > offsetMinutes) {
                sign = '-';
                offsetMinutes = -offsetMinutes;
            } else {
                sign = '+';
            }

            StringBuilder offsetStr = new StringBuilder(11);
            offsetStr.append("(");
            offsetStr.append("GMT");
            offsetStr.append(sign);
            offsetStr.append(offsetMinutes / 60);
            long minutes = offsetMinutes % 60;
            if (0L != minutes) {
                offsetStr.append(':');
                String minStr = Long.toString(minutes);
                for (int i = 0; i < 2 - minStr.length(); i++) {
                    offsetStr.append('0');
                }
                offsetStr.append(minStr);
            }
            return offsetStr.append(")").toString();
        }
    }

    /**
     * Turns the local time into a Julian day using its GMT offset, subtracts the week start code
     * for the current first day of week, and divides by 7, giving a running week number measured
     * from that code.
     */
    public static int getWeekRowOfMonth(CalendarTime v_t) {
        int timeLong = CalendarTime.julianDayOffset(v_t.getMillis(true), v_t.getGmtOffset());
        return (timeLong - MonthFragment.WEEK_START_CODES[getFirstDayOfWeek() - 1]) / 7;
    }

    public static int getQuantityDays(CalendarTime v_t, int firstDayOfWeek) {
        return CalendarHelper.getWeekNumber2(v_t, firstDayOfWeek);
    }

    public static int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /**
     * Turns a day of week into its column in a week that starts on firstDayOfWeek. Example: with
     * firstDayOfWeek 2 and dayOfWeek 1, the result is (1 + 7 - 2) % 7 = 6, the last column.
     */
    public static int weekdayIndex(int dayOfWeek) {
        return (dayOfWeek + 7 - firstDayOfWeek) % 7;
    }

    /**
     * Same week number as getWeekRowOfMonth, for a Julian day the caller has already computed.
     */
    public static int weekRowOfDayIndex(int i) {
        return (i -
                MonthFragment.WEEK_START_CODES[getFirstDayOfWeek() - 1]) / 7;
    }

    public static boolean isTimeZoneSupported() {
        return true;
    }

    /**
     * Without a zone id, returns the long display name of the default zone. Otherwise it returns
     * the zone's long name for its current daylight-saving state, with two app strings used
     * instead for one zone. When addGmt is set, the offset is appended, for example (GMT+2).
     */
    public static String getTimeZoneLabel(Context context, String tz, boolean addGmt) {
        TimeZone curTz = TimeZone.getDefault();
        String name = curTz.getDisplayName();
        if (!TextUtils.isEmpty(tz)) {
            TimeZone tzObj = TimeZone.getTimeZone(tz);
            CalendarTime time = new CalendarTime(tz);
            time.setNow();

            name = "Asia/Jerusalem".equals(tz) ?
                    time.isDaylightSavings() ? context.getString(R.string.judaism_calendar_dwt) : context.getString(R.string.judaism_calendar_dwot) :
                    tzObj.getDisplayName(time.isDaylightSavings(), TimeZone.LONG);

            if (addGmt) {
                name = name + formatGmtOffset(time.getGmtOffset());
            }

        }
        CalLog.debug("CalUtils", "getTimeZoneValue: " + name);
        return name;
    }

    /**
     * Formats a single instant as a range whose start and end coincide.
     */
    public static String formatDate(Context context, long startMillis, int flags) {
        return formatDateRange(context, startMillis, startMillis, flags);
    }

    public static String formatTimeRange(Context context, long startMillis, long endMillis, int flags) {
        return TimeZoneUtils.formatDateRange(context, startMillis, endMillis, flags);
    }

    public static String formatDateRange(Context context, long startMillis, long endMillis, int flags) {
        return TimeZoneUtils.formatDateRange(context, startMillis, endMillis, flags);
    }

    public static String formatDateTime(Context context, long millis, int flags) {
        return TimeZoneUtils.formatDateRange(context, millis, millis, flags);
    }

    public static String formatDateShort(Context context, long timeMillis) {
        int flags = 73748;

        return formatDateTime(context, timeMillis, flags);
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Picks one of four dimensions: a font-size system property of 650 or more selects the
     * large-font variants, and the 24-hour setting chooses between the 24h and 12h widths. The
     * dimension is truncated to whole pixels.
     */
    public static int getTimeColumnWidth(Context context) {
        return (int) (ConfigUtils.getIntProperty("persist.system.vivo.fontsize", 0) >= 650
                ? is24HourFormat(context) ? context.getResources().getDimension(R.dimen.utils_time_column_width_24h_large_font)
                : context.getResources().getDimension(R.dimen.utils_time_column_width_12h_large_font)
                : is24HourFormat(context) ? context.getResources().getDimension(R.dimen.utils_time_column_width_24h)
                : context.getResources().getDimension(R.dimen.utils_time_column_width_12h));
    }

    /**
     * Builds the time text of an event in the app's time zone. All-day events show a date range,
     * or a lunar header when showLunar is set. Timed events within one day show their times after
     * a day word, while longer ones show begin and end lines. A second line in the event's own
     * zones is added when those zones differ from the app zone. GMT offsets appear when the phone
     * zone, the app zone and the event zones disagree.
     */
    public static String formatEventTime(long startMillis, long endMillis, long now, String startTimezone, String endTimezone, String defaultTimezone, boolean allDay, Context context, boolean showLunar) {
        // Flags for time only, with the 24-hour variant when the system clock uses it.
        int flags = DateFormat.is24HourFormat(context) ? 129 : 1;
        CalendarTime currentTZ = new CalendarTime(defaultTimezone);
        currentTZ.setMillis(now);
        String defaultTZ = currentTZ.getTimeZone().getDisplayName(currentTZ.isDaylightSavings(), TimeZone.SHORT);
        Resources res = context.getResources();
        String word;
        if (allDay) {
            // All-day ranges are formatted in UTC, the zone in which the calendar provider stores
            // all-day events, so the dates do not shift with the local offset.
            word = localizeDate(context, showLunar ? formatAgendaHeader(context, startMillis, startTimezone)
                    : DateUtils.formatDateRange(context, new Formatter(new StringBuilder(50), Locale.getDefault()), startMillis,
                    endMillis, 40982, CalendarTime.TIMEZONE_UTC).toString());
        } else {
            String and = context.getString(R.string.template_join_two_items);
            TimeZone currentTimeZone = TimeZone.getDefault();
            // Clearing the default makes the JVM read the phone's own system zone again, so
            // phoneTZ follows the device setting even when the app has set its own default.
            TimeZone.setDefault(null);
            TimeZone.getDefault().getID();
            CalendarTime phoneTime = new CalendarTime();
            phoneTime.setMillis(now);
            String phoneTZ = TimeZone.getDefault().getDisplayName(phoneTime.isDaylightSavings(), TimeZone.SHORT);
            String startTZ = "";
            String endTZ = "";
            if (!TextUtils.isEmpty(startTimezone)) {
                CalendarTime time = new CalendarTime(startTimezone);
                time.setMillis(now);
                startTZ = TimeZone.getTimeZone(startTimezone).getDisplayName(time.isDaylightSavings(), TimeZone.SHORT);
            }

            if (!TextUtils.isEmpty(endTimezone)) {
                CalendarTime time = new CalendarTime(endTimezone);
                time.setMillis(now);
                endTZ = TimeZone.getTimeZone(endTimezone).getDisplayName(time.isDaylightSavings(), TimeZone.SHORT);
            }
            // Restoring here is required because the default zone is process-wide; leaving it
            // cleared would change every later date computation in the app.
            TimeZone.setDefault(currentTimeZone);
            String tzString;
            String endTzString;
            // Offsets are appended to the main line only when the phone zone and the app zone have
            // different short names.
            if (!TextUtils.equals(phoneTZ, defaultTZ)) {
                CalendarTime time = new CalendarTime(defaultTimezone);
                time.setMillis(startMillis);
                tzString = formatGmtOffset(time.getGmtOffset());
                time.setMillis(endMillis);
                endTzString = formatGmtOffset(time.getGmtOffset());
            } else {
                tzString = "";
                endTzString = "";
            }

            // startTZVisible means an event zone differs from the app zone and decides whether the
            // second line appears. endTZVisible means an event zone differs from the phone zone
            // and decides whether that line carries GMT offsets.
            boolean startTZVisible = false;
            boolean endTZVisible = false;
            if (!TextUtils.isEmpty(startTimezone)) {
                startTZVisible = !TextUtils.equals(defaultTZ, startTZ);
                endTZVisible = !TextUtils.equals(startTZ, phoneTZ);
            }

            if (!TextUtils.isEmpty(endTimezone)) {
                startTZVisible = startTZVisible || !TextUtils.equals(defaultTZ, endTZ);
                endTZVisible = endTZVisible || !TextUtils.equals(endTZ, phoneTZ);
            }

            String startTZOffset;
            String endTZOffset;

            if (endTZVisible) {
                CalendarTime time = new CalendarTime(startTimezone);
                time.setMillis(startMillis);
                startTZOffset = formatGmtOffset(time.getGmtOffset());
                time.setMillis(endMillis);
                // When the end has its own, different zone, the end offset is taken in that zone;
                // otherwise it is taken in the start zone.
                if (!TextUtils.isEmpty(endTimezone) && !TextUtils.equals(startTimezone, endTimezone)) {
                    time.setTimeZoneById(endTimezone);
                }
                endTZOffset = formatGmtOffset(time.getGmtOffset());
            } else {
                startTZOffset = "";
                endTZOffset = "";
            }

            StringBuilder sb = new StringBuilder(50);
            Formatter f = new Formatter(sb, Locale.getDefault());
            // The same-day test and the day word both use the app zone's offset at now.
            if (isSameDayRange(startMillis, endMillis, currentTZ.getGmtOffset())) {
                String timeText;
                if (startMillis == endMillis) {
                    timeText = formatDateRange(context, startMillis, startMillis, flags) + tzString;
                } else {
                    timeText = formatDateRange(context, startMillis, startMillis, flags) + and + formatDateRange(context, endMillis, endMillis, flags) + tzString;
                }
                if (startTZVisible) {
                    String startPart;
                    if (!TextUtils.isEmpty(endTimezone) && !TextUtils.equals(startTZ, endTZ)) {
                        startPart = DateUtils.formatDateRange(context, f, startMillis, startMillis, flags, startTimezone).toString() + startTZOffset;
                        // The shared formatter appends to sb, so the buffer is cleared between
                        // calls; without that, the second result would include the first.
                        sb.setLength(0);
                        String endPart = DateUtils.formatDateRange(context, f, endMillis, endMillis, flags, endTimezone).toString() + endTZOffset;
                        timeText = timeText + "\n" + startPart + and + endPart;
                    } else {
                        startPart = DateUtils.formatDateRange(context, f, startMillis, startMillis, flags, startTimezone).toString();
                        sb.setLength(0);
                        if (startMillis == endMillis) {
                            timeText = timeText + "\n" + startPart + startTZOffset;
                        } else {
                            timeText = timeText + "\n" + startPart + and + DateUtils.formatDateRange(context, f, endMillis, endMillis, flags, startTimezone).toString() + startTZOffset;
                        }
                    }
                }

                // The day word depends on the distance from now to the start in the app zone.
                // Other distances fall back to a full date, or to a lunar header when showLunar is
                // set.
                int startDay = dayDifference(startMillis, now, currentTZ.getGmtOffset());
                String dayText = formatDateTime(context, startMillis, 32770);
                if (1 == startDay) {
                    word = res.getString(R.string.template_next_date_at_day, dayText, timeText);
                } else if (2 == startDay) {
                    word = res.getString(R.string.template_after_tomorrow_at_day, dayText, timeText);
                } else {
                    word = localizeDate(context, res.getString(R.string.template_at_day,
                            showLunar ? formatAgendaHeader(context, startMillis, startTimezone) : formatDateRange(context, startMillis, endMillis, 32790),
                            timeText));
                }
            } else {
                // For a range across days, both ends show date and time, each followed by the
                // app-zone offset when the phone and app zones differ.
                int datetimeflag = 32790 | flags;
                String startTime = res.getString(R.string.template_begin_time);
                String endTime = res.getString(R.string.template_end_time);
                sb.setLength(0);
                String startValue = localizeDate(context, DateUtils.formatDateRange(context, f, startMillis, startMillis, datetimeflag, defaultTimezone).toString());
                sb.setLength(0);
                String endValue = localizeDate(context, DateUtils.formatDateRange(context, f, endMillis, endMillis, datetimeflag, defaultTimezone).toString());
                word = String.format(res.getString(R.string.template_dispaly_time), startValue + tzString, endValue + endTzString);
                if (startTZVisible) {
                    sb.setLength(0);
                    String startPart = localizeDate(context, DateUtils.formatDateRange(context, f, startMillis, startMillis, datetimeflag, startTimezone).toString());
                    sb.setLength(0);
                    String endPart;
                    if (!TextUtils.isEmpty(endTimezone) && !TextUtils.equals(startTimezone, endTimezone)) {
                        endPart = DateUtils.formatDateRange(context, f, endMillis, endMillis, datetimeflag, endTimezone).toString();
                    } else {
                        endPart = DateUtils.formatDateRange(context, f, endMillis, endMillis, datetimeflag, startTimezone).toString();
                    }
                    endPart = localizeDate(context, endPart);
                    word = word + "\n" + String.format(res.getString(R.string.template_dispaly_time), startPart + startTZOffset, endPart + endTZOffset);
                }
            }
        }
        return word;
    }

    /**
     * Puts the lunar date in front of the formatted date when CalendarManager can convert the day;
     * otherwise only the formatted date is returned.
     */
    private static String formatAgendaHeader(Context context, long millis, String timezone) {
        StringBuilder builder = new StringBuilder();
        CalendarTime time = new CalendarTime(timezone);
        time.setMillis(millis);
        LunarCalendarBase.LunarDate lunarDate = CalendarManager.getInstance(context).toLunar(time);
        if (lunarDate != null) {
            builder.append(CalendarManager.getInstance(context).formatLunarDate(lunarDate, false));
        }
        return builder.append(formatDateTime(context, millis, 32770)).toString();
    }

    /**
     * The end is tested one millisecond early, so a range ending exactly at midnight still counts
     * as one day. Example: 22:00 to 00:00 the next day compares 22:00 with 23:59:59.999 of the
     * first day and returns true. Equal start and end always count as one day.
     */
    public static boolean isSameDayRange(long startMillis, long endMillis, long defaultTZoffset) {
        if (startMillis == endMillis) {
            return true;
        }
        int startJulianStart = CalendarTime.julianDayOffset(startMillis, defaultTZoffset);
        int startJulianEnd = CalendarTime.julianDayOffset(endMillis - 1, defaultTZoffset);
        return startJulianStart == startJulianEnd;
    }

    // 1 = same day, 2 = next day, 3 = the day after, 0 = anything else
    public static int dayDifference(long date, long now, long defaultTZoffset) {
        // Both instants become Julian days with the same offset, so the difference counts calendar
        // days in that zone rather than 24-hour spans: from 23:00 to 01:00 the next day is a
        // difference of 1.
        int diff = CalendarTime.julianDayOffset(date, defaultTZoffset) - CalendarTime.julianDayOffset(now, defaultTZoffset);
        if (diff == 2) {
            return 3;
        }
        if (diff == 1) {
            return 2;
        }
        if (diff == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds a one-line summary from the start time, with the app-zone offset appended when the
     * phone and app zones differ. The template is chosen by the day distance from endMillis to
     * startMillis in the app zone. Distances outside 0 to 2 use a template that joins a separately
     * formatted date with the time.
     */
    public static String formatEventSummary(Context context, long startMillis, long endMillis, String defaultTimezone) {
        int flags = DateFormat.is24HourFormat(context) ? 129 : 1;
        CalendarTime currentTZ = new CalendarTime(defaultTimezone);
        currentTZ.setMillis(endMillis);
        String defaultTZ = currentTZ.getTimeZone().getDisplayName(currentTZ.isDaylightSavings(), TimeZone.SHORT);
        Resources res = context.getResources();
        // Clears the default zone in the same way as formatEventTime, and restores it right after
        // the phone zone name is read.
        TimeZone currentTimeZone = TimeZone.getDefault();
        TimeZone.setDefault(null);
        TimeZone.getDefault().getID();
        CalendarTime phoneTime = new CalendarTime();
        phoneTime.setMillis(endMillis);
        String phoneTZ = TimeZone.getDefault().getDisplayName(phoneTime.isDaylightSavings(), TimeZone.SHORT);
        TimeZone.setDefault(currentTimeZone);
        String sDay = formatDateRange(context, startMillis, startMillis, flags);
        if (!TextUtils.equals(phoneTZ, defaultTZ)) {
            CalendarTime time = new CalendarTime(defaultTimezone);
            time.setMillis(startMillis);
            sDay = sDay + formatGmtOffset(time.getGmtOffset());
        }

        String value;
        switch (dayDifference(startMillis, endMillis, currentTZ.getGmtOffset())) {
            case 1:
                value = res.getString(R.string.template_next_date, sDay);
                break;
            case 2:
                value = res.getString(R.string.template_after_tomorrow, sDay);
                break;
            case 3:
                value = res.getString(R.string.template_old_date, sDay);
                break;
            default:
                String sDay1 = formatDateRange(context, startMillis, startMillis, 20);
                value = localizeDate(context, res.getString(R.string.template_time_of_day, sDay1, sDay));
        }

        return value;
    }

    /**
     * Maps fixed internal account names to localized labels. Any other non-empty name is returned
     * unchanged, and an empty or null name gives "". Two labels are the app names of other
     * packages, looked up once and cached in static fields; an empty lookup result is tried again
     * on the next call.
     */
    public static String getAccountDisplayName(Context context, String mAccount) {
        if (TextUtils.isEmpty(mAccount)) {
            return "";
        }
        String accountDisplayName;
        switch (mAccount) {
            case "Local account":
                accountDisplayName = context.getString(R.string.local_account);
                break;
            case "bbknotes":
                if (TextUtils.isEmpty(notesPackageName)) {
                    notesPackageName = AppUtils.getAppName(context, "com.android.notes");
                }
                accountDisplayName = notesPackageName;
                break;
            case "Vivo Others":
                accountDisplayName = context.getString(R.string.others_other);
                break;
            case "Assistant":
                if (TextUtils.isEmpty(assistantPackageName)) {
                    assistantPackageName = AppUtils.getAppName(context, "com.vivo.assistant");
                }
                accountDisplayName = assistantPackageName;
                break;
            case "vivo life":
                accountDisplayName = context.getString(R.string.private_account);
                break;
            case "vivo work":
                accountDisplayName = context.getString(R.string.work_account);
                break;
            case "Vivo Days Matter":
                accountDisplayName = context.getString(R.string.vivo_days_matter_name);
                break;
            case "Birthday":
                accountDisplayName = context.getString(R.string.birthday);
                break;
            case "Vivo Anniversary":
                accountDisplayName = context.getString(R.string.vivo_anniversary_calendar_name);
                break;
            case "Course account":
                accountDisplayName = context.getString(R.string.course_account);
                break;
            default:
                accountDisplayName = mAccount;
        }
        return accountDisplayName;
    }

    /**
     * True for any non-empty package name other than this app and its widget package.
     */
    public static boolean isThirdPartyPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && !"com.evmerel.calendar".equals(packageName) && !"com.vivo.widget.calendar".equals(packageName);
    }

    /**
     * A null name gives false, as does a name ending in the fixed host suffix; every other name
     * gives true.
     */
    public static boolean isNonGoogleAccount(String accountName) {
        return accountName != null && !accountName.endsWith(".calendar.google.com");
    }

    public static String formatEventRange(long start, long end, long now, String startTZ, String endTZ,
                                          String defaultTZ, boolean allDay, Context context) {
        return formatEventTime(start, end, now, startTZ, endTZ, defaultTZ, allDay, context, false);
    }

    /**
     * Opens the contact that owns senderAddress, looked up by email. When no contact matches, a
     * dialog titled with the address offers to create a new contact or to add the address to an
     * existing one; the system contacts app handles both. Nothing happens without the contacts
     * permission or with an empty address. A new dialog is built on each call, and the isShowing
     * test applies only to that new instance.
     */
    public static void openContactCard(Context context, String sender, String senderAddress) {
        int checkPermisson = ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS");
        // Anything but a granted READ_CONTACTS returns silently.
        if (checkPermisson != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent viewContact;
        if (TextUtils.isEmpty(senderAddress)) {
            return;
        }
        Uri mTmpUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(senderAddress));
        Uri mCurrentUri = ContactsContract.Data.getContactLookupUri(context.getContentResolver(), mTmpUri);
        if (mCurrentUri != null) {
            viewContact = new Intent();
            viewContact.setAction("android.intent.action.VIEW");
            viewContact.setData(mCurrentUri);
            context.startActivity(viewContact);
        } else {
            String[] array = new String[]{context.getResources().getString(R.string.contact_info_create_new_item), context.getResources().getString(R.string.contact_info_add_to_existed_contact)};
            com.torviria.widget.dialog.AlertDialogBuilder alertDialogBuilder = new com.torviria.widget.dialog.AlertDialogBuilder(context, -4);
            alertDialogBuilder.setTitle(senderAddress);
            alertDialogBuilder.setItems(array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i;
                    // Index 0 is the first list item, create new; any other index is the
                    // add-to-existing item. The name extra is added only when a sender name is
                    // known.
                    if (which == 0) {
                        i = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
                        i.putExtra("email", senderAddress);
                        if (sender != null) {
                            i.putExtra("name", sender);
                        }
                        i.setPackage("com.android.contacts");
                        try {
                            context.startActivity(i);
                        } catch (Exception e) {
                            CalLog.error("CalUtils", "fail to show contact info, exception is ", e);
                        }
                    } else {
                        i = new Intent("android.intent.action.INSERT_OR_EDIT");
                        i.putExtra("email", senderAddress);
                        // The raw-contact item type lets the contacts app pick an existing contact
                        // to edit, with the email filled in.
                        i.setType("vnd.android.cursor.item/raw_contact");
                        i.setPackage("com.android.contacts");
                        try {
                            context.startActivity(i);
                        } catch (Exception e) {
                            CalLog.error("CalUtils", "fail to show contact info, exception is ", e);
                        }
                    }
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            com.torviria.widget.dialog.CompatDialog dialog = alertDialogBuilder.create();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Splits the absolute gap into whole hours and minutes, dropping seconds. A gap under one
     * minute returns the fixed duration_compare text. When to is before from, the result is
     * minutes, hours, or hours and minutes; otherwise it is the platform's relative span of from
     * against the current clock. Example: a gap of 5400 s gives 1 hour and 30 minutes.
     */
    public static String formatRelativeDuration(Context context, long from, long to) {
        long seconds = Math.abs(to - from) / 1000L;
        long hours = 0L;
        long minutes = 0L;
        if (seconds >= 3600L) {
            hours = seconds / 3600L;
            seconds -= hours * 3600L;
        }
        if (seconds >= 60L) {
            minutes = seconds / 60L;
        }
        if (0L == hours && 0L == minutes) {
            return context.getString(R.string.duration_compare);
        }
        if (to < from) {
            if (0L == hours) {
                return String.format(context.getString(R.string.duration_minutes), minutes);
            } else {
                if (0L == minutes) {
                    return String.format(context.getString(R.string.duration_hours), hours);
                }
                return String.format(context.getString(R.string.duration_hours_minutes), hours, minutes);
            }
        } else {
            CharSequence durationString = DateUtils.getRelativeTimeSpanString(from);
            return durationString == null ? "" : durationString.toString();
        }
    }

    /**
     * Combines the date of the controller's time, with its day capped at maxDay, with the current
     * clock time moved to a half-hour mark. Example: 14:10 gives 14:30, 14:45 gives 15:00 through
     * one added hour, and 14:00 stays 14:00. Seconds are zeroed.
     */
    public static CalendarTime getNewEventStartTime(int day, int maxDay, CalendarController controller) {
        CalendarTime time = new CalendarTime();
        int hour = time.getHourOfDay();
        int minute = time.getMinuteOfHour();
        int monthDay = day > maxDay ? maxDay : day;
        time.setDateTime(controller.getTime().getSecond(), controller.getTime().getMinuteOfHour(), controller.getTime().getHourOfDay(), monthDay, controller.getTime().getMonth(), controller.getTime().getYear());
        // round up to the next half hour
        if (minute <= 0) {
            time.setHour(hour);
            time.setMinute(0);
        } else if (minute <= 30) {
            time.setHour(hour);
            time.setMinute(30);
        } else {
            time.setHour(hour);
            time.add(Calendar.HOUR_OF_DAY, 1);
            time.setMinute(0);
        }
        time.setSecond(0);
        return time;
    }

    /**
     * Reads a UTC instant in another zone using recycle as scratch space, so the caller's object
     * is overwritten; a null recycle gets a new instance. The result comes from getMillis(true)
     * after the zone switch.
     */
    public static long convertUtcToLocal(CalendarTime recycle, long utcTime, String timezone) {
        if (recycle == null) {
            recycle = new CalendarTime();
        }
        recycle.setTimeZoneById(CalendarTime.TIMEZONE_UTC);
        recycle.setMillis(utcTime);
        recycle.setTimeZoneById(timezone);
        return recycle.getMillis(true);
    }

    public static int getPendingCode() {
        return pendingCode;
    }

    /**
     * Read-and-clear: the first call after setPendingFlag(true, code) returns true, and every
     * later call returns false until the flag is set again.
     */
    public static boolean consumePendingFlag() {
        boolean temp = pendingFlag;
        pendingFlag = false;
        return temp;
    }

    public static void setPendingFlag(boolean flag, int code) {
        pendingFlag = flag;
        pendingCode = code;
    }

    /**
     * Alive means not null, not finishing and not destroyed; the keyboard helpers check this
     * before touching the window.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static String getStringWithArg(Context context, String args) {
        return context.getResources().getString(R.string.template_argument, args);
    }

    /**
     * True when at least one activity can handle the intent, so a start will find a handler.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        int count = context.getPackageManager().queryIntentActivities(intent, 0).size();
        return count > 0;
    }

    /**
     * Reads the private referrer field of Activity through reflection; a failure gives "", and a
     * field that was never set gives null.
     */
    public static String reflectGetReferrer(Activity activity) {
        try {
            Field referrerField = Class.forName("android.app.Activity").getDeclaredField("mReferrer");
            referrerField.setAccessible(true);
            return (String) referrerField.get(activity);
        } catch (Exception e) {
            CalLog.error("CalUtils", "reflectGetReferrer error: " + e);
            return "";
        }
    }

    /**
     * Clamps to the supported years: a year after 2099 becomes the last second of 2099, and a year
     * before 1901 becomes the first second of 1901. Years inside the range are not touched.
     */
    public static void clampDate(CalendarTime time) {
        if (time.getYear() > 2099) {
            time.setYear(2099);
            time.setMonth(11);
            time.setDay(31);
            time.setHour(23);
            time.setMinute(59);
            time.setSecond(59);
        } else if (time.getYear() < 1901) {
            time.setYear(1901);
            time.setMonth(0);
            time.setDay(1);
            time.setHour(0);
            time.setMinute(0);
            time.setSecond(0);
        }
    }

    /**
     * Plays the delete sound only when the system setting is 1 (also the value used when the
     * setting is absent) and a sound path is set. The ringtone plays on the system stream through
     * legacy stream-type attributes.
     */
    public static void playDeleteSound(Context context) {
        int isPlaySound = SystemSettings.getSystemInt(context.getContentResolver(), "vivo_delete_sounds_enabled", 1);
        if (1 == isPlaySound) {
            String path = SystemSettings.getSystemString(context.getContentResolver(), "vivo_delete_sound_path");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(path));
            if (ringtone == null) {
                return;
            }
            ringtone.setAudioAttributes(new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                    .build());

            ringtone.play();
        }
    }

    /**
     * Uses a reflective width measurement when CommonUtils reports the newer OS feature. It falls
     * back to measureWidthFallback when that call fails or the feature is off. Widths are
     * truncated to whole pixels, and empty text measures 0.
     */
    public static int measureTextWidth(String text, TextView tv_text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        TextPaint paint = tv_text.getPaint();
        boolean isFeatureForOs4 = CommonUtils.isFeatureForOs4();
        if (isFeatureForOs4) {
            float w = 0;
            try {
                Method declaredMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                w = Float.parseFloat(declaredMethod.invoke(paint, text).toString());
            } catch (Exception e) {
                CalLog.error("CalUtils", "getCharacterWidth error : " + e);
                return measureWidthFallback(text,paint);
            }
            return (int) w;
        } else {
            return measureWidthFallback(text,paint);
        }
    }

    /**
     * Calls a hidden updatePaint method through reflection before measuring; if that call fails,
     * the failure is logged and plain measureText is still used.
     */
    private static int measureWidthFallback(String text,Paint paint) {
        try {
            Method updatePaint = Paint.class.getDeclaredMethod("updatePaint");
            updatePaint.setAccessible(true);
            updatePaint.invoke(paint);
        } catch (Exception e) {
            CalLog.error("CalUtils", "getCharacterWidthRom13 error : " + e);
        }
        return (int) paint.measureText(text);
    }

    /**
     * Decides from the newer reminder setting when it exists, and otherwise from the older one,
     * where only 0 means off. The flash then starts directly through FlashLightManager when
     * isDualPaneEnabled is true; otherwise two broadcasts carry the screen state.
     */
    public static void openFlashRemind(Context context) {
        int value;

        //1 代表开启，0代表关闭，-1代表不存在这个字段
        value = SystemSettings.getSystemInt(context.getContentResolver(), "flash_light_remind_calendar", -1);
        CalLog.debug("CalUtils", "openFlash new switch value: " + value);
        if (value != -1) {
            if (value == 0) {
                return;
            }
            // Any value other than 0 and 1 is logged and treated as off.
            if (value != 1) {
                CalLog.warn("flash switch value :"+value+" is wrong");
                return;
            }
        } else {
            int oldValue = SystemSettings.getSystemInt(context.getContentResolver(), "flash_light_remind", 0);
            CalLog.debug("CalUtils", "openFlash old switch value: " + oldValue);
            if (oldValue == 0) {
                return;
            }
        }

        boolean dual = isDualPaneEnabled();
        if (dual) {
            FlashLightManager flashLightManager = new FlashLightManager(context);
            flashLightManager.startFlash();
        } else {
            SystemServices systemServices = SystemServices.getInstance(context);
            PowerManager powerManager = systemServices.getPowerManager();
            boolean screenOn = powerManager.isInteractive();
            Intent intent = new Intent("com.vivo.START_FLASH_ACTION");
            intent.putExtra("classname", 2);
            intent.putExtra("isScreenOn", screenOn);
            context.sendBroadcast(intent);
            intent = new Intent("android.intent.action.START_FLASH_ACTION");
            intent.putExtra("classname", 2);
            intent.putExtra("isScreenOn", screenOn);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Moves the time by whole months; a day past the end of the new month becomes its last day.
     */
    public static void shiftMonths(CalendarTime time, int months) {
        time.add(Calendar.MONTH, months);
    }

    /**
     * Adds the years, then clamps to the range from TimeRangeUtil: a year below it becomes 1
     * January of the minimum year, and a year above it the last day of December of the maximum
     * year. The month is set before the day so that getActualMaximum measures December.
     */
    public static void addYearsClamped(CalendarTime time, int amount) {
        time.add(Calendar.YEAR, amount);
        int low = TimeRangeUtil.getMinYear();
        int high = TimeRangeUtil.getMaxYear();
        if (time.getYear() < low) {
            time.setMonth(0);
            time.setDay(1);
            time.setYear(low);
        } else if (time.getYear() > high) {
            time.setMonth(11);
            time.setDay(time.getActualMaximum(Calendar.DAY_OF_MONTH));
            time.setYear(high);
        }
    }

    /**
     * Decodes as UTF-8; byte sequences that are not valid UTF-8 become replacement characters
     * rather than throwing.
     */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Closes only an open cursor and logs any failure, so it can run in finally blocks with a null
     * or already closed cursor.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            CalLog.error("CalUtils", "closeCursorError", e);
        }
    }

    /**
     * Casts each element to String and puts the separator only between elements. Example: ["a",
     * "b"] with ", " gives "a, b", and an empty list gives "".
     */
    public static String joinStrings(List list, String separator) {
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                builder.append((String) list.get(0));
            } else {
                builder.append(separator);
                builder.append((String) list.get(i));
            }
        }
        return builder.toString();
    }

    /**
     * Returns the content's switch when it is a loading switch, and otherwise a new one built on
     * the content's context that this method does not add to the content. The return sits in
     * finally, so an exception during the check is dropped and the new button is returned instead.
     */
    public static VLoadingMoveBoolButton getLoadingMoveBoolButton(VListContent content) {
        VLoadingMoveBoolButton switchView = null;
        try {
            if (content.getSwitchView() instanceof VLoadingMoveBoolButton) {
                switchView = (VLoadingMoveBoolButton) content.getSwitchView();
            }
        } catch (Exception e) {
            CalLog.error("CalUtils", "getVMoveBoolBtn:" + e);
        } finally {
            return switchView == null ? new VLoadingMoveBoolButton(content.getContext()) : switchView;
        }
    }

    /**
     * Accepts a plain switch or unwraps the inner switch of a loading switch. Anything else, or an
     * exception, gives a new switch that this method does not add to the content.
     */
    public static VMoveBoolButton getMoveBoolButton(VListContent content) {
        VMoveBoolButton switchView = null;
        try {
            if (content.getSwitchView() instanceof VMoveBoolButton) {
                switchView = (VMoveBoolButton) content.getSwitchView();
            } else if (content.getSwitchView() instanceof VLoadingMoveBoolButton) {
                switchView = ((VLoadingMoveBoolButton) content.getSwitchView()).getMoveBoolButton();
            }
        } catch (Exception e) {
            CalLog.error("CalUtils", "getVMoveBoolBtn:" + e);
        } finally {
            return switchView == null ? new VMoveBoolButton(content.getContext()) : switchView;
        }
    }

    /**
     * Swaps every URL span for a URLSpanNoUnderline over the same range, then sets the copied text
     * back on the view, so links keep working without underlines.
     */
    public static void replaceUrlSpans(TextView v) {
        SpannableString content = new SpannableString(v.getText());
        URLSpan[] spans = content.getSpans(0, content.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = content.getSpanStart(span);
            int end = content.getSpanEnd(span);
            content.removeSpan(span);
            content.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
        }
        v.setText(content);
    }

    /**
     * Opens its link with a VIEW intent in a new task, tagged with this app's package as the
     * browser application id; when no activity handles the intent, the error is only logged.
     */
    private static final class URLSpanNoUnderline extends URLSpan {
        private URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            CalLog.debug("CalUtils", "<onClick>");
            Uri uri = Uri.parse(this.getURL());
            Context context = widget.getContext();

            widget.clearFocus();
            widget.invalidate();
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                CalLog.error("URLSpanNoUnderline", "Actvity was not found for intent,", e);
            }

        }

        /**
         * Keeps the link color and other styling from URLSpan and only turns off the underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Clears list, then asks CalendarManager to fill it and alarmList for the day of time, with a
     * one-based month. It then sorts list by its elements' natural order, so the elements must be
     * Comparable. A null list returns before anything is cleared.
     */
    public static void loadEventsForDay(Context context, CalendarTime time, ArrayList list, List alarmList) {
        if (list == null) {
            return;
        }
        list.clear();
        CalendarManager calendarManager = CalendarManager.getInstance(context);
        int year = time.getYear();
        int month = time.getMonth() + 1;
        int day = time.getDayOfMonth();
        context.getResources().getConfiguration().locale.toString().equals(Locale.SIMPLIFIED_CHINESE.toString());
        calendarManager.getDayItems(year, month, day, time, list, alarmList);

        Collections.sort(list);
    }

    /**
     * Single-text variant of formatEventTime without the event-zone lines. All-day events show a
     * date range in the app zone, timed events within one day show their times with a day word,
     * and longer ones show labelled begin and end lines. GMT offsets are appended only when the
     * phone and app zones differ.
     */
    public static String formatEventRangeSimple(long startMillis, long endMillis, long now, String startTZ, String endTZ,
                                                String defaultTZ, boolean allDay, Context context) {
        // One of two fixed flag sets is chosen by whether both ends fall in the current year.
        int datetimeflag = isSameYear(startMillis) && isSameYear(endMillis) ? 8208 : 8212;
        int flags = DateFormat.is24HourFormat(context) ? 129 : 1;
        CalendarTime currentTZ = new CalendarTime(defaultTZ);
        currentTZ.setMillis(now);
        String defaultTZString = currentTZ.getTimeZone().getDisplayName(currentTZ.isDaylightSavings(), TimeZone.SHORT);
        Resources res = context.getResources();
        String startValue;
        if (allDay) {
            startValue = localizeDate(context, DateUtils.formatDateRange(context, new Formatter(new StringBuilder(50), Locale.getDefault()),
                    startMillis, endMillis, datetimeflag, defaultTZ).toString());
        } else {
            String and = context.getString(R.string.template_join_two_items);
            TimeZone currentTimeZone = TimeZone.getDefault();
            TimeZone.setDefault(null);
            TimeZone.getDefault().getID();
            CalendarTime phoneTime = new CalendarTime();
            phoneTime.setMillis(now);
            String phoneTZ = TimeZone.getDefault().getDisplayName(phoneTime.isDaylightSavings(), TimeZone.SHORT);
            if (!TextUtils.isEmpty(startTZ)) {
                CalendarTime time = new CalendarTime(startTZ);
                time.setMillis(now);
                TimeZone.getTimeZone(startTZ).getDisplayName(time.isDaylightSavings(), TimeZone.SHORT);
            }

            if (!TextUtils.isEmpty(endTZ)) {
                CalendarTime time = new CalendarTime(endTZ);
                time.setMillis(now);
                TimeZone.getTimeZone(endTZ).getDisplayName(time.isDaylightSavings(), TimeZone.SHORT);
            }
            TimeZone.setDefault(currentTimeZone);
            String endTimeZoneStr;
            String startTimeZoneStr;
            if (!TextUtils.equals(phoneTZ, defaultTZString)) {
                CalendarTime time = new CalendarTime(defaultTZ);
                time.setMillis(startMillis);
                startTimeZoneStr = formatGmtOffset(time.getGmtOffset());
                time.setMillis(endMillis);
                endTimeZoneStr = formatGmtOffset(time.getGmtOffset());
            } else {
                startTimeZoneStr = "";
                endTimeZoneStr = "";
            }

            StringBuilder sb = new StringBuilder(50);
            Formatter f = new Formatter(sb, Locale.getDefault());
            if (isSameDayRange(startMillis, endMillis, currentTZ.getGmtOffset())) {
                String timeText;
                if (startMillis == endMillis) {
                    timeText = TimeZoneUtils.formatRange(context, startMillis, startMillis, flags) + startTimeZoneStr;
                } else {
                    timeText = TimeZoneUtils.formatRange(context, startMillis, startMillis, flags) + and + TimeZoneUtils.formatRange(context, endMillis, endMillis, flags) + startTimeZoneStr;
                }
                int startDay = dayDifference(startMillis, now, currentTZ.getGmtOffset());
                if (1 == startDay) {
                    startValue = res.getString(R.string.template_next_date, timeText);
                } else if (2 == startDay) {
                    startValue = res.getString(R.string.template_after_tomorrow, timeText);
                } else {
                    startValue = localizeDate(context, res.getString(R.string.template_time_of_day,
                            TimeZoneUtils.formatRange(context, startMillis, endMillis, datetimeflag), timeText));
                }
            } else {
                String startLabel = res.getString(R.string.template_begin_time);
                String endLabel = res.getString(R.string.template_end_time);
                sb.setLength(0);
                // The UTC flag is masked out so that the values are formatted in defaultTZ, and
                // the time flags are added so that each line shows both date and time.
                int combinedFlags = (datetimeflag & ~DateUtils.FORMAT_UTC) | flags;
                String startText = localizeDate(context, DateUtils.formatDateRange(context, f, startMillis, startMillis, combinedFlags, defaultTZ).toString());
                sb.setLength(0);
                startValue = startLabel + ": " + startText + startTimeZoneStr + "\n" + endLabel + ": "
                        + localizeDate(context, DateUtils.formatDateRange(context, f, endMillis, endMillis, combinedFlags, defaultTZ).toString()) + endTimeZoneStr;
            }
        }
        return startValue;
    }

    /**
     * Builds the subtitle for a day: the Thai lunar date when the lunar setting is "4", the
     * traditional lunar text when it is "2", and nothing for other values. Unless the narrow
     * weekday pattern is "N", it then appends a quantity string built from the week number,
     * separated from the lunar part by two spaces. The week number uses the static firstDayOfWeek.
     */
    public static SpannableString buildSubtitle(Context context, CalendarTime time, int firstDayOfWeek) {
        String formatDay = CalendarHelper.getNarrowWeekdayPattern();
        int year = time.getYear();
        int month = time.getMonth() + 1;
        int day = time.getDayOfMonth();
        String LunarValue = SettingsUtils.getLunarSetting(context);
        String summaryTitle = "";
        if ("4".equals(LunarValue)) {
            String yearDateLunar = ThaiLunarCalendar.getThaiCalendar(context).formatLunarDate(year, month, day);
            if (!TextUtils.isEmpty(yearDateLunar)) {
                summaryTitle = summaryTitle + yearDateLunar;
            }
        } else if ("2".equals(LunarValue)) {
            CalendarManager mCalendarManager = CalendarManager.getInstance(context);
            String traditionDateLunar = mCalendarManager.getDateText(time);
            summaryTitle = summaryTitle + traditionDateLunar;
        }

        if (!"N".equals(formatDay)) {
            int weekNumber = Utils.getQuantityDays(time, Utils.firstDayOfWeek);
            String intervalString = context.getResources().getQuantityString(R.plurals.quantity_day, weekNumber, weekNumber);
            if (!TextUtils.isEmpty(summaryTitle)) {
                summaryTitle = summaryTitle + "  ";
            }

            summaryTitle = summaryTitle + intervalString;
        }

        SpannableString spannableString = new SpannableString(summaryTitle);
        return spannableString;
    }

    /**
     * Copies every row, as strings, into a new in-memory cursor in reverse order, from the last
     * row to the first. A null or empty cursor gives null. The source is left positioned before
     * its first row and is not closed.
     */
    public static MatrixCursor copyCursorReversed(Cursor cursor) {
        if (cursor != null && cursor.getCount() != 0) {
            String[] columnNames = cursor.getColumnNames();
            if (columnNames == null) {
                columnNames = new String[0];
            }

            MatrixCursor result = new MatrixCursor(columnNames);
            int columnCount = cursor.getColumnCount();
            String[] temp = new String[columnCount];
            cursor.moveToLast();

            do {
                for (int i = 0; i < columnCount; ++i) {
                    temp[i] = cursor.getString(i);
                }

                result.addRow(temp);
            } while (cursor.moveToPrevious());

            return result;
        } else {
            SLog.d("CalUtils", "cursor is :" + (cursor == null) + " or " + (cursor == null ? 0 : cursor.getCount()));
            return null;
        }
    }

    /**
     * Copies the rows in the source's order. The position is reset to -1 first, so the copy begins
     * at the first row wherever the caller left the cursor. The source stays open, positioned
     * after its last row.
     */
    public static MatrixCursor copyCursorAsMatrix(Cursor cursor) {
        if (cursor != null && cursor.getCount() != 0) {
            String[] columnNames = cursor.getColumnNames();
            if (columnNames == null) {
                columnNames = new String[0];
            }

            MatrixCursor result = new MatrixCursor(columnNames);
            int columnCount = cursor.getColumnCount();
            String[] temp = new String[columnCount];
            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {
                for (int i = 0; i < columnCount; ++i) {
                    temp[i] = cursor.getString(i);
                }

                result.addRow(temp);
            }

            return result;
        } else {
            SLog.d("CalUtils", "cursor is :" + (cursor == null) + " or " + (cursor == null ? 0 : cursor.getCount()));
            return null;
        }
    }

    /**
     * True when the system setting is "1"; otherwise it formats the current date with a year and
     * checks the first four-digit number starting with 1 or 2.
     */
    public static boolean isThaiCalendar(Context context) {
        if ("1".equals(SystemSettings.getSystemString(context.getContentResolver(), VivoSettings.System.USE_THAI_CALENDAR))) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        // a formatted year 543 ahead of the Gregorian one means the Buddhist era is in use
        Matcher matcher = Pattern.compile("[1-2]\\d{3}").matcher(formatDateTime(context, now.getTimeInMillis(), 4));
        if (matcher.find()) {
            try {
                if (Integer.parseInt(matcher.group()) - now.get(Calendar.YEAR) == 543) {
                    return true;
                }
            } catch (NumberFormatException e) {
                CalLog.error("CalUtils", "isThaiCalendar NumberFormatException: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Adds 543 to each four-digit number starting with 1 or 2 whose result stays below 2800, then
     * replaces the Christian-era abbreviation with the Buddhist-era one. Example: "15/03/2024"
     * becomes "15/03/2567". The 2800 limit leaves years already in the Buddhist era alone: 2567
     * would become 3110 and is skipped, so a second pass over the result changes nothing more.
     * Null gives null.
     */
    public static String translateBuddhistYear(String value) {
        if (value == null) {
            return null;
        }

        char[] delta = new char[4];
        int start = 0;

        Pattern p = Pattern.compile("^[1-2]\\d{3}$");

        try {
            for (start = 0; start < value.length() - 3; start = start + 1) {
                if (value.charAt(start) == '1' || value.charAt(start) == '2') {
                    value.getChars(start, start + 4, delta, 0);
                    String match = new String(delta);
                    Matcher m = p.matcher(match);
                    if (m.matches()) {
                        int year = Integer.parseInt(match) + 543;
                        if (year < 2800) {
                            // replace changes every occurrence of the matched year, not just this
                            // one; the converted year also has four digits, so the scan's indices
                            // stay valid.
                            value = value.replace(match, String.valueOf(year));
                        }

                        // Skips the rest of the matched digits, so the inner digits of a year,
                        // such as "024" of 2024, are not tested again.
                        start = start + 3;
                    }
                }
            }
        } catch (NumberFormatException e) {
            CalLog.error("CalUtils", "translateBunddStr NumberFormatException: " + e.getMessage());
        }

        return value.replace("ค.ศ.", "พ.ศ.");
    }
}
