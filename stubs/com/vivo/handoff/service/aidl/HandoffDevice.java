// Stand-in for the hand-off service's device record (com.vivo.handoff.service.aidl): a device id.
package com.vivo.handoff.service.aidl;

public class HandoffDevice {
    public String deviceId;

    @Override
    public String toString() {
        return "HandoffDevice{deviceId=" + deviceId + "}";
    }
}
