// Stand-in for the usage-analytics SDK's common event ids (com.vivo.vcodecommon.module): each id is
// the module id with the event's name.
package com.vivo.vcodecommon.module;

public class CommonEventUtil {
    public static String getAccountEventId(String moduleId) {
        return moduleId + "|account";
    }

    public static String getExposureEventId(String moduleId) {
        return moduleId + "|exposure";
    }

    public static String getPubFirstLaunchEventId(String moduleId) {
        return moduleId + "|first_launch";
    }

    public static String getLaunchEventId(String moduleId) {
        return moduleId + "|launch";
    }

    public static String getExitEventId(String moduleId) {
        return moduleId + "|exit";
    }
}
