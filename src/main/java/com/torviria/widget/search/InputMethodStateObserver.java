/*
 * Watches the system setting input_method_state and tells one listener whether the input method is
 * shown, reading any nonzero value as visible. The constructor builds the observer on the main
 * looper, register attaches it and stores the listener, and unregister clears the listener and
 * detaches it.
 */
package com.torviria.widget.search;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.torviria.core.utils.SettingsUtils;

import java.lang.ref.WeakReference;

public class InputMethodStateObserver {
    /**
     * Holds the application context weakly, so the observer never keeps it alive; once it is
     * collected, register, unregister and change reports do nothing.
     */
    private WeakReference<Context> contextRef;
    private InputMethodStateListener listener;
    private ContentObserver inputMethodObserver;
    private Uri inputMethodStateUri = Settings.System.getUriFor("input_method_state");

    public InputMethodStateObserver(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        inputMethodStateUri = Settings.System.getUriFor("input_method_state");
        // A handler on the main looper makes onChange, and so the listener, run on the main
        // thread.
        inputMethodObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Context context = contextRef.get();
                if (context != null) {
                    int state = SettingsUtils.getSystemInt(context, "input_method_state", 0);
                    boolean visible = state != 0;
                    // The listener is read at call time, so a change that arrives after unregister
                    // has cleared it is dropped.
                    if (listener != null) {
                        listener.onInputMethodStateChanged(visible);
                    }
                }
            }
        };
    }

    public void register(InputMethodStateListener listener) {
        this.listener = listener;
        final Context context = contextRef.get();
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            // false means only this exact URI is watched, not URIs beneath it.
            resolver.registerContentObserver(inputMethodStateUri, false, inputMethodObserver);
        }
    }

    public void unregister() {
        this.listener = null;
        final Context context = contextRef.get();
        if (inputMethodObserver != null && context != null) {
            ContentResolver resolver = context.getContentResolver();
            resolver.unregisterContentObserver(inputMethodObserver);
        }
    }

    public interface InputMethodStateListener {
        void onInputMethodStateChanged(boolean visible);
    }
}
