package com.vivo.vsync.sdk;

import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;

/**
 * A client of the cross-device link: requests answered synchronously or through a callback, and
 * notifications that need no answer.
 */
public interface IClient {
    void callAsync(Request request, Callback callback);

    Response callSync(Request request);

    void notify(Notification notification);
}
