// Stand-in for the hand-off SDK's entry (com.vivo.handoff.appsdk). No hand-off service is bound here:
// it has no app id, and releasing or dispatching a dock status does nothing.
package com.vivo.handoff.appsdk;

public class HandOffAppSdk {
    private static final HandOffAppSdk INSTANCE = new HandOffAppSdk();

    public static HandOffAppSdk getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return null;
    }

    public void release() {
    }

    public void dispatchDockStatus(String deviceId, int type, int result, String msg) {
    }
}
