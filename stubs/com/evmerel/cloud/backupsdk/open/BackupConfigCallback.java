// Stand-in for the cloud backup SDK's callback for a module's backup configuration.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;

import java.util.List;

public interface BackupConfigCallback {
    void onConfigFinish(List<SubModuleBackupConfig> configs);
}
