// Stand-in for the cloud backup SDK's entry (com.evmerel.cloud.backupsdk). The phone's backup and
// migration service, which drives the registered handler, cannot be reached and no account is
// signed in: the handler is kept and never called.
package com.evmerel.cloud.backupsdk.open;

public class BBKCloudBackupSDK {
    private static final BBKCloudBackupSDK INSTANCE = new BBKCloudBackupSDK();
    private IBackupRestoreHandler dataHandler;

    public static BBKCloudBackupSDK getInstance() {
        return INSTANCE;
    }

    public void registerDataHandler(IBackupRestoreHandler handler) {
        this.dataHandler = handler;
    }
}
