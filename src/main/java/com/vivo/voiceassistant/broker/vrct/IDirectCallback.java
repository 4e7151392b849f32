/*
 * Callback interface through which a DirectPayload response is handed to a listener.
 */
package com.vivo.voiceassistant.broker.vrct;

import com.vivo.voiceassistant.broker.vrct.message.directive.DirectPayload;

public interface IDirectCallback {
    void onResponse(DirectPayload response);
}
