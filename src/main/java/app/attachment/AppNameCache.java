/*
 * Resolves a display name for a package name and caches each result in a static set and in
 * SharedPreferences, so later calls and later processes skip the lookup. getAppName loads the
 * stored set on first use. It scans for an entry matching the package and the current default
 * language, and otherwise asks AppUtils, writing any non-empty result back. getPrimaryName applies
 * the same first-element comma rule without the cache.
 */
package app.attachment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evmerel.calendar.PreferenceHelper;

import app.util.AppUtils;
import util.LogUtils2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public abstract class AppNameCache {
    public static String getAppName(Context context, String packageName) {
        SharedPreferences preferences;
        String appnameFromCache = "";
        if (TextUtils.isEmpty(packageName))
            return "";
        // A comma-separated value is reduced to its first element, so "a.b,c.d" becomes "a.b".
        if (packageName.contains(",")) {
            String[] array;
            array = packageName.split(",");
            packageName = array[0];
        }
        String targetPackage = packageName;
        preferences = PreferenceHelper.getPreferences(context);
        // The stored set is copied, so the cache can grow without changing the set that
        // SharedPreferences returned.
        if (cachedNames == null) {
            Set stored = preferences.getStringSet("calendar_app_name", null);
            if (stored != null)
                cachedNames = new HashSet(stored);
        }
        if (cachedNames == null)
            cachedNames = new HashSet();
        String language = Locale.getDefault().getLanguage();
        if (!cachedNames.isEmpty()) {
            // Cache entries have the form "package&appName&language"
            Iterator<String> iterator = cachedNames.iterator();
            while (iterator.hasNext()) {
                String entry = iterator.next();
                if (TextUtils.isEmpty(entry) || !entry.contains("&"))
                    continue;
                String[] array = entry.split("&");
                if (array != null && array.length >= 3)
                    if (TextUtils.equals(array[0], targetPackage) && TextUtils.equals(language, array[array.length - 1])) {
                        // The name is taken between the first and last '&', so names containing
                        // '&' survive: "p&Tom & Jerry&en" splits into four parts, matches on "p"
                        // and "en", and yields "Tom & Jerry".
                        appnameFromCache = entry.substring(entry.indexOf('&') + 1, entry.lastIndexOf('&'));
                        break;
                    }
            }
            if (!TextUtils.isEmpty(appnameFromCache)) {
                LogUtils2.debug("AppNameCacheUtil", "app name has cache, getAppName: " + appnameFromCache);
                return appnameFromCache;
            }
        }
        // On a miss, one package is looked up under a different package name, while the cache
        // entry stays keyed by the requested one.
        appnameFromCache = AppUtils.getAppName(context, "com.vivo.ai.gptagent".equals(targetPackage) ? "com.vivo.ai.copilot" : targetPackage);
        if (!TextUtils.isEmpty(appnameFromCache)) {
            // Because entries are keyed by language, a change of system language misses the cache
            // and adds a new entry beside the old one.
            String cacheEntry = targetPackage + "&" + appnameFromCache + "&" + language;
            if (cachedNames != null && !cachedNames.contains(cacheEntry)) {
                cachedNames.add(cacheEntry);
                // A new copy of the whole set is written with apply, which saves in the
                // background.
                preferences.edit().putStringSet("calendar_app_name", new HashSet(cachedNames)).apply();
            }
            return appnameFromCache;
        }
        // When no name is found, the package name itself is returned and nothing is cached, so the
        // lookup runs again next time.
        return targetPackage;
    }

    public static String getPrimaryName(String packageName) {
        if (!TextUtils.isEmpty(packageName) && packageName.contains(",")) {
            String[] array;
            array = packageName.split(",");
            return array[0];
        }
        return packageName;
    }

    /**
     * Shared by every call; null until the first getAppName loads it.
     */
    private static Set cachedNames;
}
