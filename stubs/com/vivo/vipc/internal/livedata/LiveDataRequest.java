package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;

/** Stand-in for the IPC SDK's live-data fetch request: what a consumer asked a schema for. */
public class LiveDataRequest {
    public final long fetchId;
    public final String schema;
    public final int cmd;
    public final String fromPkgName;
    public final ContentValues values;

    private LiveDataRequest(long fetchId, String schema, int cmd, String fromPkgName, ContentValues values) {
        this.fetchId = fetchId;
        this.schema = schema;
        this.cmd = cmd;
        this.fromPkgName = fromPkgName;
        this.values = values;
    }

    public static LiveDataRequest create(long fetchId, String schema, int cmd, String fromPkgName, ContentValues values) {
        return new LiveDataRequest(fetchId, schema, cmd, fromPkgName, values);
    }

    public void prepare() {
    }

    public void release() {
    }
}
