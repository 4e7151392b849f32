/*
 * Maps integer action codes to calls on the upgrade library's UpgrageModleHelper singleton: save
 * or recover upgrade state, start an update query in one of two ways, or stop a query. Both query
 * paths log the returned AppUpdateInfo and pass it straight to doDownloadProgress. The static
 * upgradeSaved flag ties saving to recovery, so recoverUpgrade acts only after a successful save
 * and then clears the flag. handleAction is synchronized on the class, so dispatched actions run
 * one at a time.
 */
package com.evmerel.calendar;

import app.util.CalLog;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public abstract class VersionUpgradeManager {
    /**
     * Result of the last tryToSaveUpgradeState call; set back to false once recovery runs.
     */
    private static boolean upgradeSaved;

    /**
     * Entry point for codes 0 to 4; any other value does nothing, and no exit callback is passed
     * on.
     */
    static void dispatchAction(int action) {
        handleAction(action, null);
    }

    private static synchronized void handleAction(int action, OnExitApplicationCallback exit) {
        switch (action) {
            case 0:
                saveUpgradeState();
                break;
            case 1:
                recoverUpgrade();
                break;
            case 2:
                // Code 2 queries with the configure built for this fixed type, and code 3 queries
                // with a null configure.
                queryProgressWithConfigure(67108864, exit);
                break;
            case 3:
                queryProgress(0, exit);
                break;
            case 4:
                stopQuery();
                break;
        }
    }

    private static void queryProgressWithConfigure(int type, OnExitApplicationCallback exit) {
        UpgrageModleHelper.getInstance().doQueryProgress(UpgradeConfigure.getConfigure(type),
                new OnUpgradeQueryListener() {

                    @Override
                    public void onUpgradeQueryResult(AppUpdateInfo appUpdateInfo) {
                        CalLog.debug("VersionUpgradeManager", appUpdateInfo.toString());
                        UpgrageModleHelper.getInstance().doDownloadProgress(appUpdateInfo);
                    }
                }, exit);
    }

    private static void queryProgress(int type, OnExitApplicationCallback exit) {
        UpgrageModleHelper.getInstance().doQueryProgress(null,
                new OnUpgradeQueryListener() {

                    @Override
                    public void onUpgradeQueryResult(AppUpdateInfo appUpdateInfo) {
                        CalLog.debug("VersionUpgradeManager", appUpdateInfo.toString());
                        UpgrageModleHelper.getInstance().doDownloadProgress(appUpdateInfo);
                    }
                }, exit);
    }

    private static void stopQuery() {
        UpgrageModleHelper.getInstance().doStopQuery();
    }

    public static void saveUpgradeState() {
        upgradeSaved = UpgrageModleHelper.tryToSaveUpgradeState();
    }

    public static void recoverUpgrade() {
        // Recovery is skipped unless a save succeeded earlier; clearing the flag stops a second
        // call from recovering again.
        if (upgradeSaved) {
            UpgrageModleHelper.tryToRecoveryUpgrade();
            upgradeSaved = false;
        }
    }
}
