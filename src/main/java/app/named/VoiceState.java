package app.named;

import android.os.Message;

/**
 * One state of a {@link BaseAsyncLoader}: enter and exit run on the machine's looper when a
 * transition reaches or leaves the state; processMessage returns false for a message it leaves
 * unhandled.
 */
public abstract class VoiceState {
    public void enter() {
    }

    public void exit() {
    }

    public boolean processMessage(Message message) {
        return false;
    }
}
