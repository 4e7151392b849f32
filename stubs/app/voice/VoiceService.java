// Stand-in for the voice assistant's service interface (an outside service's binder contract): only the
// members the client calls. The assistant's wire protocol is not known here, so only a service living in this
// process answers; any other binder gives no service, as when the assistant is not installed.
package app.voice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface VoiceService extends IInterface {
    void registerClient(String packageName, StateListener listener, Bundle extras) throws RemoteException;

    void unregisterClient(String packageName) throws RemoteException;

    RecognitionSession startInteraction(String action, InteractionListener listener, InteractionCallbackStub callback,
                                        Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements VoiceService {
        private static final String DESCRIPTOR = "app.voice.VoiceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VoiceService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof VoiceService ? (VoiceService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
