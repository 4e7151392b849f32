/*
 * Event message wrapper with no variable header. Its payload is an EventPayload, and its payload
 * bytes come from that object's protobuf encoding, so a null payload makes getPayloadByteBuf
 * throw.
 */
package com.vivo.voiceassistant.broker.vrct.message.event;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;

public class EventMessage extends Message {
    @Override
    public EventPayload getPayload() {
        return (EventPayload) super.getPayload();
    }

    public EventMessage(FixedHeader fixedHeader, EventPayload payload) {
        super(fixedHeader, null, payload);
    }

    @Override
    public ByteBuf getPayloadByteBuf() {
        return getPayload().getPayloadByteBuf();
    }

    @Override
    public ByteBuf getVariableByteBuf() {
        return null;
    }
}
