// Stand-in for the ad SDK's helpers (package ads): opening an ad's link or its app's store page
// goes through plain Android intents; device identifiers of the ad service are not available.
package ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evmerel.calendar.ads.http.bean.response.CpdAppInfo;

public class CommonUtils {

    /**
     * Opens url, in the app named by packageName when one is given. False when nothing can open it.
     */
    public static boolean jumpToThird(Context context, String url, String packageName) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store page of the ad's app.
     */
    public static void jumpToAppStore(Context context, CpdAppInfo appInfo, boolean isDirectDownload) {
        if (appInfo != null) {
            jumpToThird(context, "market://details?id=" + appInfo.getAppPackage(), null);
        }
    }

    /**
     * Opens the store page of packageName; extra is the ad service's download parameters.
     */
    public static void jumpToAppStoreDetail(Context context, String packageName, String extra) {
        jumpToThird(context, "market://details?id=" + packageName, null);
    }

    /**
     * The version code of the phone's app store; 0 when there is none.
     */
    public static int getAppStoreVersionCode(Context context) {
        return 0;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The installed version code of packageName; 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 0 without a connection, 1 on Wi-Fi, 2 on a mobile network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * Width and height in pixels, as "1080*2400".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * The advertising identifiers: none available.
     */
    public static String getOaid(Context context) {
        return "";
    }

    public static String getVaid(Context context) {
        return "";
    }

    /**
     * 0: the identifier service is not supported.
     */
    public static int getOaidStatus(Context context) {
        return 0;
    }
}
