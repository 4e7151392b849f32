/*
 * Wraps a request acknowledgement frame: the fixed header plus a RequestAckPayload, whose message
 * id the decoder fills in. getVariableHeader returns null whatever was passed to the constructor,
 * and both buffer accessors return null. getPayload casts the stored payload, so the base class
 * must hold a RequestAckPayload or null.
 */
package com.vivo.voiceassistant.broker.vrct.message.requestack;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;
import com.vivo.voiceassistant.broker.vrct.message.connectack.ConnAckVariableHeader;

import io.netty.buffer.ByteBuf;

public class RequestAckMessage  extends Message {

    @Override
    public ConnAckVariableHeader getVariableHeader() {
        return null;
    }

    @Override
    public RequestAckPayload getPayload() {
        return (RequestAckPayload) super.getPayload();
    }

    public RequestAckMessage(FixedHeader fixedHeader, Object variableHeader,
                             RequestAckPayload payload) {
        super(fixedHeader, variableHeader, payload);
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
