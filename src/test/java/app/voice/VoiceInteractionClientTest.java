/*
 * Drives VoiceInteractionClient against an assistant served in the same process. Robolectric
 * returns LocalAssistant from bindService for the given component, and the assistant keeps the
 * state and interaction listeners the client hands it, so the test can call them back as the
 * assistant would. Request keeps the last result bundle it receives. The test follows the order
 * the client needs: interact fails before initialize and the ready state, then only one request
 * runs at a time until a final result ends it.
 */
package app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import app.callback3.RemoteCallbackStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceInteractionClientTest {

    /** An assistant living in this process: it keeps what the client hands it. */
    static class LocalAssistant extends VoiceService.Stub {
        /**
         * Set by registerClient; the test calls it to report a state change.
         */
        StateListener stateListener;
        /**
         * Set by startInteraction; the test feeds results through it.
         */
        InteractionListener listener;
        /**
         * The same session is returned for every interaction, so the test can pass it back with
         * each result.
         */
        final RecognitionSession session = new RecognitionSession() {
            // A local Binder gives the session a real IBinder for asBinder.
            final Binder binder = new Binder();

            @Override
            public void cancel() {
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };

        @Override
        public void registerClient(String packageName, StateListener listener, Bundle extras) {
            stateListener = listener;
        }

        @Override
        public void unregisterClient(String packageName) {
        }

        @Override
        public RecognitionSession startInteraction(String action, InteractionListener listener,
                                                   InteractionCallbackStub callback, Bundle extras) {
            this.listener = listener;
            return session;
        }
    }

    static class Request extends RemoteCallbackStub {
        Bundle result;

        Request() {
            super(null, new Bundle());
        }

        @Override
        public void onRecognitionResult(boolean result, Bundle bundle) {
            this.result = bundle;
        }
    }

    @Test
    public void aReadyClientRunsOneInteractionAtATimeAndTheFinalResultEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        LocalAssistant assistant = new LocalAssistant();
        // Binding to this component yields the local assistant, so the client calls it directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.vivo.agent", "Assistant"), assistant);
        VoiceInteractionClient client = VoiceInteractionClient.createWithDefaultType(app, "app-id", Looper.getMainLooper());
        List<Integer> states = new ArrayList<>();
        // Each state the client reports is appended in order.
        client.setStateCallback(states::add);

        Request early = new Request();
        // Before initialize, interact refuses the request.
        assertFalse(client.interact(early));
        client.initialize();
        shadowOf(Looper.getMainLooper()).idle();
        // The assistant reports state 1; after the looper runs, the recorded states are 10, 12 and
        // then 1.
        assistant.stateListener.onStateChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(10, 12, 1), states);

        Request request = new Request();
        assertTrue(client.interact(request));
        // A second request while the first is running is refused.
        assertFalse(client.interact(new Request()));
        assertTrue(request.isRunning());

        Bundle partial = new Bundle();
        // A result with the final flag false reaches the request but leaves it running.
        assistant.listener.onNotifyResult(assistant.session, false, partial);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(partial, request.result);
        assertTrue(request.isRunning());

        Bundle last = new Bundle();
        // true marks the final result: the request stops running and the client accepts a new one.
        assistant.listener.onNotifyResult(assistant.session, true, last);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, request.result);
        assertFalse(request.isRunning());
        assertTrue(client.interact(new Request()));
    }
}
