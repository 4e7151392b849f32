/*
 * Directive message wrapper that keeps no variable header and holds a DirectPayload.
 * getPayloadByteBuf delegates to that payload, so a null payload makes the call throw
 * NullPointerException.
 */
package com.vivo.voiceassistant.broker.vrct.message.directive;

import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;

/**
 * Description: // 指令消息
 */
public class DirectiveMessage extends Message {
    @Override
    public DirectPayload getPayload() {
        return (DirectPayload) super.getPayload();
    }

    public DirectiveMessage(FixedHeader fixedHeader, DirectPayload payload) {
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
