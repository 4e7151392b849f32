package com.vivo.responsivecore;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the phone maker's responsive layout library (com.vivo.responsivecore), which no registry serves: only
// the members callers use. The library's entry point: the app registers its display listeners at start.
public class DisplayListenerRegistry {
    private static final DisplayListenerRegistry INSTANCE = new DisplayListenerRegistry();
    private final List<DisplayListener> listeners = new ArrayList<>();

    public static DisplayListenerRegistry getInstance() {
        return INSTANCE;
    }

    // Registers the listeners (null entries are skipped) with the application.
    public void register(Context context, List<?> displayListeners) {
        for (Object listener : displayListeners) {
            if (listener instanceof DisplayListener) {
                listeners.add((DisplayListener) listener);
            }
        }
    }
}
