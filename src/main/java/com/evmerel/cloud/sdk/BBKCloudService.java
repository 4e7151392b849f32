/*
 * Exposes a bound service through which the calling cloud package, checked by package name and
 * signature on every transaction, asks a subclass to back up or restore its module data and moves
 * files in both directions. Backup calls the abstract backUpAppData, validates the returned
 * CloudDataInfo and fills in each file's size and MD5 before returning it, and the caller then
 * opens each listed file read-only through backUpFile. Restore hands each file's descriptor to a
 * single-thread executor, which copies it to the restore path and broadcasts progress, success or
 * failure to the registered transfer callbacks. Registered client tokens are watched for death,
 * and a death reports failure to the SDK singleton.
 */
package com.evmerel.cloud.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evmerel.cloud.sdk.util.CopyCallback;
import com.evmerel.cloud.sdk.util.FileUtil2;
import com.evmerel.cloud.sdk.util.StreamCopier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vivo.util.VLog;

/**
 * 应用包外部，暴露出来的服务
 */
public abstract class BBKCloudService extends Service {
    private static final String TAG = "BBKCloudServiceInSDK";
    /**
     * Clients registered through registClient and matched by token identity; the list is
     * synchronized because binder calls and death notices can arrive on different threads.
     */
    private List<BBKClient> mBBKClients;
    /**
     * Callbacks of file restores in progress; restoreFile adds each one, and it is removed after
     * its file succeeds or fails, while every notification goes to all callbacks registered at
     * that moment.
     */
    private RemoteCallbackList<ITransferCallback> mTransferCallback = new RemoteCallbackList();
    /**
     * Runs restores one at a time in the order they arrive, so two files are never copied at once.
     */
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Pairs a client token with a name and serves as that token's death recipient, so the service
     * learns when the registering process dies.
     */
    private final class BBKClient implements IBinder.DeathRecipient {
        private String mName;
        private IBinder mToken;

        public BBKClient(IBinder token, String name) {
            mToken = token;
            mName = name;
        }

        public void binderDied() {
            // A client already removed by unregistClient is ignored, so a late death notice
            // reports nothing.
            if (mBBKClients.indexOf(this) < 0) {
                return;
            }
            VLog.d(TAG, "BBKClient died: " + mName);
            mBBKClients.remove(this);
            // Failure with error code 1 is reported to the SDK singleton for both type 1 and type
            // 2.
            BBKCloudSDK.getInstance().onFailure(1, 1, "BBKCloud Process dead");
            BBKCloudSDK.getInstance().onFailure(2, 1, "BBKCloud Process dead");
        }

        public void setName(String name) {
            mName = name;
        }

        public void setToken(IBinder token) {
            mToken = token;
        }
    }

    /**
     * 接口的实现类
     */
    private class BBKCloudBinder extends BBKCloudInterface.Stub {

        /**
         * 判断包名是不是BBKCloud的包名
         * @throws RemoteException 没权限时抛出
         */
        private void verifyCallingPackage() throws RemoteException {
            // Only the first package sharing the caller's uid is checked; a uid with no packages
            // leaves callingPackage null and is refused below.
            String[] packageNames = getPackageManager().getPackagesForUid(Binder.getCallingUid());
            String callingPackage = null;
            if (packageNames != null && packageNames.length > 0) {
                callingPackage = packageNames[0];
            }

            if (TextUtils.isEmpty(callingPackage)) {
                throw new RemoteException("no permission because the package is null");
            }

            VLog.d(TAG, "The calling package " + callingPackage);

            // Both the package name and its signature must be accepted by BBKCloudSDK; either
            // failure throws RemoteException, which aborts the transaction before the requested
            // method runs.
            if (!BBKCloudSDK.getInstance().isBBKCloudPkg(callingPackage)) {
                VLog.d(TAG, "云服务包名验证失败");
                throw new RemoteException("no permission");
            }

            if (!BBKCloudSDK.getInstance().isBBKCloudSignature(callingPackage, BBKCloudService.this)) {
                VLog.d(TAG, "BBKCloud sign is invalid!");
                throw new RemoteException("no permission");
            }
        }

