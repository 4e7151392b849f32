/*
 * Turns the byte stream into Message objects in three stages: fixed header, variable header and
 * payload. It moves a checkpoint after each stage, so when bytes run short, ReplayingDecoder
 * replays decode from the last completed stage rather than from the frame start. The fixed header
 * gives the type and the remaining length. Each later stage subtracts the bytes it consumed, and a
 * frame is emitted only when that count ends at exactly zero. Any failure emits a placeholder
 * message and moves the decoder to BAD_MESSAGE, where it discards all further input on this
 * channel.
 */
package com.vivo.aisdk.net.vrct.netty;

import com.google.protobuf.InvalidProtocolBufferException;
import com.vivo.aisdk.net.utils.LogUtil;
import com.vivo.aisdk.net.vrct.message.FixedHeader;
import com.vivo.aisdk.net.vrct.message.Message;
import com.vivo.aisdk.net.vrct.message.connectack.ConnAckPayload;
import com.vivo.aisdk.net.vrct.message.connectack.ConnAckVariableHeader;
import com.vivo.aisdk.net.vrct.message.directive.DirectPayload;
import com.vivo.aisdk.net.vrct.message.nlu.NLUDirectPayload;
import com.vivo.aisdk.net.vrct.message.nlu.SceneItem;
import com.vivo.aisdk.net.vrct.message.requestack.RequestAckPayload;
import com.vivo.voiceassistant.broker.serialization.ConnectAckMessagePayloadPb;
import com.vivo.voiceassistant.broker.serialization.DirectivePayloadPb;
import com.vivo.voiceassistant.broker.serialization.NluDirectMsgPayloadPb;
import com.vivo.voiceassistant.broker.serialization.RequestAckPayloadPb;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.ReplayingDecoder;

import java.util.ArrayList;
import java.util.List;

public class VRCTDecoder extends ReplayingDecoder<VRCTDecoder.DecoderState> {

    private static final String TAG = "VRCTDecoder";
    // 剩余字节长度
    private int bytesRemainingInVariablePart = 0;
    /**
     * These fields hold the parts of the current frame across replays between stages; they are
     * cleared once the frame is emitted.
     */
    private FixedHeader fixedHeader;
    private Object variableHeader;
    private Object payload;

    VRCTDecoder() {
        // Each decoder starts out expecting a fixed header.
        super(DecoderState.FIXED_HEADER);
    }

    /**
     * Reads exactly payloadLength bytes and parses them as a protobuf connect-ack; a parse error
     * becomes a DecoderException, which decode turns into a bad message. The Result reports all
     * payloadLength bytes as consumed, so the remaining count reaches zero.
     */
    private Result<ConnAckPayload> decodeConnAckPayload(ByteBuf buffer, int payloadLength) {
        byte[] bytes = new byte[payloadLength];
        buffer.readBytes(bytes);
        ConnAckPayload payload = new ConnAckPayload(null);
        try {
            ConnectAckMessagePayloadPb.ConnectAckMessagePayload ackMessagePayload
                    = ConnectAckMessagePayloadPb.ConnectAckMessagePayload.parseFrom(bytes);
            payload.setPayload(ackMessagePayload.getPayloadMap());
        } catch (InvalidProtocolBufferException e) {
            LogUtil.e(TAG, "decodeConnAckPayload 反序列化出现异常", e);
            throw new DecoderException(e);
        }
        return new Result<>(payload, payloadLength);
    }

    /**
     * @param buffer 消息字节码
     * @return 可变头
     */
    private Result<ConnAckVariableHeader> decodeConnAckVariableHeader(ByteBuf buffer) {
        // The CONNACK variable header is two bytes: a nonzero first byte means a session is
        // present, and the second byte is the signed return code, so the Result reports 2 bytes.
        int varIntFirstByte = buffer.readUnsignedByte();
        boolean sessionPresent = varIntFirstByte != 0;
        byte connectReturnCode = buffer.readByte();
        return new Result<>(new ConnAckVariableHeader(sessionPresent, connectReturnCode), 2);
    }

    /**
     * Same pattern as the connect-ack payload, keeping the action and the payload map of the
     * parsed directive.
     */
    private Result<DirectPayload> decodeDirectivePayload(ByteBuf buffer, int payloadLength) {
        DirectPayload directPayload = new DirectPayload(null, null);
        byte[] tmp = new byte[payloadLength];
        buffer.readBytes(tmp);
        try {
            DirectivePayloadPb.DirectivePayload directivePayload = DirectivePayloadPb.DirectivePayload.parseFrom(tmp);
            directPayload.setAction(directivePayload.getAction());
            directPayload.setPayload(directivePayload.getPayloadMap());
        } catch (InvalidProtocolBufferException e) {
            LogUtil.e(TAG, "decodeDirectivePayload 反序列化出现异常", e);
            throw new DecoderException(e);
        }
        return new Result<>(directPayload, payloadLength);
    }

