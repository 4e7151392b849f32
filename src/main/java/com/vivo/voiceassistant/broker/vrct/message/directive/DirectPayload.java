/*
 * Directive payload made of an action string and a map of protobuf Any values, encoded as a
 * DirectivePayload protobuf. The map can also carry a protocol message id under the key
 * vrct_msg_id, stored as a packed StringType. getProtocolMessageID unpacks that id and returns
 * null whenever the map, the key or the type check is missing or fails.
 */
package com.vivo.voiceassistant.broker.vrct.message.directive;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.vivo.voiceassistant.broker.serialization.DirectivePayloadPb;
import com.vivo.voiceassistant.broker.serialization.StringTypePb;
import com.vivo.voiceassistant.broker.utils.MapCompat;
import com.vivo.voiceassistant.broker.vrct.message.IProtocol;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;

public class DirectPayload implements IProtocol {
    public static final String TTS_ACTION_ONLINE = "tts_online";
    public static final String TTS_ACTION_OFFLINE = "tts_offline";

    private String action;

    private Map<String, com.google.protobuf.Any> payload;

    public DirectPayload(String action, Map<String, com.google.protobuf.Any> payload) {
        this.action = action;
        this.payload = payload;
    }

    public String getAction() {
        return action;
    }

    public Map<String, com.google.protobuf.Any> getPayload() {
        return payload;
    }

    /**
     * Each call builds a new protobuf from the current action and map and copies the encoded bytes
     * into a new unpooled buffer; action and payload must be non-null here, or the builder throws.
     */
    public ByteBuf getPayloadByteBuf() {
        DirectivePayloadPb.DirectivePayload.Builder builder = DirectivePayloadPb.DirectivePayload.newBuilder();
        builder.setAction(action);
        builder.putAllPayload(payload);
        return Unpooled.copiedBuffer(builder.build().toByteArray());
    }

    @Override
    public String getProtocolMessageID() {

        if (null != getPayload()) {
            Any any = MapCompat.<String, com.google.protobuf.Any>getOrDefault(getPayload(), "vrct_msg_id", null);
            // The is check compares the type URL, so unpack is only tried on an Any packed from
            // StringType; for example, an entry vrct_msg_id packed from a StringType with value m1
            // returns m1, while a parse failure is printed and falls through to null.
            if (null != any && any.is(StringTypePb.StringType.class)) {
                try {
                    return any.unpack(StringTypePb.StringType.class).getValue();
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPayload(Map<String, Any> payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "DirectPayload{" +
                "action='" + action + '\'' +
                ", payload=" + payload +
                '}';
    }
}
