// Stand-in for the cloud backup SDK's callback for attachments to download (the calendar has none).
package com.evmerel.cloud.backupsdk.open;

public interface RestoreAttachmentInfoCallback {
}