    /**
     * Frame layout: one byte for the message type (read signed), one flag byte, then the remaining
     * length in 1 to 4 bytes.
     */
    private FixedHeader decodeFixedHeader(ByteBuf buffer) {
        byte b1 = buffer.readByte();
        short b2 = buffer.readUnsignedByte();

        int messageType = b1;
        // Bit 3 of the flag byte is the duplicate flag and bits 1 and 2 hold the QoS level; for
        // example, 0x0C gives dup true and QoS 2.
        boolean isDup = (b2 & 0x08) == 0x08;
        int qosLevel = (b2 & 0x06) >> 1;
        // 剩余长度
        int remainingLength = 0;
        int multiplier = 1;
        short digit;
        int loops = 0;
        // Each length byte adds its low 7 bits times a power of 128, and its high bit says another
        // byte follows; for example, 0xC1 0x02 gives 65 + 2*128 = 321. Four bytes allow at most
        // 268435455.
        do {
            digit = buffer.readUnsignedByte();
            remainingLength += (digit & 127) * multiplier;
            multiplier *= 128;
            loops++;
        } while ((digit & 128) != 0 && loops < 4);
        // 读满4个字节后仍有后续标志位，长度字段与协议不符
        if (loops == 4 && (digit & 128) != 0) {
            // The exception is caught in decode and turned into a bad message.
            throw new DecoderException("保留字段长度超过4个字节，与协议不符，消息类型:" + messageType);
        }
        FixedHeader decodedFixedHeader =
                new FixedHeader(messageType, isDup, qosLevel, remainingLength);
        return validateFixHeader(decodedFixedHeader);
    }

    /**
     * Copies session_id, msg_id and vrct_msg_id from the extra map, which are null when absent. It
     * then builds one SceneItem per scene in list order, passing the full nlg, slot and extra maps
     * along as well.
     */
    private Result<NLUDirectPayload> decodeNLUDirectPayload(ByteBuf buffer, int payloadLength) {
        byte[] bytes = new byte[payloadLength];
        buffer.readBytes(bytes);
        NLUDirectPayload payload = new NLUDirectPayload(null, null, null);
        try {
            NluDirectMsgPayloadPb.NluDirectMsgPayload directMsgPayload
                    = NluDirectMsgPayloadPb.NluDirectMsgPayload.parseFrom(bytes);
            payload.setSessionId(directMsgPayload.getExtraMap().get("session_id"));
            payload.setMsgId(directMsgPayload.getExtraMap().get("msg_id"));
            payload.setProtocolMsgID(directMsgPayload.getExtraMap().get("vrct_msg_id"));

            List<SceneItem> sceneItems = new ArrayList<>();
            List<NluDirectMsgPayloadPb.NluSceneItem> sceneItemList = directMsgPayload.getSceneListList();
            for (NluDirectMsgPayloadPb.NluSceneItem item : sceneItemList) {
                SceneItem sceneItem = new SceneItem(item.getAction(),
                        item.getExtraMap().get("screen_lock"), item.getExtraMap().get("executable"), item.getExtraMap().get("order")
                        , item.getExtraMap().get("recommendQuery"), item.getExtraMap().get("displayData"),
                        item.getNlgMap(), item.getSlotMap(), item.getExtraMap());
                sceneItems.add(sceneItem);
            }
            payload.setSceneList(sceneItems);
        } catch (InvalidProtocolBufferException e) {
            LogUtil.e(TAG, "decodeNLUDirectPayload 反序列化出现异常", e);
            throw new DecoderException(e);
        }
        return new Result<>(payload, payloadLength);
    }

    /**
     * Types 2, 7, 11 and 12 consume the whole payloadLength. PINGRESP and any type not listed
     * consume nothing, so such a frame is accepted only when its remaining length is already zero;
     * otherwise the count check in decode rejects it.
     */
    private Result<?> decodePayload(ByteBuf buffer, int messageType, int payloadLength) {
        switch (messageType) {
            case 2: // CONNACK
                return decodeConnAckPayload(buffer, payloadLength);
            case 4: // PINGRESP
                break;
            case 7: // NLU指令
                return decodeNLUDirectPayload(buffer, payloadLength);
            case 11: // 指令
                return decodeDirectivePayload(buffer, payloadLength);
            case 12: // REQUESTACK
                return decodeReuqestAckPayload(buffer, payloadLength);
        }
        return new Result<>(null, 0);
    }

    private Result<RequestAckPayload> decodeReuqestAckPayload(ByteBuf buffer, int payloadLength) {
        byte[] bytes = new byte[payloadLength];
        buffer.readBytes(bytes);
        RequestAckPayload payload = new RequestAckPayload(null);
        try {
            RequestAckPayloadPb.RequestAckPayload requestAckPayload
                    = RequestAckPayloadPb.RequestAckPayload.parseFrom(bytes);
            payload.setMessageID(requestAckPayload.getMessageId());
        } catch (InvalidProtocolBufferException e) {
            LogUtil.e(TAG, "decodeReuqestAckPayload 反序列化出现异常", e);
        }
        return new Result<>(payload, payloadLength);
    }

