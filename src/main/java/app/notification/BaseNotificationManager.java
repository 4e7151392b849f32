/*
 * Base for managers that build insert, update and delete notification-table actions, check their
 * inputs and send each result to the registered listeners. The constructor sets up a work-thread
 * handler and a main-thread handler; the work handler runs on a supplied looper or on a
 * HandlerThread the manager starts itself. Producer-existence checks post NotificationPayload
 * messages to the work handler, and handleWorkMessage turns them into listener callbacks. Each
 * action builder validates its inputs, lets an optional transformer rewrite the action, then
 * attaches it to a BatchProcessor. ForwardingListener sends a producer's callbacks to the same
 * listener list, which every notify method locks while it iterates.
 */
package app.notification;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.CalLog;
import re.DeleteNotificationAction;
import app.provider.NotificationTableInsertAction;
import notify.update.NotificationTableUpdateAction;
import db.callback.DatabaseActionCallback;
import db.callback.DatabaseActionCallbackBase;
import vipc.VipcDbConstants;
import batch.BatchProcessor;

public abstract class BaseNotificationManager extends ListenerHolder {

    /**
     * Holds the application context when one exists, otherwise the context given to the
     * constructor; every action factory receives it.
     */
    protected Context context;
    protected int managerType;
    /**
     * Filled by the subclass through createProducer during construction; queryNotificationCode
     * uses it as its producer.
     */
    protected DatabaseActionCallback producer;
    protected String packageName;
    /**
     * Set only when the constructor got no looper; it is then the thread this manager started
     * itself.
     */
    protected HandlerThread workThread;
    protected Looper workLooper;
    /**
     * Target of dispatchWorkMessage; while it is null, work messages are logged and dropped.
     */
    protected Handler workHandler;
    protected Handler mainHandler;
    private Map actionsByTag;

    /**
     * Forwards every callback to the listeners registered on the enclosing manager.
     */
    public abstract class ForwardingListener extends DatabaseActionCallbackBase {

        /**
         * Passes the manager's tag to the base callback, so getTag must already return a usable
         * value when a listener is created.
         */
        public ForwardingListener() {
            super(BaseNotificationManager.this.getTag());
        }

        @Override
        public void onDatabaseError(int code, int status, Exception exception, Error error) {
            // Each override runs the base handling first, then sends the same arguments to every
            // listener through the matching notify method; errors go through notifyError.
            super.onDatabaseError(code, status, exception, error);
            BaseNotificationManager.this.notifyError(code, status, exception, error);
        }

        @Override
        public void onInsertNotificationDone(int code, int status, String pkgName, String callback, String notificationId, Uri uri) {
            super.onInsertNotificationDone(code, status, pkgName, callback, notificationId, uri);
            BaseNotificationManager.this.notifyUri(code, status, pkgName, callback, notificationId, uri);
        }

        @Override
        public void onProducerUnavailable(int code, int status, int flag, String pkgName) {
            super.onProducerUnavailable(code, status, flag, pkgName);
            // Producer-unavailable results take the same notifyCompletion path that the work
            // handler uses for what 10001.
            BaseNotificationManager.this.notifyCompletion(code, status, flag, pkgName);
        }

        @Override
        public void onProducerAvailable(int code, String pkgName) {
            super.onProducerAvailable(code, pkgName);
            BaseNotificationManager.this.notifyMessage(code, pkgName);
        }

        @Override
        public void onUpdateNotificationDone(int code, int status, String pkgName, String callback, String notificationId, int value) {
            super.onUpdateNotificationDone(code, status, pkgName, callback, notificationId, value);
            BaseNotificationManager.this.notifyDetail(code, status, pkgName, callback, notificationId, value);
        }

        @Override
        public void onDeleteNotificationDone(int code, int status, String pkgName, String callback, String notificationId, int value) {
            super.onDeleteNotificationDone(code, status, pkgName, callback, notificationId, value);
            BaseNotificationManager.this.notifyStatus(code, status, pkgName, callback, notificationId, value);
        }
    }


    public interface ActionTransformer {

        /**
         * Receives a freshly built insert action and returns the action to attach; returning null
         * makes insertNotificationWithTransform leave the batch unchanged.
         */
        NotificationTableInsertAction getBar(NotificationTableInsertAction note);
    }


    public interface UpdateActionTransformer {

        /**
         * Receives a freshly built update action and returns the one to attach; null leaves the
         * batch unchanged.
         */
        NotificationTableUpdateAction getBar(NotificationTableUpdateAction action);
    }


