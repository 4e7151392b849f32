/*
 * Carries a single message id and encodes it as a DirectAckMessagePayload protobuf whenever bytes
 * are requested.
 */
package com.vivo.voiceassistant.broker.vrct.message.directack;

import com.vivo.voiceassistant.broker.serialization.DirectAckMessagePayloadPb;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class DirectAckPayload {
    private String messageId;

    public DirectAckPayload(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Builds a fresh protobuf on each call and copies its bytes into a new unpooled heap buffer,
     * so a later setMessageId leaves buffers already returned unchanged; a null id makes the
     * generated setter throw.
     */
    public ByteBuf getPayloadByteBuf() {
        DirectAckMessagePayloadPb.DirectAckMessagePayload.Builder builder = DirectAckMessagePayloadPb.DirectAckMessagePayload.newBuilder();
        builder.setMessageId(this.messageId);
        return Unpooled.copiedBuffer(builder.build().toByteArray());
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
