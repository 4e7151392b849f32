/*
 * Interactor base that carries a CallbackDispatcher wired to the given ServiceCallback, plus an
 * extras Bundle. startSession hands both to the VoiceService so remote events reach that listener.
 * Subclasses supply onRecognitionResult.
 */
package app.callback3;

import android.os.Bundle;
import android.os.RemoteException;

import app.voice.InteractionListener;
import app.voice.Interactor;
import app.voice.RecognitionSession;
import app.voice.VoiceService;

public abstract class RemoteCallbackStub extends Interactor {
    public final CallbackDispatcher callback = new CallbackDispatcher();

    public Bundle extras;

    public RemoteCallbackStub(ServiceCallback listener, Bundle bundle) {
        this.extras = bundle;
        this.callback.listener = listener;
    }

    @Override
    public RecognitionSession startSession(VoiceService querier, String action,
                           InteractionListener callback)
            throws RemoteException {
        // The InteractionListener argument is passed on unchanged, alongside the dispatcher field
        // that shares its name.
        return querier.startInteraction(action, callback, this.callback, extras);
    }

    public abstract void onRecognitionResult(boolean result, Bundle bundle);
}
