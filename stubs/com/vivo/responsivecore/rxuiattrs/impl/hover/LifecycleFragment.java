package com.vivo.responsivecore.rxuiattrs.impl.hover;

import android.app.Fragment;

import lifecycle.LifecycleCallbacks;

// Stand-in for the phone maker's responsive layout library (com.vivo.responsivecore), which no registry serves: only
// the members callers use. A headless fragment that passes its activity's start and stop on.
public class LifecycleFragment extends Fragment {
    private LifecycleCallbacks callbacks;

    public void setCallbacks(LifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callbacks != null) {
            callbacks.onCreate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callbacks != null) {
            callbacks.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callbacks != null) {
            callbacks.onStop();
        }
    }
}
