/*
 * Classifies the current launch by comparing the installed versionName with the value stored under
 * sp_key_lastVersion in an MMKV-backed preference scope. The three outcomes are first install,
 * first launch after a version change, and normal launch. checkVersionChange() must run before
 * getVersionStatus() gives a real answer. The check runs once per instance, and it writes the
 * current version only when that version is new or has changed.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * 应用首次安装、更新的检测工具类
 */
public final class AppVersionChecker {

    private final Context context;
    private boolean checked = false;
    /**
     * Starts at 3, so getVersionStatus() reports a normal launch if checkVersionChange() has not
     * run yet.
     */
    private int versionStatus = 3;

    private static volatile AppVersionChecker instance = null;
    private SharedPreferences preferences;

    private AppVersionChecker(Context context) {
        this.context = context;
        this.preferences = MMKVUtils.getPreferencesByScope("sp_key_lastVersion", true);
    }

    /**
     * 获取单例实例
     *
     * @param context 上下文
     * @return 单例实例
     */
    public static AppVersionChecker getInstance(Context context) {
        // The context from the first call is kept for the life of the instance; context arguments
        // on later calls are ignored.
        if (instance == null) {
            instance = new AppVersionChecker(context);
        }
        return instance;
    }

    /**
     * 获取应用版本名称
     *
     * @return 版本名称字符串，获取失败时返回空字符串
     */
    public String getAppVersionName() {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            CalLog.error("AppFirstUsedCheck", "getAppVersion: " + e.getMessage());
        }
        return version;
    }

    /**
     * 获取版本状态
     *
     * @return 版本状态：
     *         - 1: 首次安装
     *         - 2: 版本更新后首次启动
     *         - 3: 普通启动
     */
    public int getVersionStatus() {
        return versionStatus;
    }

    /**
     * 检查版本变化
     *
     * <p>此方法会检查应用版本是否发生变化，并更新 {@link #getVersionStatus()} 的返回值。
     * 多次调用时只会执行一次
     *
     * <p>内部逻辑：
     * <ol>
     *   <li>获取当前版本和上次版本</li>
     *   <li>比较版本号，判断是首次安装、版本更新还是普通启动</li>
     *   <li>更新内部状态，首次安装或版本变化时保存当前版本到 SharedPreferences</li>
     * </ol>
     */
    public void checkVersionChange() {
        if (checked) {
            return;
        }

        // The flag is set before anything is read, so repeated calls return early even if a later
        // step throws.
        checked = true;
        String lastVersion = preferences.getString("sp_key_lastVersion", "");
        String currentVersion = getAppVersionName();
        // An empty stored value, including a missing key, counts as a first install: status 1, and
        // the current version is stored so the next launch is compared against it.
        if (TextUtils.isEmpty(lastVersion)) {
            this.versionStatus = 1;
            preferences.edit().putString("sp_key_lastVersion", currentVersion).apply();
        } else {
            // Any difference counts as an update. For example, a stored value "A" and a current
            // value "B" give status 2, and "B" replaces "A".
            if (!currentVersion.equals(lastVersion)) {
                this.versionStatus = 2;
                preferences.edit().putString("sp_key_lastVersion", currentVersion).apply();
            } else {
                this.versionStatus = 3;
            }
        }
    }
}
