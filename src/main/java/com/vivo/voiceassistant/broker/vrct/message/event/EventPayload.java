/*
 * Event payload made of an action name and a string-to-string map, encoded on request as an
 * EventMessagePayload protobuf.
 */
package com.vivo.voiceassistant.broker.vrct.message.event;

import com.vivo.voiceassistant.broker.serialization.EventMessagePayloadPb;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;

public class EventPayload {
    private String action;
    private Map<String, String> payload;

    public EventPayload(String action, Map<String, String> payload) {
        this.action = action;
        this.payload = payload;
    }

    public String getAction() {
        return action;
    }

    public Map<String, String> getPayload() {
        return payload;
    }

    /**
     * Builds a new protobuf on each call, so changes made through the setters appear in the next
     * encoding; the bytes are copied into a new unpooled buffer, and a null action or map makes
     * the builder throw.
     */
    public ByteBuf getPayloadByteBuf() {
        EventMessagePayloadPb.EventMessagePayload.Builder builder = EventMessagePayloadPb.EventMessagePayload.newBuilder();
        builder.setAction(action);
        builder.putAllPayload(payload);
        return Unpooled.copiedBuffer(builder.build().toByteArray());
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPayload(Map<String, String> payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "EventPayload{" +
                "action='" + action + '\'' +
                ", payload=" + payload +
                '}';
    }
}
