/*
 * Inserts one notification row. The constructor fills the write processor, a
 * NotificationEntityBuilderDelegate, with the producer package as channel and with the module
 * path, group, type, tag, level, creation and update time, expiry, and the encrypt type as
 * sequence. attachToParent adds the module path to the uri. executeInsert runs the base insert and
 * then reports the outcome through onInsertNotificationDone.
 */
package app.provider;

import android.content.Context;
import android.net.Uri;
import batch.BatchProcessor;
import db.callback.DatabaseActionCallback;
import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;

public final class NotificationTableInsertAction extends ContentInsertAction {
    private final int mEncryptType;
    private final String mModulePath;
    private final String mNotificationId;
    private final String mProducerPkgName;

    protected NotificationTableInsertAction(Context context, Uri uri, int actionId, DatabaseActionCallback callback, String producerPkgName, String modulePath, String group, String type, String tag, int level, long expiredTime, int encryptType) {
        super(context, uri, actionId, callback);
        this.mProducerPkgName = producerPkgName;
        this.mModulePath = modulePath;
        // The group doubles as the notification id handed back in the insert callback.
        this.mNotificationId = group;
        this.mEncryptType = encryptType;
        ((NotificationEntityBuilderDelegate) getProcessorForWrite()).setChannel(producerPkgName).setModulePath(modulePath).setGroup(group).setType(type).setTag(tag).setLevel(level).setCreatedTime(System.currentTimeMillis()).setUpdatedTime(System.currentTimeMillis()).setExpiredTime(expiredTime).setSequence(encryptType).build();
    }

    /**
     * The ttlInMills value is added to the current time to give the expired time. A negative value
     * is a marker kept as it is, e.g. -2 for a persistent notification.
     */
    public static NotificationTableInsertAction create(Context context, Uri uri, int actionId, DatabaseActionCallback callback, String producerPkgName, String modulePath, String group, String type, String tag, int level, long ttlInMills, int encryptType) {
        // With a ttl of 60000 at time T, the expiry is T + 60000. A ttl of 0 gives an expiry equal
        // to the creation time.
        return new NotificationTableInsertAction(context, uri, actionId, callback, producerPkgName, modulePath, group, type, tag, level, ttlInMills < 0 ? ttlInMills : System.currentTimeMillis() + ttlInMills, encryptType);
    }

    @Override
    public BatchProcessor attachToParent(BatchProcessor parent) {
        // The uri is extended before the parent attach, so the parent sees the module path.
        // Calling this again appends the parameter a second time.
        this.uri = this.uri.buildUpon().appendQueryParameter("arg_module_path", this.mModulePath).build();
        return super.attachToParent(parent);
    }

    @Override
    public Object executeOnCurrentThread(int flags) {
        // Batch execution and direct calls both go through the same insert path, so the result is
        // the inserted Uri or the earlier payload.
        return executeInsert(flags);
    }

    @Override
    public int getActionType() {
        return 1002;
    }

    @Override
    public Uri executeInsert(int flags) {
        // The base return value is dropped because payload holds the same Uri.
        super.executeInsert(flags);
        DatabaseActionCallback databaseActionCallback = this.callback;
        if (databaseActionCallback != null) {
            // This fires on every path, including failures where the Uri may be null. After a
            // failure, the base insert has already sent an error callback, so the callback gets
            // two calls.
            databaseActionCallback.onInsertNotificationDone(this.actionId, this.callerId, this.mProducerPkgName, this.mModulePath, this.mNotificationId, (Uri) this.payload);
        }
        return (Uri) this.payload;
    }

    @Override
    public NotificationEntityBuilderDelegate getContentProcessor() {
        // The cast relies on createContentProcessor below having produced the processor.
        return (NotificationEntityBuilderDelegate) super.getContentProcessor();
    }

    @Override
    protected NotificationEntityBuilderDelegate createContentProcessor() {
        return new NotificationEntityBuilderDelegate(this);
    }

    public String toString() {
        // Type, tag, level and expiry are not included in the string.
        return "NotificationTableInsertAction{mProducerPkgName='" + this.mProducerPkgName + "', mEncryptType=" + this.mEncryptType + ", mModulePath='" + this.mModulePath + "', mNotificationId='" + this.mNotificationId + "', mUri=" + this.uri + ", mActionId=" + this.actionId + '}';
    }
}
