// Stand-in for the hand-off SDK's read result (com.vivo.handoff.appsdk.entity): where a message came
// from and its result code.
package com.vivo.handoff.appsdk.entity;

public class ReadResult {
    private final String deviceId;
    private final String appId;
    private final int readResult;

    public ReadResult(String deviceId, String appId, int readResult) {
        this.deviceId = deviceId;
        this.appId = appId;
        this.readResult = readResult;
    }

    @Override
    public String toString() {
        return "ReadResult{deviceId=" + deviceId + ", appId=" + appId + ", readResult=" + readResult + "}";
    }
}
