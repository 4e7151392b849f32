package com.vivo.voiceassistant.broker.vrct.message;

import java.util.Map;

/**
 * A payload that exposes its content as parameters.
 */
public interface IPayload {
    /**
     * Returns the parameters of this payload.
     *
     * @return {@link Map<String, String>} of the parameters.
     */
    Map<String, String> getParams();
}
