/*
 * Empty abstract base for objects returned by LiveDataHandler.intercept.
 */
package com.vivo.vipc.livedata;

public abstract class LiveDataInterceptor {

    public LiveDataInterceptor() {
    }

}
