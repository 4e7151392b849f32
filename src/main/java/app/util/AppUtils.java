/*
 * Wraps PackageManager lookups, intent launches and focus tweaks as static helpers that report
 * failure through a fallback return value rather than throwing. The meta-data readers return
 * false, zero or a given default when a package, bundle or key cannot be read, and the feature
 * checks are built on them. The name, icon and version lookups return null or -1 when the package
 * name is blank or the package is not found, logging the exception. The URL helpers build
 * ACTION_VIEW intents and log, instead of crash, when no activity handles them.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AppUtils {
    /**
     * Returns false when context is null, the key is empty, the package is not found or it has no
     * meta-data. Without GET_META_DATA, metaData stays null.
     */
    public static boolean getAppBooleanMetaData(Context context, String packageName, String metaKey) {
        boolean value = false;
        if (context != null && !TextUtils.isEmpty(metaKey)) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    // Asking for GET_META_DATA is what fills metaData; Bundle.getBoolean gives
                    // false when the key is absent, so a missing key and a false value look the
                    // same.
                    BaseBundle metaData = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
                    if (metaData != null) {
                        value = metaData.getBoolean(metaKey);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                CalLog.error("AppUtils", "getAppBooleanMetaData:" + e);
            }
        }
        return value;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        // Blank covers null and whitespace-only names, so no lookup is attempted for them; the
        // context itself is not checked and must be non-null.
        if (isBlank(packageName)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            if (pInfo != null) {
                // loadIcon falls back to a default icon from the PackageManager when the app
                // declares none.
                return pInfo.applicationInfo.loadIcon(pm);
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            CalLog.error("AppUtils", "fail to get app icon, exception is ", e);
            return null;
        }
    }

    /**
     * defalutValue is returned only when the context is null, the key is empty, the manager or its
     * meta-data bundle is missing, or the package is not found.
     */
    public static int getAppIntegerMetaData(Context context, String packageName, String metaKey, int defalutValue) {
        ApplicationInfo appInfo;
        if (context != null && !TextUtils.isEmpty(metaKey)) {
            try {
                PackageManager pm = context.getPackageManager();
                // The assignment inside the condition fetches the ApplicationInfo once and lets
                // the same expression reject a null result or a null bundle before getInt is
                // reached.
                if (!(pm == null || (appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)) == null || appInfo.metaData == null)) {
                    return appInfo.metaData.getInt(metaKey);
                }
            } catch (PackageManager.NameNotFoundException e) {
                CalLog.error("AppUtils", "getAppIntegerMetaData:" + e);
            }
        }
        return defalutValue;
    }

    public static String getAppName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // A comma-separated list is reduced to its first entry, so "a.b,c.d" looks up "a.b";
        // ",c.d" leaves an empty first entry that the blank check below turns into null.
        if (packageName.contains(",")) {
            packageName = packageName.split(",")[0];
        }
        if (isBlank(packageName)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            if (pInfo != null) {
                // loadLabel returns a CharSequence, which may be styled, so toString keeps only
                // the plain text.
                return pInfo.applicationInfo.loadLabel(pm).toString();
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            CalLog.error("AppUtils", "fail to get app name, exception is ", e);
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getCurrentVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * -1 is the sentinel for a blank name or an unknown package.
     */
    public static int getVersionCode(Context context, String packageName) {
        if (isBlank(packageName)) {
            return -1;
        }
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Reads the integer versionCode field, which cannot hold a long version code.
            return pInfo != null ? pInfo.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            CalLog.error("AppUtils", "fail to get app version code, exception is ", e);
            return -1;
        }
    }

    public static String getCurrentVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * null plays the role that -1 plays in getVersionCode.
     */
    public static String getVersionName(Context context, String packageName) {
        if (isBlank(packageName)) {
            return null;
        }
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pInfo != null ? pInfo.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            CalLog.error("AppUtils", "fail to get app version name, exception is ", e);
            return null;
        }
    }

    /**
     * True when at least one activity resolves ACTION_VIEW for the URL.
     * An empty URL or a null context gives false.
     */
    public static boolean canHandleUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url) && context != null) {
            PackageManager packageManager = context.getPackageManager();
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.setData(Uri.parse(url));
            // GET_RESOLVED_FILTER only adds filter details to each result; the method tests
            // nothing but whether the list is non-empty.
            List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, PackageManager.GET_RESOLVED_FILTER);
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The argument is used as a package name: the package counts as installed exactly when
     * getPackageInfo finds it without throwing.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        try {
            context.getApplicationContext().getPackageManager().getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Both conditions must hold: the contacts package must flag the setting true and the cloud
     * package must declare a support version above 0, with 0 used when it declares none.
     */
    public static boolean isContactsBirthdaySupported(Context context) {
        boolean isBirthdayModeSupported = getAppBooleanMetaData(context, "com.android.contacts", "contacts_birthday_support_empty_year");
        if (getAppIntegerMetaData(context, "com.evmerel.cloud", "com.evmerel.cloud.support_contact_version", 0) <= 0 || !isBirthdayModeSupported) {
            return false;
        }
        return true;
    }

    /**
     * A version of 2 or more is needed here, while supportsCalendarAssistant accepts 1; a missing
     * value reads as 0 and fails both.
     */
    public static boolean supportsCalendarAssistantV2(Context context) {
        return getAppIntegerMetaData(context, "com.vivo.assistant", "vivo.assistant.support.calendar.version", 0) >= 2;
    }

    public static boolean supportsCalendarAssistant(Context context) {
        return getAppIntegerMetaData(context, "com.vivo.assistant", "vivo.assistant.support.calendar.version", 0) >= 1;
    }

    /**
     * Returns a constant, so every focus helper that checks it always goes ahead.
     */
    public static boolean isFocusSupported() {
        return true;
    }

    /**
     * Stricter than TextUtils.isEmpty: "  " is blank here but not empty there.
     */
    private static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null arguments are logged and answered with false before the PackageManager is touched.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        if (context == null) {
            CalLog.error("has permission,context null");
            return false;
        } else if (packageName == null) {
            CalLog.error("has permission,calling package null");
            return false;
        } else {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(packageName, 16384);
                // The app is a system app only when FLAG_SYSTEM is set in its flags; a missing
                // PackageInfo or ApplicationInfo also gives false.
                if (!(pi == null || pi.applicationInfo == null || (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                    return true;
                }
            } catch (Exception e) {
                CalLog.error("is system app run error, " + e);
            }
            return false;
        }
    }

    /**
     * Sends the URL to whatever activity handles ACTION_VIEW for it; when none exists the failure
     * is only logged.
     */
    public static void launchUrl(Context context, String url) {
        Uri weatherUri = Uri.parse(url);
        Intent click = new Intent("android.intent.action.VIEW", weatherUri);
        try {
            context.startActivity(click);
        } catch (ActivityNotFoundException e) {
            CalLog.warn("launchUrl", "Actvity was not found for intent, " + click.toString());
        }
    }

    public static void openMapAddress(Context context, String mAddress) {
        // Uri.encode escapes the address so spaces, '&' or '=' in it cannot break the query
        // string.
        Uri weatherUri = Uri.parse("https://api.map.baidu.com/geocoder?address=" + Uri.encode(mAddress) + "&output=html&src=com.evmerel.calendar");
        Intent click = new Intent("android.intent.action.VIEW", weatherUri);
        try {
            context.startActivity(click);
        } catch (ActivityNotFoundException e) {
            CalLog.warn("AppUtils", "Actvity was not found for intent, " + click.toString());
        }
    }

    public static void disableDefaultFocusHighlight(View v) {
        if (v != null && isFocusSupported()) {
            v.setDefaultFocusHighlightEnabled(false);
        }
    }

    public static void requestActivityFocus(Activity activity) {
        if (isFocusSupported()) {
            // The first child of the view found by this id is treated as the top of the activity's
            // own layout.
            View rootView = activity.findViewById(16908290);
            if (rootView instanceof ViewGroup) {
                View childView = ((ViewGroup) rootView).getChildAt(0);
                if (childView != null) {
                    // The view is made focusable in both modes before either request, because
                    // requestFocus and requestFocusFromTouch do nothing on a view that cannot take
                    // focus.
                    childView.setFocusable(true);
                    childView.setFocusableInTouchMode(true);
                    childView.requestFocus();
                    childView.requestFocusFromTouch();
                    // Removes the default highlight so the view takes focus without a visible
                    // focus indicator.
                    disableDefaultFocusHighlight(childView);
                }
            }
        }
    }
}
