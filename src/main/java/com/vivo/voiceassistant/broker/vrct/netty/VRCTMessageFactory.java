/*
 * Maps a fixed header's message type to the matching Message subclass, casting the given variable
 * header and payload to the types that subclass expects. The decoder calls it once per complete
 * frame and also uses it to build the failure message. Types with no body get only the fixed
 * header, and an unknown type raises IllegalArgumentException.
 */
package com.vivo.voiceassistant.broker.vrct.netty;

import com.vivo.voiceassistant.broker.utils.LogUtil;
import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;
import com.vivo.voiceassistant.broker.vrct.message.connect.ConnectMessage;
import com.vivo.voiceassistant.broker.vrct.message.connect.ConnectPayload;
import com.vivo.voiceassistant.broker.vrct.message.connect.ConnectVariableHeader;
import com.vivo.voiceassistant.broker.vrct.message.connectack.ConnAckMessage;
import com.vivo.voiceassistant.broker.vrct.message.connectack.ConnAckPayload;
import com.vivo.voiceassistant.broker.vrct.message.connectack.ConnAckVariableHeader;
import com.vivo.voiceassistant.broker.vrct.message.directack.DirectAckMessage;
import com.vivo.voiceassistant.broker.vrct.message.directack.DirectAckPayload;
import com.vivo.voiceassistant.broker.vrct.message.directive.DirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.directive.DirectiveMessage;
import com.vivo.voiceassistant.broker.vrct.message.disconnect.DisconnectMessage;
import com.vivo.voiceassistant.broker.vrct.message.event.EventMessage;
import com.vivo.voiceassistant.broker.vrct.message.event.EventPayload;
import com.vivo.voiceassistant.broker.vrct.message.media.MediaMessage;
import com.vivo.voiceassistant.broker.vrct.message.media.MediaPayload;
import com.vivo.voiceassistant.broker.vrct.message.nlu.NLUDirectMessage;
import com.vivo.voiceassistant.broker.vrct.message.nlu.NLUDirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.ping.PingMessage;
import com.vivo.voiceassistant.broker.vrct.message.pong.PongMessage;
import com.vivo.voiceassistant.broker.vrct.message.requestack.RequestAckMessage;
import com.vivo.voiceassistant.broker.vrct.message.requestack.RequestAckPayload;
import com.vivo.voiceassistant.broker.vrct.message.text.TextMessage;
import com.vivo.voiceassistant.broker.vrct.message.text.TextPayload;

/**
 *@ClassName: VRCTMessageFactory
 *@Description:消息工厂
 **/
public class VRCTMessageFactory {

    private static final String TAG = "VRCTMessageFactory";

    public static Message newMessage(FixedHeader fixedHeader, Object variableHeader, Object payload,
                                     int muxId) {
        // A payload of the wrong class fails its cast with ClassCastException. Null passes any
        // cast, so a type decoded without a payload gets a null payload.
        switch (fixedHeader.getMessageType()) {
            case 1: // CONNECT
                return new ConnectMessage(fixedHeader, (ConnectVariableHeader) variableHeader,
                        (ConnectPayload) payload);
            case 2: // CONNACK
                ConnAckPayload ack = (ConnAckPayload) payload;
                // Logs the payload through its toString.
                LogUtil.d(TAG, "CONNACK: " + ack);
                return new ConnAckMessage(fixedHeader, (ConnAckVariableHeader) variableHeader,
                        ack);
            case 5: // DISCONNECT
                return new DisconnectMessage(fixedHeader);
            case 3: // PING
                return new PingMessage(fixedHeader);
            case 4: // PONG
                return new PongMessage(fixedHeader);
            case 6: // EVENT
                return new EventMessage(fixedHeader, (EventPayload) payload);
            case 8: // MEDIA
                return new MediaMessage(fixedHeader, (MediaPayload) payload);
            case 11: // DIRECTIVE
                return new DirectiveMessage(fixedHeader, (DirectPayload) payload);
            case 9: // DIRECT_ACK
                return new DirectAckMessage(fixedHeader, (DirectAckPayload) payload);
            case 10: // TEXT
                // TEXT is the only type that receives the mux id.
                return new TextMessage(fixedHeader, (TextPayload) payload,muxId);
            case 7: // NLU_DIRECT
                return new NLUDirectMessage(fixedHeader, (NLUDirectPayload) payload);
            case 12: // REQUEST_ACK
                // The variable header is passed uncast; RequestAckMessage itself always reports
                // null for it.
                return new RequestAckMessage(fixedHeader, variableHeader, (RequestAckPayload) payload);

            default:
                // Raised for any type not listed above, for example 13; the decoder's catch turns
                // it into a bad message.
                throw new IllegalArgumentException(
                        "unknown message type: " + fixedHeader.getMessageType());
        }
    }
}
