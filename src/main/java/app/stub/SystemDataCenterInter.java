/*
 * Declares a Binder interface for record, query, status, config and callback calls, plus a client
 * side that turns each call into one blocking transaction. Stub.asInterface chooses between an
 * object living in this process and a Proxy around a remote IBinder. Each Proxy method takes two
 * pooled parcels and writes the interface token, then its arguments in parameter order. It sends
 * them under a fixed code, rethrows any exception the remote side reported, reads an optional
 * String reply, and recycles both parcels.
 */
package app.stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote contract. Apart from the transaction code their proxy sends, the four record methods
 * share the same (type, appId, uid, data) shape and identical marshalling.
 */
public interface SystemDataCenterInter extends IInterface {

    void addRecord(int type, String appId, String uid, String data) throws RemoteException;

    void removeRecord(int type, String appId, String uid, String data) throws RemoteException;

    void updateRecord(int type, String appId, String uid, String data) throws RemoteException;

    void clearRecords(int type, String appId, String uid, String data) throws RemoteException;

    String queryDetails(int type, int result, String data) throws RemoteException;

    String queryData(long acceptedTime, String dataType, long sql) throws RemoteException;

    String getStatus(String appId) throws RemoteException;

    void registerCallback(String appId, DataCenterListenerStub callback) throws RemoteException;

    void unregisterCallback(String appId, DataCenterListenerStub callback) throws RemoteException;

    String getConfig(String appId) throws RemoteException;

    /**
     * Left abstract, so a concrete subclass implements the interface methods; callers holding a
     * raw IBinder go through asInterface.
     */
    abstract class Stub extends Binder implements SystemDataCenterInter {

        /**
         * Returns null for a null binder. If the binder belongs to this process and implements the
         * interface, it returns that local object; otherwise it builds a new Proxy on every call.
         */
        public static SystemDataCenterInter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds a local object only under this exact descriptor, which
            // must also equal the token each proxy method writes.
            IInterface iin = obj.queryLocalInterface("com.vivo.data.server.inter.ISystemDataCenterInter");
            if (iin != null && iin instanceof SystemDataCenterInter) {
                return (SystemDataCenterInter) iin;
            }
            return new Proxy(obj);
        }

        /**
         * Holds the remote binder and caches nothing, so every method costs one round trip.
         */
        private static class Proxy implements SystemDataCenterInter {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Code 7: the two longs surround the string, matching parameter order.
             */
            @Override
            public String queryData(long acceptedTime, String dataType, long sql) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so the receiver can verify the target interface; the
                    // argument writes after it must stay in the order the receiver reads them.
                    data.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    data.writeLong(acceptedTime);
                    data.writeString(dataType);
                    data.writeLong(sql);
                    // Flags 0 makes a two-way call that blocks until the reply arrives. Each
                    // method uses a distinct code, so renumbering one breaks its pairing with the
                    // receiver.
                    remote.transact(7, data, reply, 0);
                    // Throws any exception the remote method reported before the reply string is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Runs on success and on exception, returning both parcels to the pool; they
                    // must not be read after this.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(String appId, DataCenterListenerStub callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    data.writeString(appId);
                    // Sends the callback as a binder reference, so the remote side can call it
                    // back in this process.
                    data.writeStrongInterface(callback);
                    remote.transact(11, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The outgoing parcel is named data1 because the String parameter already uses the
             * name data; code 3.
             */
            @Override
            public void removeRecord(int type, String appId, String uid, String data) throws RemoteException {
                Parcel data1 = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data1.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    data1.writeInt(type);
                    data1.writeString(appId);
                    data1.writeString(uid);
                    data1.writeString(data);
                    remote.transact(3, data1, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data1.recycle();
                }
            }

            /**
             * Hands back the wrapped remote binder itself.
             */
            @Override public IBinder asBinder() { return remote; }

            /**
             * Code 12. The reply string may be null if the service wrote null.
             */
            @Override
            public String getConfig(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    data.writeString(appId);
                    remote.transact(12, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same marshalling as addRecord, sent under code 2.
             */
            @Override
            public void updateRecord(int type, String appId, String uid, String data) throws RemoteException {
                Parcel data1 = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data1.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    data1.writeInt(type);
                    data1.writeString(appId);
                    data1.writeString(uid);
                    data1.writeString(data);
                    remote.transact(2, data1, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data1.recycle();
                }
            }

            /**
             * Code 10; marshalled exactly like registerCallback, which uses code 11.
             */
            @Override
            public void unregisterCallback(String appId, DataCenterListenerStub callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    data.writeString(appId);
                    data.writeStrongInterface(callback);
                    remote.transact(10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 1: the int type goes first, followed by appId, uid and data as strings.
             */
            @Override
            public void addRecord(int type, String appId, String uid, String data) throws RemoteException {
                Parcel data1 = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data1.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    data1.writeInt(type);
                    data1.writeString(appId);
                    data1.writeString(uid);
                    data1.writeString(data);
                    remote.transact(1, data1, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data1.recycle();
                }
            }

            /**
             * Code 4, with the same argument layout as the other record methods.
             */
            @Override
            public void clearRecords(int type, String appId, String uid, String data) throws RemoteException {
                Parcel data1 = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data1.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    data1.writeInt(type);
                    data1.writeString(appId);
                    data1.writeString(uid);
                    data1.writeString(data);
                    remote.transact(4, data1, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data1.recycle();
                }
            }

            /**
             * Code 9: one string in, one string back.
             */
            @Override
            public String getStatus(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    data.writeString(appId);
                    remote.transact(9, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8: the two ints are written type first, then result, ahead of the string.
             */
            @Override
            public String queryDetails(int type, int result, String data) throws RemoteException {
                Parcel data1 = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data1.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    data1.writeInt(type);
                    data1.writeInt(result);
                    data1.writeString(data);
                    remote.transact(8, data1, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data1.recycle();
                }
            }
        }
    }
}
