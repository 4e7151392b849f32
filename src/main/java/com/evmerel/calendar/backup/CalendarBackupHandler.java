/*
 * Serves a backup SDK that moves calendar data for module 110201 as a single byte stream. On
 * backup, onGetConfigForBackup checks permission and caches the event count, onGetSummaryForBackup
 * reports that count, onInitBackup packages the calendar data into backupBytes, and repeated
 * onBackup calls hand it out chunk by chunk via backupOffset. On restore, onInitRestore opens
 * restoreBuffer, onRestore appends each incoming chunk, and onDataWriteAfterRestore decodes the
 * whole buffer as UTF-8 and hands it to the packager. Both timeouts grow linearly with the event
 * count and are capped at ten minutes.
 */
package com.evmerel.calendar.backup;

import android.content.Context;

import com.evmerel.calendar.R;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataCompatInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import com.evmerel.cloud.backupsdk.open.BackupAttachmentInfoCallback;
import com.evmerel.cloud.backupsdk.open.BackupConfigCallback;
import com.evmerel.cloud.backupsdk.open.BackupDataSummaryCallback;
import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandler;
import com.evmerel.cloud.backupsdk.open.RestoreAttachmentInfoCallback;
import com.evmerel.cloud.backupsdk.open.RestoreConfigCallback;
import com.evmerel.cloud.backupsdk.open.ResultCallBack;

import app.analytics.FfpmReporter;
import app.util.AppUtils;
import util.LogUtils2;
import calendar.permission.PermissionProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据迁移处理实现类
 */
public class CalendarBackupHandler implements IBackupRestoreHandler {

    /**
     * Logged as the tag on every debug and error line in this handler.
     */
    private static final String LOG_TAG = "CalendarBackupService";

    /**
     * Holds the application context, so the handler keeps no reference to the caller's short-lived
     * context.
     */
    private final Context appContext;

    /**
     * 需要备份的事件数量
     */
    private int eventCount;

    /**
     * 需要备份的数据byte数组
     */
    private byte[] backupBytes;

    /**
     * 当前需要备份的位置
     */
    private int backupOffset;

    /**
     * Collects restored chunks between onInitRestore or the first onRestore and
     * onDataWriteAfterRestore, which sets it back to null.
     */
    private ByteArrayOutputStream restoreBuffer;

    /**
     * Builds the backup payload, counts events and applies restored content; every data path in
     * this handler goes through it.
     */
    private CalendarDataPackager dataHelper;

    /**
     * The packager gets the context as passed, not appContext, together with the fixed argument 2.
     */
    public CalendarBackupHandler(Context context) {
        appContext = context.getApplicationContext();
        dataHelper = new CalendarDataPackager(context, 2);
    }

    /**
     * Allows 4 ms per event on top of a 30 s base, capped at 600000 ms; for example, 1000 events
     * give 34000 ms and 150000 events give 630000, which is cut to 600000.
     */
    private long computeBackupTimeout(int eventSize) {
        long timeout = eventSize * 4L + 30000;
        if (timeout < 20) {
            timeout = 20 * 1000;
        } else if (timeout > 10 * 60 * 1000) {
            timeout = 10 * 60 * 1000;
        }
        LogUtils2.debug(LOG_TAG, "timeout = " + timeout);
        return timeout;
    }

    /**
     * Allows 15 ms per event on top of 30 s, so restore gets more time per event than backup; 1000
     * events give 45000 ms, and more than 38000 events reach the 600000 ms cap.
     */
    private long computeRestoreTimeout(int eventSize) {
        long timeout = eventSize * 15L + 30000;
        if (timeout < 20) {
            timeout = 20 * 1000;
        } else if (timeout > 10 * 60 * 1000) {
            timeout = 10 * 60 * 1000;
        }
        LogUtils2.debug(LOG_TAG, "timeout = " + timeout);
        return timeout;
    }

