// Stand-in for the app-upgrade SDK (com.vivo.upgradelibrary; the class name is the one its callers
// use). Its upgrade server can't be reached, so every query answers "no upgrade" (an
// AppUpdateInfo with version code 0) and nothing is downloaded or saved.
package com.vivo.upgradelibrary;

import android.content.Context;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class UpgrageModleHelper {
    private static final UpgrageModleHelper INSTANCE = new UpgrageModleHelper();
    private final Builder builder = new Builder();

    public static UpgrageModleHelper getInstance() {
        return INSTANCE;
    }

    public Builder getBuilder() {
        return builder;
    }

    public void initialize(Context context, Identifier identifier) {
    }

    public void doQueryProgress(UpgradeConfigure configure, OnUpgradeQueryListener listener, OnExitApplicationCallback exit) {
        if (listener != null) {
            listener.onUpgradeQueryResult(new AppUpdateInfo());
        }
    }

    public void doDownloadProgress(AppUpdateInfo info) {
    }

    public void doStopQuery() {
    }

    public static boolean tryToSaveUpgradeState() {
        return false;
    }

    public static void tryToRecoveryUpgrade() {
    }

    public static class Builder {
        private boolean useThemeMapping = true;

        public Builder setIsUseThemeMapping(boolean useThemeMapping) {
            this.useThemeMapping = useThemeMapping;
            return this;
        }
    }
}
