/*
 * Integer codes for the outcome of a connection attempt: 0 means accepted, and 1 to 5 each name a
 * reason for refusal.
 */
package com.vivo.voiceassistant.broker.vrct.message.connectack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConnectionStatus {
    public static final int ACCEPTED = 0;
    public static final int UNACCEPTABLE_PROTOCOL_VERSION = 1;
    public static final int UNACCEPTABLE_CLIENT_ID = 2;
    public static final int UNACCEPTABLE_SERVER_UNAVAILABLE = 3;
    public static final int UNACCEPTABLE_BAD_BROKER = 4;
    public static final int UNACCEPTABLE_REPEAT_CONNECTION = 5;

    /**
     * With source retention the compiler drops this marker, so nothing can see it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionStatu {
    }
}
