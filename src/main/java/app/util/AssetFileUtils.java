/*
 * Resolves asset paths of bundled HTML documents and reads asset text. Each path getter picks a
 * file name from night-mode, pad-product or dark-support flags and looks for it in a directory
 * named after the default locale. When isAssetFileExists does not find it there, the getter
 * switches to the zh_CN directory. readAssetString can then load the returned path as UTF-8 text.
 */
package app.util;

import util.LogUtils2;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.evmerel.calendar.Utils;
import com.evmerel.calendar.util.ScreenUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public abstract class AssetFileUtils {
    /**
     * A null context gives an empty path. Otherwise the file name depends on night mode, and under
     * night mode also on whether the product is a pad.
     */
    public static String getPrivacyPolicyPath(Context context) {
        String path;
        String fileName;
        String fallbackDir = "com.evmerel.calendar/zh_CN";
        String tag = "FileUtils";
        if (context == null) {
            return "";
        }

        // Locale.toString() joins language and country with an underscore, so an en_US default
        // yields "com.evmerel.calendar/en_US" and a zh_CN default yields the fallback directory
        // itself.
        String dir = "com.evmerel.calendar/" + Locale.getDefault().toString();
        if (Utils.isNightModeEnabled()) {
            if (ProductUtils.isPadProduct()) {
                fileName = "calendar_user_privacy_policy_ard10_os4.html";
            } else {
                fileName = "calendar_user_privacy_policy_ard10.html";
            }
        } else {
            fileName = "calendar_user_privacy_policy.html";
        }

        // Without a copy for the current locale, the zh_CN one is used.
        if (!AssetFileUtils.isAssetFileExists(context, dir, fileName)) {
            dir = fallbackDir;
        }

        // The fallback directory is used without checking that it holds the file, so the returned
        // path can name an asset that is absent.
        path = dir + "/" + fileName;
        LogUtils2.verbose(tag, "final asset path: " + path);
        return path;
    }

    /**
     * Same lookup as getPrivacyPolicyPath, but the only switch is whether the screen helper
     * reports night-mode support, which picks the "_dark" variant.
     */
    public static String getSharingPolicyPath(Context context) {
        String path;
        String fileName;
        String fallbackDir = "com.evmerel.calendar/zh_CN";
        String tag = "FileUtils";
        if (context == null) {
            return "";
        }

        String dir = "com.evmerel.calendar/" + Locale.getDefault().toString();
        if (ScreenUtils.refreshNightModeSupported(context)) {
            fileName = "calendar_third_party_person_info_sharing_dark.html";
        } else {
            fileName = "calendar_third_party_person_info_sharing.html";
        }

        if (!AssetFileUtils.isAssetFileExists(context, dir, fileName)) {
            dir = fallbackDir;
        }

        path = dir + "/" + fileName;
        LogUtils2.verbose(tag, "final asset path: " + path);
        return path;
    }

    /**
     * Same lookup again, choosing the "_os4" variant on pad products regardless of night mode.
     */
    public static String getUserAgreementPath(Context context) {
        String path;
        String fileName;
        String fallbackDir = "com.evmerel.calendar/zh_CN";
        String tag = "FileUtils";
        if (context == null) {
            return "";
        }

        String dir = "com.evmerel.calendar/" + Locale.getDefault().toString();
        if (ProductUtils.isPadProduct()) {
            fileName = "calendar_user_agreement_os4.html";
        } else {
            fileName = "calendar_user_agreement.html";
        }

        if (!AssetFileUtils.isAssetFileExists(context, dir, fileName)) {
            dir = fallbackDir;
        }

        path = dir + "/" + fileName;
        LogUtils2.verbose(tag, "final asset path: " + path);
        return path;
    }

    /**
     * Finds a file by listing the directory and comparing each entry to fileName exactly, so the
     * match is case-sensitive and only direct children count. Empty arguments, a missing
     * AssetManager or an IOException all give false. The context must be non-null, which every
     * path getter here checks first.
     */
    public static boolean isAssetFileExists(Context context, String path, String fileName) {
        String tag = "FileUtils";
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return false;
        }

        AssetManager am = context.getAssets();
        if (am == null) {
            return false;
        }

        try {
            String[] fileNameList = am.list(path);
            boolean res = false;

            for (String name : fileNameList) {
                if (fileName.equals(name)) {
                    res = true;
                    break;
                }
            }

            return res;
        } catch (IOException e) {
            LogUtils2.error(tag, "fail to is asset file exist, exception is ", e);
            return false;
        }
    }

    /**
     * Opens the asset with UTF-8 decoding and returns its content, or "" when opening or reading
     * fails. The context must be non-null.
     */
    public static String readAssetString(Context context, String path) {
        String tag = "FileUtils";
        AssetManager assetsMgr = context.getResources().getAssets();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = assetsMgr.open(path);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }

                // readLine drops line terminators and nothing is added back, so the lines are
                // joined directly: a file holding "a\nb" returns "ab".
                builder.append(line);
            }

            return builder.toString();
        } catch (IOException e) {
            LogUtils2.error(tag, "fail to get string from asset file, exception is ", e);
            return "";
        } finally {
            // Each stream is closed in its own try, so a failure on one is logged and the
            // remaining closes still run.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils2.error(tag, "fail to close inputStream, exception is ", e);
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    LogUtils2.error(tag, "fail to close inputStreamReader, exception is ", e);
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtils2.error(tag, "fail to close bufferedReader, exception is ", e);
                }
            }
        }
    }

    /**
     * Chooses among four file names from two flags: dark support selects the "_dark" family, and
     * night mode then adds "ard10". For example, dark support with night mode enabled gives
     * calendar_person_information_ard10_dark.html. The locale fallback matches the other getters.
     */
    public static String getPersonInfoPath(Context context) {
        String filePath;
        String fileName;
        String fallbackDir = "com.evmerel.calendar/zh_CN";
        String tag = "FileUtils";
        if (context == null) {
            return "";
        }

        String dir = "com.evmerel.calendar/" + Locale.getDefault().toString();
        if (ScreenUtils.refreshNightModeSupported(context)) {
            if (Utils.isNightModeEnabled()) {
                fileName = "calendar_person_information_ard10_dark.html";
            } else {
                fileName = "calendar_person_information_dark.html";
            }
        } else if (Utils.isNightModeEnabled()) {
            fileName = "calendar_person_information_ard10.html";
        } else {
            fileName = "calendar_person_information.html";
        }

        if (!AssetFileUtils.isAssetFileExists(context, dir, fileName)) {
            dir = fallbackDir;
        }

        filePath = dir + "/" + fileName;
        LogUtils2.verbose(tag, "final asset path: " + filePath);
        return filePath;
    }
}
