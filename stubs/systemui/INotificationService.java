// Stand-in for the phone's system UI channel service (an AIDL interface of the system, which no
// registry serves). Only a binder from this process can be used; a remote system UI is not there.
package systemui;

import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INotificationService extends IInterface {
    String DESCRIPTOR = "systemui.INotificationService";

    void setChannelSound(String packageName, int uid, String channelId, Uri sound) throws RemoteException;

    abstract class Stub {
        public static INotificationService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof INotificationService ? (INotificationService) local : null;
        }
    }
}
