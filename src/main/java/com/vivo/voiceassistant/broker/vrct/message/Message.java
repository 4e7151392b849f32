/*
 * Serves as the base for every protocol message and turns one into bytes: fixed header, a
 * variable-length remaining-length field, then the variable header and payload that subclasses
 * supply. encode asks the subclass hooks for their buffers, measures them, builds the length bytes
 * and joins all parts in order into one composite buffer. Each instance gets a random id and a qos
 * level that stay in memory and are never written by encode.
 */
package com.vivo.voiceassistant.broker.vrct.message;

import com.vivo.voiceassistant.broker.utils.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.CompositeByteBuf;
import io.netty.buffer.Unpooled;

import java.io.Serializable;
import java.util.UUID;

public abstract class Message implements Serializable {
    private static final String TAG = "Message";
    /**
     * Generated once per instance at construction, so two messages never share an id even with the
     * same content; it is not part of the encoded bytes.
     */
    private final String msgID = UUID.randomUUID().toString();
    private FixedHeader fixedHeader;
    private Object payload;
    /**
     * Set only by the four-argument constructor and 0 otherwise; it is kept apart from the qos
     * inside the fixed header.
     */
    private int qosLevel;
    private Object variableHeader;

    public Message(FixedHeader fixedHeader, Object variableHeader, Object payload) {
        this.fixedHeader = fixedHeader;
        this.variableHeader = variableHeader;
        this.payload = payload;
    }

    public Message(FixedHeader fixedHeader, Object variableHeader, Object payload, int qosLevel) {
        this(fixedHeader, variableHeader, payload);
        this.qosLevel = qosLevel;
    }

    public Message(FixedHeader fixedHeader) {
        this.fixedHeader = fixedHeader;
    }

    public Message(FixedHeader fixedHeader, Object variableHeader) {
        this.fixedHeader = fixedHeader;
        this.variableHeader = variableHeader;
    }

    /**
     * Each byte holds 7 bits of the length, low group first, with bit 7 set while more bytes
     * follow. Example: 321 gives 321 & 0x7F = 0x41 and 321 >> 7 = 2, so the bytes are 0xC1 then
     * 0x02. A length of 0 still writes one byte 0x00 because the loop body runs once. The maximum
     * capacity of 4 limits lengths to below 268435456, and a fifth byte would go past that
     * capacity and make the write fail.
     */
    private ByteBuf getMsgLengthByteBuf(int msgRealLength) {
        // 最多4个字节构成变长字节
        ByteBuf remainLengthBuffer = Unpooled.buffer(1, 4);
        byte digit;
        do {
            // 根据规则，保留低7位
            digit = (byte) (msgRealLength & 0x7F);
            // 右移7位
            msgRealLength >>= 7;
            if (msgRealLength > 0) {
                // 置最高位为1
                digit = (byte) (digit | 0x80);
            }
            // 写入数据
            remainLengthBuffer.writeByte(digit);
            // 计算下一个字节，如果存在
        } while (msgRealLength > 0);
        return remainLengthBuffer;
    }

    /**
     * 将当前的对象编码为一个{@link ByteBuf}
     */
    public ByteBuf encode() {
        // 头部构成
        ByteBuf fixedHeaderByteBuf = this.fixedHeader.getFixedHeaderByteBuf();
        // Either hook may return null; a null part counts as length 0 and is left out of the
        // result.
        ByteBuf variableHeaderByteBuf = getVariableByteBuf();
        ByteBuf payloadByteBuf = getPayloadByteBuf();
        // 计算可读的长度
        int variableLen = variableHeaderByteBuf != null ? variableHeaderByteBuf.readableBytes() : 0;
        int payloadLen = payloadByteBuf != null ? payloadByteBuf.readableBytes() : 0;
        // The length covers only the variable header and payload, not the fixed header or the
        // length bytes themselves.
        ByteBuf msgLengthByteBuf = getMsgLengthByteBuf(variableLen + payloadLen);
        LogUtil.d(TAG, " Message->encode: variableLen length:" + variableLen + "  payloadLen: " + payloadLen);

        // addComponents with true moves the writer index forward so the joined bytes are readable
        // at once, and the composite takes over the component buffers, which are released together
        // with it.
        CompositeByteBuf finalByteBufData = Unpooled.compositeBuffer();
        if (variableHeaderByteBuf == null || payloadByteBuf == null) {
            if (variableHeaderByteBuf != null) {
                finalByteBufData.addComponents(true, fixedHeaderByteBuf, msgLengthByteBuf, variableHeaderByteBuf);
            } else if (payloadByteBuf != null) {
                finalByteBufData.addComponents(true, fixedHeaderByteBuf, msgLengthByteBuf, payloadByteBuf);
            } else {
                finalByteBufData.addComponents(true, fixedHeaderByteBuf, msgLengthByteBuf);
            }
        } else {
            finalByteBufData.addComponents(true, fixedHeaderByteBuf, msgLengthByteBuf,
                    variableHeaderByteBuf, payloadByteBuf);
        }
        return finalByteBufData;
    }

    public FixedHeader getFixedHeader() {
        return fixedHeader;
    }

    public String getMsgID() {
        return msgID;
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * Returns the encoded payload, or null when the message has no payload.
     */
    public abstract ByteBuf getPayloadByteBuf();

    public int getQosLevel() {
        return qosLevel;
    }

    /**
     * Get the byteBuf of the variable header.
     *
     * @return byteBuf of the variable header.
     */
    public abstract ByteBuf getVariableByteBuf();

    public Object getVariableHeader() {
        return variableHeader;
    }

    @Override
    public String toString() {
        return "Message{" +
                "fixedHeader=" + fixedHeader +
                ", variableHeader=" + variableHeader +
                ", payload=" + payload +
                ", " + "vrct_msg_id = " + msgID + ", qos=" + qosLevel +
                '}';
    }


}
