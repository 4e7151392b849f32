/*
 * Media payload that pairs raw bytes with a string parameter map. getParams exposes the map, and
 * getPayloadByteBuf encodes both parts as a MediaMessagePayload protobuf.
 */
package com.vivo.voiceassistant.broker.vrct.message.media;

import com.google.protobuf.ByteString;
import com.vivo.voiceassistant.broker.serialization.MediaMessagePayloadPb;
import com.vivo.voiceassistant.broker.vrct.message.IPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.Map;

public class MediaPayload implements IPayload {
    private byte[] media;
    private Map<String, String> map;

    public MediaPayload(byte[] media, Map<String, String> map) {
        this.media = media;
        this.map = map;
    }

    @Override
    public Map<String, String> getParams() {
        return map;
    }

    /**
     * ByteString.copyFrom copies the array, so later changes to media leave the built protobuf
     * unchanged; a null media array or map throws, and the encoded bytes are copied again into a
     * new unpooled buffer.
     */
    public ByteBuf getPayloadByteBuf() {
        MediaMessagePayloadPb.MediaMessagePayload.Builder builder = MediaMessagePayloadPb.MediaMessagePayload.newBuilder();
        builder.putAllPayload(map);
        builder.setMedia(ByteString.copyFrom(media));
        return Unpooled.copiedBuffer(builder.build().toByteArray());
    }

    /**
     * Arrays.toString lists every byte in decimal, so this string grows with the length of media.
     */
    @Override
    public String toString() {
        return "MediaPayload{" +
                ", map=" + map +
                "media=" + Arrays.toString(media) +
                '}';
    }
}
