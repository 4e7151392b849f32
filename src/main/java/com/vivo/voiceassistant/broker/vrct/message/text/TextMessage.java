/*
 * Carries a text frame with no variable header. The TextPayload supplies its own payload bytes,
 * and the mux id is passed through to the base Message.
 */
package com.vivo.voiceassistant.broker.vrct.message.text;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;

public class TextMessage extends Message {
    @Override
    public TextPayload getPayload() {
        return (TextPayload) super.getPayload();
    }

    public TextMessage(FixedHeader fixedHeader, TextPayload payload, int muxId) {
        super(fixedHeader, null, payload,muxId);
    }

    @Override
    public ByteBuf getPayloadByteBuf() {
        // Needs a non-null payload; a TextMessage built without one fails here.
        return getPayload().getPayloadByteBuf();
    }

    @Override
    public ByteBuf getVariableByteBuf() {
        return null;
    }
}
