// Stand-in for the voice assistant's recording callback (an outside service's binder contract): the service
// reports the start, the audio, the level, the end and the outcome of listening through it.
package app.voice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface InteractionCallbackStub extends IInterface {
    void onStart();

    void onData(byte[] buffer);

    void onProgress(float value);

    void onStop();

    void onError(Bundle bundle);

    void onSuccess(Bundle bundle);

    abstract class Stub extends Binder implements InteractionCallbackStub {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
