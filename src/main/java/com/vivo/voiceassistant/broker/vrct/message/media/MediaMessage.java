/*
 * Media message wrapper with no variable header. Its payload bytes are delegated to the
 * MediaPayload, so a message built with a null payload throws when encoded.
 */
package com.vivo.voiceassistant.broker.vrct.message.media;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;

public class MediaMessage extends Message {
    @Override
    public MediaPayload getPayload() {
        return (MediaPayload) super.getPayload();
    }

    public MediaMessage(FixedHeader fixedHeader, MediaPayload payload) {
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
