/*
 * Connection-acknowledgement message that stores a fixed header, a ConnAckVariableHeader and a
 * ConnAckPayload in the Message base. Its getters cast the stored header and payload back to those
 * two types. Both byte-buffer methods return null, so this class yields no encoded bytes.
 */
package com.vivo.voiceassistant.broker.vrct.message.connectack;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;

public class ConnAckMessage extends Message {
    @Override
    public ConnAckPayload getPayload() {
        return (ConnAckPayload) super.getPayload();
    }

    @Override
    public ConnAckVariableHeader getVariableHeader() {
        return (ConnAckVariableHeader) super.getVariableHeader();
    }

    public ConnAckMessage(FixedHeader fixedHeader, ConnAckVariableHeader variableHeader, ConnAckPayload payload) {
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
