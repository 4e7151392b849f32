/*
 * Buffers raw PCM audio for one recording and uploads it as MP3 through NETManager. Callers feed
 * chunks with write, set the recognized text with setAsrText, then call uploadCollectData after a
 * normal result or uploadErrorData after an error. Both upload methods check their conditions on
 * the caller's thread. The encoding, the size check, a one-second pause and the send run on the
 * local thread pool. getMp3 reads the whole buffer, optionally down-samples it with PcmCodecUtil
 * and encodes it with Mp3Codec.
 */
package com.vivo.aisdk.net.collect;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.aisdk.asr.codec.Mp3Codec;
import com.vivo.aisdk.net.NETManager;
import com.vivo.voiceassistant.broker.utils.LocalThreadPool;
import com.vivo.aisdk.net.utils.LogUtil;
import com.vivo.aisdk.net.utils.SharedPrefsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class CollectData {

    private final static String TAG = "CollectData";
    /**
     * Limit of 3 MiB (3,145,728 bytes) on buffered PCM; once size has passed it the recording is
     * abandoned and getMp3 returns null.
     */
    public final static int ORIGINAL_PCM_MAX_SIZE = 1024 * 1024 * 3;
    public final static int MAX_SIZE = 50000;

    private int size = 0;
    private volatile boolean isDownSamples = false;
    private volatile boolean isAbandon = false;
    private String uuid;
    private ByteArrayOutputStream data;
    private volatile String asrText;

    public CollectData(boolean isDownSamples) {
        uuid = UUID.randomUUID().toString();
        this.data = new ByteArrayOutputStream();
        this.isDownSamples = isDownSamples;
    }

    public String getUUID() {
        return uuid;
    }

    public void setAsrText(String text) {
        this.asrText = text;
    }

    public int size() {
        return size;
    }

    public void write(byte[] pcm) {
        if (pcm == null) {
            return;
        }

        // The check runs before the chunk is added, so the buffer can exceed the limit by one
        // chunk. Example: at size 3,145,000 a 2,000-byte chunk is accepted, giving 3,147,000, and
        // the next write sets isAbandon and drops its data.
        if (size > ORIGINAL_PCM_MAX_SIZE) {
            isAbandon = true;
            return;
        }

        size += pcm.length;

        data.write(pcm, 0, pcm.length);
    }

    /**
     * Closing a ByteArrayOutputStream has no effect in the standard library, so the buffered bytes
     * stay readable through getRaw and getMp3 afterwards.
     */
    public void close() {
        try {
            if (this.data != null) {
                this.data.close();
            }

        } catch (IOException e) {
            LogUtil.e(TAG, "close", e);
        }
    }

    public void destroy() {
        close();
    }

    public byte[] getRaw() {
        return this.data.toByteArray();
    }

    public byte[] getMp3() {

        if (isAbandon) {
            return null;
        }

        try {

            byte[] pcmData = this.data.toByteArray();

            // If down-sampling throws, the exception is printed and pcmData keeps the original
            // bytes, which are then encoded.
            if (isDownSamples) {
                try {
                    long start = SystemClock.elapsedRealtime();
                    pcmData = PcmCodecUtil.downSamples2(pcmData);
                    LogUtil.d("Mp3Codec", "downsample spent " + (SystemClock.elapsedRealtime() - start));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            long startTime = SystemClock.elapsedRealtime();
            byte[] mp3Data = new Mp3Codec().convertPcmToMp3(pcmData, 16000, 1, 16000, 64, 2);
            LogUtil.d("Mp3Codec", "mp3 encode spent " + (SystemClock.elapsedRealtime() - startTime));
            return mp3Data;

        } catch (Exception e) {
            LogUtil.e(TAG, "getMp3", e);
            return null;
        }
    }

    // 正常情况下上传
    public void uploadCollectData(final String pro_id) {

        // Upload is skipped unless some audio was written, recognized text is present and the
        // shared preference upload flag is on.
        if (size() > 0 && !TextUtils.isEmpty(asrText) && SharedPrefsUtil.getInstance().upload()) {

            LocalThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // The buffer and asrText are read when the task runs, not when upload is
                    // requested, so later writes or setAsrText calls made before then are
                    // included.
                    byte[] data = getMp3();
                    if (data != null) {
                        LogUtil.i(TAG, "length: " + data.length);

                        // Encoded audio longer than the getAudlen preference is dropped, and this
                        // return also skips the close call at the end.
                        if (data.length > SharedPrefsUtil.getInstance().getAudlen()) {
                            return;
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "0");
                        map.put("text", asrText);
                        map.put("uid", pro_id);

                        try {
                            // The sleep holds the pool thread for one second before sending; an
                            // interrupt is only logged and the send still happens.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "collectData", e);
                        }

                        NETManager.getInstance().sendMediaMessage(map, data);

                    } else {
                        LogUtil.i(TAG, "data is null!!!!! ");
                    }

                    close();
                }
            });

        } else {
            LogUtil.i(TAG, "not upload");
        }
    }

    public void uploadErrorData(int code, final String proID) {

        final int errorCode = code;

        // Only error codes 10118 and 10140 lead to an upload, and unlike the normal path no
        // recognized text is required or sent, so the map carries only type and uid.
        if ((errorCode == 10118 || errorCode == 10140) && size() > 0 && SharedPrefsUtil.getInstance().upload()) {

            LocalThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    byte[] data = getMp3();
                    if (data != null) {
                        LogUtil.i(TAG, "length: " + data.length);

                        if (data.length > SharedPrefsUtil.getInstance().getAudlen()) {
                            return;
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "0");
                        map.put("uid", proID);

                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "onError collectData", e);
                        }

                        NETManager.getInstance().sendMediaMessage(map, data);

                    } else {
                        LogUtil.i(TAG, "data is null!!!!! ");
                    }

                    close();
                }
            });

        } else {
            LogUtil.i(TAG, "not upload");
        }

    }
}
