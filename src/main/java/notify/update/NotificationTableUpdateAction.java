/*
 * Builds and runs an UPDATE on the notification table for one producer package, module path and
 * notification id. The constructor stamps the update time into the entity builder and seeds the
 * text processor with channel, module path and group defaults. Before the action joins a batch,
 * attachToParent adds the module path to the URI as a query parameter. Execution is delegated to
 * UpdateAction, after which the callback receives the affected-row count held in payload; when the
 * URI carries an _id query parameter, the selection targets that single row.
 */
package notify.update;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import batch.BatchProcessor;
import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilder;
import db.callback.DatabaseActionCallback;

/**
 * Updates an existing row in the Notification table.
 *
 * @see UpdateAction
 */
public final class NotificationTableUpdateAction extends UpdateAction {
    private final String producerPkgName;
    private final String modulePath;
    private final String notificationId;

    /**
     * Both processors are used right after the parent constructor returns, so they must already be
     * obtainable at that point. The text processor gets the package name as its channel and the
     * notification id as its group.
     */
    protected NotificationTableUpdateAction(Context context, Uri uri, int actionId,
                                          DatabaseActionCallback callback, String producerPkgName, String modulePath,
                                          String notificationId) {
        super(context, uri, actionId, callback);
        this.producerPkgName = producerPkgName;
        this.modulePath = modulePath;
        this.notificationId = notificationId;
        //设置 “更新时间”字段
        ((NotificationEntityBuilder) getEntityBuilder()).setUpdatedTime(System.currentTimeMillis()).apply();
        //设置默认默认值
        getNotificationTextProcessor().setChannel(producerPkgName).setModulePath(modulePath).setGroup(notificationId).applyDefaults();
    }

    public static NotificationTableUpdateAction create(Context context, Uri uri, int actionId,
                                                       DatabaseActionCallback callback, String producerPkgName, String modulePath,
                                                       String notificationId) {
        return new NotificationTableUpdateAction(context, uri, actionId, callback, producerPkgName, modulePath,
                notificationId);
    }

    @Override
    public BatchProcessor attachToParent(BatchProcessor parent) {
        // The shared uri field is replaced before super.attachToParent runs, so the parent and the
        // later update both see the URI with arg_module_path added.
        uri = uri.buildUpon().appendQueryParameter("arg_module_path", modulePath).build();
        return super.attachToParent(parent);
    }


    @Override
    protected String getSelection() {
        String id = uri.getQueryParameter(BaseColumns._ID);
        if (!TextUtils.isEmpty(id)) {
            // The id is quoted with sqlEscapeString, so an id of 5 yields the clause _id = '5'. An
            // empty or absent id falls back to the parent's selection.
            return BaseColumns._ID + " = " + DatabaseUtils.sqlEscapeString(id);
        }
        return super.getSelection();
    }

    @Override
    public Object getResult(int operationId) {
        return executeOnCurrentThread(operationId);
    }

    @Override
    public int getActionType() {
        return 2002;
    }

    @Override
    public Integer executeOnCurrentThread(int operationId) {
        // The cast of payload holds because UpdateAction starts it at 0 and stores the int
        // returned by the client update. The callback fires even when the parent exits early, and
        // in that case it reports the unchanged count.
        super.executeOnCurrentThread(operationId);
        if (callback != null) {
            callback.onUpdateNotificationDone(actionId, callerId, producerPkgName, modulePath, notificationId, (Integer) payload);
        }
        return (Integer) payload;
    }

    @Override
    public NotificationEntityBuilder getContentProcessor() {
        return (NotificationEntityBuilder) super.getContentProcessor();
    }

    public NotificationEntityBuilder getNotificationTextProcessor() {
        // Both processors are created by createContentProcessor and createTextProcessor as
        // NotificationEntityBuilder instances, which is what makes these downcasts valid.
        return (NotificationEntityBuilder) super.getTextProcessor();
    }

    @Override
    protected NotificationEntityBuilder createContentProcessor() {
        return new NotificationEntityBuilder(this);
    }

    @Override
    protected NotificationEntityBuilder createTextProcessor() {
        return new NotificationEntityBuilder(this);
    }

    @Override
    public String toString() {
        return "NotificationTableUpdateAction{" +
                "mProducerPkgName='" + producerPkgName + '\'' +
                ", mModulePath='" + modulePath + '\'' +
                ", mNotificationId='" + notificationId + '\'' +
                ", mUri=" + uri +
                ", mActionId=" + actionId +
                '}';
    }
}
