package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.common.database.callback.DatabaseCallback;
import com.vivo.vipc.common.database.config.DatabaseConfig;

import java.util.ArrayList;
import java.util.List;

import app.util.CalLog;

/**
 * Stand-in for the IPC SDK's delete action: deletes a producer's notifications through its
 * provider (expired ones when a timestamp is set) and answers the callback with the count.
 */
public class DeleteAction {
    private final Context context;
    private final DatabaseConfig config;
    private final int reason;
    private final DatabaseCallback callback;
    private final String producerPkgName;
    private final String modulePath;
    private final String notificationId;
    private long timestamp = -1;

    private DeleteAction(Context context, DatabaseConfig config, int reason, DatabaseCallback callback,
                         String producerPkgName, String modulePath, String notificationId) {
        this.context = context;
        this.config = config;
        this.reason = reason;
        this.callback = callback;
        this.producerPkgName = producerPkgName;
        this.modulePath = modulePath;
        this.notificationId = notificationId;
    }

    public static DeleteAction create(Context context, DatabaseConfig config, int reason, DatabaseCallback callback,
                                      String producerPkgName, String modulePath, String notificationId, boolean sync) {
        return new DeleteAction(context, config, reason, callback, producerPkgName, modulePath, notificationId);
    }

    public DeleteAction sqlBuilder() {
        return this;
    }

    /** Only notifications that expired before this time are deleted. */
    public DeleteAction setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public DeleteAction done() {
        return this;
    }

    public DeleteAction setArgument(Object argument) {
        return this;
    }

    public void execute() {
        StringBuilder where = new StringBuilder("producer_pkg_name=?");
        List<String> args = new ArrayList<>();
        args.add(producerPkgName);
        if (!TextUtils.isEmpty(modulePath)) {
            where.append(" AND module_path=?");
            args.add(modulePath);
        }
        if (!TextUtils.isEmpty(notificationId)) {
            where.append(" AND notification_id=?");
            args.add(notificationId);
        }
        if (timestamp >= 0) {
            where.append(" AND type=2 AND expired_time<?");
            args.add(String.valueOf(timestamp));
        }
        int count = 0;
        try {
            count = context.getContentResolver().delete(config.notificationUri, where.toString(), args.toArray(new String[0]));
        } catch (Exception e) {
            CalLog.error("DeleteAction", "execute: " + e);
        }
        if (callback != null) {
            callback.onResponse(count, reason, producerPkgName, null, where.toString(), 0);
        }
    }
}
