/*
 * Base for handlers that supply an authority, a version and live data creation for a cmd.
 * intercept defaults to null, and getType always returns 1.
 */
package com.vivo.vipc.livedata;

import android.content.ContentValues;
import android.content.Context;

public abstract class LiveDataHandler {

    private int type = 1;

    public abstract String getAuthority();

    public abstract int getVersion();

    public abstract LiveData createLiveData(Context context, int cmd, ContentValues values);

    public LiveDataInterceptor intercept(Context context, int cmd) {
        return null;
    }

    public int getType()
    {
        return this.type;
    }
}
