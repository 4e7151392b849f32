/*
 * Callbacks for point results, NLU vertical payloads and integer status codes.
 */
package com.vivo.voiceassistant.broker;

import com.vivo.voiceassistant.broker.payload.impl.PointPayload;
import com.vivo.voiceassistant.broker.payload.impl.VerticalsPayload;

public interface INETListener {
    void onPointResult(PointPayload payload);

    void onNluResult(VerticalsPayload payload);

    void onStatus(int statusCode);
}
