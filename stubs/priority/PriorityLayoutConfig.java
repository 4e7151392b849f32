package priority;

import com.vivo.responsivecore.DeviceInfo;

import layout.delegate.LayoutCalculator;

// Stand-in for the outside responsive library's priority layout config (priority), which no registry serves: only
// the members callers use. A config gives, per width level, the first and second item's ranges ([min, max,
// default]) and the calculator that splits a width between them; configs cache these per device key.
public interface PriorityLayoutConfig {
    float[] getInitialFirstRange(int level);

    float[] getInitialSecondRange(int level);

    LayoutCalculator getPriorityConfig(int level);

    // True when the new device has no calculator yet.
    boolean setupTargetDevice(DeviceInfo deviceInfo);

    // The device key: its type, width in dp and orientation.
    static String configKey(DeviceInfo deviceInfo) {
        return deviceInfo == null ? "" : deviceInfo.getDeviceType() + "_" + deviceInfo.getScreenWidthDp() + "_" + deviceInfo.getOrientation();
    }

    static String getConfigKey(DeviceInfo deviceInfo) {
        return configKey(deviceInfo);
    }

    static String getDeviceKey(DeviceInfo deviceInfo) {
        return configKey(deviceInfo);
    }

    static String forDevice(DeviceInfo deviceInfo) {
        return configKey(deviceInfo);
    }
}
