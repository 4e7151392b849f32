// Stand-in for the device-discovery service (com.vivo.aiengine.find.device.sdk). No device is ever
// found here, so the listener it is given is never called.
package com.vivo.aiengine.find.device.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.discovery.ScanInfo;

public class FoundDeviceApi {
    private ScanResultListener listener;

    public static FoundDeviceApi create(Context context) {
        return new FoundDeviceApi();
    }

    public void setResultListener(ScanResultListener listener) {
        this.listener = listener;
    }

    public abstract static class ScanResultListener {
        public void onBleDeviceUpdate(BluetoothDevice device, ScanResult scanResult, String configJson) {
        }

        public void onConnectionInitiated(String deviceId, ConnectionInfo connectionInfo) {
        }

        public void onConnectionResult(String deviceId, ConnectionResult result) {
        }

        public void onFoundBleDevice(BluetoothDevice device, ScanResult scanResult, String configJson) {
        }

        public void onFoundService(ScanInfo scanInfo) {
        }

        public void onFoundWifiDevice(android.net.wifi.ScanResult scanResult, String configJson) {
        }
    }
}
