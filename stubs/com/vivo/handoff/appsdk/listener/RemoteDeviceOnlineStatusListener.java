// Stand-in for the hand-off SDK's device list listener (com.vivo.handoff.appsdk.listener), which the
// app implements.
package com.vivo.handoff.appsdk.listener;

import com.vivo.handoff.service.aidl.HandoffDevice;
import java.util.List;

public interface RemoteDeviceOnlineStatusListener {
    void onRemoteDeviceOnlineStatusChange(String deviceId, boolean online, HandoffDevice device);

    void onRemoteDeviceOnlineListChange(List<HandoffDevice> devices);
}
