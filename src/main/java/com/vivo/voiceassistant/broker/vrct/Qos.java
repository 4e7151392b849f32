package com.vivo.voiceassistant.broker.vrct;

/**
 * @ClassName: Qos
 * @Description:VRCT QoS 等级
 */
public final class Qos {
    // 最多一次
    public static final int AT_MOST_ONCE = 0;
    // 最少一次
    public static final int AT_LEAST_ONCE = 1;
    /**
     * send queues and retries only AT_LEAST_ONCE; every other value goes out once.
     */
    public static final int MAX = 2;
}
