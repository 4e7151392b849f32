// Stand-in for the voice assistant's state callback (an outside service's binder contract): the service
// reports the client's state through it.
package app.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface StateListener extends IInterface {
    void onStateChanged(int state);

    abstract class Stub extends Binder implements StateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
