package com.vivo.vsync.sdk;

import com.vivo.vsync.sdk.data.Response;

/**
 * Receives the responses that the task queue gets back from the linked device.
 */
public interface IResponseReceiver {
    void onReceiveData(Response response);
}
