/*
 * Receiver for interaction events, which CallbackDispatcher delivers on its handler's thread.
 */
package app.callback3;

import android.os.Bundle;

public interface ServiceCallback {

    void onStart();

    void onData(byte[] buffer);

    void onProgress(float value);

    void onStop();

    void onSuccess(Bundle result);

    void onError(Bundle error);

}
