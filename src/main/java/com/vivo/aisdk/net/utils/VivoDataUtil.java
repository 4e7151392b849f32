/*
 * Lazily created singleton that records an event by logging its id and parameters at error level.
 * initDataReport has an empty body, so calling it, from the constructor or per event, has no
 * effect.
 */
package com.vivo.aisdk.net.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * sdk数据上报
 * </p>
 */

public class VivoDataUtil {

    private static String TAG = "VivoDataUtil";
    private static VivoDataUtil sInstance;

    /**
     * 构造方法
     */
    private VivoDataUtil() {
        initDataReport();
    }

    /**
     * 单例
     * @return VivoDataUtil
     */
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

    public void initDataReport() {
    }

    /**
     * A null params gets a fresh map; otherwise the caller's map is modified in place. A duration
     * of -1 leaves the entry out, while 1500 adds "duration" = "1500".
     */
    public void setSingleDeleyEvent(String eventId, long duration, Map<String, String> params) {
        initDataReport();
        if (params == null) {
            params = new HashMap<>();
        }
        if (duration != -1) {
            params.put("duration", String.valueOf(duration));
        }
        // Error level passes LogUtil's default INFO threshold, so the event is printed without the
        // debug properties.
        LogUtil.e(TAG, "eventID = " + eventId + ", params =" + params);
    }

}
