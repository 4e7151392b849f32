// Stand-in for the usage-analytics SDK's common helpers (com.vivo.vcodecommon): process facts.
package com.vivo.vcodecommon;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemUtil {
    private static final Set<String> launched = new HashSet<>();

    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static synchronized boolean isFirstLaunch(String appId) {
        return launched.add(appId);
    }
}