        /**
         * Result 0 carries the checked CloudDataInfo as the body; any exception from the subclass
         * or from the check gives result 1 with the exception message, so the caller never
         * receives a thrown exception.
         */
        @Override
        public BBKCloudResult backUpData() {
            BBKCloudResult outCom = new BBKCloudResult();
            try {
                CloudDataInfo dataInfo = backUpAppData();
                // The check also writes each file's size and MD5 into dataInfo, so the body sent
                // back carries them.
                checkBackupCloudDataInfo(dataInfo);
                outCom.setBody(dataInfo);
                outCom.setResult(0);
            } catch (Exception e) {
                VLog.e(TAG, "backUpData error", e);
                outCom.setResult(1);
                outCom.setMsg(e.getMessage());
            }
            return outCom;
        }

        /**
         * 以只读方式打开指定路径的文件
         *
         * @return ParcelFileDescriptor
         */
        @Override
        public ParcelFileDescriptor backUpFile(String path) throws RemoteException {
            isBinderAlive();
            try {
                VLog.d(TAG, "path: " + path);
                // The caller reads the file through the returned descriptor; a missing or
                // unreadable file raises IOException, which is turned into RemoteException.
                return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new RemoteException("get " + path + " ParcelFileDescriptor error");
            }
        }

        /**
         * These four callbacks pass the caller's events unchanged to the BBKCloudSDK singleton and
         * only add a log line.
         */
        @Override
        public void onFailure(final int type, final int errorCode, final String errorMsg) {
            BBKCloudSDK.getInstance().onFailure(type, errorCode, errorMsg);
            VLog.d(TAG, "onFailure");
        }

        @Override
        public void onProgress(final int type, final int progress) {
            BBKCloudSDK.getInstance().onProgress(type, progress);
            VLog.d(TAG, "onProgress " + progress);
        }

        @Override
        public void onStart(final int type) {
            BBKCloudSDK.getInstance().onStart(type);
            VLog.d(TAG, "onStart");
        }

