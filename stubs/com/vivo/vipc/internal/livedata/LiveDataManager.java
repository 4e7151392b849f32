package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;

import app.util.CalLog;

/**
 * Stand-in for the IPC SDK's live-data manager. This app registers no live-data handler, so no
 * schema is served: every fetch and event is refused, as the SDK does for an unknown schema.
 */
public class LiveDataManager {
    private static final LiveDataManager INSTANCE = new LiveDataManager();

    public static LiveDataManager getInstance() {
        return INSTANCE;
    }

    public boolean fetchLiveData(Context context, LiveDataRequest request) {
        CalLog.warn("LiveDataManager", "no live data handler for " + request.schema);
        return false;
    }

    public boolean dispatchEvent(Context context, String fromPkgName, String schema, int cmd, String event, ContentValues values) {
        CalLog.warn("LiveDataManager", "no live data handler for " + schema);
        return false;
    }
}
