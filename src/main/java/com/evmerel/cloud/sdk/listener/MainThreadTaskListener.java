/*
 * Wraps an OnTaskListener so that each callback, whatever thread calls it, is posted to the main
 * thread's Handler and runs there in posting order. With a null wrapped listener every callback
 * does nothing and posts nothing.
 */
package com.evmerel.cloud.sdk.listener;

import android.os.Handler;
import android.os.Looper;

public class MainThreadTaskListener implements OnTaskListener {
    private OnTaskListener listener;
    /**
     * Bound to the main Looper when constructed, so posted runnables run on the UI thread even if
     * this object is built on another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    @Override
    public void onProgress(final int progress) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(progress);
                }
            });
        }
    }

    @Override
    public void onFailure(final int errorCode) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(errorCode);
                }
            });
        }
    }
}
