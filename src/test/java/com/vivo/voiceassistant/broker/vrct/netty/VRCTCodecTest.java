/*
 * Exercises VRCTEncoder and VRCTDecoder through Netty's EmbeddedChannel, which runs a handler
 * without a network. The first test encodes a directive message and decodes the resulting bytes in
 * a second channel, checking that the action and the message id survive. The second test builds a
 * request-ack frame by hand and delivers it in two writes, to check that the decoder waits for the
 * whole frame. That frame is two header bytes, a one-byte body length and a protobuf body.
 */
package com.vivo.voiceassistant.broker.vrct.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.Any;
import com.vivo.voiceassistant.broker.serialization.RequestAckPayloadPb;
import com.vivo.voiceassistant.broker.serialization.StringTypePb;
import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;
import com.vivo.voiceassistant.broker.vrct.message.directive.DirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.directive.DirectiveMessage;
import com.vivo.voiceassistant.broker.vrct.message.requestack.RequestAckMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VRCTCodecTest {

    /** A directive frame written by the encoder comes back from the decoder with its action and message id. */
    @Test
    public void directiveFrameRoundTrip() {
        // The message id travels as a StringType wrapped in protobuf Any under the key
        // vrct_msg_id. The decoded payload must hand back the plain string 42.
        Any id = Any.pack(StringTypePb.StringType.newBuilder().setValue("42").build());
        Message sent = VRCTMessageFactory.newMessage(FixedHeader.getDirectiveFixedHeader(), null,
                new DirectPayload(DirectPayload.TTS_ACTION_ONLINE, Collections.singletonMap("vrct_msg_id", id)), 0);
        EmbeddedChannel out = new EmbeddedChannel(new VRCTEncoder());
        out.writeOutbound(sent);
        ByteBuf frame = out.readOutbound();

        EmbeddedChannel in = new EmbeddedChannel(new VRCTDecoder());
        in.writeInbound(frame);
        Message received = in.readInbound();
        assertTrue(received instanceof DirectiveMessage);
        DirectPayload payload = ((DirectiveMessage) received).getPayload();
        assertEquals(DirectPayload.TTS_ACTION_ONLINE, payload.getAction());
        assertEquals("42", payload.getProtocolMessageID());
    }

    /** A request acknowledgement from the server, split over two reads, names the acknowledged message. */
    @Test
    public void requestAckFrameInTwoParts() {
        byte[] body = RequestAckPayloadPb.RequestAckPayload.newBuilder().setMessageId("m-7").build().toByteArray();
        ByteBuf frame = Unpooled.buffer();
        frame.writeByte(12).writeByte(0).writeByte(body.length).writeBytes(body);

        EmbeddedChannel in = new EmbeddedChannel(new VRCTDecoder());
        // The first three bytes go in alone. The slice is retained so that releasing it in the
        // pipeline does not free the buffer that frame still reads from. Reading the slice also
        // moves frame's reader index past those bytes, so the next write carries only the body.
        in.writeInbound(frame.readRetainedSlice(3));
        // The length byte promises a body that has not arrived yet, so nothing may be emitted.
        assertEquals(null, in.readInbound());
        in.writeInbound(frame);
        RequestAckMessage ack = in.readInbound();
        assertEquals("m-7", ack.getPayload().getMessageID());
    }
}