    /**
     * 数据迁移时，其它包含备份任务的配置信息
     */
    @Override
    public void onGetConfigForBackup(BackupConfigCallback callback) {
        LogUtils2.debug(LOG_TAG, "onGetConfigForBackup called...");
        List<SubModuleBackupConfig> backupConfigList = new ArrayList<SubModuleBackupConfig>();
        SubModuleBackupConfig.Builder builder = new SubModuleBackupConfig.Builder();
        builder.setModuleId(110201)
                .setBizTag("WP_CALENDAR")
                .setModuleName(appContext.getString(R.string.vcalendar))
                .setPkgName(appContext.getPackageName())
                .setMinWholeVersion(3);
        // A support code of 1 marks the module as supported; without basic permission it becomes
        // -1001, and the denied permission's title is attached to the config.
        int supportCode = 1;
        if (!PermissionProxy.checkBasicPermission(appContext)) {
            builder.setDeniedPermissions(new String[]{appContext.getString(R.string.permission_basic_title)});
            supportCode = -1001;
            // Reports zero events when permission is missing, so the timeout falls back to the 30
            // s base and the later summary shows no data.
            eventCount = 0;
        } else {
            // The count is cached in the field because onGetSummaryForBackup reads it instead of
            // counting again, so the config call has to come first.
            eventCount = dataHelper.getEventCount();
        }
        LogUtils2.debug(LOG_TAG, "onGetConfigForBackup supportCode = " + supportCode);
        builder.setSupportCode(supportCode);
        builder.setBackupTimeout(computeBackupTimeout(eventCount));
        backupConfigList.add(builder.build());
        callback.onConfigFinish(backupConfigList);
    }

    /**
     * 数据迁移时，获取需要迁移的数据信息
     */
    @Override
    public void onGetSummaryForBackup(int moduleId, BackupDataSummaryCallback callback) {
        LogUtils2.debug(LOG_TAG, "onGetSummaryForBackup called...moduleId = " + moduleId);
        // 需要备份的数据信息
        DataSummaryInfo dataSummaryInfo = null;
        // Only module 110201 gets a summary; for any other id the callback receives null.
        if (moduleId == 110201) {
            // This local copy shadows the field and holds the value cached by
            // onGetConfigForBackup.
            int eventCount = this.eventCount;
            int maxProgress = dataHelper.getMaxProgress();
            // 需要备份的数据版本信息
            DataCompatInfo compatInfo = new DataCompatInfo.Builder()
                    .setResolveVersion(1000)
                    .setMinRsvVerWhenRestore(1000)
                    .setAppVerCode(AppUtils.getCurrentVersionCode(appContext))
                    .build();
            // 是否有附件信息
            boolean hasAttachment = false;
            // The data size reported here is the packager's maximum progress, not the byte length
            // of the payload, which does not exist until onInitBackup.
            dataSummaryInfo = new DataSummaryInfo.Builder()
                    .setModuleId(110201)
                    .setHasAttachment(hasAttachment)
                    .setDataCount(eventCount)
                    .setDataSize(maxProgress)
                    .setDataCompatInfo(compatInfo).build();
            LogUtils2.debug(LOG_TAG, "onGetSummaryForBackup called...eventCount = " + eventCount
                    + ", dataSize = " + maxProgress);
        }
        callback.onDataSummaryFinish(dataSummaryInfo);
    }

    /**
     * 数据迁移备份时，获取需要迁移的附件信息
     */
    @Override
    public void onGetUploadAttachmentInBackup(int moduleId, BackupAttachmentInfoCallback callback) {
    }

