/*
 * Sends FFPM events through FFPMBuilder, all under one fixed event id, sub type and data type,
 * with the caller's string set as the builder's sub type. A single instance is built from the
 * first Context passed to getInstance, and later Contexts are ignored.
 */
package app.caldav2;

import android.content.Context;

import app.util.AppUtils;
import vivo.app.ffpm.FFPMBuilder;

/**
 * FFPM上报入口类
 */
public final class FfpmReporter {
    private static final int SELECTED_DATE_LOAD_EVENT_ID = 10009;
    private static final int SELECTED_DATE_LOAD_RANGE_VALIDATE_SUB_TYPE = 3;
    private static final int SELECTED_DATE_LOAD_RANGE_VALIDATE_DATA_TYPE = 1;

    private static volatile FfpmReporter instance;
    private int versionCode;
    /**
     * Filled from the app's version name, and passed as the builder's second argument by both
     * record methods.
     */
    private String appId;

    private FfpmReporter(Context context) {
        this.versionCode = AppUtils.getCurrentVersionCode(context);
        this.appId = AppUtils.getCurrentVersionName(context);
    }

    public static FfpmReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (FfpmReporter.class) {
                if (instance == null) {
                    instance = new FfpmReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * 调用上报接口上报数据
     *
     * @param exData 上报的子类型
     */
    public void record(String exData) {
        FFPMBuilder builder = new FFPMBuilder(SELECTED_DATE_LOAD_EVENT_ID,
                this.appId, SELECTED_DATE_LOAD_RANGE_VALIDATE_SUB_TYPE, SELECTED_DATE_LOAD_RANGE_VALIDATE_DATA_TYPE)
                .setSubType(exData);
        builder.buildAndRecord();
    }

    /**
     * 上报数据并附带堆栈信息
     *
     * @param exData 上报的子类型
     * @param stackTraceElements 堆栈信息
     */
    public void recordWithStack(String exData, StackTraceElement[] stackTraceElements) {
        FFPMBuilder builder = new FFPMBuilder(SELECTED_DATE_LOAD_EVENT_ID,
                this.appId, SELECTED_DATE_LOAD_RANGE_VALIDATE_SUB_TYPE, SELECTED_DATE_LOAD_RANGE_VALIDATE_DATA_TYPE)
                .setSubType(exData);
        // A null or empty stack sends the event with the sub type alone. Frames go into slots
        // numbered from 1, so a three-frame stack fills slots 1, 2 and 3 with each frame's
        // toString text.
        if (stackTraceElements != null && stackTraceElements.length > 0) {
            for (int i = 0; i < stackTraceElements.length; i++) {
                builder.setExData(i + 1, stackTraceElements[i].toString());
            }
        }
        builder.buildAndRecord();
    }
}
