/*
 * Builds an event record from an ID, an optional duration and a parameter map, and writes it to
 * the error log through LogUtil.
 */
package com.vivo.voiceassistant.broker.utils;

import java.util.HashMap;
import java.util.Map;

public class VivoDataUtil {
    private static String TAG = "VivoDataUtil";
    private static VivoDataUtil sInstance;

    private VivoDataUtil() {
        initDataReport();
    }

    public static VivoDataUtil getInstance() {
        if (sInstance == null) {
            synchronized (VivoDataUtil.class) {
                if (sInstance == null) {
                    sInstance = new VivoDataUtil();
                }
            }
        }
        return sInstance;
    }


    public void initDataReport() {}

    public void setSingleDeleyEvent(String eventID, long duration, Map<String, String> values) {
        initDataReport();
        if (values == null) {
            values = new HashMap<>();
        }
        // A duration of -1 means none. Any other value is added as decimal text into the caller's
        // own map, so 250 becomes "250".
        if (duration != -1) {
            values.put("duration", duration+"");
        }

        LogUtil.e(TAG, "eventID = " + eventID + ", params =" + values);
    }
}
