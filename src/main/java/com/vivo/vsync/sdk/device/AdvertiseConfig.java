package com.vivo.vsync.sdk.device;

/**
 * What an advertise request asks for: the service to make this device findable for, how long (ms)
 * and whether it goes on while the screen is off.
 */
public class AdvertiseConfig {
    public String serviceId;
    public long timeout;
    public boolean screenOffEnable;

    @Override
    public String toString() {
        return "AdvertiseConfig{serviceId=" + serviceId + ", timeout=" + timeout + ", screenOffEnable=" + screenOffEnable + "}";
    }
}
