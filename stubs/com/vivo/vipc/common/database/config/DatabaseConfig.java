package com.vivo.vipc.common.database.config;

import android.net.Uri;

import tables.NotificationTable;

/** Stand-in for the IPC SDK's database configuration: the notification table of a producer package. */
public class DatabaseConfig {
    public final Uri notificationUri;

    private DatabaseConfig(Uri notificationUri) {
        this.notificationUri = notificationUri;
    }

    public static DatabaseConfig create(String producerPkgName) {
        return new DatabaseConfig(NotificationTable.buildTabUri(producerPkgName));
    }
}
