package com.vivo.vsync.sdk.device;

/**
 * What a scan found out about a device, carried by WrapperDevice. Nothing fills it in this app:
 * the hand-off service finds no device.
 */
public class VScanInfo {
}
