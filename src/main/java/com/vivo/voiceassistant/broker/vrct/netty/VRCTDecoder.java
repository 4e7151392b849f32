/*
 * Turns the inbound byte stream into Message objects one frame at a time, as a Netty
 * ReplayingDecoder with three parsing states and one terminal failure state. decode reads the
 * fixed header (type byte, flag byte and a variable-length remaining length), then the variable
 * header, then the payload. It keeps partial results in fields between calls and moves the
 * checkpoint after each part. Payloads are protobuf messages mapped onto the project's payload
 * classes, and VRCTMessageFactory builds the final message. An exception emits a reserved-header
 * message and switches to BAD_MESSAGE, after which the channel's later bytes are discarded.
 */
package com.vivo.voiceassistant.broker.vrct.netty;

import com.google.protobuf.InvalidProtocolBufferException;
import com.vivo.voiceassistant.broker.serialization.ConnectAckMessagePayloadPb;
import com.vivo.voiceassistant.broker.serialization.DirectivePayloadPb;
import com.vivo.voiceassistant.broker.serialization.NluDirectMsgPayloadPb;
import com.vivo.voiceassistant.broker.serialization.RequestAckPayloadPb;
import com.vivo.voiceassistant.broker.serialization.StringConcatUtil;
import com.vivo.voiceassistant.broker.utils.LogUtil;
import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;
import com.vivo.voiceassistant.broker.vrct.message.connectack.ConnAckPayload;
import com.vivo.voiceassistant.broker.vrct.message.connectack.ConnAckVariableHeader;
import com.vivo.voiceassistant.broker.vrct.message.directive.DirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.nlu.NLUDirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.nlu.SceneItem;
import com.vivo.voiceassistant.broker.vrct.message.requestack.RequestAckPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.ReplayingDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  消息解码器
 * @ClassName: VRCTDecoder
 *
 **/
public class VRCTDecoder extends ReplayingDecoder<VRCTDecoder.DecoderState> {

    private final static String TAG = "VRCTDecoder";

    /**
     * Fixed header of the frame in progress. It is kept across decode calls so a replay of a later
     * state does not reread it, and it is cleared after the frame is emitted.
     */
    private FixedHeader fixedHeader ;

    /**
     * Parsed variable header of the frame in progress; null for every type except CONNACK.
     */
    private Object variableHeader ;

    /**
     * Payload object of the frame in progress; set and handed on within the PAYLOAD step, then
     * cleared.
     */
    private Object payload ;

    /**
     * Bytes of the frame still unread after the fixed header. It starts at the remaining length,
     * drops as the variable header and payload are consumed, and must end at exactly zero.
     */
    private int bytesRemainingInVariablePart = 0;

    /**
     *解析状态
     */
    public enum DecoderState {
        FIXED_HEADER,
        VARIABLE_HEADER,
        PAYLOAD,
        /**
         * Terminal state: nothing in this decoder checkpoints out of it, so after one malformed
         * frame the rest of the channel's input is dropped.
         */
        BAD_MESSAGE
    }

    public VRCTDecoder() {
        // Each new decoder, and so each new channel, starts by expecting a fixed header.
        super(DecoderState.FIXED_HEADER);
    }

