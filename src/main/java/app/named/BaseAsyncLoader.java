package app.named;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * A flat state machine on a looper; the name given is only a label. Messages go to the current state; a state calls transitionTo
 * to move on once the message is handled (exit of the old state, then enter of the new one), and
 * deferMessage to have a message delivered again, ahead of the queue, after the next transition.
 */
public abstract class BaseAsyncLoader {
    private final Handler handler;
    private final ArrayList<VoiceState> states = new ArrayList<>();
    private final ArrayList<Message> deferredMessages = new ArrayList<>();
    private VoiceState initialState;
    private VoiceState currentState;
    private VoiceState destState;

    protected BaseAsyncLoader(String name, Looper looper) {
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (currentState != null) {
                    currentState.processMessage(msg);
                    performTransitions();
                }
            }
        };
    }

    protected final void addState(VoiceState state) {
        states.add(state);
    }

    protected final void setInitialState(VoiceState state) {
        initialState = state;
    }

    /** Enters the initial state at once, on the calling thread. */
    public void start() {
        currentState = initialState;
        if (currentState != null) {
            currentState.enter();
        }
        performTransitions();
    }

    protected final VoiceState getCurrentState() {
        return currentState;
    }

    protected final void transitionTo(VoiceState state) {
        destState = state;
    }

    protected final void deferMessage(Message msg) {
        Message copy = handler.obtainMessage();
        copy.copyFrom(msg);
        deferredMessages.add(copy);
    }

    private void performTransitions() {
        while (destState != null) {
            VoiceState dest = destState;
            destState = null;
            if (dest != currentState) {
                if (currentState != null) {
                    currentState.exit();
                }
                currentState = dest;
                dest.enter();
            }
            // Sent from the last to the first, so the deferred messages keep their order.
            for (int i = deferredMessages.size() - 1; i >= 0; i--) {
                handler.sendMessageAtFrontOfQueue(deferredMessages.get(i));
            }
            deferredMessages.clear();
        }
    }

    public final Handler getHandler() {
        return handler;
    }

    public void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessageDelayed(int what, int arg1, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, arg1, 0), delayMillis);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    protected final void removeMessages(int what) {
        handler.removeMessages(what);
    }
}