    /**
     * 数据迁移备份时，真正开始备份的初始化回调
     */
    @Override
    public void onInitBackup(int moduleId, ResultCallBack callback) {
        LogUtils2.debug(LOG_TAG, "onInitBackup called...moduleId = " + moduleId);
        // Reports 1 on success, and also for a module id that is not handled; any exception while
        // packaging clears backupBytes and reports 0.
        int initResult = 1;
        try {
            if (moduleId == 110201) {
                dataHelper.packageBackupData();
                // The packaged string is converted with the platform default charset, which is
                // UTF-8 on Android and matches the UTF-8 decoding used on restore.
                backupBytes = dataHelper.getBackupData().getBytes();
            }
        } catch (Exception e) {
            LogUtils2.error(LOG_TAG, "onInitBackup exception = " + e.getMessage());
            backupBytes = null;
            initResult = 0;
            FfpmReporter.fromContext(appContext).reportAbnormal("10009_42_1");
        }
        LogUtils2.debug(LOG_TAG, "onInitBackup end...");
        callback.onFinish(initResult);
    }

    /**
     * 数据迁移备份时，真正开始备份需要备份的数据
     */
    @Override
    public int onBackup(int moduleId, byte[] bytesRead) throws IOException {
        LogUtils2.debug(LOG_TAG, "onBackup called...moduleId = " + moduleId);
        // Other module ids copy nothing and return 0.
        int result = 0;
        if (moduleId == 110201) {
            if (backupBytes == null || backupBytes.length == 0) {
                LogUtils2.debug(LOG_TAG, "onBackup no data bytes");
                backupOffset = 0;
                // With an empty or missing payload the read fails with an IOException rather than
                // returning -1.
                throw new IOException("onBackup fail, no data bytes");
            }

            // Once every byte has been handed out, the offset is reset and -1 signals the end, so
            // a later backup starts again from the beginning.
            if (backupOffset >= backupBytes.length) {
                LogUtils2.debug(LOG_TAG, "onBackup position is longer than data bytes");
                backupOffset = 0;
                return -1;
            }

            // Starts from the smaller of buffer size and total length, then trims to the bytes
            // left; with 10000 bytes and a 4096-byte buffer the calls return 4096, 4096, 1808 and
            // then -1.
            result = Math.min(bytesRead.length, backupBytes.length);
            try {
                int tmp = backupBytes.length - backupOffset;
                if (tmp <= 0) {
                    return -1;
                }
                if (tmp > 0 && tmp < result) {
                    result = tmp;
                }
                System.arraycopy(backupBytes, backupOffset, bytesRead, 0, result);
                // Advancing the offset by the copied count is what lets the next call continue
                // where this one stopped.
                backupOffset += result;
                LogUtils2.debug(LOG_TAG, moduleId + " onBackup length = " + result);
            } catch (Exception e) {
                LogUtils2.error(LOG_TAG, "onBackup error: " + e.getMessage());
                backupOffset = 0;
            }
        }
        return result;
    }

    /**
     * 数据迁移恢复时，获取需要下载的附件信息
     */
    @Override
    public void onGetDownloadAttachmentInRestore(int moduleId,
                                                 List restoreAttachmentList,
                                                 RestoreAttachmentInfoCallback callback) {
        LogUtils2.debug(LOG_TAG, "onGetDownloadAttachmentInRestore called...");
    }

    /**
     * 数据迁移恢复时，获取需要恢复的子模块的数据信息
     */
    @Override
    public void onGetConfigForRestore(int moduleId, DataSummaryInfo dataSummaryInfo, RestoreConfigCallback callback) {
        // Reads dataSummaryInfo without a null check and uses its count both for logging and for
        // the timeout.
        LogUtils2.debug(LOG_TAG, "onGetConfigForRestore called...dataCount = "
                + dataSummaryInfo.getDataCount());
        SubModuleRestoreConfig.Builder builder = new SubModuleRestoreConfig.Builder();
        // The module id is always set to 110201, whatever moduleId was passed in.
        builder.setModuleId(110201)
                .setModuleName(appContext.getString(R.string.vcalendar))
                .setMinWholeVersion(3).build();
        // 默认可恢复
        int supportCode = 1;
        if (!PermissionProxy.checkBasicPermission(appContext)) {
            // 不支持恢复的情况：缺少权限
            builder.setDeniedPermissions(new String[]{appContext.getString(R.string.permission_basic_title)});
            supportCode = -1001;
        }
        LogUtils2.debug(LOG_TAG, "onGetConfigForRestore called...supportCode = " + supportCode);
        builder.setSupportCode(supportCode);
        // The timeout is sized from the incoming summary's data count, not from the local event
        // count.
        builder.setRestoreTimeout(computeRestoreTimeout(dataSummaryInfo.getDataCount()));
        callback.onConfigFinish(builder.build());
    }

