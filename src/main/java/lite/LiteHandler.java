/*
 * Handler that reports idleness by calling QuitListener.onQuit with its tag when the quit message
 * comes up. Handling a normal message re-arms the quit. Scheduling a message later than any before
 * it cancels the pending quit, so the quit cannot fire ahead of that queued work.
 */
package lite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.CalLog;

import pool.QuitListener;

public final class LiteHandler extends Handler {
    public final String tag;
    public final QuitListener callback;
    /**
     * Latest uptime of any non-quit message sent so far; starting at -1 makes the first send
     * always count.
     */
    public long lastScheduled = -1L;

    public LiteHandler(Looper looper, QuitListener callback, String tag) {
        super(looper);
        this.callback = callback;
        this.tag = tag;
    }

    // -100 is the quit message, re-armed after every handled message (60 s idle timeout)
    @Override
    public final void dispatchMessage(Message message) {
        if (message.what == -100) {
            // Without a listener the quit message is dropped, and nothing re-arms it.
            if (this.callback != null) {
                CalLog.i("LiteHandler",StringUtils.newBuilder("quit msg ").append(this.tag).toString());
                this.callback.onQuit(this.tag);
            }
        } else {
            super.dispatchMessage(message);
            this.removeMessages(-100);
            this.sendEmptyMessageDelayed(-100,60000L);
        }
    }

    @Override
    public final boolean sendMessageAtTime(Message message,long uptimeMillis) {
        if (message.what != -100 && this.lastScheduled < uptimeMillis) {
            this.lastScheduled = uptimeMillis;
            this.removeMessages(-100);
        }

        return super.sendMessageAtTime(message,uptimeMillis);
    }
}
