/*
 * Receives discovery and connection callbacks from the found-device SDK and passes the ones this
 * module acts on to other singletons. The constructor keeps the application context and
 * initializes BleManager with it, so BleManager is ready before any callback. Connection
 * initiation and results go to ConnectBaseDeviceManager. A found service first runs every
 * registered launch hook and then hands the scan info to BleManager. BLE and Wi-Fi device updates
 * are only logged. Each override calls the superclass first.
 */
package com.vivo.handoff.connectbase.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.handoff.connectbase.connect.BleManager;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceManager;
import com.vivo.handoff.connectbase.launch.ConnectBaseLaunchManager;

import logutil.FormattedLog;

/**
 * regis scan listener
 */
public class DefaultScanResultListener extends FoundDeviceApi.ScanResultListener {
    private static final String TAG = "ScanResultListener";

    private final Context mContext;

    public DefaultScanResultListener(Context context) {
        // The application context is what later reaches the launch hooks and BleManager.
        this.mContext = context.getApplicationContext();
        BleManager.init(this.mContext);
    }

    /**
     * debug writes at info level and info writes at error level.
     */
    private void debug(String format, Object... args) {
        FormattedLog.logInfo(TAG, String.format(format, args));
    }

    private void info(String format, Object... args) {
        FormattedLog.logError(TAG, String.format(format, args));
    }

    @Override
    public void onBleDeviceUpdate(BluetoothDevice device, ScanResult scanResult,
        String configJson) {
        super.onBleDeviceUpdate(device, scanResult, configJson);
        info("onBleDeviceUpdate scanResult:%s ",
            scanResult);
    }

    @Override
    public void onConnectionInitiated(String dd, ConnectionInfo connectionInfo) {
        super.onConnectionInitiated(dd, connectionInfo);
        debug("onConnectionInitiated dd:%s connectionInfo:%s", dd, connectionInfo);
        // Forwarded unchanged under the same dd.
        ConnectBaseDeviceManager.getInstance().onObservedBleConnectionInitiated(dd,
            connectionInfo);
    }

    @Override
    public void onConnectionResult(String dd, ConnectionResult resultCode) {
        super.onConnectionResult(dd, resultCode);
        debug("onConnectionResult dd:%s result:%s", dd, resultCode);
        ConnectBaseDeviceManager.getInstance().onObservedBleConnectionResult(dd, resultCode);
    }

    @Override
    public void onFoundBleDevice(BluetoothDevice device, ScanResult scanResult,
        String configJson) {
        super.onFoundBleDevice(device, scanResult, configJson);
        info("onFoundBleDevice scanResult:%s ",
            scanResult);
    }

    @Override
    public void onFoundService(ScanInfo scanInfo) {
        super.onFoundService(scanInfo);
        // Launch hooks run on every found service, not just the first, and before BleManager sees
        // the scan info.
        ConnectBaseLaunchManager.getInstance().onLaunch(mContext);
        debug("onFoundService scanInfo.dd:%s deviceName:%s",
            scanInfo.getDeviceId(), scanInfo.getDeviceName());
        // BleManager gets the application context stored at construction.
        BleManager.getInstance().receiveFoundService(scanInfo, mContext);
    }

    @Override
    public void onFoundWifiDevice(android.net.wifi.ScanResult scanResult, String configJson) {
        super.onFoundWifiDevice(scanResult, configJson);
        info("onFoundWifiDevice scanResult:%s configJson:%s", scanResult, configJson);
    }
}
