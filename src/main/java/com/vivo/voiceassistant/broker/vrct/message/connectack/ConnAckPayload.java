/*
 * Wraps the server's settings map from a connection acknowledgement. The map is stored and
 * returned by reference, so changes made through getPayload or to the caller's map show up here.
 */
package com.vivo.voiceassistant.broker.vrct.message.connectack;

import java.util.Map;

/**
 * Payload of the connection acknowledgement: the server's settings (audctr, audlen, pcmnum, ...).
 */
public class ConnAckPayload {
    private Map<String, String> payload;

    public ConnAckPayload(Map<String, String> payload) {
        this.payload = payload;
    }

    public Map<String, String> getPayload() {
        return payload;
    }

    public void setPayload(Map<String, String> payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "ConnAckPayload{" +
                "payload=" + payload +
                '}';
    }
}