    /**
     * 1.解析固定头部
     * 2.根据固定头部中的消息类型解析可变头部和消息实体
     */
    @Override
    public void decode(ChannelHandlerContext context, ByteBuf buffer, List<Object> decodedOut) {

        LogUtil.d(TAG, "state:  " + state() + "  actualReadableBytes: " + actualReadableBytes());

        // The cases fall through on purpose, so a frame already in the buffer is decoded in a
        // single call. If bytes run out, ReplayingDecoder throws its replay signal, rewinds to the
        // last checkpoint and calls decode again in the checkpointed state. That signal is an
        // Error, so the catch (Exception) blocks below do not turn a short read into a bad
        // message.
        switch (state()) {
            case FIXED_HEADER:
                try {
                    fixedHeader = decodeFixedHeader(buffer);
                    // The remaining length covers the variable header and the payload together.
                    bytesRemainingInVariablePart = fixedHeader.getRemainLength();
                    LogUtil.d(TAG, "decoder message: " + fixedHeader.getMessageType() + " remain length： " + bytesRemainingInVariablePart);
                    // From here on, a short read replays only the later parts; the fixed header
                    // stays in its field.
                    checkpoint(DecoderState.VARIABLE_HEADER);
                } catch (Exception cause) {
                    LogUtil.e(TAG, "FIXED_HEADER", cause);
                    // invalidMessage also switches to BAD_MESSAGE, so the downstream handler
                    // receives one reserved-header message and then nothing more from this
                    // channel.
                    decodedOut.add( invalidMessage() );
                    return;
                }
                
            case VARIABLE_HEADER:
                try {
                    Result<?> decodeVariableHeader = decodeVariableHeader(buffer,fixedHeader);
                    variableHeader = decodeVariableHeader.getValue();
                    // The count is reduced only after a full read, so a replay cannot subtract
                    // twice. For a CONNACK with remaining length 10, the 2-byte header leaves 8
                    // for the payload.
                    bytesRemainingInVariablePart -= decodeVariableHeader.getUseNumOfBytes();
                    checkpoint(DecoderState.PAYLOAD);
                } catch (Exception cause) {
                    LogUtil.e(TAG, "VARIABLE_HEADER", cause);
                    decodedOut.add( invalidMessage() );
                    return;
                }
            case PAYLOAD:
                try{
                    final Result<?> decodePayload =
                            decodePayload(
                                    buffer,
                                    fixedHeader.getMessageType(),
                                    bytesRemainingInVariablePart);
                    payload = decodePayload.getValue();
                    bytesRemainingInVariablePart -= decodePayload.getUseNumOfBytes();
                    // Payload decoders that read bytes take everything left, so a mismatch shows
                    // up for types read as zero bytes. For example, a PING with remaining length 3
                    // leaves 3 and is rejected. A variable header longer than the remaining length
                    // makes the count negative, and readPayloadBytes rejects that first.
                    if (bytesRemainingInVariablePart != 0) {
                        throw new Exception("解码的字节数和剩余字节字段长度不匹配，最终剩余:"+ bytesRemainingInVariablePart);
                    }
                    // Checkpointing before the message is built marks the end of this frame, so
                    // the next frame starts clean at the fixed header.
                    checkpoint(DecoderState.FIXED_HEADER);

                    // The mux id parsed into the fixed header is not used here; 0 is passed. An
                    // unknown type or a payload of the wrong class makes the factory throw, and
                    // the catch turns that into a bad message.
                    Message decodeMsg = VRCTMessageFactory.newMessage(fixedHeader, variableHeader, payload,0);
                    // Dropping these references stops the finished frame from being held until the
                    // next one arrives.
                    fixedHeader = null;
                    variableHeader = null;
                    payload = null;

                    decodedOut.add(decodeMsg);
                    // One message per call; ReplayingDecoder calls decode again while readable
                    // bytes remain.
                    break;
                } catch (Exception cause) {
                    LogUtil.e(TAG, "PAYLOAD", cause);
                    decodedOut.add( invalidMessage() );
                    return;
                }
            case BAD_MESSAGE:
                // Discards everything readable, so the buffer does not fill and decode is not
                // called again on the same bytes.
                buffer.skipBytes(actualReadableBytes());
                break;
            default:
                // Shouldn't reach here.
                throw new Error();
        }
    }

    /**
     * Reads the type byte, the flag byte and the remaining length. Flag bit 0x08 is the isEve flag
     * and bits 0x06 give a mux id from 0 to 3. For example, flag 0x0D gives isEve true and muxId
     * (0x04 >> 1) = 2.
     */
    private FixedHeader decodeFixedHeader(ByteBuf buffer) {

        byte b1 = buffer.readByte();
        byte flag = buffer.readByte();
        boolean isEve = (flag & 0x08) == 0x08;
        int muxId = (flag & 0x06) >> 1;

        int remainLength = 0;
        int multiplier = 1;
        int loops = 0;
        byte digit;
        // The remaining length takes 7 bits per byte, lowest group first, and bit 128 means
        // another byte follows, up to 4 bytes (at most 268,435,455). For example, bytes 0xC1 0x02
        // give 65 * 1 + 2 * 128 = 321.
        do {
            digit = buffer.readByte();
            remainLength += (digit & 127) * multiplier;
            multiplier *= 128;
            loops++;
        } while ((digit & 128) != 0 && loops < 4);
        // A fourth byte that still has the continuation bit set would need a fifth, which the
        // format does not allow.
        if (loops == 4 && (digit & 128) != 0) {
            throw new DecoderException(StringConcatUtil.concatInt("保留字段长度超过4个字节，与协议不符，消息类型:",b1));
        }

        return validateFixHeader(new FixedHeader(b1, isEve, muxId, remainLength));
    }

    /**
     * Builds the message emitted for a failed frame and puts the decoder into BAD_MESSAGE. The
     * checkpoint also moves the replay position to the current reader index.
     */
    private Message invalidMessage() {
        checkpoint(DecoderState.BAD_MESSAGE);
        return VRCTMessageFactory.newMessage(FixedHeader.getReservedFixedHeader(), null, null,0);
    }

