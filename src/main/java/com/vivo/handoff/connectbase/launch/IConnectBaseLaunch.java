package com.vivo.handoff.connectbase.launch;

import android.content.Context;

/**
 * A step run when the connection base launches.
 */
public interface IConnectBaseLaunch {
    void onLaunch(Context context);
}
