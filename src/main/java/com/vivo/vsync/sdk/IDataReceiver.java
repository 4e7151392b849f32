package com.vivo.vsync.sdk;

import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;

/**
 * Receives what linked devices send: notifications and requests that expect a response.
 */
public interface IDataReceiver {
    void onReceiveNotification(Notification notification);

    void onReceiveRequest(Request request);
}