    /**
     * Only CONNACK has a variable header; every other type consumes zero bytes here, so its whole
     * remaining length is treated as payload.
     */
    private Result<?> decodeVariableHeader(ByteBuf buffer, FixedHeader fixedHeader) {
        switch (fixedHeader.getMessageType()) {
            case 2: // CONNACK
                return decodeConnAckVariableHeader(buffer);
        }
        return new Result<>(null, 0);
    }

    /**
     * 消息体非法
     * @return 异常消息体
     */
    private Message invalidMessage() {
        // From here on, decode skips every incoming byte, since the frame boundaries are lost once
        // a frame fails.
        checkpoint(DecoderState.BAD_MESSAGE);
        return VRCTMessageFactory.newMessage(FixedHeader.getReservedFixedHeader(), null, null, 0);
    }

    /**
     * 固定消息头校验，目前不做限制，原样返回
     * @param fixedHeader 固定消息头
     * @return 校验后的固定消息头
     */
    private FixedHeader validateFixHeader(FixedHeader fixedHeader) {
        fixedHeader.getMessageType();
        return fixedHeader;
    }

    @Override
    public void decode(ChannelHandlerContext context, ByteBuf in, List<Object> out) {
        LogUtil.d(TAG, "state:  " + state() + "  actualReadableBytes: " + actualReadableBytes());

        // Cases fall through on purpose: once a stage succeeds and checkpoints, the next stage
        // runs in the same call. If a read runs out of bytes, ReplayingDecoder unwinds and later
        // calls decode again from the saved state. Its replay signal is an Error, so these catch
        // (Exception) blocks do not swallow it.
        switch (state()) {
            case FIXED_HEADER: // 解码固定头信息
                try {
                    fixedHeader = decodeFixedHeader(in);
                    // The remaining length counts everything after the length field: the variable
                    // header plus the payload.
                    bytesRemainingInVariablePart = fixedHeader.getRemainLength();
                    LogUtil.d(TAG, "decoder message: " + fixedHeader.getMessageType() + " remain length： " + bytesRemainingInVariablePart);
                    checkpoint(DecoderState.VARIABLE_HEADER);
                } catch (Exception e) {
                    LogUtil.e(TAG, "FIXED_HEADER", e);
                    out.add(invalidMessage());
                    return;
                }
            case VARIABLE_HEADER: // 解码可变头信息
                try {
                    Result<?> decodedVariableHeader = decodeVariableHeader(in, fixedHeader);
                    variableHeader = decodedVariableHeader.getValue();
                    // For example, a CONNACK with remaining length 50 leaves 48 bytes for the
                    // payload.
                    bytesRemainingInVariablePart -= decodedVariableHeader.getUseNumOfBytes();
                    checkpoint(DecoderState.PAYLOAD);
                } catch (Exception e) {
                    LogUtil.e(TAG, "VARIABLE_HEADER", e);
                    out.add(invalidMessage());
                    return;
                }
            case PAYLOAD: // 解码数据头信息
                try {
                    // The payload length is whatever the variable header left, so the payload
                    // decoders read the rest of the frame.
                    Result<?> decodedPayload = decodePayload(in, fixedHeader.getMessageType(), bytesRemainingInVariablePart);
                    payload = decodedPayload.getValue();
                    bytesRemainingInVariablePart -= decodedPayload.getUseNumOfBytes();
                    // A mismatch means the type's decoding disagrees with the length field, so the
                    // frame is rejected as bad.
                    if (bytesRemainingInVariablePart != 0) {
                        throw new Exception("解码的字节数和剩余字节字段长度不匹配，最终剩余:" + bytesRemainingInVariablePart);
                    }
                    // Checkpointing before emitting makes the next call start a fresh frame, and
                    // clearing the fields keeps this frame's parts out of the next one.
                    checkpoint(DecoderState.FIXED_HEADER);
                    Message message = VRCTMessageFactory.newMessage(fixedHeader, variableHeader, payload, 0);
                    fixedHeader = null;
                    variableHeader = null;
                    payload = null;
                    out.add(message);
                } catch (Exception e) {
                    LogUtil.e(TAG, "PAYLOAD", e);
                    out.add(invalidMessage());
                    return;
                }
                break;
            case BAD_MESSAGE: // 消息非法，跳过所有字节
                // actualReadableBytes() counts only the bytes really available, so this state
                // drops them all at once.
                in.skipBytes(actualReadableBytes());
                break;
            default:
                // Shouldn't reach here
                throw new Error();
        }
    }

    /**
     * Values follow the frame order; BAD_MESSAGE is final, since no code checkpoints out of it.
     */
    enum DecoderState {
        FIXED_HEADER, //固定消息头
        VARIABLE_HEADER, // 可变消息头
        PAYLOAD, // 消息数据头
        BAD_MESSAGE // 非法消息
    }

    /**
     * Pairs a decoded part with the number of bytes it consumed, which decode subtracts from the
     * remaining length.
     */
    static class Result<T> {

        private final T value;
        private final int useNumOfBytes;

        Result(T value, int useNumOfBytes) {
            this.value = value;
            this.useNumOfBytes = useNumOfBytes;
        }

        private int getUseNumOfBytes() {
            return useNumOfBytes;
        }

        private T getValue() {
            return value;
        }
    }
}
