// Stand-in for the cross-device sync SDK's channel (com.vivo.vsync.sdk.channel). No device is connected
// here, so nothing is sent.
package com.vivo.vsync.sdk.channel;

public class ChannelCore {
    private static final ChannelCore INSTANCE = new ChannelCore();

    public static ChannelCore getInstance() {
        return INSTANCE;
    }

    public boolean sendMsgData(RemoteInfo target, ProcessData data) {
        return false;
    }
}
