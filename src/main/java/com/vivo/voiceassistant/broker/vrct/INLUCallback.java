/*
 * Callback interface through which an NLUDirectPayload response is handed to a listener.
 */
package com.vivo.voiceassistant.broker.vrct;

import com.vivo.voiceassistant.broker.vrct.message.nlu.NLUDirectPayload;

public interface INLUCallback {
    void onResponse(NLUDirectPayload response);
}
