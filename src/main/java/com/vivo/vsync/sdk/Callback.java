package com.vivo.vsync.sdk;

import com.vivo.vsync.sdk.data.Response;

/**
 * The answer to an asynchronous request.
 */
public interface Callback {
    void onResponse(Response response);
}
