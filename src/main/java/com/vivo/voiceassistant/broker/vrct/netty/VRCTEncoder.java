/*
 * Serialises each outbound Message by writing whatever msg.encode() returns into the output
 * buffer. A failure is logged and rethrown as an EncoderException, which fails the pending write.
 */
package com.vivo.voiceassistant.broker.vrct.netty;

import com.vivo.voiceassistant.broker.utils.LogUtil;
import com.vivo.voiceassistant.broker.vrct.message.Message;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.EncoderException;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 *Netty消息编码器
 **/
public class VRCTEncoder extends MessageToByteEncoder<Message> {

    private final static String TAG = "VRCTEncoder";

    @Override
    public void encode(ChannelHandlerContext ctx, Message msg, ByteBuf out){
        try{
            out.writeBytes(msg.encode());
        }catch (Exception e){
            LogUtil.e(TAG,"encode",e);
            throw new EncoderException(e);
        }

    }
}
