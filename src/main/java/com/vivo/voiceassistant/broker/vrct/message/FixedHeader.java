/*
 * Builds the two-byte fixed header that starts every encoded message: the first byte is the
 * message type and the second packs the dup flag at bit 3 and qos from bit 1. Qos is clamped by
 * setQos, which both constructors call, so a header never holds a qos of 2 or more. The static
 * factories give one header per message type, each with dup false and qos 0. The stored remaining
 * length is not written by getFixedHeaderByteBuf; Message.encode computes and writes the length
 * bytes itself.
 */
package com.vivo.voiceassistant.broker.vrct.message;

import com.vivo.voiceassistant.broker.utils.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class FixedHeader {
    private int messageType;
    private boolean dup;
    private int qos;
    private int remainLength;

    public FixedHeader(int messageType, boolean dup, int qos) {
        this.messageType = messageType;
        this.dup = dup;
        setQos(qos);
    }

    public FixedHeader(int messageType, boolean dup, int qos, int remainLength) {
        this.messageType = messageType;
        this.dup = dup;
        this.remainLength = remainLength;
        setQos(qos);
    }

    /**
     * Each factory builds a new instance with dup false, qos 0 and remainLength left at its
     * default of 0, so callers can change one header without touching another.
     */
    public static FixedHeader getConnAckFixedHeader() {
        return new FixedHeader(MessageTypes.CONNACK, false, 0);
    }

    public static FixedHeader getConnectFixedHeader() {
        return new FixedHeader(MessageTypes.CONNECT, false, 0);
    }

    public static FixedHeader getDirectAckFixedHeader() {
        return new FixedHeader(MessageTypes.DIRECTACK, false, 0);
    }

    public static FixedHeader getDirectiveFixedHeader() {
        return new FixedHeader(MessageTypes.DIRECTIVE, false, 0);
    }

    public static FixedHeader getDisconnectFixedHeader() {
        return new FixedHeader(MessageTypes.DISCONNECT, false, 0);
    }

    public static FixedHeader getEventFixedHeader() {
        return new FixedHeader(MessageTypes.EVENT, false, 0);
    }

    public static FixedHeader getMediaFixedHeader() {
        return new FixedHeader(MessageTypes.MEDIA, false, 0);
    }

    public static FixedHeader getNLUDirectFixedHeader() {
        return new FixedHeader(MessageTypes.NLUDIRECTIVE, false, 0);
    }

    public static FixedHeader getPingFixedHeader() {
        return new FixedHeader(MessageTypes.PING, false, 0);
    }

    public static FixedHeader getPongFixedHeader() {
        return new FixedHeader(MessageTypes.PONG, false, 0);
    }

    public static FixedHeader getReservedFixedHeader() {
        return new FixedHeader(MessageTypes.RESERVED, false, 0);
    }

    public static FixedHeader getTextFixedHeader() {
        return new FixedHeader(MessageTypes.TEXT, false, 0);
    }

    public ByteBuf getFixedHeaderByteBuf() {
        // 第一个字节为messageType, 第二个字节表示dup(第3位)和qos(第1位起)
        ByteBuf fixedHeaderByteBuf = Unpooled.buffer(2);
        // writeByte keeps only the low 8 bits, so a message type above 255 would be cut down to
        // its low byte.
        fixedHeaderByteBuf.writeByte(this.messageType);
        byte dup = (byte) ((this.dup ? 1 : 0) << 3);
        byte byte2 = (byte) (qos << 1);
        // With dup true and qos 1, this gives 0x08 | 0x02 = 0x0A; with dup false and qos 0 the
        // second byte is 0x00.
        fixedHeaderByteBuf.writeByte(dup | byte2);
        return fixedHeaderByteBuf;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getRemainLength() {
        return remainLength;
    }

    public boolean isDup() {
        return dup;
    }

    /**
     * Returns the qos as stored after clamping, so it is 0 or 1 for any value of 0 or more that
     * was passed in.
     */
    public int isQos() {
        return qos;
    }

    public void setDup(boolean dup) {
        this.dup = dup;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * The value is stored first and then reset if it is too large: setQos(3) logs an error and
     * leaves qos at 0, while setQos(1) keeps 1.
     */
    public void setQos(int qos) {
        this.qos = qos;
        // 只支持qos 0和1, 其余值重置为0
        if (qos >= 2) {
            LogUtil.e("QOS","error qos " + qos);
            this.qos = 0;
        }
    }

    public void setRemainLength(int remainLength) {
        this.remainLength = remainLength;
    }

    @Override
    public String toString() {
        return "FixedHeader{" +
                "messageType=" + messageType +
                ", dup=" + dup +
                ", qos=" + qos +
                ", remainLength=" + remainLength +
                '}';
    }
}
