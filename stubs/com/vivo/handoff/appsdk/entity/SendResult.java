// Stand-in for the hand-off SDK's send result (com.vivo.handoff.appsdk.entity): where a message went
// and its result code.
package com.vivo.handoff.appsdk.entity;

public class SendResult {
    private final String deviceId;
    private final String appId;
    private int sendResult;

    public SendResult(String deviceId, String appId) {
        this.deviceId = deviceId;
        this.appId = appId;
    }

    public void setSendResult(int sendResult) {
        this.sendResult = sendResult;
    }

    @Override
    public String toString() {
        return "SendResult{deviceId=" + deviceId + ", appId=" + appId + ", sendResult=" + sendResult + "}";
    }
}
