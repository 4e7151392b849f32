/*
 * Writes each outbound Message by asking it for its complete frame bytes and copying them into the
 * output buffer. Any failure while encoding is logged and rethrown as an EncoderException, so
 * Netty fails that write.
 */
package com.vivo.aisdk.net.vrct.netty;

import com.vivo.aisdk.net.utils.LogUtil;
import com.vivo.aisdk.net.vrct.message.Message;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.EncoderException;
import io.netty.handler.codec.MessageToByteEncoder;

public class VRCTEncoder extends MessageToByteEncoder<Message> {
    private static final String TAG = "VRCTEncoder";

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, Message msg, ByteBuf out) {
        byte[] bytes;
        try {
            bytes = msg.encode();
            out.writeBytes(bytes);
        } catch (Exception e) {
            LogUtil.e(TAG, "encode", e);
            throw new EncoderException(e);
        }
    }
}
