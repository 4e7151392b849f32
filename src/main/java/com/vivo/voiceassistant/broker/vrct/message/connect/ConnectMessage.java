package com.vivo.voiceassistant.broker.vrct.message.connect;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;

/**
 * A <tt>Connect</tt> message to establish a connection.
 *
 * @see FixedHeader
 * @see ConnectVariableHeader
 * @see ConnectPayload
 */
public class ConnectMessage extends Message {

    /**
     * Uses the three-argument super, so qosLevel stays 0 whatever qos the fixed header holds.
     */
    public ConnectMessage(FixedHeader fixedHeader, ConnectVariableHeader variableHeader, ConnectPayload payload) {
        super(fixedHeader, variableHeader, payload);
    }

    @Override
    public ConnectPayload getPayload() {
        // The constructor only accepts these types, so the casts match what was stored.
        return (ConnectPayload) super.getPayload();
    }

    @Override
    public ConnectVariableHeader getVariableHeader() {
        return (ConnectVariableHeader) super.getVariableHeader();
    }

    /**
     * Get message payload stored as {@link ByteBuf}.
     *
     * @return {@link ByteBuf} to the payload, Currently only Protobuffer
     * @see com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb
     */
    @Override
    public ByteBuf getPayloadByteBuf() {
        // Builds a new buffer on each call. A null payload or variable header throws
        // NullPointerException during encode().
        return getPayload().getPayloadByteBuf();
    }

    /**
     * Get the byteBuf of the variable header.
     *
     * @return {@link ByteBuf} to the variable header.
     */
    @Override
    public ByteBuf getVariableByteBuf() {
        return getVariableHeader().getVariableByteBuf();
    }
}