    /**
     * 解码可变头
     */
    private Result<?> decodeVariableHeader(ByteBuf buffer, FixedHeader vrctFixedHeader) {
        // Only CONNACK carries a variable header; every other type, including unknown ones,
        // consumes zero bytes here.
        switch (vrctFixedHeader.getMessageType()) {
            case 1: // CONNECT
                //不存在该可变头
                return new Result<Void>(null, 0);
            case 2: // CONNACK
                return decodeConnAckVariableHeader(buffer);
            case 3: // PING
                return new Result<Void>(null, 0);
            case 4: // PONG
                return new Result<Void>(null, 0);
            case 5: // DISCONNECT
                return new Result<Void>(null, 0);
            case 9: // DIRECT_ACK
                return new Result<Void>(null, 0);
            case 11: // DIRECTIVE
                return new Result<Void>(null, 0);
            case 12: // REQUEST_ACK
                return new Result<Void>(null, 0);
            default:
                return new Result<Void>(null, 0);
        }
    }

    /**
     * 连接可变头部: 长度2字节
     * 会话标志 1byte
     * 版本字段 1byte
     */
    private Result<ConnAckVariableHeader> decodeConnAckVariableHeader(ByteBuf buffer) {
        // Any nonzero byte counts as session present.
        final boolean sessionPresent = buffer.readUnsignedByte() != 0;
        final byte vrctVersion = buffer.readByte();
        ConnAckVariableHeader connAckVariableHeader = new ConnAckVariableHeader(sessionPresent,vrctVersion);
        // Reports the two bytes read, so decode can subtract them from the remaining length.
        return new Result<ConnAckVariableHeader>(connAckVariableHeader, 2);
    }

    /**
     * 尝试固定头解析正确后，才能解析对应的消息
     */
    private Result<?> decodePayload(
            ByteBuf byteBuf, int messageType, int bytesRemainingInVariablePart) {
        // Types with a payload decoder read exactly the bytes left after the variable header. The
        // other types, including EVENT, MEDIA and TEXT, read nothing and return a null value.
        switch (messageType) {
            case 1: // CONNECT
                return new Result<Void>(null, 0);
            case 2: // CONNACK
                return decodeConnAckPayload(byteBuf, bytesRemainingInVariablePart);
            case 3: // PING
                return new Result<Void>(null, 0);
            case 4: // PONG
                return new Result<Void>(null, 0);
            case 5: // DISCONNECT
                return new Result<Void>(null, 0);
            case 9: // DIRECT_ACK
                return new Result<Void>(null, 0);
            case 11: // DIRECTIVE
                return decodeDirectivePayload(byteBuf, bytesRemainingInVariablePart);
            case 12: // REQUEST_ACK
                return decodeReuqestAckPayload(byteBuf, bytesRemainingInVariablePart);
            case 7: // NLU_DIRECT
                return decodeNLUDirectPayload(byteBuf, bytesRemainingInVariablePart);
            default:
                return new Result<Void>(null, 0);
        }
    }

    /**
     * 解析CONNACK消息Payload
     */
    private Result<ConnAckPayload> decodeConnAckPayload(ByteBuf buffer, int bytesRemainingInVariablePart) {

        // Copies the rest of the frame out of the buffer for protobuf parsing.
        byte[] buffer2 = readPayloadBytes(buffer, bytesRemainingInVariablePart);

        ConnAckPayload connAckPayload = new ConnAckPayload(null);
        // A protobuf parse failure rejects the frame: decode turns the DecoderException into a bad
        // message. The NLU and directive decoders work the same way.
        try {
            ConnectAckMessagePayloadPb.ConnectAckMessagePayload connectAckMessagePayload =
                    ConnectAckMessagePayloadPb.ConnectAckMessagePayload.parseFrom(buffer2);
            Map<String, String> payloadMap = connectAckMessagePayload.getPayloadMap();
            connAckPayload.setPayload(payloadMap);

        } catch (InvalidProtocolBufferException e) {
            LogUtil.e(TAG,"decodeConnAckPayload 反序列化出现异常",e);
            throw new DecoderException(e);
        }

        return new Result<ConnAckPayload>(connAckPayload, bytesRemainingInVariablePart);
    }

