package com.vivo.vsync.sdk.device;

/**
 * The link state of a device.
 */
public enum ConnState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
