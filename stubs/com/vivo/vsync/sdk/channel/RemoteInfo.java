// Stand-in for the cross-device sync SDK's address (com.vivo.vsync.sdk.channel): a device id and a
// service id, written as "deviceId|serviceId".
package com.vivo.vsync.sdk.channel;

public class RemoteInfo {
    private String deviceId;
    private String serviceId;

    public static RemoteInfo createRemoteInfo(String text) {
        RemoteInfo info = new RemoteInfo();
        if (text != null) {
            int bar = text.indexOf('|');
            info.deviceId = bar < 0 ? text : text.substring(0, bar);
            info.serviceId = bar < 0 ? null : text.substring(bar + 1);
        }
        return info;
    }

    public String getRemoteInfoString() {
        return deviceId + "|" + (serviceId == null ? "" : serviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