    /**
     * Copies the session, message and protocol ids from the extra map; a missing key leaves that
     * field null. Scene items are converted in order, and each one gets its nlg, slot and full
     * extra maps as well as the selected extra entries.
     */
    private Result<NLUDirectPayload> decodeNLUDirectPayload(ByteBuf buffer, int bytesRemainingInVariablePart) {

        byte[] buffer2 = readPayloadBytes(buffer, bytesRemainingInVariablePart);

        NLUDirectPayload nluDirectPayload = new NLUDirectPayload(null, null, null);
        try {
            NluDirectMsgPayloadPb.NluDirectMsgPayload nluDirectMsgPayload =
                    NluDirectMsgPayloadPb.NluDirectMsgPayload.parseFrom(buffer2);
            nluDirectPayload.setSessionId(nluDirectMsgPayload.getExtraMap().get("session_id"));
            nluDirectPayload.setMsgId(nluDirectMsgPayload.getExtraMap().get("msg_id"));
            nluDirectPayload.setProtocolMsgID(nluDirectMsgPayload.getExtraMap().get("vrct_msg_id"));
            List<NluDirectMsgPayloadPb.NluSceneItem> sceneListList = nluDirectMsgPayload.getSceneListList();
            List<SceneItem> sceneItems = new ArrayList<>();
            for( NluDirectMsgPayloadPb.NluSceneItem sceneItem : sceneListList) {
                SceneItem sceneItemObject = new SceneItem(sceneItem.getAction(), sceneItem.getExtraMap().get("screen_lock"),
                        sceneItem.getExtraMap().get("executable"), sceneItem.getExtraMap().get("order"),
                        sceneItem.getExtraMap().get("recommendQuery"), sceneItem.getExtraMap().get("displayData"),
                        sceneItem.getNlgMap(),sceneItem.getSlotMap(),sceneItem.getExtraMap());
                sceneItems.add(sceneItemObject);
            }

            nluDirectPayload.setSceneList(sceneItems);
        } catch (InvalidProtocolBufferException e) {
            LogUtil.e(TAG,"decodeNLUDirectPayload 反序列化出现异常",e);
            throw new DecoderException(e);
        }

        return new Result<NLUDirectPayload>(nluDirectPayload, bytesRemainingInVariablePart);
    }

    private FixedHeader validateFixHeader(FixedHeader fixedHeader) {
        fixedHeader.getMessageType();

        return fixedHeader;
    }

    /**
     * Reads exactly length bytes as a copy. A negative length, left when the variable header
     * overran the remaining length, becomes a DecoderException and so a bad message. A length
     * larger than what has arrived makes readSlice raise the replay signal, and the PAYLOAD step
     * retries once more input is in.
     */
    private static byte[] readPayloadBytes(ByteBuf buffer, int length) {
        if (length < 0) {
            throw new DecoderException("invalid payload length: " + length);
        }
        return ByteBufUtil.getBytes(buffer.readSlice(length));
    }

    /**
     * Pairs a decoded value with the number of bytes read to get it, which decode subtracts from
     * the remaining length.
     */
    public static class Result<T> {
        private final T value;
        private final int useNumOfBytes;

        public Result(T value, int numberOfBytesConsumed) {
            this.value = value;
            this.useNumOfBytes = numberOfBytesConsumed;
        }

        private int getUseNumOfBytes() {
            return useNumOfBytes;
        }

        private T getValue() {
            return value;
        }
    }

    /**
     * Maps the directive's action and payload map onto a DirectPayload; a parse failure becomes a
     * bad message.
     */
    private Result<DirectPayload> decodeDirectivePayload(ByteBuf buffer, int bytesRemainingInVariablePart) {
        DirectPayload directPayload = new DirectPayload(null,null);

        byte[] buffer2 = readPayloadBytes(buffer, bytesRemainingInVariablePart);
        try {
            DirectivePayloadPb.DirectivePayload directivePayload =
                    DirectivePayloadPb.DirectivePayload.parseFrom(buffer2);
            directPayload.setAction(directivePayload.getAction());
            directPayload.setPayload(directivePayload.getPayloadMap());
        } catch (InvalidProtocolBufferException e) {
            LogUtil.e(TAG,"decodeDirectivePayload 反序列化出现异常",e);
            throw new DecoderException(e);
        }

        return new Result<DirectPayload>(directPayload, bytesRemainingInVariablePart);
    }

    private Result<RequestAckPayload> decodeReuqestAckPayload(ByteBuf buffer, int bytesRemainingInVariablePart) {

        byte[] buffer2 = readPayloadBytes(buffer, bytesRemainingInVariablePart);

        RequestAckPayload payload = new RequestAckPayload(null);
        try {
            RequestAckPayloadPb.RequestAckPayload requestAckPayload =
                    RequestAckPayloadPb.RequestAckPayload.parseFrom(buffer2);
            // Only the message id is copied from the parsed acknowledgement.
            payload.setMessageID(requestAckPayload.getMessageId());

        } catch (InvalidProtocolBufferException e) {
            LogUtil.e(TAG,"decodeReuqestAckPayload 反序列化出现异常",e);
        }

        return new Result<RequestAckPayload>(payload, bytesRemainingInVariablePart);
    }

}
