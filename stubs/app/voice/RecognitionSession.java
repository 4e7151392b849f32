// Stand-in for the voice assistant's session handle (an outside service's binder contract): one running
// interaction, which the client can cancel.
package app.voice;

import android.os.IInterface;
import android.os.RemoteException;

public interface RecognitionSession extends IInterface {
    void cancel() throws RemoteException;
}
