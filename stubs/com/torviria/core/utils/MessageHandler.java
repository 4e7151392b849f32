package com.torviria.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// A main-thread handler that passes its messages to a callback.
public class MessageHandler extends Handler {
    public interface Callback {
        void handleMessage(Message msg);
    }

    private final Callback callback;

    public MessageHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    public static MessageHandler create(boolean mainLooper, boolean async, Callback callback) {
        Looper looper = mainLooper || Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
        return new MessageHandler(looper, callback);
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }

    // Sends what with obj after delay, first dropping pending messages of the same kind when asked.
    public void sendDelayedMessage(int what, Object obj, boolean removePending, long delay) {
        if (removePending) {
            removeMessages(what);
        }
        sendMessageDelayed(obtainMessage(what, obj), delay);
    }
}
