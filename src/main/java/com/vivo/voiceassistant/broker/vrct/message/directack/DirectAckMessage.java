/*
 * Acknowledgement message for a directive. It passes null as the variable header to the Message
 * base. Its payload bytes come from the protobuf encoding of its DirectAckPayload.
 */
package com.vivo.voiceassistant.broker.vrct.message.directack;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;

public class DirectAckMessage extends Message {
    @Override
    public DirectAckPayload getPayload() {
        return (DirectAckPayload) super.getPayload();
    }

    public DirectAckMessage(FixedHeader fixedHeader, DirectAckPayload payload) {
        super(fixedHeader, null, payload);
    }

    /**
     * Throws NullPointerException when the message was built with a null payload.
     */
    @Override
    public ByteBuf getPayloadByteBuf() {
        return getPayload().getPayloadByteBuf();
    }

    @Override
    public ByteBuf getVariableByteBuf() {
        return null;
    }
}
