/*
 * Wraps another LiveDataHandler and forwards authority, version, interception and creation to it,
 * then checks the object it creates. createLiveData runs interception first and resolves a layout
 * path. It then builds the object through createSimpleLiveData, stamps any non-empty path onto the
 * result, and rejects NuwaJsonContent data that still has no path. Subclasses can override
 * createSimpleLiveData to change how the object is built while keeping these checks.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataHandler;
import com.vivo.vipc.livedata.LiveDataInterceptor;

import com.vivo.vipc.livedata.NuwaJsonContent;

public class DelegatingLiveDataHandler extends LiveDataHandler {

    /**
     * intercept returns null when this is null, but getAuthority, getVersion and createLiveData
     * need it to be set.
     */
    protected LiveDataHandler delegate;

    DelegatingLiveDataHandler(LiveDataHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public LiveDataInterceptor intercept(Context context, int cmd) {
        if (delegate == null) {
            return null;
        }

        return delegate.intercept(context, cmd);
    }

    @Override
    public String getAuthority() {
        return delegate.getAuthority();
    }

    @Override
    public int getVersion() {
        return delegate.getVersion();
    }

    @Override
    public LiveData createLiveData(Context context, int cmd, ContentValues values) {
        // intercept data at beginning
        intercept(context, cmd);

        String nuwaLayoutPath = resolveLayoutPath(null);
        // preload the layout when a path is given
        if (!TextUtils.isEmpty(nuwaLayoutPath)) {
            CrossDayDragEvent.getInstance().preloadLayout(context, nuwaLayoutPath, false);
        }
        SimpleLiveData simpleLiveData = createSimpleLiveData(context, cmd, values);
        // A null result from the delegate skips both the path stamping and the NuwaJsonContent
        // check, and is returned as is.
        if (simpleLiveData != null) {
            if (!TextUtils.isEmpty(nuwaLayoutPath)) {
                simpleLiveData.nuwaLayoutPath = nuwaLayoutPath;
            }
            // Data of type NuwaJsonContent needs a non-empty layout path. Without one this
            // throws rather than returning the object.
            if ((simpleLiveData.data instanceof NuwaJsonContent) && TextUtils.isEmpty(simpleLiveData.nuwaLayoutPath)) {
                throw new RuntimeException("must set nuwaLayoutPath if LiveData is NuwaJsonContent, cmd = " + cmd);
            }
        }
        return simpleLiveData;
    }

    protected SimpleLiveData createSimpleLiveData(Context context, int cmd, ContentValues values) {
        // The delegate must return a SimpleLiveData or null, since any other LiveData subclass
        // fails this cast with ClassCastException.
        return (SimpleLiveData) delegate.createLiveData(context, cmd, values);
    }

    // no layout path is resolved from an interceptor
    private String resolveLayoutPath(LiveDataInterceptor interceptor) {
        return null;
    }

}
