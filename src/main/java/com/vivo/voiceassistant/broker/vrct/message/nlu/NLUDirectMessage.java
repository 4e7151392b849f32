/*
 * NLU directive message that holds an NLUDirectPayload and no variable header. Unlike the
 * directive, event and media messages, both of its byte-buffer methods return null, so it yields
 * no encoded bytes here.
 */
package com.vivo.voiceassistant.broker.vrct.message.nlu;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;

public class NLUDirectMessage extends Message {
    @Override
    public NLUDirectPayload getPayload() {
        return (NLUDirectPayload) super.getPayload();
    }

    public NLUDirectMessage(FixedHeader fixedHeader, NLUDirectPayload payload) {
        super(fixedHeader, null, payload);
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
