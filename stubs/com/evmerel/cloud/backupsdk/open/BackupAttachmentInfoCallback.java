// Stand-in for the cloud backup SDK's callback for attachments to upload (the calendar has none).
package com.evmerel.cloud.backupsdk.open;

public interface BackupAttachmentInfoCallback {
}
