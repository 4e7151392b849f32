/*
 * Checks that BaseAsyncLoader, a state machine on a looper, hands a deferred message to the next
 * state after the exit and enter of a transition. Machine wires two Named states, a and then b,
 * each logging its callbacks to a shared StringBuilder; a defers any message and moves to b, while
 * b only logs it. The expected log shows the whole order: a entered, a handling 7, a exited, b
 * entered, b handling the same 7.
 */
package app.named;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseAsyncLoaderTest {

    @Test
    public void aDeferredMessageReachesTheNextStateAfterExitAndEnter() {
        StringBuilder log = new StringBuilder();
        Machine machine = new Machine(log);
        machine.sendMessage(7);
        // The machine runs on the main looper, so idling it runs the queued work before the log is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("enter a, a got 7, exit a, enter b, b got 7, ", log.toString());
    }

    private static class Machine extends BaseAsyncLoader {
        Machine(StringBuilder log) {
            super("test", Looper.getMainLooper());
            // b is built first so a can hold it as its next state; b's null next makes it the end
            // of the chain.
            VoiceState b = new Named("b", log, null);
            VoiceState a = new Named("a", log, b);
            addState(a);
            addState(b);
            setInitialState(a);
            start();
        }

        private class Named extends VoiceState {
            private final String name;
            private final StringBuilder log;
            private final VoiceState next;

            Named(String name, StringBuilder log, VoiceState next) {
                this.name = name;
                this.log = log;
                this.next = next;
            }

            @Override
            public void enter() {
                log.append("enter ").append(name).append(", ");
            }

            @Override
            public void exit() {
                log.append("exit ").append(name).append(", ");
            }

            @Override
            public boolean processMessage(Message message) {
                log.append(name).append(" got ").append(message.what).append(", ");
                // Deferring before transitionTo keeps the message back until the transition is
                // done, so the next state handles it after its enter.
                if (next != null) {
                    deferMessage(message);
                    transitionTo(next);
                }
                // Returning true marks the message handled in both states.
                return true;
            }
        }
    }
}
