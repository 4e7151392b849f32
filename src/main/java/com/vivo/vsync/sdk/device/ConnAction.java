package com.vivo.vsync.sdk.device;

/**
 * What changed a device's link state: a connect or a disconnect.
 */
public enum ConnAction {
    CONNECT,
    DISCONNECT
}
