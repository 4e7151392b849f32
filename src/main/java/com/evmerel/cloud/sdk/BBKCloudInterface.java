/*
 * Defines a cross-process binder contract for cloud backup and restore, with Stub receiving calls
 * and Proxy sending them. A caller wraps an IBinder with Stub.asInterface and gets either the
 * local implementation or a Proxy. Each Proxy method marshals its arguments into a Parcel in a
 * fixed order, sends it under a transaction code and unmarshals the reply. Stub.onTransact reads
 * the same order back and invokes the concrete method. Both sides must agree on DESCRIPTOR, on the
 * transaction numbering and on the field order of every call.
 */
package com.evmerel.cloud.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException, which a Proxy raises when the transaction fails or when
 * the remote side reported an exception.
 */
public interface BBKCloudInterface extends IInterface {
    /**
     * Returns a descriptor for the named file, or null; over binder, null travels as a 0 flag.
     */
    ParcelFileDescriptor backUpFile(String fileName) throws RemoteException;

    void onFailure(int task, int errorCode, String msg) throws RemoteException;

    void onProgress(int task, int progress) throws RemoteException;

    void onStart(int task) throws RemoteException;

    void onSuccess(int task) throws RemoteException;

    /**
     * The client is sent as a binder object rather than as data, so the receiver gets a handle it
     * can call into.
     */
    void registClient(IBinder client) throws RemoteException;

    void unregistClient(IBinder client) throws RemoteException;

    BBKCloudResult backUpData() throws RemoteException;

    /**
     * cloudDataInfo may be null; it is marshalled as a presence flag, followed by the parcel only
     * when it is non-null.
     */
    BBKCloudResult restoreData(CloudDataInfo cloudDataInfo) throws RemoteException;

    /**
     * The file descriptor crosses the process boundary as a duplicated descriptor, and the
     * callback crosses as a binder handle.
     */
    void restoreFile(FileInfo file, ParcelFileDescriptor pfd, ITransferCallback callback) throws RemoteException;

    /**
     * Server side of the contract: a concrete subclass supplies the ten methods, and onTransact
     * decodes incoming parcels into calls on them.
     */
    abstract class Stub extends Binder implements BBKCloudInterface {
        private static final String DESCRIPTOR = "com.evmerel.cloud.sdk.BBKCloudInterface";

