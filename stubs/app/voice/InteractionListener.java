// Stand-in for the voice assistant's interaction callback (an outside service's binder contract): the
// service reports each step of an interaction through it.
package app.voice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.vivo.agent.interact.Option;

public interface InteractionListener extends IInterface {
    void onStartRecognition(RecognitionSession session, boolean isFinal, Bundle bundle);

    void onConfirmation(RecognitionSession session, boolean isFinal, Option[] confirmations, Bundle bundle);

    void onStartPlay(RecognitionSession session, Bundle bundle);

    void onOptionPicker(RecognitionSession session, boolean isFinal, Bundle bundle);

    void onResume(RecognitionSession session, Bundle bundle);

    void onEndPlay(RecognitionSession session);

    void onNotifyResult(RecognitionSession session, boolean isFinal, Bundle bundle);

    abstract class Stub extends Binder implements InteractionListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
