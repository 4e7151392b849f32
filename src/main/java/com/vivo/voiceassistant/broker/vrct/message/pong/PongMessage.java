/*
 * Represents a pong frame that carries only its fixed header; both body accessors return null, so
 * it has no variable header or payload.
 */
package com.vivo.voiceassistant.broker.vrct.message.pong;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;

public class PongMessage extends  Message {

    public PongMessage(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public ByteBuf getPayloadByteBuf() {
        return null;
    }

    @Override
    public ByteBuf getVariableByteBuf() {
        return null;
    }
}
