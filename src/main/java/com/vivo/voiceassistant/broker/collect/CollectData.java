/*
 * Accumulates raw audio bytes for one capture in an in-memory buffer, tagged with a random UUID
 * made at construction, and stops taking data once the running byte count passes
 * ORIGINAL_PCM_MAX_SIZE.
 */
package com.vivo.voiceassistant.broker.collect;

import com.vivo.voiceassistant.broker.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class CollectData {

    /**
     * 单包音频数据最大50k
     */
    public static final int MAX_SIZE = 50000;

    /**
     * 原始音频数据最大3MB
     */
    public static final int ORIGINAL_PCM_MAX_SIZE = 3145728;
    private static final String TAG = "CollectData";

    private volatile boolean isDownSamples = false;
    private volatile boolean isAbandon = false;
    private ByteArrayOutputStream data;
    private String uuid;
    private volatile String asrText;
    private int size = 0;


    public CollectData(boolean isDownSamples) {
        this.uuid = UUID.randomUUID().toString();
        data = new ByteArrayOutputStream();
        this.isDownSamples = isDownSamples;
    }

    /**
     * Closing a ByteArrayOutputStream has no effect, so getRaw still returns the buffered bytes
     * afterwards.
     */
    public void close() {
        try {
            if (data != null) {
                data.close();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "close", e);
        }
    }

    public void destroy() {
        close();
    }


    public byte[] getRaw() {
        return data.toByteArray();
    }

    public String getUUID() {
        return uuid;
    }

    public void setAsrText(String asrText) {
        this.asrText = asrText;
    }

    public int size() {
        return size;
    }

    public void write(byte[] data) {
        if (data == null) {
            return;
        }

        // The limit is checked before the chunk is counted, so the last accepted chunk may carry
        // size past 3145728; every later write is dropped and marks the capture abandoned.
        if (size > ORIGINAL_PCM_MAX_SIZE) {
            isAbandon = true;
            return;
        }
        size = size + data.length;
        this.data.write(data, 0, data.length);

    }

}
