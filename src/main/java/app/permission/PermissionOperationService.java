/*
 * Binder IPC contract with a single query, checkPermission, which takes a package name and a
 * permission name and returns a boolean. asInterface turns an IBinder into a usable service: a
 * local implementation when one is registered under the descriptor, otherwise a proxy. The proxy
 * writes the arguments into a Parcel, sends it, and reads the answer from the reply Parcel.
 */
package app.permission;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PermissionOperationService extends IInterface {
    public static abstract class PermissionOperationStub extends Binder implements PermissionOperationService {

        private static class PermissionOperationProxy implements PermissionOperationService {
            private IBinder remote;

            PermissionOperationProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean checkPermission(String pkgName, String permissionName) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The descriptor token must match the one the receiving stub checks, or the
                    // remote side rejects the call.
                    data.writeInterfaceToken("com.vivo.permissionmanager.service.IPermissionOperationService");
                    data.writeString(pkgName);
                    data.writeString(permissionName);
                    // Transaction code 2 with flags 0 is a blocking call, so the remote side must
                    // read the strings in this order, package first and then permission.
                    this.remote.transact(2, data, reply, 0);
                    // readException rethrows any exception the remote side wrote into the reply,
                    // so no result is read after a remote failure.
                    reply.readException();
                    // The boolean travels as an int, and any nonzero value reads as true.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    // Both parcels are recycled in finally, so a throwing transact or
                    // readException still returns them to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static PermissionOperationService asInterface(IBinder iBinder) {
            // A null binder gives a null service instead of a proxy around nothing.
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface finds an implementation in the same process and returns it
            // directly, skipping parceling; a remote binder gets wrapped in a proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.vivo.permissionmanager.service.IPermissionOperationService");
            if (iInterface == null || !(iInterface instanceof PermissionOperationService)) {
                return new PermissionOperationProxy(iBinder);
            }
            return (PermissionOperationService) iInterface;
        }
    }

    boolean checkPermission(String pkgName, String permissionName) throws RemoteException;
}