        @Override
        public void onSuccess(final int type) {
            BBKCloudSDK.getInstance().onSuccess(type);
            VLog.d(TAG, "onSuccess");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Runs before every incoming call, so any method of this binder is refused to a caller
            // that fails the package and signature check.
            verifyCallingPackage();
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public void registClient(IBinder token) throws RemoteException {
            // A token that is already registered is ignored, so registering twice links to death
            // only once.
            if (findClient(token) >= 0) {
                return;
            }
            BBKClient client = new BBKClient(token, "BBKCloud");
            // If the token's process is already dead, linkToDeath throws and the client is never
            // added.
            token.linkToDeath(client, 0);
            mBBKClients.add(client);
        }

        @Override
        public BBKCloudResult restoreData(CloudDataInfo dataInfo) {
            BBKCloudResult outCom = new BBKCloudResult();
            try {
                // A false return from the subclass and an exception both give result 1; only an
                // exception sets a message.
                boolean success = restoreAppData(dataInfo);
                if (success) {
                    outCom.setResult(0);
                } else {
                    outCom.setResult(1);
                }
            } catch (Exception e) {
                VLog.e(TAG, "third module restoreData error", e);
                outCom.setResult(1);
                outCom.setMsg(e.getMessage());
            }
            return outCom;
        }

        @Override
        public void restoreFile(final FileInfo fileInfo, final ParcelFileDescriptor pfd,
                final ITransferCallback callback) {
            // Registered before the task is queued so that notifications for this file reach the
            // callback; the success and failure paths unregister it again.
            mTransferCallback.register(callback);
            singleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    VLog.d(TAG, "restoreFile:" + fileInfo);
                    // A null or unwritable restore path makes the FileOutputStream constructor
                    // throw, which the catch below handles.
                    String filePath = fileInfo.getRestorePath();
                    try {
                        // The descriptor is wrapped so that closing the input stream also closes
                        // it, and StreamCopier reports its outcome through the CopyCallback.
                        StreamCopier streamCopier = new StreamCopier(
                                new ParcelFileDescriptor.AutoCloseInputStream(pfd), new FileOutputStream(filePath),
                                new CopyCallback() {
                                    @Override
                                    public void onFailure() {
                                        VLog.d(TAG, "onFailure");
                                        notifyFileTransferFail(fileInfo, "", callback);
                                    }

                                    @Override
                                    public void onProgress(int progress, int total) {
                                        VLog.d(TAG, "The Progress:" + progress + " " + total);
                                        // Progress goes to every registered callback and
                                        // unregisters none of them.
                                        notifyFileTransferProgress(fileInfo, progress);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        VLog.d(TAG, "onSuccess");
                                        notifyFileTransferSuccess(fileInfo, callback);
                                    }
                                });

                        streamCopier.run();
                    } catch (Exception e) {
                        VLog.e(TAG, "restoreFile error:" + fileInfo.getFileName(), e);
                        try {
                            // The descriptor is closed here because the copy did not complete; an
                            // error while closing is only logged.
                            pfd.close();
                        } catch (Exception closeError) {
                            VLog.d(TAG, "close pfd error", closeError);
                        }
                        // Here the failure message is the exception's message, while
                        // StreamCopier's own failure path sends an empty message.
                        notifyFileTransferFail(fileInfo, e.getMessage(), callback);
                    }
                }
            });
        }


        @Override
        public void unregistClient(IBinder token) {
            // Tokens that were never registered are ignored.
            int i = findClient(token);
            if (i < 0) {
                return;
            }
            BBKClient client = mBBKClients.get(i);
            mBBKClients.remove(client);
            // Unlinking keeps binderDied from firing later for a client that left normally.
            client.mToken.unlinkToDeath(client, 0);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub, but every stub shares this service's client list, callback
        // list and executor.
        return new BBKCloudBinder();
    }

    @Override
    public void onDestroy() {
        // kill unregisters all transfer callbacks; shutdown lets queued restores finish but
        // refuses new tasks.
        mTransferCallback.kill();
        singleExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Returns the index of the client whose token is the same object as token, compared by
     * reference, or -1 if there is none.
     */
    private int findClient(IBinder token) {
        for (int i = 0; i < mBBKClients.size(); i++) {
            BBKClient client = mBBKClients.get(i);
            if (client.mToken == token) {
                return i;
            }
        }
        return -1;
    }

    public BBKCloudService() {
        mBBKClients = Collections.synchronizedList(new ArrayList<BBKClient>());
    }

    /**
     * 备份子模块数据
     *
     * @return CloudDataInfo
     */
    public abstract CloudDataInfo backUpAppData();

    /**
     * 恢复子模块数据
     *
     * @param dataInfo 恢复的数据
     */
    public abstract boolean restoreAppData(CloudDataInfo dataInfo);

    /**
     * Notifies every registered callback, not only the one passed in, then unregisters the passed
     * callback so it gets no more events; a RemoteException from one callback is logged and the
     * others are still notified.
     */
    private void notifyFileTransferFail(FileInfo fileInfo, String msg, ITransferCallback callback) {
        int count = mTransferCallback.beginBroadcast();
        VLog.d(TAG, "notifyFileTransferFail " + count);
        for (int i = 0; i < count; i++) {
            try {
                mTransferCallback.getBroadcastItem(i).onFail(fileInfo, msg);
            } catch (RemoteException e) {
                VLog.d(TAG, "notifyFileTransferFail error", e);
            }
        }
        // beginBroadcast and finishBroadcast must be paired, or the next broadcast cannot begin.
        mTransferCallback.finishBroadcast();
        mTransferCallback.unregister(callback);
    }

    /**
     * The same broadcast as the failure path, but callbacks stay registered because the transfer
     * goes on.
     */
    private void notifyFileTransferProgress(FileInfo fileInfo, long progress) {
        int count = mTransferCallback.beginBroadcast();
        VLog.d(TAG, "notifyFileTransferProgress " + count);
        for (int i = 0; i < count; i++) {
            try {
                mTransferCallback.getBroadcastItem(i).onProgress(fileInfo, progress);
            } catch (RemoteException e) {
                VLog.d(TAG, "notifyFileTransferProgress error", e);
            }
        }
        mTransferCallback.finishBroadcast();
    }

    /**
     * Mirrors the failure path: it broadcasts success, then unregisters the finished file's
     * callback.
     */
    private void notifyFileTransferSuccess(FileInfo fileInfo, ITransferCallback callback) {
        int count = mTransferCallback.beginBroadcast();
        VLog.d(TAG, "notifyFileTransferSuccess " + count);
        for (int i = 0; i < count; i++) {
            try {
                mTransferCallback.getBroadcastItem(i).onSuccess(fileInfo);
            } catch (RemoteException e) {
                VLog.d(TAG, "notifyFileTransferSuccess error", e);
            }
        }
        mTransferCallback.finishBroadcast();
        mTransferCallback.unregister(callback);
    }

    /**
     * Any IOException thrown here makes backUpData return result 1. A module name is required,
     * plus at least one of key-value data, files or the three extras; a dataInfo with only extra2
     * set, for example, passes that part.
     */
    private void checkBackupCloudDataInfo(CloudDataInfo dataInfo) throws IOException {
        // 检查数据是否有效,如果在这里报错，可以让异常冒泡
        if (dataInfo == null) {
            throw new IOException("returned dataInfo is null");
        }
        if (TextUtils.isEmpty(dataInfo.getModuleName())) {
            throw new IOException("dataInfo moduleName is null");
        }

        if (TextUtils.isEmpty(dataInfo.getKeyValueData()) && dataInfo.getFileInfos().size() <= 0
                && TextUtils.isEmpty(dataInfo.getExtra1()) && TextUtils.isEmpty(dataInfo.getExtra2())
                && TextUtils.isEmpty(dataInfo.getExtra3())) {
            throw new IOException("dataInfo all data is null");
        }

        int count = dataInfo.getFileInfos().size();
        // At most 10 files are accepted per backup.
        if (count > 10) {
            throw new IOException("file num is more than 10");
        }
        if (count > 0) {
            for (FileInfo info : dataInfo.getFileInfos()) {
                if (TextUtils.isEmpty(info.getFileName()) || TextUtils.isEmpty(info.getFilePath())) {
                    throw new IOException("filename, filepath is maybe null");
                }
                String filename = info.getFileName();
                // 通过文件扩展名判断文件名是否合法
                if (!filename.contains(".")) {
                    throw new IOException("filename extension is null");
                }
                String fileExt = null;
                try {
                    fileExt = filename.substring(filename.lastIndexOf(".") + 1);
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(fileExt)) {
                    throw new IOException("filename extension is null");
                }
                File file = new File(info.getFilePath());
                // Directories and missing paths both fail here.
                if (!file.isFile() || !file.exists()) {
                    throw new IOException(info.getFileName() + " is not exist");
                }
                long filesize = file.length();
                // 36700160 bytes is 35 × 1024 × 1024, the largest size accepted for one file.
                if (filesize > 36700160L) {
                    throw new IOException(info.getFileName() + " is too big");
                }
                // Size and MD5 are written into the module's own FileInfo objects, which
                // backUpData then returns.
                info.setFileSize(filesize);
                info.setFileMD5(FileUtil2.getFileMD5(file));
            }
        }
    }
}
