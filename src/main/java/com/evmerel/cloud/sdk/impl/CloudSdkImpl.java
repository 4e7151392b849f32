/*
 * Runs backup, restore and backup-record queries for the calling app by binding to a service found
 * through an intent action and calling it over a binder interface. Each public entry point checks
 * that no task is running and that support is reported, records the task type, registers the
 * caller's listener with the dispatcher, and hands the work to a single background thread. On that
 * thread ServiceConnector binds, polls for up to about three seconds for the connection, then
 * makes the remote calls and turns nonzero results or remote exceptions into failures. onSuccess
 * and onFailure forward to the dispatcher, reset the task type to idle and unbind, which frees the
 * SDK for the next task.
 */
package com.evmerel.cloud.sdk.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evmerel.cloud.sdk.BBKCloudSDK;
import com.evmerel.cloud.sdk.BackUpRecord;
import com.evmerel.cloud.sdk.IBBKClientInterface;
import com.evmerel.cloud.sdk.util.ErrorMessages;
import com.evmerel.cloud.sdk.util.SystemPropertiesHelper;
import com.evmerel.cloud.sdk.listener.OnGetBackUpRecordCallback;
import com.evmerel.cloud.sdk.listener.OnTaskListener;
import com.evmerel.cloud.sdk.listener.TaskFilterListener;
import com.evmerel.cloud.sdk.listener.TaskEventDispatcher;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vivo.util.VLog;

/**
 * Process-wide singleton; ServiceConnector reports outcomes by calling this class's own onSuccess
 * and onFailure overrides.
 */
public class CloudSdkImpl extends BBKCloudSDK {

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static CloudSdkImpl instance;

    /**
     * One worker thread, so queued jobs run strictly in submission order and the blocking
     * connection wait never runs on the caller's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    // -1 when idle, 1 for backup, 2 for restore
    private volatile int currentTaskType = -1;

    /**
     * Each listener is added wrapped in a TaskFilterListener tagged with type 1 or 2; callbacks
     * are forwarded here together with the task type they belong to.
     */
    private TaskEventDispatcher listenerDispatcher = new TaskEventDispatcher();

    /**
     * Holds the binder and connection state; its task methods are only run through executor.
     */
    private ServiceConnector serviceConnector = new ServiceConnector();

    private CloudSdkImpl() {
    }

    /**
     * Synchronized so two threads calling at the same moment cannot each create an instance.
     */
    public synchronized static CloudSdkImpl getInstance() {
        if (null == instance) {
            instance = new CloudSdkImpl();
        }
        return instance;
    }

