package app.voice;

import android.content.Context;
import android.os.RemoteException;

import app.util.CalLog;

/**
 * One interaction with the voice service. VoiceInteractionClient starts it, keeps it under its
 * session's binder while it runs and finishes it when the service ends it; cancel asks the
 * service to stop it.
 */
public abstract class Interactor {
    public RecognitionSession session;
    public Context context;
    public String tag;
    private boolean finished;

    public RecognitionSession start(VoiceService service, String packageName, InteractionListener listener)
            throws RemoteException {
        return startSession(service, packageName, listener);
    }

    public abstract RecognitionSession startSession(VoiceService service, String action, InteractionListener listener)
            throws RemoteException;

    public boolean isRunning() {
        return session != null && !finished;
    }

    public void cancel() {
        try {
            session.cancel();
        } catch (RemoteException e) {
            CalLog.warnWithException("cancel interaction error", e);
        }
        finish();
    }

    public void finish() {
        finished = true;
    }

    /**
     * Called when the service has cancelled the interaction.
     */
    public void onCancel() {
    }

    /**
     * Called when the service has finished playing its answer.
     */
    public void onEnd() {
    }
}
