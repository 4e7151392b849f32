package com.vivo.vsync.sdk.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Sequence ids of outgoing messages: one per message, unique within this process, so that a reply
 * finds the request it answers.
 */
public class SeqGeneratorUtils {
    private static final SeqGeneratorUtils INSTANCE = new SeqGeneratorUtils();

    private final AtomicLong next = new AtomicLong();

    public static SeqGeneratorUtils getInstance() {
        return INSTANCE;
    }

    public String genSeqId() {
        return android.os.Process.myPid() + "-" + next.incrementAndGet();
    }
}
