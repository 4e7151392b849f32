/*
 * Wraps the app-upgrade library. The constructor initializes the library's singleton helper only
 * when both the calendar policy check and the stored policy preference are true. Otherwise
 * upgradeHelper stays null, and every instance method does nothing. getInstance returns the
 * instance kept by the application's lazy helper.
 */
package com.evmerel.calendar;

import android.content.Context;

import app.util.NetworkUtils;

import com.evmerel.calendar.settings.preference.CalRedDotPreference;
import com.vivo.identifier.IdentifierManager;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class UpgradeChecker {

    private UpgrageModleHelper upgradeHelper;

    public UpgradeChecker(Context context) {
        CalendarApplication calendarApplication = (CalendarApplication) context.getApplicationContext();
        boolean isPolicyEnable = Utils.isCalendarPolicyEnabled(context);
        // An unset key counts as false, so the helper stays uninitialized until the preference is
        // stored as true.
        boolean isPolicyKeyEnable = CalendarSettingsFragment2.getPreferences(calendarApplication).getBoolean("sp_key_calendar_policy", false);
        if (isPolicyEnable && isPolicyKeyEnable) {
            upgradeHelper = UpgrageModleHelper.getInstance();
            upgradeHelper.getBuilder().setIsUseThemeMapping(false);
            // The library calls back into these methods for identifiers. getImei returns a value
            // only while Utils.isNightModeEnabled() is false, and no GUID is supplied.
            upgradeHelper.initialize(calendarApplication, new Identifier() {
                @Override
                public String getImei() {
                    if (!Utils.isNightModeEnabled()) {
                        return NetworkUtils.getImei2(calendarApplication);
                    } else {
                        return "";
                    }
                }

                @Override
                public String getVaid() {
                    return IdentifierManager.getVAID(calendarApplication);
                }

                @Override
                public String getGuid() {
                    return null;
                }
            });
        }
    }

    public static boolean isUpgradeEnabled() {
        // Always true, whether or not the helper was initialized.
        return true;
    }

    public static UpgradeChecker getInstance(Context context) {
        CalendarApplication calendarApplication = (CalendarApplication) context.getApplicationContext();
        UpgradeChecker upgradeChecker = calendarApplication.getLazyHelper().getUpgradeChecker();
        return upgradeChecker;
    }

    public void stopQuery() {
        if (upgradeHelper != null)
            upgradeHelper.doStopQuery();
    }

    public void recoverUpgrade() {
        if (upgradeHelper != null)
            UpgrageModleHelper.tryToRecoveryUpgrade();
    }

    public void saveUpgradeState() {
        if (upgradeHelper != null)
            UpgrageModleHelper.tryToSaveUpgradeState();

    }

    public void reportUpgradeState(int state) {
        if (upgradeHelper != null) {
            VersionUpgradeManager.dispatchAction(state);
        }
    }

    public void queryUpgradeProgress(CalRedDotPreference.DotRunnable runnable) {
        if (upgradeHelper != null)
            upgradeHelper.doQueryProgress(null, new OnUpgradeQueryListener() {
                @Override
                public void onUpgradeQueryResult(AppUpdateInfo info) {
                    runnable.setMinCount(info.vercode);
                    runnable.run();
                }
            }, null);
    }


}
