/*
 * Relays remote interaction callbacks to a ServiceCallback on the thread that owns the handler.
 * Each incoming on* call is wrapped in a Message with a fixed numeric code, and its argument
 * travels as the message object. The handler decodes the code in handleMsg and calls the matching
 * listener method. The listener is read only when the message is delivered, so it can be set or
 * replaced after construction.
 */
package app.callback3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.voice.InteractionCallbackStub;

/**
 * Forwards remote callback invocations to the listener on the handler's thread.
 */
public class CallbackDispatcher extends InteractionCallbackStub.Stub {

    public ServiceCallback listener;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the dispatcher must be created on a thread that has a Looper, or construction throws.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null listener at delivery time drops the message; it is not kept for later.
            if (listener == null) {
                return;
            }
            handleMsg(msg);
        }
    };

    private void handleMsg(Message msg) {
        // Codes must match the ones posted by the on* methods below (1 start, 2 data, 3 stop, 6
        // error, 7 success, 8 progress); any other code is ignored.
        switch (msg.what) {
            case 1:
                listener.onStart();
                break;
            case 6:
                listener.onError((Bundle) msg.obj);
                break;
            case 3:
                listener.onStop();
                break;
            case 2:
                listener.onData((byte[]) msg.obj);
                break;
            case 8:
                listener.onProgress((Float) msg.obj);
                break;
            case 7:
                listener.onSuccess((Bundle) msg.obj);
                break;
        }
    }

    @Override
    public void onStart() {
        Message.obtain(handler, 1).sendToTarget();
    }

    @Override
    public void onData(byte[] buffer) {
        Message.obtain(handler, 2, buffer).sendToTarget();
    }

    @Override
    public void onProgress(float value) {
        // The float is autoboxed to a Float as the message object and unboxed again by the Float
        // cast in handleMsg.
        Message.obtain(handler, 8, value).sendToTarget();
    }

    @Override
    public void onStop() {
        Message.obtain(handler, 3).sendToTarget();
    }

    @Override
    public void onError(Bundle bundle) {
        Message.obtain(handler, 6, bundle).sendToTarget();
    }

    @Override
    public void onSuccess(Bundle bundle) {
        Message.obtain(handler, 7, bundle).sendToTarget();
    }


}