        /**
         * Attaching the interface under DESCRIPTOR lets queryLocalInterface find this object, so
         * in-process callers of asInterface get it directly instead of a Proxy.
         */
        public Stub() {
            // 调用了Binder提供的方法
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 用于转换成BBKCloudInterface
         */
        public static BBKCloudInterface asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a Proxy around nothing.
            if (obj == null) {
                return null;
            }
            //检查当前binder对象是否在同一进程，否则返回远程代理
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check skips a local object registered under the same descriptor that
            // does not implement this interface.
            if (iin != null && iin instanceof BBKCloudInterface) {
                return (BBKCloudInterface) iin;
            }
            // Any other binder, including one from another process, is wrapped so that calls are
            // marshalled through transact.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * onTransact是用于处理方法调用的，code用于确定调用了哪个方法
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case must read data in exactly the order the matching Proxy wrote it; a
            // mismatch misreads every later field.
            switch (code) {
                // 调用了系统的接口，返回本地binder对象的接口描述符。
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query without an interface token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registClient: {
                    // enforceInterface throws when the parcel's token is not DESCRIPTOR, so a call
                    // meant for another interface never runs here.
                    data.enforceInterface(DESCRIPTOR);
                    //先拿到客户端服务，再在服务端接收这个binder对象，这样就能拿到远程进程回调的接口了
                    IBinder b = data.readStrongBinder();
                    // The binder is passed raw to registClient; wrapping it in a callback
                    // interface is left to the implementation.
                    this.registClient(b);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregistClient: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder b = data.readStrongBinder();
                    this.unregistClient(b);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_backUpData: {
                    data.enforceInterface(DESCRIPTOR);
                    BBKCloudResult reObj = this.backUpData();
                    reply.writeNoException();
                    // Return values follow writeNoException: a 1 flag and then the parcel, or a
                    // lone 0 for null, matching what Proxy.backUpData reads.
                    if ((reObj != null)) {
                        reply.writeInt(1);
                        reObj.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_restoreData: {
                    data.enforceInterface(DESCRIPTOR);
                    CloudDataInfo _arg0;
                    // Nullable arguments arrive behind a flag int: nonzero means a CloudDataInfo
                    // follows, and zero means null with nothing following.
                    if ((0 != data.readInt())) {
                        _arg0 = CloudDataInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    BBKCloudResult reObj = this.restoreData(_arg0);
                    reply.writeNoException();
                    if ((reObj != null)) {
                        reply.writeInt(1);
                        reObj.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_restoreFile: {
                    data.enforceInterface(DESCRIPTOR);
                    FileInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = FileInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ParcelFileDescriptor _arg1;
                    // The descriptor flag is read only after FileInfo's fields, mirroring the
                    // write order in Proxy.restoreFile.
                    if ((0 != data.readInt())) {
                        _arg1 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    ITransferCallback _arg2;
                    // The callback is read as a binder even when the sender wrote null, and is
                    // then rebuilt into an ITransferCallback.
                    _arg2 = ITransferCallback.Stub.asInterface(data.readStrongBinder());
                    this.restoreFile(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_backUpFile: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelFileDescriptor reObj = this.backUpFile(data.readString());
                    reply.writeNoException();
                    if ((reObj != null)) {
                        reply.writeInt(1);
                        // With PARCELABLE_WRITE_RETURN_VALUE, ParcelFileDescriptor closes its own
                        // descriptor after writing, so the descriptor the implementation returned
                        // must not be used once this reply is written.
                        reObj.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onStart(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    // Read order is task, then progress: the same two ints Proxy.onProgress
                    // writes.
                    _arg1 = data.readInt();
                    this.onProgress(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    // Task, error code and message are read in that order; msg may be null, since
                    // writeString accepts null.
                    this.onFailure(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    break;
                }
            }
            // Unknown codes fall through to Binder's default handling, which serves framework
            // codes such as dump requests and returns false otherwise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side. Every method obtains two pooled parcels, writes the interface token and the
         * arguments, calls transact synchronously and rethrows any remote exception.
         */
        private static class Proxy implements BBKCloudInterface {
            /**
             * Binder of the remote Stub; every call goes through it, and asBinder hands it back.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface; returns the same descriptor the Stub enforces.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /* 通过调用远程的Binder对象的Transact接口实现调用*/

            @Override
            public void registClient(IBinder client) throws RemoteException {
                //输入流：输入参数的数据
                Parcel data = Parcel.obtain();
                //输出流：远程方法调用执行返回值
                Parcel reply = Parcel.obtain();
                // The try/finally returns both parcels to the pool even when transact or
                // readException throws.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(client);
                    // Flag 0 makes the call synchronous, so this blocks until the remote
                    // registClient returns.
                    mRemote.transact(Stub.TRANSACTION_registClient, data, reply, 0);
                    // readException rethrows an exception the remote side wrote into the reply;
                    // otherwise it consumes the no-exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregistClient(IBinder client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(client);
                    mRemote.transact(Stub.TRANSACTION_unregistClient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStart(int task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(task);
                    mRemote.transact(Stub.TRANSACTION_onStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(int task, int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(task);
                    data.writeInt(code);
                    mRemote.transact(Stub.TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess(int task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(task);
                    mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFailure(int task, int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(task);
                    data.writeInt(code);
                    data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_onFailure, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public BBKCloudResult backUpData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BBKCloudResult _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_backUpData, data, reply, 0);
                    reply.readException();
                    // _result is assigned inside the try; if transact or readException throws, the
                    // method exits with that exception and never reaches the return.
                    if ((0 != reply.readInt())) {
                        _result = BBKCloudResult.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public BBKCloudResult restoreData(CloudDataInfo data1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BBKCloudResult _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Null is encoded as a 0 flag with no payload; writeToParcel runs only for a
                    // non-null argument.
                    if ((data1 != null)) {
                        data.writeInt(1);
                        data1.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_restoreData, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        _result = BBKCloudResult.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void restoreFile(FileInfo fileInfo, ParcelFileDescriptor pfd, ITransferCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((fileInfo != null)) {
                        data.writeInt(1);
                        fileInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Order matters: the FileInfo flag and fields come first, then the descriptor
                    // flag and descriptor, then the callback binder.
                    if ((pfd != null)) {
                        data.writeInt(1);
                        pfd.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder; otherwise its underlying binder is
                    // written.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_restoreFile, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor backUpFile(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ParcelFileDescriptor _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    mRemote.transact(Stub.TRANSACTION_backUpFile, data, reply, 0);
                    reply.readException();
                    // A descriptor received here is owned by the caller, who must close it.
                    if ((0 != reply.readInt())) {
                        _result = ParcelFileDescriptor.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        /* 这里是为每个接口方法分配一个ID，下面就针对每个ID进行处理*/
        static final int TRANSACTION_registClient = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Transaction codes start at FIRST_CALL_TRANSACTION and rise by one in declaration order.
         * Proxy and Stub share them, and a peer process must use identical numbers or a call lands
         * on the wrong case.
         */
        static final int TRANSACTION_unregistClient = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_backUpData = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_restoreData = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_restoreFile = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_backUpFile = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 9);
    }
}
