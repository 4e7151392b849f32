/*
 * Holds a text request's string map and serializes it on demand. getPayloadByteBuf copies every
 * entry into a TextMessagePayload protobuf and returns its encoded bytes. getParams returns the
 * same map, not a copy.
 */
package com.vivo.voiceassistant.broker.vrct.message.text;

import com.vivo.voiceassistant.broker.serialization.TextMessagePayloadPb;
import com.vivo.voiceassistant.broker.vrct.message.IPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;

/**
 * Text payload: the string map of a text request (type, app_id, msg_id, the slots).
 */
public class TextPayload implements IPayload {
    private Map<String, String> param;

    public TextPayload(Map<String, String> param) {
        this.param = param;
    }

    @Override
    public Map<String, String> getParams() {
        return param;
    }

    public ByteBuf getPayloadByteBuf() {
        TextMessagePayloadPb.TextMessagePayload.Builder builder = TextMessagePayloadPb.TextMessagePayload.newBuilder();
        builder.putAllPayload(param);
        // The buffer gets its own copy of the bytes. An empty map encodes to zero bytes and
        // therefore gives an empty buffer.
        return Unpooled.copiedBuffer(builder.build().toByteArray());
    }

    @Override
    public String toString() {
        return "TextPayload{" +
                "param=" + param +
                '}';
    }
}
