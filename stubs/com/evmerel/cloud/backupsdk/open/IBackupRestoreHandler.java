// Stand-in for the cloud backup SDK's handler interface: what the backup service asks of a module.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

import java.io.IOException;
import java.util.List;

public interface IBackupRestoreHandler {
    void onGetConfigForBackup(BackupConfigCallback callback);

    void onGetSummaryForBackup(int moduleId, BackupDataSummaryCallback callback);

    void onGetUploadAttachmentInBackup(int moduleId, BackupAttachmentInfoCallback callback);

    void onInitBackup(int moduleId, ResultCallBack callback);

    int onBackup(int moduleId, byte[] bytesRead) throws IOException;

    void onGetDownloadAttachmentInRestore(int moduleId, List restoreAttachmentList, RestoreAttachmentInfoCallback callback);

    void onGetConfigForRestore(int moduleId, DataSummaryInfo dataSummaryInfo, RestoreConfigCallback callback);

    void onInitRestore(int moduleId, ResultCallBack callback);

    void onRestore(int moduleId, byte[] bytesRead, int off, int len);

    void onDataWriteAfterRestore(int moduleId, ResultCallBack callback);
}
