/*
 * Disconnect message made only of a fixed header, built with the one-argument base constructor.
 * Both byte-buffer methods return null, so it carries no variable-header or payload bytes.
 */
package com.vivo.voiceassistant.broker.vrct.message.disconnect;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;

public class DisconnectMessage extends Message {
    public DisconnectMessage(FixedHeader fixedHeader) {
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
