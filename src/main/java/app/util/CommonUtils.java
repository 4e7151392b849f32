/*
 * Static helpers for UI and platform checks: starting store, browser and deep-link intents,
 * tinting text views, reading font-scale levels, system properties, package metadata and window
 * shape. Several results are cached in static fields on first use: the three OS feature flags, the
 * font-scale level table and the calendar provider version code. Any one of the three feature
 * methods fills all three flag caches in one pass, so later calls to the others only read them.
 * Card styling depends on those flags, and reflective or vendor calls that fail are logged and
 * mapped to a neutral result.
 */
package app.util;

import util.LogUtils2;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.FtBuild;
import android.text.TextUtils;
import android.util.FtDeviceInfo;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;

import com.evmerel.calendar.common.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.dialog.CompatDialog;
import com.vivo.framework.themeicon.ThemeIconManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public abstract class CommonUtils {
    /**
     * Tri-state caches shared by isFeatureForOs4, isSupportCardStyle and isFeatureForOs6: -1 means
     * not yet computed, 0 false, 1 true.
     */
    private static int featureOs4Cache = -1;
    private static int featureOs5Cache = -1;
    private static int featureOs6Cache = -1;
    /**
     * Font-scale level table, filled once by getFontScaleLevels from the system property or the
     * built-in defaults.
     */
    private static float[] fontScaleLevels = null;
    /**
     * Wall-clock time in milliseconds of the most recent isDebounceReady call.
     */
    private static long lastActionTime = 0;

    /**
     * Calendar provider version code; 0 means unknown, so isCalendarVersionSupported looks it up.
     */
    private static int calendarVersionCode = 0;

    /**
     * Opens the store details page for package str in one fixed store package, passing a param map
     * with this app's package name and version code and str2 as the third-party parameter.
     * NEW_TASK lets a non-activity context start it, and CLEAR_TASK clears the store's existing
     * task first. A missing store or any other start failure is logged, not thrown.
     */
    public static void jumpToAppStore(Context context, String str, String str2) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String str3 = "market://details?id=" + str;
        intent.setPackage("com.evmerel.appstore");
        HashMap hashMap = new HashMap();
        hashMap.put("id", "0");
        hashMap.put("is_auto_down", "false");
        String packageName = context.getPackageName();
        hashMap.put("th_name", packageName);
        hashMap.put("th_version", Integer.toString(getAppVersionCode(context, packageName)));
        hashMap.put("third_st_param", str2);
        intent.putExtra("param", hashMap);
        LogUtils2.debug("CommonUtils", "jumpToThird: " + str3);
        intent.setData(Uri.parse(str3));
        try {
            context.startActivity(intent);
        } catch (Exception unused) {
            LogUtils2.error("CommonUtils", "jumpToAppStore Exception for: " + str3);
        }
    }

    /**
     * Opens the ticket-booking deep link for subject id i; there is no catch here, so an
     * ActivityNotFoundException from startActivity reaches the caller.
     */
    public static void openTicketBooking(Context context, int i) {
        Uri parse = Uri.parse("calendarapp://calendar.example/ticketBooking?subjectId=" + i);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(parse);
        context.startActivity(intent);
    }

    /**
     * A NestedScrollView scrolls smoothly to its origin; any other object goes to ReflectUtils to
     * have its scrollTopBack method called. obj must not be null, because the else branch calls
     * obj.getClass().
     */
    public static void scrollToTop(Object obj) {
        if (obj instanceof NestedScrollView) {
            ((NestedScrollView) obj).smoothScrollTo(0, 0);
        }else {
            ReflectUtils.invokeMethodOnTarget(obj, "scrollTopBack", obj.getClass());
        }
    }

    /**
     * Does nothing unless card style is on, which is the OS 5 feature flag; only then is the title
     * background colour applied.
     */
    public static void setMainTitleBackground(Activity activity, View view) {
        if (!isCardStyleEnabled()) {
            return;
        }
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_activity_title_bg_color));
    }

    /**
     * Same gate as setMainTitleBackground; tablets get the pad variant of the card colour.
     */
    public static void setCardBackground(Activity activity, View view) {
        if (!isCardStyleEnabled()) {
            return;
        }
        view.setBackgroundColor(ContextCompat.getColor(activity, ProductUtils.isTabletDevice() ? R.color.card_item_background_pad : R.color.card_item_background));
    }

    /**
     * Presets the cached provider version; passing 0 makes the next isCalendarVersionSupported
     * call query the provider again.
     */
    public static void setCalendarVersionCode(int i) {
        calendarVersionCode = i;
    }

    /**
     * Starts from the light picker colour and switches to the system primary colour only when the
     * OS name and version check passes and the theme manager reports a colour mode other than -1
     * or 0.
     */
    public static int getPickerTextColor(Context context) {
        int iC = context.getColor(R.color.picker_text_color_light);
        if (isFuntouchOs()) {
            ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
            if (themeIconManager != null) {
                int systemColorMode = themeIconManager.getSystemColorMode();
                if (systemColorMode != -1 && systemColorMode != 0) {
                    iC = themeIconManager.getSystemPrimaryColor();
                }
            }
        }
        return iC;
    }

    /**
     * Calls TextView's hidden setEnableFLayout through reflection; where that method does not
     * exist, the exception is logged and the view is left unchanged.
     */
    public static void setTextViewFLayoutEnabled(TextView textView, boolean z) {
        try {
            TextView.class.getDeclaredMethod("setEnableFLayout", Boolean.TYPE).invoke(textView, Boolean.valueOf(z));
        } catch (Exception e) {
            LogUtils2.error("CommonUtils", "setTextViewEnableFLayout error : " + e.toString());
        }
    }

    public static void applyDialogDefaults(Context context, CompatDialog compatDialog) {
    }

    public static void applyDialogTheme(Context context, CompatDialog compatDialog, int i) {
    }

    public static void applyDialogSize(Context context, CompatDialog compatDialog, int i) {
    }

    /**
     * Sends uri to whatever activity handles ACTION_VIEW, tagged with this app's package as the
     * browser application id; start failures are logged instead of thrown.
     */
    public static void openUrl(Context context, Uri uri) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils2.error("CommonUtils", "Failed to start activity: " + e.getMessage());
        }
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isEnabledByDefault() {
        return true;
    }

    /**
     * Returns false when called within 500 ms of the previous call. The timestamp is updated on
     * every call, including a rejected one, so calls 300 ms apart keep returning false until a gap
     * of 500 ms occurs.
     */
    public static boolean isDebounceReady() {
        long jCurrentTimeMillis = System.currentTimeMillis();
        boolean z = true;
        if (jCurrentTimeMillis - lastActionTime < 500) {
            z = false;
        }
        lastActionTime = jCurrentTimeMillis;
        return z;
    }

    /**
     * Card style follows the OS 5 feature flag through isSupportCardStyle.
     */
    public static boolean isCardStyleEnabled() {
        return isSupportCardStyle();
    }

    /**
     * Applies colour i to the selection highlight, cursor and selection handles of each non-null
     * view. The highlight uses alpha 77 of 255, about 30 percent opacity. The left and right
     * handles are tinted only when both exist.
     */
    public static void setTextCursorTint(int i, TextView... textViewArr) {
        if (textViewArr == null) {
            return;
        }
        for (TextView textView : textViewArr) {
            if (textView != null) {
                textView.setHighlightColor(ColorUtils.setAlphaComponent(i, 77));
                Drawable textCursorDrawable = textView.getTextCursorDrawable();
                if (textCursorDrawable != null) {
                    textCursorDrawable.setTint(i);
                }
                Drawable textSelectHandleLeft = textView.getTextSelectHandleLeft();
                Drawable textSelectHandleRight = textView.getTextSelectHandleRight();
                if (textSelectHandleLeft != null && textSelectHandleRight != null) {
                    textSelectHandleLeft.setTint(i);
                    textSelectHandleRight.setTint(i);
                }
                Drawable textSelectHandle = textView.getTextSelectHandle();
                if (textSelectHandle != null) {
                    textSelectHandle.setTint(i);
                }
            }
        }
    }

    /**
     * Cubic Bézier with control points (0, 0) and (0.58, 1): it starts quickly and eases into the
     * end.
     */
    public static PathInterpolator createEaseOutInterpolator() {
        return new PathInterpolator(0.0f, 0.0f, 0.58f, 1.0f);
    }

    /**
     * Control points (0.25, 0.12) and (0.25, 1): a slow start, a quick middle and a long, gentle
     * finish.
     */
    public static PathInterpolator createEaseInOutInterpolator() {
        return new PathInterpolator(0.25f, 0.12f, 0.25f, 1.0f);
    }

    /**
     * Version code of package str, or 0 when that package is not installed.
     */
    public static int getAppVersionCode(Context context, String str) {
        try {
            return context.getPackageManager().getPackageInfo(str, 16384).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.error("CommonUtils", "fail to get app version, exception is ", e);
            return 0;
        }
    }

    /**
     * Maps the current fontScale to a 1-based level: the first table entry that the scale does not
     * exceed, with 0.001 of tolerance for float rounding, gives its index plus 1. With the default
     * table, fontScale 1.0 gives level 3 and 1.25 gives level 5. A scale above every entry also
     * returns 3.
     */
    public static int getFontScaleLevel(Context context) {
        float f = context.getResources().getConfiguration().fontScale;
        float[] fontScaleLevels2 = getFontScaleLevels();
        int i = 0;
        while (true) {
            if (i >= fontScaleLevels2.length) {
                return 3;
            }
            if (f < fontScaleLevels2[i] + 0.001f) {
                return i + 1;
            }
            i++;
        }
    }

    public static int getNoopInt(Context context, String str, String str2) {
        return -1;
    }

    /**
     * Turns a percentage into a fraction, e.g. "45%" to 0.45 and "12.5" to 0.125. When the text
     * contains "%", the last character is removed before parsing. Empty, null or unparsable input
     * yields 0.
     */
    public static float parsePercent(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.contains("%")) {
                str = str.substring(0, str.length() - 1);
            }
            try {
                return Float.parseFloat(str) / 100.0f;
            } catch (Exception e) {
                LogUtils2.error("CommonUtils", "fail to show tomorrow cons, exception is ", e);
            }
        }
        return 0.0f;
    }

    /**
     * Builds the open-source license page link for this package and version. The language
     * parameter is zh for Chinese locales and en for all others, and the night skin is requested
     * when ScreenUtils reports night-mode refresh support.
     */
    public static String buildLicenseUrl(Context context) {
        StringBuilder sb = new StringBuilder();
        String packageName = AppUtils.getPackageName(context);
        String currentVersionName = AppUtils.getCurrentVersionName(context);
        String str = TextUtils.equals(Locale.getDefault().getLanguage(), "zh") ? "zh" : "en";
        sb.append("https://ospo.example/outer/license/v2/detail?name=");
        sb.append(packageName);
        sb.append("&version=");
        sb.append(currentVersionName);
        sb.append("&type=");
        sb.append("inner");
        sb.append("&platform=");
        sb.append("phone");
        sb.append("&language=");
        sb.append(str);
        if (ScreenUtils.refreshNightModeSupported(context)) {
            sb.append("&skin=night");
        }
        return sb.toString();
    }

    public static Drawable createShapeDrawable(int i, float f) {
        return CardViewFactory.createDrawable(i, f);
    }

    /**
     * True only when the calendar provider package declares the integer meta-data
     * support.operation.follow.event equal to 1. A missing provider gives false, and so does a
     * missing key, because getInt then returns 0.
     */
    public static boolean supportsFollowEvent(Context context) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo("com.android.providers.calendar", PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getInt("support.operation.follow.event") == 1) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.error("CommonUtils", "fail to get support.operation.follow.event, exception is ", e);
        }
        return false;
    }

    /**
     * Caps text scaling at level i: when the current level is above i, f is divided by the current
     * fontScale and multiplied by the scale of level i. With default levels, fontScale 1.25 (level
     * 5), i = 3 and f = 20 give 20 / 1.25 * 1.0 = 16. At or below level i, for i <= 0, or on any
     * error, f comes back unchanged.
     */
    public static float scaleFontSize(Context context, int i, float f) {
        try {
            int fontScaleLevel = getFontScaleLevel(context);
            float[] fontScaleLevels2 = getFontScaleLevels();
            if (i > 0 && fontScaleLevel > i && fontScaleLevel > 0 && fontScaleLevel <= fontScaleLevels2.length) {
                return (f / context.getResources().getConfiguration().fontScale) * fontScaleLevels2[i - 1];
            }
            return f;
        } catch (Exception e) {
            LogUtils2.error("CommonUtils", "resetFontSizeIfNeeded error=" + e.getMessage());
            return f;
        }
    }

    /**
     * Reads the level table once from a semicolon-separated system property, e.g. "0.8;1.0;1.2"
     * gives three levels, and caches it. A missing property or any unparsable entry falls back to
     * the seven default scales, which are then cached as well.
     */
    public static float[] getFontScaleLevels() {
        if (fontScaleLevels != null) {
            return fontScaleLevels;
        }
        try {
            String systemProperty = getSystemProperty("persist.vivo.font_size_level");
            LogUtils2.debug("CommonUtils", "getSysLevel: " + systemProperty);
            if (systemProperty != null) {
                String[] strArrSplit = systemProperty.split(";");
                fontScaleLevels = new float[strArrSplit.length];
                for (int i = 0; i < strArrSplit.length; i++) {
                    fontScaleLevels[i] = Float.parseFloat(strArrSplit[i]);
                }
                return fontScaleLevels;
            }
        } catch (Exception e) {
            LogUtils2.error("CommonUtils", "getSysLevel error=" + e.getMessage());
        }
        fontScaleLevels = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        return fontScaleLevels;
    }

    /**
     * Theme primary colour while system colour mode is on, otherwise the search text colour.
     */
    public static int getThemeTextColor(Context context) {
        return ResourcesCompat.getColor(context.getResources(), isSystemColorModeEnabled() ? R.color.theme_primary_color : R.color.search_text, context.getTheme());
    }

    /**
     * Reads a property through reflection on the hidden android.os.SystemProperties.get; any
     * failure returns null.
     */
    public static String getSystemProperty(String str) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            return (String) method.invoke(null, str);
        } catch (Exception e) {
            LogUtils2.error("CommonUtils", "getSystemProperties exception, e = " + e.getMessage());
            return null;
        }
    }

    /**
     * False for a null, finishing or destroyed activity, so callers can skip UI work on it.
     */
    public static boolean isActivityAlive(Activity activity) {
        return (activity == null || activity.isFinishing() || activity.isDestroyed()) ? false : true;
    }

    /** From Android 10 on, apps may not read the phone's IMEI. */
    public static boolean isImeiRestricted() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }

    /**
     * An app counts as external unless it is this app's own fixed package or AppUtils reports it
     * as a system app.
     */
    public static boolean isExternalApp(Context context, String str) {
        return ("com.evmerel.calendar".equals(str) || AppUtils.isSystemApp(context.getApplicationContext(), str)) ? false : true;
    }

    /**
     * Requires ROM version 14 or higher and a theme manager whose colour mode is neither -1 nor 0;
     * otherwise false.
     */
    public static boolean isSystemColorModeEnabled() {
        float romVersion = FtBuild.getRomVersion();
        if (romVersion >= 14.0f) {
            ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
            if (themeIconManager != null) {
                int systemColorMode = themeIconManager.getSystemColorMode();
                LogUtils2.verbose("CommonUtils", "isEnableSystemColorMode, mSystemMode = " + systemColorMode);
                if (systemColorMode == -1 || systemColorMode == 0) {
                } else {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the cached flag when it is set; otherwise computes all three flags from the ROM
     * version and the feature-version property. A missing, "unknown" or unparsable property counts
     * as 1.0, which leaves the decision to the ROM version. OS 4 holds when ROM >= 14 or property
     * >= 4, OS 5 when ROM >= 15 or property >= 5, and OS 6 when ROM >= 16 or property >= 6. For
     * example, ROM 13 with property 5.0 gives true, true, false.
     */
    public static boolean isFeatureForOs4() {
        int i = featureOs4Cache;
        boolean z = true;
        if (i != -1) {
            if (i == 1) {
                return true;
            }
            return false;
        }
        String featureVersion = ConfigUtils.getPropertyOrDefault("ro.vivo.os.feature_version", "unknown");
        float propertyVersion;
        if (featureVersion != null && !"unknown".equals(featureVersion)) {
            try {
                propertyVersion = Float.parseFloat(featureVersion);
            } catch (NumberFormatException e) {
                LogUtils2.error("CommonUtils", "isFeatureForOS4_0 ", e);
                propertyVersion = 1.0f;
            }
        } else {
            propertyVersion = 1.0f;
        }
        if (FtBuild.getRomVersion() < 14.0f && propertyVersion < 4.0f) {
            z = false;
        }
        featureOs4Cache = z ? 1 : 0;
        featureOs5Cache = (FtBuild.getRomVersion() < 15.0f && propertyVersion < 5.0f) ? 0 : 1;
        featureOs6Cache = (FtBuild.getRomVersion() < 16.0f && propertyVersion < 6.0f) ? 0 : 1;
        return featureOs4Cache == 1;
    }

    /**
     * Card style is the OS 5 flag, computed exactly as in isFeatureForOs4.
     */
    public static boolean isSupportCardStyle() {
        int i = featureOs5Cache;
        boolean z = true;
        if (i != -1) {
            if (i == 1) {
                return true;
            }
            return false;
        }
        String featureVersion = ConfigUtils.getPropertyOrDefault("ro.vivo.os.feature_version", "unknown");
        float propertyVersion;
        if (featureVersion != null && !"unknown".equals(featureVersion)) {
            try {
                propertyVersion = Float.parseFloat(featureVersion);
            } catch (NumberFormatException e) {
                LogUtils2.error("CommonUtils", "supportCardStyle ", e);
                propertyVersion = 1.0f;
            }
        } else {
            propertyVersion = 1.0f;
        }
        if (FtBuild.getRomVersion() < 14.0f && propertyVersion < 4.0f) {
            z = false;
        }
        featureOs4Cache = z ? 1 : 0;
        featureOs5Cache = (FtBuild.getRomVersion() < 15.0f && propertyVersion < 5.0f) ? 0 : 1;
        featureOs6Cache = (FtBuild.getRomVersion() < 16.0f && propertyVersion < 6.0f) ? 0 : 1;
        return featureOs5Cache == 1;
    }

    /**
     * Returns the OS 6 flag and fills all three caches the same way on first use.
     */
    public static boolean isFeatureForOs6() {
        int i = featureOs6Cache;
        boolean z = true;
        if (i != -1) {
            if (i == 1) {
                return true;
            }
            return false;
        }
        String featureVersion = ConfigUtils.getPropertyOrDefault("ro.vivo.os.feature_version", "unknown");
        float propertyVersion;
        if (featureVersion != null && !"unknown".equals(featureVersion)) {
            try {
                propertyVersion = Float.parseFloat(featureVersion);
            } catch (NumberFormatException e) {
                LogUtils2.error("CommonUtils", "supportCardStyle ", e);
                propertyVersion = 1.0f;
            }
        } else {
            propertyVersion = 1.0f;
        }
        if (FtBuild.getRomVersion() < 14.0f && propertyVersion < 4.0f) {
            z = false;
        }
        featureOs4Cache = z ? 1 : 0;
        featureOs5Cache = (FtBuild.getRomVersion() < 15.0f && propertyVersion < 5.0f) ? 0 : 1;
        featureOs6Cache = (FtBuild.getRomVersion() < 16.0f && propertyVersion < 6.0f) ? 0 : 1;
        return featureOs6Cache == 1;
    }

    /**
     * Only an Activity context can be in this state. In multi-window mode the answer comes from
     * isWideScreen; otherwise the device must report type foldable and its configuration must pass
     * the screen-layout bits test. Firmware without FtDeviceInfo.getDeviceType throws
     * NoSuchMethodError, which yields false.
     */
    public static boolean isFoldableHalfState(Context context) {
        boolean z = context instanceof Activity;
        boolean z2 = false;
        if (z) {
            if (!((Activity) context).isInMultiWindowMode()) {
                try {
                    String deviceType = FtDeviceInfo.getDeviceType();
                    Configuration configuration = context.getResources().getConfiguration();
                    if (TextUtils.equals(deviceType, "foldable") && (configuration.screenLayout & 48) == 16) {
                        z2 = true;
                    }
                    return z2;
                } catch (NoSuchMethodError unused) {
                    LogUtils2.error("CommonUtils", "no static method getDeviceType");
                    return false;
                }
            }
            return isWideScreen(context);
        }
        return false;
    }

    /**
     * On API 30 and later, true when the maximum window's long side is less than 1.67 times its
     * short side: 2000 x 1800 (ratio 1.11) counts as wide, 2400 x 1080 (ratio 2.22) does not.
     * Earlier API levels always give false.
     */
    public static boolean isWideScreen(Context context) {
        WindowManager wmWindowManager = SystemServices.getInstance(context).getWindowManager();
        if (Build.VERSION.SDK_INT >= 30) {
            Rect bounds = wmWindowManager.getMaximumWindowMetrics().getBounds();
            int iHeight = bounds.height();
            int iWidth = bounds.width();
            if ((iHeight > iWidth ? (float) iHeight / iWidth : (float) iWidth / iHeight) < 1.67f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the provider version only while the cached code is 0 and a context is given, then
     * compares it with 41310. A null context with nothing cached gives false.
     */
    public static boolean isCalendarVersionSupported(Context context) {
        if (calendarVersionCode == 0 && context != null) {
            calendarVersionCode = AppUtils.getVersionCode(context, "com.android.providers.calendar");
        }
        return calendarVersionCode >= 41310;
    }

    /**
     * True only when the OS name property equals the expected name and the OS version parses to at
     * least 13. Missing methods on other firmware, null values and unparsable versions all give
     * false.
     */
    public static boolean isFuntouchOs() {
        try {
            String osName = android.os.FtBuild.getOsName();
            String osVersion = android.os.FtBuild.getOsVersion();
            if (osName == null || osVersion == null || !"Funtouch".equals(osName) || Float.valueOf(osVersion).floatValue() < 13.0f) {
                return false;
            }
            return true;
        } catch (NoSuchMethodError e) {
            LogUtils2.error("CommonUtils", "no such method, " + e);
            return false;
        } catch (Throwable th) {
            LogUtils2.error("CommonUtils", "get os info error, " + th);
            return false;
        }
    }

    /**
     * The tablet check and the large-screen check both delegate to ProductUtils.isTabletDevice.
     */
    public static boolean isTablet() {
        return ProductUtils.isTabletDevice();
    }

    public static boolean isLargeScreen() {
        return ProductUtils.isTabletDevice();
    }

    public static boolean isNightMode() {
        return ScreenUtils.isNightModeSupported();
    }

    /** The theme's link colour (android:textColorLink). */
    public static int getLinkColor(Context context) {
        android.content.res.TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorLink});
        try {
            // Opaque blue is the fallback when the theme does not define the attribute; the
            // finally block recycles the TypedArray even if getColor throws.
            return a.getColor(0, 0xFF0000FF);
        } finally {
            a.recycle();
        }
    }

    /** From OS 4 on, pages handle configuration changes themselves instead of being recreated. */
    public static boolean isConfigRefreshEnabled() {
        return isFeatureForOs4();
    }

    /** The pressed background drawable belongs to the OS 4 style; older styles draw none. */
    public static boolean isClickBackgroundDisabled() {
        return !isFeatureForOs4();
    }

    /** True when the built-in display has a cutout. */
    public static boolean hasNotch() {
        android.content.res.Resources res = android.content.res.Resources.getSystem();
        // getIdentifier returns 0 when the framework has no such string, and an empty cutout
        // string counts as no cutout.
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !TextUtils.isEmpty(res.getString(id));
    }

    /** Large screens lay a page out as a card of limited width. */
    public static boolean needFitCard(Activity activity) {
        return isLargeScreen() || isFoldableHalfState(activity);
    }

    /** The box transition between views runs only in a full-screen window. */
    public static boolean supportsBoxAnimation(Activity activity) {
        return !ScreenUtils.isInMultiWindow(activity);
    }

    /** Centres the content in at most 640dp of width. */
    public static void adjustContentView(Context context, View view) {
        if (view == null) {
            return;
        }
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Side padding is half of the width beyond 640dp and is never negative: 2560 px at density
        // 2 leaves (2560 - 1280) / 2 = 640 px on each side, while 1080 px at density 3 gives 0.
        // Top and bottom padding are kept.
        int side = Math.max(0, (metrics.widthPixels - Math.round(640 * metrics.density)) / 2);
        view.setPaddingRelative(side, view.getPaddingTop(), side, view.getPaddingBottom());
    }

    /** Views drawn by the app keep their day colours in night mode. */
    public static void applyViewStyle(Context context, View view) {
        ScreenUtils.setViewNightMode(view, 0);
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
