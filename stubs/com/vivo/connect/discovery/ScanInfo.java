// Stand-in for the nearby-connection SDK's found service (com.vivo.connect.discovery).
package com.vivo.connect.discovery;

public class ScanInfo {
    private final String deviceId;
    private final String deviceName;

    public ScanInfo(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
