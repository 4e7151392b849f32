/*
 * Defines the values written as the first byte of the fixed header, one per message kind, from 0
 * for RESERVED up to 12 for REQUEST_ACK, with no value repeated. The nested annotation has no
 * members and source retention, so it does not exist at runtime.
 */
package com.vivo.voiceassistant.broker.vrct.message;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @see FixedHeader
 */
public class MessageTypes {
    public static final int CONNACK = 0b0000_0010;
    public static final int CONNECT = 0b0000_0001;
    public static final int DIRECTACK = 0b0000_1001;
    public static final int DIRECTIVE = 0b0000_1011;
    public static final int DISCONNECT = 0b0000_0101;
    public static final int EVENT = 0b0000_0110;
    public static final int MEDIA = 0b0000_1000;
    public static final int NLUDIRECTIVE = 0b0000_0111;
    public static final int PING = 0b0000_0011;
    public static final int PONG = 0b0000_0100;
    /**
     * FixedHeader has no factory method for this type, so its header is built through a
     * constructor.
     */
    public static final int REQUEST_ACK = 0b0000_1100;
    public static final int RESERVED = 0b0000_0000;
    public static final int TEXT = 0b0000_1010;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {
    }
}
