/*
 * Holds fixed connection settings as static constants: host, port, timeout, reconnect delay and
 * count limit, keep-alive time and ping count limit.
 */
package com.vivo.voiceassistant.broker.vrct.netty;

public class VRCTConstants {

    public static final String HOST = "broker.example";

    public final static int PORT = 7777;

    public static final int NETTY_TIME_OUT= 10000;

    public final static int RE_CONNECT_DELAY = 1000;

    public final static int MAX_RE_CONNECT_COUNT = 3;

    public static final int KEEP_ALIVE_TIME = 100;

    public static final int MAX_PING_COUNT = 3;
}
