package com.vivo.vsync.sdk.device;

/**
 * A device found by the device link.
 */
public interface IDevice {
    ConnState getConnState();
}
