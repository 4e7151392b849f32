package com.vivo.vipc.common.database.callback;

import app.util.CalLog;

/**
 * Stand-in for the IPC SDK's database callback: the answer to one database request. For a delete,
 * rspCode is the count of rows deleted, from the reason the caller gave and connid the producer.
 */
public abstract class DatabaseCallback {
    public void onResponse(int rspCode, int from, String connid, String rspBody, String reqBody, int metaCode) {
        CalLog.debug("DatabaseCallback", "onResponse: rspCode=" + rspCode + ", from=" + from + ", connid=" + connid);
    }
}