    /**
     * The checks run in order: a busy SDK gives code 7, then unsupported gives code 8. The type is
     * set and the listener added only after both checks pass, so a rejected call leaves the state
     * untouched.
     */
    @Override
    public void backUpData(OnTaskListener listener) {
        VLog.i("BBKCloudSDK", "backUpData  mCurrentTaskType:" + currentTaskType);
        if (isTaskRunning()) {
            VLog.d("BBKCloudSDK", "task is running");
            listener.onFailure(7);
            return;
        }

        if (!isBBKCloudSupport()) {
            VLog.d("BBKCloudSDK", "bbkcloud is not support");
            listener.onFailure(8);
            return;
        }

        // Set before the job is queued, so a second call made while this job waits in the executor
        // already sees a running task.
        currentTaskType = 1;
        listenerDispatcher.addListener(new TaskFilterListener(
                1, listener));

        VLog.d("BBKCloudSDK", "add task suc! type: " + currentTaskType);

        // Binding and the remote call happen on the worker thread because ensureConnected sleeps
        // while it waits.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                serviceConnector.backUp();
            }
        });
    }

    /**
     * Accepts exactly 1, 2 and 3; restoreByMode handles 2 and 3 the same way.
     */
    private boolean isValidRestoreMode(int mode) {
        return mode == 1
                || mode == 2
                || mode == 3;
    }

    /**
     * Same checks as backUpData plus the mode check, which gives code 9 for any value outside 1 to
     * 3, for example 0 or 4.
     */
    @Override
    public void restoreData(OnTaskListener listener, final int mode) {
        VLog.i("BBKCloudSDK", "restoreData  mCurrentTaskType:" + currentTaskType);
        if (isTaskRunning()) {
            VLog.d("BBKCloudSDK", "task is running");
            listener.onFailure(7);
            return;
        }

        if (!isBBKCloudSupport()) {
            VLog.d("BBKCloudSDK", "bbkcloud is not support");
            listener.onFailure(8);
            return;
        }

        if (!isValidRestoreMode(mode)) {
            VLog.d("BBKCloudSDK", "invalid restore mode");
            listener.onFailure(9);
            return;
        }

        // Type 2 marks a restore; onSuccess or onFailure sets it back to -1.
        currentTaskType = 2;
        listenerDispatcher.addListener(new TaskFilterListener(
                2, listener));

        executor.execute(new Runnable() {
            @Override
            public void run() {
                serviceConnector.restoreByMode(mode);
            }
        });
    }

    /**
     * Restores one device's backup. After the busy and support checks, a null or empty emmcId is
     * rejected with code 9.
     */
    @Override
    public void restoreData(OnTaskListener listener, final String emmcId) {
        VLog.i("BBKCloudSDK", "restoreData  mCurrentTaskType:" + currentTaskType);
        if (isTaskRunning()) {
            VLog.d("BBKCloudSDK", "task is running");
            listener.onFailure(7);
            return;
        }

        if (!isBBKCloudSupport()) {
            VLog.d("BBKCloudSDK", "bbkcloud is not support");
            listener.onFailure(8);
            return;
        }
        if (TextUtils.isEmpty(emmcId)) {
            VLog.d("BBKCloudSDK", "invalid restore mode");
            listener.onFailure(9);
            return;
        }

        currentTaskType = 2;
        listenerDispatcher.addListener(new TaskFilterListener(
                2, listener));

        executor.execute(new Runnable() {
            @Override
            public void run() {
                serviceConnector.restoreDevice(emmcId);
            }
        });
    }

    /**
     * A query only: it checks busy and support but never sets currentTaskType or adds a listener.
     * Results go straight to the callback, and isTaskRunning stays false while it runs.
     */
    @Override
    public void getAllBackUpRecords(final OnGetBackUpRecordCallback callback) {
        if (isTaskRunning()) {
            VLog.d("BBKCloudSDK", "task is running");
            callback.onFail(7);
            return;
        }

        if (!isBBKCloudSupport()) {
            VLog.d("BBKCloudSDK", "bbkcloud is not support");
            callback.onFail(8);
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                serviceConnector.queryBackUpRecords(callback);
            }
        });
    }

    /**
     * True from the moment a backup or restore is accepted until onSuccess or onFailure resets the
     * type to -1.
     */
    @Override
    public boolean isTaskRunning() {
        return currentTaskType != -1;
    }

    /**
     * Listeners are told first and the type is reset afterwards, so a listener that starts a new
     * task from inside this callback still gets code 7.
     */
    @Override
    public void onFailure(int taskType, int errorCode, String msg) {
        VLog.d("BBKCloudSDK", "onFailure: " + errorCode + " , msg: " + msg);
        listenerDispatcher.onFailure(taskType, errorCode, msg);
        currentTaskType = -1;
        serviceConnector.unbind();
    }

    /**
     * A pure pass-through; progress does not change the task state.
     */
    @Override
    public void onProgress(int taskType, int progress) {
        listenerDispatcher.onProgress(taskType, progress);
    }

    @Override
    public void onStart(int taskType) {
        listenerDispatcher.onStart(taskType);
    }

    /**
     * Same order as onFailure: notify, reset to idle, then unbind.
     */
    @Override
    public void onSuccess(int taskType) {
        VLog.d("BBKCloudSDK","onSuccess");
        listenerDispatcher.onSuccess(taskType);
        currentTaskType = -1;
        serviceConnector.unbind();
    }

    /**
     * Each task method follows the same shape. It returns early when isOverseas reports true,
     * calls ensureConnected, and fails with code 5 if no binder arrived.
     */
    private class ServiceConnector {

        private IBBKClientInterface service;

        /**
         * onServiceConnected ends the polling loop in ensureConnected by making service non-null.
         */
        private ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                VLog.d("BBKCloudSDK", "onServiceConnected");
                service = IBBKClientInterface.Stub.asInterface(iBinder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                VLog.d("BBKCloudSDK", "onServiceDisconnected");
                // Dropping the binder and unbinding means the next task binds again from scratch.
                service = null;
                unbind();
            }
        };

        public void backUp() {
            if(SystemPropertiesHelper.isOverseas()){
                VLog.d("BBKCloudSDK", "BBKCloud Service can not allow to connect!");
                return;
            }
            ensureConnected();
            if (null == service) {
                VLog.e("BBKCloudSDK", "connect BBKCloud Service fail!");
                onFailure(currentTaskType, 5,
                        "BBKCloud Service Not Connect");
            } else {
                VLog.d("BBKCloudSDK", "connect BBKCloud Service suc!");
                try {
                    // Passes the caller's package name. A return of 0 produces no callback here;
                    // any other value is reported as the failure code with its message.
                    int ret = service.backUpData(mContext.getPackageName());
                    if (0 != ret) {
                        onFailure(currentTaskType, ret,
                                ErrorMessages.getErrorMessage(ret));
                    }
                } catch (RemoteException e) {
                    // A binder failure is mapped to code 5, the same code as no connection.
                    onFailure(currentTaskType, 5,
                            e.getMessage());
                }
            }
        }

        public void restoreByMode(int mode) {
            if(SystemPropertiesHelper.isOverseas()){
                VLog.d("BBKCloudSDK", "BBKCloud Service can not allow to connect!");
                return;
            }
            ensureConnected();
            if (null == service) {
                VLog.e("BBKCloudSDK", "connect BBKCloud Service fail!");
                onFailure(currentTaskType, 5,
                        "BBKCloud Service Not Connect");
            } else {
                VLog.d("BBKCloudSDK", "connect BBKCloud Service suc!");
                try {
                    // Records are fetched first because mode 1 must pick among them and modes 2
                    // and 3 restore each one.
                    List<BackUpRecord> backUpRecords = service.getAllBackUpRecords();
                    if (null == backUpRecords) {
                        onFailure(currentTaskType, 6,
                                "back up records is null");
                        return;
                    } else {
                        // An empty list counts as success, since there is nothing to restore;
                        // onSuccess also resets the state and unbinds.
                        if (backUpRecords.size() <= 0) {
                            onSuccess(currentTaskType);
                            return;
                        }
                    }

                    VLog.d("BBKCloudSDK", "restore Mode:" + mode);
                    switch (mode) {
                        case 1:
                            // restore only the most recent backup
                            BackUpRecord mostRecentBackup = backUpRecords.get(0);
                            // Scans for the largest getBackUpTime, starting from the first entry.
                            // With times 5, 9, 9 the first 9 is kept, because only a strictly
                            // larger time replaces it.
                            for (BackUpRecord record : backUpRecords) {
                                if (record.getBackUpTime() > mostRecentBackup.getBackUpTime()) {
                                    mostRecentBackup = record;
                                }
                            }
                            int result = service.restoreData(mContext.getPackageName(),
                                    mostRecentBackup.getEmmcId());
                            if (0 != result) {
                                onFailure(currentTaskType, result,
                                        ErrorMessages.getErrorMessage(result));
                            }
                            break;
                        case 2:
                        case 3:
                            // restore every backup, stopping at the first failure
                            for (BackUpRecord backUpRecord : backUpRecords) {
                                result = service.restoreData(mContext.getPackageName(),
                                        backUpRecord.getEmmcId());
                                if (0 != result) {
                                    onFailure(currentTaskType, result,
                                            ErrorMessages.getErrorMessage(result));
                                    break;
                                }
                            }
                            break;
                        // restoreData lets only 1 to 3 through; for any other value this branch
                        // only logs.
                        default:
                            VLog.e("BBKCloudSDK", "unSupport RestoreMode!");
                            break;
                    }
                } catch (RemoteException e) {
                    onFailure(currentTaskType, 5,
                            e.getMessage());
                }
            }
        }

        /**
         * Restores a single named device after checking that the service knows it. A null list
         * fails with code 6, and an empty list reports success.
         */
        public void restoreDevice(final String emmcId) {
            if(SystemPropertiesHelper.isOverseas()){
                VLog.d("BBKCloudSDK", "BBKCloud Service can not allow to connect!");
                return;
            }
            ensureConnected();
            if (null == service) {
                VLog.e("BBKCloudSDK", "connect BBKCloud Service fail!");
                onFailure(currentTaskType, 5,
                        "BBKCloud Service Not Connect");
            } else {
                VLog.d("BBKCloudSDK", "connect BBKCloud Service suc!");
                try {
                    List<BackUpRecord> backUpRecords = service.getAllBackUpRecords();
                    if (null == backUpRecords) {
                        onFailure(currentTaskType, 6,
                                "back up records is null");
                    } else {
                        if (backUpRecords.size() <= 0) {
                            onSuccess(currentTaskType);
                            return;
                        }

                        // Confirms that the requested id is among the records before restoring,
                        // reporting code 10 otherwise. Matching uses equals on each record's id,
                        // so it is exact and case-sensitive.
                        boolean isHaveDevice = false;
                        for (BackUpRecord backUpRecord : backUpRecords) {
                            if (backUpRecord.getEmmcId().equals(emmcId)) {
                                isHaveDevice = true;
                                break;
                            }
                        }
                        if (!isHaveDevice) {
                            onFailure(currentTaskType, 10,
                                    "no this device");
                            return;
                        }

                        int result = service.restoreData(mContext.getPackageName(), emmcId);
                        if (0 != result) {
                            onFailure(currentTaskType, result,
                                    ErrorMessages.getErrorMessage(result));
                        }
                    }
                } catch (RemoteException e) {
                    onFailure(currentTaskType, 5,
                            e.getMessage());
                }
            }
        }

        /**
         * Turns an implicit intent into an explicit one. It returns null unless exactly one
         * service matches, so zero matches or several matches both make bind do nothing.
         */
        private Intent resolveServiceIntent(Context context, Intent intent) {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
            if (services == null || services.size() != 1) {
                return null;
            }
            ResolveInfo resolveInfo = services.get(0);
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            String packageName = serviceInfo.packageName;
            String clsName = serviceInfo.name;
            ComponentName component = new ComponentName(packageName, clsName);
            // Copies the original intent so the action stays set alongside the new component.
            Intent serviceIntent = new Intent(intent);
            serviceIntent.setComponent(component);
            return serviceIntent;
        }

        /**
         * Does not touch currentTaskType, so it unbinds itself after answering instead of relying
         * on onSuccess or onFailure.
         */
        public void queryBackUpRecords(OnGetBackUpRecordCallback callback) {
            if(SystemPropertiesHelper.isOverseas()){
                VLog.d("BBKCloudSDK", "BBKCloud Service can not allow to connect!");
                return;
            }
            ensureConnected();
            if (null == service) {
                VLog.e("BBKCloudSDK", "connect BBKCloud Service fail!");
                callback.onFail(5);
            } else {
                VLog.d("BBKCloudSDK", "connect BBKCloud Service suc!");
                try {
                    List<BackUpRecord> backUpRecords = service.getAllBackUpRecords();
                    if (null == backUpRecords) {
                        callback.onFail(6);
                    } else {
                        callback.onSuc(backUpRecords);
                    }
                    unbind();
                } catch (RemoteException e) {
                    VLog.e("BBKCloudSDK", "get all backup records exception ", e);
                    callback.onFail(5);
                    unbind();
                }
            }
        }

        /**
         * When no single service resolves, it returns without binding. service then stays null,
         * and callers report code 5 after the wait.
         */
        private void bind() {
            Intent intent = new Intent();
            String action = "com.evmerel.cloud.third.service";
            intent.setAction(action);
            intent = resolveServiceIntent(mContext, intent);
            if (null == intent) {
                return;
            }
            mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        // binds if needed and waits up to three seconds for the connection
        private void ensureConnected() {
            // Returns at once when already connected. Otherwise it polls once a second, up to
            // three times, so a connection that arrives within about three seconds is used. An
            // interrupt stops the wait early, and the caller then sees whatever service holds.
            if (null == service) {
                bind();
                int timeout = 0;
                int maxCnt = 3;
                while (null == service && timeout < maxCnt) {
                    VLog.d("BBKCloudSDK", "bindThread------------------");
                    try {
                        Thread.sleep(1000);
                        timeout++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }

        public void unbind() {
            // Clears the binder before unbinding. unbindService throws when the connection is not
            // registered, for example after the disconnect callback has already unbound; that
            // exception is logged and ignored, so every finishing path can call this.
            service = null;
            try {
                mContext.unbindService(connection);
                VLog.d("BBKCloudSDK", "Unbind BBKCloud Service");
            } catch (Exception e) {
                VLog.d("BBKCloudSDK", "unbindService error", e);
            }
        }
    }
}