    /**
     * Bound to the main looper by initMainHandler; it hands every message to handleMainMessage,
     * which returns false unless a subclass overrides it.
     */
    protected class MainThreadHandler extends Handler {

        
        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            CalLog.log(BaseNotificationManager.this.getTag(), "MainThreadHandler handleMessage:" + msg);
            BaseNotificationManager.this.handleMainMessage(msg);
        }
    }


    /**
     * Runs on the work looper, so listener callbacks triggered from handleWorkMessage happen on
     * the work thread, not the caller's thread.
     */
    protected class WorkThreadHandler extends Handler {

        
        public WorkThreadHandler(Looper c) {
            super(c);
        }

        @Override
        public void handleMessage(Message msg) {
            CalLog.log(BaseNotificationManager.this.getTag(), "WorkThreadHandler handleMessage:" + msg);
            BaseNotificationManager.this.handleWorkMessage(msg);
        }
    }

    /**
     * Returns the existence result at once. When the producer is missing it also queues a notice
     * to run later: what 10001 carrying code 1001, arg1 -2, arg2 -1 and the producer package name
     * taken from the uri. handleWorkMessage later passes this notice to the listeners as
     * onProducerUnavailable.
     */
    protected boolean checkProducerExists(Uri uri) {
        boolean exists = VipcDbConstants.checkProducerExists(this.context, uri);
        CalLog.log(this.getTag(), "checkProducerExistAndNotify: result=" + exists);
        if (!exists) {
            NotificationPayload handle = NotificationPayload.obtain();
            handle.code = 1001;
            handle.arg1 = -2;
            handle.arg2 = -1;
            handle.obj = VipcDbConstants.getProducerPkgName((Uri)uri);
            this.dispatchWorkMessage(10001, handle);
        }
        return exists;
    }

    /**
     * A null context logs and throws IllegalArgumentException. The given looper f3 is stored
     * before initWorkThread, so a non-null looper is reused instead of starting a HandlerThread.
     * f2 becomes managerType, and f4 goes to ProviderConfig.configure before packageName is read
     * from ProviderConfig.
     */
    protected BaseNotificationManager(Context f1, int f2, Looper f3, String f4) {
        if (f1 == null) {
            IllegalArgumentException error = new IllegalArgumentException("context is null, can't created manager");
            CalLog.error(this.getTag(), "invalid context", error);
            throw error;
        }
        // Prefers the application context and falls back to f1 itself when getApplicationContext
        // returns null.
        Context v0 = f1.getApplicationContext();
        if (v0 != null) {
            CalLog.log(this.getTag(), "init with application context");
            this.context = v0;
        } else {
            CalLog.log(this.getTag(), "fallback to non-application context");
            this.context = f1;
        }
        this.managerType = f2;
        // createProducer is abstract and runs here, before the handlers and actionsByTag exist, so
        // an override must not rely on them.
        this.producer = this.createProducer();
        this.workLooper = f3;
        this.initWorkThread();
        this.initMainHandler();
        this.actionsByTag = new ConcurrentHashMap();
        ProviderConfig.configure((String)f4);
        this.packageName = ProviderConfig.getPackageName((Context)this.context);
    }

    /**
     * Builds a delete action with a null notification id, stamps a copy with the current time, and
     * attaches that copy to batch. If validation fails, the incoming batch (possibly null) is
     * returned as is.
     */
    protected BatchProcessor queryNotificationAction(Uri uri, int vipcDbVersion, DatabaseActionCallback producer, String pkgName, String callback, boolean useBaseSyncTable, BatchProcessor batch) {
        DeleteNotificationAction delete = this.deleteNotificationAction(uri, vipcDbVersion, producer, pkgName, callback, null, useBaseSyncTable);
        if (delete != null) {
            // toBuilder().build() yields a new action; the reassignment makes sure the timestamped
            // copy, not the original, is the one attached.
            delete = (DeleteNotificationAction) delete.toBuilder().setTimestamp(System.currentTimeMillis()).build();
            batch = delete.attachToParent(batch);
        }
        return batch;
    }

    /**
     * Starts from a null batch with the manager's own producer and passes token as the callback
     * argument; returns -2 when no action could be built, otherwise the processor's result code.
     */
    protected int queryNotificationCode(Uri uri, int vipcDbVersion, String pkgName, String token, boolean useBaseSyncTable) {
        int code = -2;
        BatchProcessor processor = this.queryNotificationAction(uri, vipcDbVersion, this.producer, pkgName, token, useBaseSyncTable, null);
        if (processor != null) {
            code = processor.getResultCode();
        }
        return code;
    }

    /**
     * Checks run in this order: null uri, then producer existence (which may queue the unavailable
     * notice), then an empty package name. Each failure logs and returns null, so a null uri never
     * triggers the notice.
     */
    protected DeleteNotificationAction deleteNotificationAction(Uri uri, int vipcDbVersion, DatabaseActionCallback producer, String pkgName, String callback, String notificationId, boolean useBaseSyncTable) {
        if (uri == null) {
            CalLog.log(this.getTag(), "deleteNotificationAction: invalid uri");
            return null;
        }
        if (!this.checkProducerExists(uri)) {
            CalLog.log(this.getTag(), "deleteNotificationAction: invalid producer");
            return null;
        }
        if (TextUtils.isEmpty((CharSequence)pkgName)) {
            CalLog.log(this.getTag(), "deleteNotificationAction: invalid producer pkg name");
            return null;
        }
        return DeleteNotificationAction.create(this.context, uri, vipcDbVersion, producer, pkgName, callback, notificationId, useBaseSyncTable);
    }

    /**
     * Every notify method follows this pattern: lock the listener list, skip null entries, and
     * call the matching callback on each listener in list order. Callbacks run while the lock is
     * held; a listener that adds or removes listeners inside its callback changes the list
     * mid-loop, and the for-each iterator then throws ConcurrentModificationException.
     */
    protected void notifyError(int lsv, int rpawidget, Exception file, Error bottomPaddingBordered) {
        ArrayList arrayList = this.listeners;
        synchronized (arrayList) {
            for (DatabaseActionCallback listener : (ArrayList<DatabaseActionCallback>) this.listeners) {
                if (listener == null) continue;
                listener.onDatabaseError(lsv, rpawidget, file, bottomPaddingBordered);
            }
        }
    }

    /**
     * Sends a delete result to the listeners as onDeleteNotificationDone.
     */
    protected void notifyStatus(int lsv, int rpawidget, String file, String bottomPaddingBordered, String detailDbVersionZero, int uri) {
        ArrayList arrayList = this.listeners;
        synchronized (arrayList) {
            for (DatabaseActionCallback listener : (ArrayList<DatabaseActionCallback>) this.listeners) {
                if (listener == null) continue;
                listener.onDeleteNotificationDone(lsv, rpawidget, file, bottomPaddingBordered, detailDbVersionZero, uri);
            }
        }
    }

    /**
     * Sends an insert result, with its Uri, to the listeners as onInsertNotificationDone.
     */
    protected void notifyUri(int lsv, int rpawidget, String file, String bottomPaddingBordered, String detailDbVersionZero, Uri uri) {
        ArrayList arrayList = this.listeners;
        synchronized (arrayList) {
            for (DatabaseActionCallback listener : (ArrayList<DatabaseActionCallback>) this.listeners) {
                if (listener == null) continue;
                listener.onInsertNotificationDone(lsv, rpawidget, file, bottomPaddingBordered, detailDbVersionZero, uri);
            }
        }
    }

    /**
     * Sends onProducerAvailable to the listeners; called from ForwardingListener and for work
     * message 10002.
     */
    protected void notifyMessage(int requestCode, String cancelTaskStatus) {
        ArrayList arrayList = this.listeners;
        synchronized (arrayList) {
            for (DatabaseActionCallback listener : (ArrayList<DatabaseActionCallback>) this.listeners) {
                if (listener == null) continue;
                listener.onProducerAvailable(requestCode, cancelTaskStatus);
            }
        }
    }

    /**
     * Sends onProducerUnavailable to the listeners; called from ForwardingListener and for work
     * message 10001.
     */
    protected void notifyCompletion(int requestCode, int resultCode, int startedTaskFlag, String removedTaskCount) {
        ArrayList arrayList = this.listeners;
        synchronized (arrayList) {
            for (DatabaseActionCallback listener : (ArrayList<DatabaseActionCallback>) this.listeners) {
                if (listener == null) continue;
                listener.onProducerUnavailable(requestCode, resultCode, startedTaskFlag, removedTaskCount);
            }
        }
    }

    /**
     * Sends an update result to the listeners as onUpdateNotificationDone.
     */
    protected void notifyDetail(int lsv, int rpawidget, String file, String bottomPaddingBordered, String detailDbVersionZero, int uri) {
        ArrayList arrayList = this.listeners;
        synchronized (arrayList) {
            for (DatabaseActionCallback listener : (ArrayList<DatabaseActionCallback>) this.listeners) {
                if (listener == null) continue;
                listener.onUpdateNotificationDone(lsv, rpawidget, file, bottomPaddingBordered, detailDbVersionZero, uri);
            }
        }
    }

    /**
     * Takes a message from the handler and queues it on the work looper; returns true when queued,
     * false when there is no work handler.
     */
    protected boolean dispatchWorkMessage(int what, Object obj) {
        if (this.workHandler != null) {
            CalLog.log(this.getTag(), "dispatchWorkMessage: what=" + what + "obj=" + obj);
            this.workHandler.obtainMessage(what, obj).sendToTarget();
            return true;
        }
        CalLog.log(this.getTag(), "dispatchWorkMessage: ignore what=" + what + "obj=" + obj);
        return false;
    }

    /**
     * Called once from the constructor; its result is stored in producer.
     */
    protected abstract DatabaseActionCallback createProducer();

    /**
     * Used in every log line, as the work thread's name and as the ForwardingListener base tag; it
     * is also called during construction.
     */
    protected abstract String getTag();

    /**
     * Handles a message only when its obj is a NotificationPayload; any other obj or an unknown
     * what value returns false, leaving the message unhandled.
     */
    protected boolean handleWorkMessage(Message message) {
        Object msgObj = message.obj;
        if (msgObj != null && msgObj instanceof NotificationPayload) {
            String producerPkgName;
            int requestCode;
            int resultCode;
            int taskFlag;
            switch (message.what) {
                default: {
                    break;
                }
                // Unpacks code, arg1, arg2 and the package name into onProducerUnavailable for
                // every listener; code 1002 with a non-empty package name only adds a log line.
                case 10001: {
                    NotificationPayload payload = (NotificationPayload)msgObj;
                    requestCode = payload.code;
                    resultCode = payload.arg1;
                    taskFlag = payload.arg2;
                    producerPkgName = (String)payload.obj;
                    this.notifyCompletion(requestCode, resultCode, taskFlag, producerPkgName);
                    if (requestCode == 1002 && !TextUtils.isEmpty((CharSequence)producerPkgName)) {
                        CalLog.log((String)this.getTag(), (String)("handleWorkThreadMessage: non-exist recycle " + producerPkgName));
                    }
                    // The payload is recycled once its fields have been read, so nothing may use
                    // it after this call.
                    payload.recycle();
                    return true;
                }
                // Like 10001, but only the code and package name are read, and they are reported
                // as onProducerAvailable.
                case 10002: {
                    NotificationPayload payload = (NotificationPayload)msgObj;
                    requestCode = payload.code;
                    producerPkgName = (String)payload.obj;
                    this.notifyMessage(requestCode, producerPkgName);
                    if (requestCode == 1002 && !TextUtils.isEmpty((CharSequence)producerPkgName)) {
                        CalLog.log((String)this.getTag(), (String)("handleWorkThreadMessage: recycle exist " + producerPkgName));
                    }
                    payload.recycle();
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean handleMainMessage(Message v0) {
        return false;
    }

    /**
     * Creates the handler only once, always on the main looper, so repeated calls are harmless.
     */
    protected void initMainHandler() {
        if (this.mainHandler == null) {
            Looper looper = Looper.getMainLooper();
            this.mainHandler = new MainThreadHandler(looper);
        }
    }

    /**
     * Reuses the looper passed to the constructor; otherwise it starts a HandlerThread named by
     * getTag, and HandlerThread.getLooper waits until that thread's looper is ready.
     */
    protected void initWorkThread() {
        if (this.workLooper == null) {
            CalLog.log((String)this.getTag(), (String)"init work thread by us");
            this.workThread = new HandlerThread(this.getTag());
            this.workThread.start();
            this.workLooper = this.workThread.getLooper();
        }
        if (this.workHandler == null) {
            CalLog.log((String)this.getTag(), (String)"init work handler");
            Looper handler = this.workLooper;
            this.workHandler = new WorkThreadHandler(handler);
        }
    }

    /**
     * Builds an insert action using token as the notification id, null bar and producer package
     * name, encryption type -1 and app id -2L, with the trailing int forwarded as the last
     * argument. An optional transformer may replace the action before it is attached to batch;
     * batch comes back unchanged when nothing was built or the transformer returned null.
     */
    protected BatchProcessor insertNotificationWithTransform(Uri uri, int vipcDbVersion, DatabaseActionCallback producer, String pkgName, String callback, String token, ActionTransformer transformer, BatchProcessor batch, int notificationId) {
        NotificationTableInsertAction insert = this.insertNotificationAction(uri, vipcDbVersion, producer, pkgName, callback, token, null, null, -1, -2L, notificationId);
        if (insert != null && transformer != null) {
            insert = transformer.getBar(insert);
        }
        if (insert != null) {
            return insert.attachToParent(batch);
        }
        return batch;
    }

    /**
     * Checks a null uri, producer existence, an empty package name and an empty notification id in
     * that order, logging and returning null on the first failure; the other arguments reach the
     * factory unchecked.
     */
    protected NotificationTableInsertAction insertNotificationAction(Uri uri, int vipcDbVersion, DatabaseActionCallback producer, String pkgName, String callback, String notificationId, String bar, String producerPkgName, int encryptionType, long appId, int useBaseSyncTable) {
        if (uri == null) {
            CalLog.log(this.getTag(), "insertNotificationAction: invalid uri");
            return null;
        }
        if (!this.checkProducerExists(uri)) {
            CalLog.log(this.getTag(), "insertNotificationAction: invalid producer");
            return null;
        }
        if (TextUtils.isEmpty((CharSequence)pkgName)) {
            CalLog.log(this.getTag(), "insertNotificationAction: invalid producer pkg name");
            return null;
        }
        if (TextUtils.isEmpty((CharSequence)notificationId)) {
            CalLog.log(this.getTag(), "insertNotificationAction: invalid notification id");
            return null;
        }
        return NotificationTableInsertAction.create(this.context, uri, vipcDbVersion, producer, pkgName, callback, notificationId, bar, producerPkgName, encryptionType, appId, useBaseSyncTable);
    }

    /**
     * Builds the update action, lets the transformer replace it if one is given, and attaches the
     * result; batch is returned unchanged when no action remains.
     */
    protected BatchProcessor updateNotificationWithTransform(Uri uri, int vipcDbVersion, DatabaseActionCallback producer, String pkgName, String callback, String token, UpdateActionTransformer transformer, BatchProcessor batch) {
        NotificationTableUpdateAction update = this.updateNotificationAction(uri, vipcDbVersion, producer, pkgName, callback, token);
        if (update != null && transformer != null) {
            update = transformer.getBar(update);
        }
        if (update != null) {
            return update.attachToParent(batch);
        }
        return batch;
    }

    /**
     * Applies the same checks as insert, with prevCalledScreenName as the value tested for the
     * notification; the valid flag lets every failure share a single null return.
     */
    protected NotificationTableUpdateAction updateNotificationAction(Uri uri, int vipcDbVersion, DatabaseActionCallback producer, String pkgName, String callback, String prevCalledScreenName) {
        boolean valid = false;
        if (uri == null) {
            CalLog.log(this.getTag(), "updateNotificationAction: invalid uri");
        } else if (!this.checkProducerExists(uri)) {
            CalLog.log(this.getTag(), "updateNotificationAction: invalid producer");
        } else if (TextUtils.isEmpty((CharSequence)pkgName)) {
            CalLog.log(this.getTag(), "updateNotificationAction: invalid producer pkg name");
        } else if (TextUtils.isEmpty((CharSequence)prevCalledScreenName)) {
            CalLog.log(this.getTag(), "updateNotificationAction: invalid notification");
        } else {
            valid = true;
        }
        if (!valid) {
            return null;
        }
        NotificationTableUpdateAction update = NotificationTableUpdateAction.create(this.context, uri, vipcDbVersion, producer, pkgName, callback, prevCalledScreenName);
        return update;
    }

    /**
     * Passes route as the db version, with a null producer and a null batch; returns -1 when no
     * action was built, otherwise the processor's result unboxed as an Integer.
     */
    protected int getUpdatedId(Uri uri, int route, String detailDbVersionZero, String bottomPaddingBordered, String note, UpdateActionTransformer transformer) {
        int updatedId = -1;
        BatchProcessor processor = this.updateNotificationWithTransform(uri, route, null, detailDbVersionZero, bottomPaddingBordered, note, transformer, null);
        if (processor != null) {
            updatedId = ((Integer)processor.getResult()).intValue();
        }
        return updatedId;
    }
}
