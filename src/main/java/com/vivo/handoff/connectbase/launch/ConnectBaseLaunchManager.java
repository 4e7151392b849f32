/*
 * Keeps a list of launch hooks and fans one onLaunch call out to all of them, passing the
 * application context. getInstance gives a lazily created shared instance, although the public
 * constructor also allows separate instances. Hooks can be added from several places and are
 * removed individually.
 */
package com.vivo.handoff.connectbase.launch;

import android.content.Context;

import logutil.FormattedLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ConnectBaseLaunchManager
 */
public final class ConnectBaseLaunchManager implements IConnectBaseLaunch {
    private static ConnectBaseLaunchManager instance;
    private final ArrayList<IConnectBaseLaunch> launches;
    private final AtomicBoolean doLaunch = new AtomicBoolean(false);

    public static ConnectBaseLaunchManager getInstance() {
        if (instance == null) {
            synchronized (ConnectBaseLaunchManager.class) {
                if (instance == null) {
                    instance = new ConnectBaseLaunchManager();
                }
            }
        }
        return instance;
    }

    public ConnectBaseLaunchManager() {
        launches = new ArrayList<>();
    }

    /**
     * 添加launch实现，可多处添加
     *
     * @param launch IConnectBaseLaunch
     */
    public void addLaunch(IConnectBaseLaunch launch) {
        // Null hooks and hooks already present by equals are skipped, so a hook added from two
        // places still runs once per onLaunch.
        if (launch != null && !launches.contains(launch)) {
            launches.add(launch);
        }
    }

    @Override
    public void onLaunch(Context context) {
        FormattedLog.logInfo("ConnectBaseLaunchManager", String.format("onLaunch---->"));
        // Hooks run in insertion order, and every call runs all of them again.
        for (IConnectBaseLaunch launch : launches) {
            // A null application context skips the hook rather than failing.
            Context c = context.getApplicationContext();
            if (c != null && launch != null) {
                // Each hook's exception is printed and swallowed so the remaining hooks still run.
                try {
                    launch.onLaunch(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 移除Launch 实现
     *
     * @param launch IConnectBaseLaunch
     */
    public void removeLaunch(IConnectBaseLaunch launch) {
        // Removing null or an absent hook has no effect.
        if (launch != null) {
            launches.remove(launch);
        }
    }
}