    /**
     * 数据迁移恢复时，真正开始恢复数据前，初始化回调
     */
    @Override
    public void onInitRestore(int moduleId, ResultCallBack callback) {
        LogUtils2.debug(LOG_TAG, "onInitRestore called...");
        // Creates a new buffer for each restore, dropping any bytes left over from an earlier run.
        restoreBuffer = new ByteArrayOutputStream();
        callback.onFinish(1);
    }

    /**
     * 数据迁移恢复时，真正开始恢复子模块的数据
     */
    @Override
    public void onRestore(int moduleId, byte[] bytesRead, int off, int len) {
        // Chunks are appended in arrival order, so the SDK has to deliver them in sequence for the
        // joined content to be intact.
        LogUtils2.debug(LOG_TAG, "onRestore called...moduleId = " + moduleId + ", off = " + off + ", len = " + len);
        try {
            if (moduleId == 110201) {
                // Creates the buffer on demand so chunks still collect if onInitRestore was not
                // called first.
                if (restoreBuffer == null) {
                    restoreBuffer = new ByteArrayOutputStream();
                }
                // A length of -1 carries no data and is skipped, because write would reject a
                // negative length.
                if (len != -1) {
                    restoreBuffer.write(bytesRead, off, len);
                }
            }
        } catch (Exception e) {
            // Write errors are only logged, so a lost chunk shows up only later when the joined
            // content is parsed.
            LogUtils2.error(LOG_TAG, "onRestore error: " + e.getMessage());
        }
    }

    /**
     * Finishes the restore by decoding everything collected in restoreBuffer and passing it to the
     * packager, then reports 1 for success or 0 for failure.
     */
    @Override
    public void onDataWriteAfterRestore(int moduleId, ResultCallBack callback) {
        LogUtils2.debug(LOG_TAG, "onDataWriteAfterRestore called...moduleId = " + moduleId);
        if (moduleId == 110201) {
            if (restoreBuffer != null) {
                // The bytes are copied out before the stream is closed and the field is cleared,
                // so the next restore starts with an empty buffer.
                byte[] restoredDataBytes = restoreBuffer.toByteArray();
                try {
                    restoreBuffer.close();
                } catch (IOException e) {
                    LogUtils2.error(LOG_TAG, "onDataWriteAfterRestore:" + e.toString());
                }
                restoreBuffer = null;
                // 将恢复的数据转为字符串
                String contentStr = new String(restoredDataBytes, StandardCharsets.UTF_8);
                LogUtils2.debug(LOG_TAG, "onDataWriteAfterRestore: restore content: " + contentStr);
                /* 开始恢复数据 */
                try {
                    // Any exception from applying the content reports 0 to the SDK and records a
                    // crash report instead of propagating.
                    dataHelper.restoreCalendarSettings(contentStr);
                    // 返回恢复结果
                    callback.onFinish(1);
                    LogUtils2.debug(LOG_TAG, "onDataWriteAfterRestore called end ...");
                } catch (Exception e) {
                    LogUtils2.error(LOG_TAG, "onDataWriteAfterRestore:" + e.toString());
                    // 返回恢复失败
                    callback.onFinish(0);
                    FfpmReporter.fromContext(appContext).reportCrash("10009_43_1");
                }
            } else {
                // Reaching this point without a buffer means no chunk arrived after
                // initialization, and the restore is reported as failed.
                LogUtils2.error(LOG_TAG, "onDataWriteAfterRestore: mRestoreDataBytesBos is null");
                // 返回恢复失败
                callback.onFinish(0);
            }
        }
        LogUtils2.debug(LOG_TAG, "onDataWriteAfterRestore end...");
    }
}
