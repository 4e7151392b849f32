/*
 * Sets up the SDK scan listener at most once per process. registerListener creates the
 * FoundDeviceApi from the application context, adds this helper's launch hooks to
 * ConnectBaseLaunchManager, and attaches the listener only on pads. Because the API is held in a
 * static field, only the first helper whose registerListener runs has any effect; later helpers'
 * listeners and hooks are never used. The shorter constructors chain down, passing a null hook
 * list and a new DefaultScanResultListener.
 */
package com.vivo.handoff.connectbase.scan;

import android.content.Context;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.handoff.connectbase.launch.ConnectBaseLaunchManager;
import com.vivo.handoff.connectbase.launch.IConnectBaseLaunch;

import config.DeviceConfig;

import logutil.FormattedLog;

import java.util.List;

/**
 * 扫描工具类
 */

public final class ScanResultHelper {
    private final Context mContext;
    private final FoundDeviceApi.ScanResultListener mScanResultListener;
    private final List<IConnectBaseLaunch> mIConnectBaseLaunches;
    private final String TAG = "ScanResultHelper";

    // Shared across all helpers so the listener is registered only once
    private static FoundDeviceApi sFoundDeviceApi;

    /**
     * ScanResultHelper构造函数
     * @param context 上下文
     */
    public ScanResultHelper(Context context) {
        // A null hook list means registerListener adds no launch hooks.
        this(context, null);
    }

    /**
     * DefaultScanResultListener
     * @param context 上下文
     * @param iConnectBaseLaunches IConnectBaseLaunch
     */
    public ScanResultHelper(Context context, List<IConnectBaseLaunch>
        iConnectBaseLaunches) {
        // The default listener is built here, so BleManager is initialized when the helper is
        // constructed, before registerListener and even if the listener is never attached.
        this(context, new DefaultScanResultListener(context), iConnectBaseLaunches);
    }


    /**
     * ScanResultHelper构造函数
     * @param context 上下文
     * @param scanResultListener 扫描结果回调
     * @param iConnectBaseLaunches IConnectBaseLaunch
     */
    public ScanResultHelper(Context context, FoundDeviceApi
        .ScanResultListener scanResultListener, List<IConnectBaseLaunch>
        iConnectBaseLaunches) {
        this.mContext = context.getApplicationContext();
        this.mScanResultListener = scanResultListener;
        this.mIConnectBaseLaunches = iConnectBaseLaunches;
    }

    private void debug(String format, Object... args) {
        FormattedLog.logInfo(this.TAG, String.format(format, args));
    }

    private void initLaunch() {
        // A null list is skipped; duplicates are dropped by addLaunch.
        if (mIConnectBaseLaunches != null) {
            for (IConnectBaseLaunch iConnectBaseLaunch : mIConnectBaseLaunches) {
                ConnectBaseLaunchManager.getInstance().addLaunch(iConnectBaseLaunch);
            }
        }
    }

    public void registerListener() {
        // The static field is set before the platform check, so on a phone a second call also
        // returns early.
        if (sFoundDeviceApi == null) {
            debug("ScanResultHelper registerListener--->");
            sFoundDeviceApi = FoundDeviceApi.create(mContext);
            initLaunch();
            // On a non-pad the API is created and hooks are added, but no listener is attached, so
            // no scan callbacks reach it.
            if (DeviceConfig.isPad) {
                debug("ScanResultHelper mScanResultListener Pad is invoking --->");
                sFoundDeviceApi.setResultListener(mScanResultListener);
            } else {
                debug("ScanResultHelper mScanResultListener Phone not is invoking --->");
            }
        }
    }
}
