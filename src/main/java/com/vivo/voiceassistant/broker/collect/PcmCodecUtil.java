/*
 * Converts 16-bit little-endian PCM from 48 kHz stereo to 16 kHz mono using a FIR table read from
 * an app asset. loadFilter must run first: it parses the table on a LocalThreadPool thread and
 * sets sInit only if the table exists, and until then downSamples2 returns null. The resampler
 * steps three input frames per output sample, and resample_one forms each output as a 60-tap sum,
 * rounded and clipped to 16 bits.
 */
package com.vivo.voiceassistant.broker.collect;

import android.content.Context;

import com.vivo.voiceassistant.broker.utils.LocalThreadPool;
import com.vivo.voiceassistant.broker.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class PcmCodecUtil {

    /**
     * Volatile so that the loader's write, made after filter_bank is assigned, is seen by callers
     * of downSamples2 on other threads.
     */
    private static volatile boolean sInit = false;

    private static int[] filter_bank; // 60 * 1024

    private static short av_clip_int16(int a) {
        // Saturates to the short range: a+32768 has bits above 16 only when a is outside
        // -32768..32767, and then a>>31 is 0 or -1, giving 32767 or -32768; for example 40000
        // gives 32767.
        return ((a + 32768) & ~0xFFFF) != 0 ? (short) ((a >> 31) ^ 0x7FFF) : (short) a;
    }

    public static byte[] downSamples2(byte[] data) {
        if (data == null || !sInit) {
            return null;
        }
        short[] dataShort = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().get(dataShort);
        // The byte length, not the short count, is passed, because the resampler sizes its output
        // from bytes.
        short[] shortData = resample_from48k2channal_16k1channal(dataShort, data.length);

        ByteBuffer byteBuffer = ByteBuffer.allocate(shortData.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.asShortBuffer().put(shortData);
        return byteBuffer.array();
    }

    public static void loadFilter(final Context context) {
        if (sInit) {
            return;
        }
        LocalThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                BufferedReader br = null;
                try {
                    StringBuilder filterString = new StringBuilder();
                    InputStream temp = context.getAssets().open("filter_bank");
                    br = new BufferedReader(new InputStreamReader(temp));
                    String strLine = null;
                    // Lines are joined with no separator, so values must be comma-separated even
                    // across line breaks; tokens that fail to parse are skipped.
                    while (null != (strLine = br.readLine())) {
                        filterString.append(strLine);
                    }
                    String[] filterArray = filterString.toString().split(",");
                    ArrayList<Integer> filterTemp = new ArrayList<>();
                    if (filterArray != null && filterArray.length > 0) {
                        for (String str : filterArray) {
                            try {
                                int value = Integer.valueOf(str.trim());
                                filterTemp.add(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        filter_bank = new int[filterTemp.size()];
                        for (int k = 0; k < filterTemp.size(); k++) {
                            filter_bank[k] = filterTemp.get(k);
                        }
                        LogUtil.d("Mp3Codec-PcmCodecUtil", "load filter bank done \uff1a " + filter_bank.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Set in finally so a failed read leaves sInit false and a later loadFilter
                    // call can try again.
                    sInit = filter_bank != null;
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private static short[] resample_from48k2channal_16k1channal(short[] src, int srcLength) {
        final int step = 6 * 2;
        // Converts 48 kHz stereo to 16 kHz mono, which takes 12 input bytes per output sample. For
        // example, 960 bytes give room for 80 samples.
        final int dstLength = srcLength / step;

        int srcTempLen = srcLength / 2;
        short[] result = new short[dstLength];
        short[] in = src;
        int in_idx = 0;

        // in_idx is fixed point with 10 fraction bits, so 0xC00 advances 3 input frames. The guard
        // keeps 120 shorts ahead, so for 960 bytes only samples 0..59 are written, and the result
        // is cut to those 60.
        int i = 0;
        for (; i < result.length && (in_idx >> 10) * 2 + 120 < srcTempLen; in_idx += 0xC00) {
            // Doubling in_idx turns the frame position into a short index in the interleaved
            // buffer; since 0xC00 has none of the low ten bits set, the phase computed in
            // resample_one is always 0 on this path.
            resample_one(result, i++, in, in_idx * 2, 2);
        }
        return Arrays.copyOf(result, i);
    }

    private static void resample_one(short[] dst, int dst_pos, short[] src, int in_idx, int phase_count) {
        int src_pos = in_idx >> 10;
        int phase = (in_idx / phase_count) & (0x400 - 1);
        int val = 0;
        for (int i = 0; i < 60; i++) {
            int index = phase * 60 + i;
            // Returning early leaves dst[dst_pos] at 0 when the table or the input is shorter than
            // the 60 taps need.
            if (index >= filter_bank.length) {
                return;
            }
            int filter_val = filter_bank[index];
            if (src_pos + i >= src.length) {
                return;
            }
            // The 60 consecutive shorts span 30 interleaved stereo frames, so both channels feed
            // the sum.
            val += src[src_pos + i] * filter_val;
        }
        if (dst_pos >= dst.length) {
            return;
        }
        // The filter acts as Q15 fixed point: adding 1<<14 before the shift by 15 rounds to
        // nearest, for example val 49152 gives 2.
        dst[dst_pos] = av_clip_int16((val + (1 << 14)) >> 15);
    }

}
