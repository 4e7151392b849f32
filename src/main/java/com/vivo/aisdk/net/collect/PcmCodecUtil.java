/*
 * Down-samples 16-bit little-endian PCM with a fixed-point FIR filter whose taps are read from the
 * "filter_bank" asset. loadFilter must have finished on the thread pool before downSamples2 can
 * work, because downSamples2 returns null until sInit is true. downSamples2 turns bytes into
 * shorts and steps through them with one output per six input shorts. Each output is a 60-tap dot
 * product, rounded and clipped to 16 bits.
 */
package com.vivo.aisdk.net.collect;

import android.content.Context;

import com.vivo.voiceassistant.broker.utils.LocalThreadPool;
import com.vivo.aisdk.net.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class PcmCodecUtil {
    //下采样相关
    static private volatile boolean sInit = false;
    /**
     * filter bank of resample
     */
    private static int[] filter_bank = null;

    public static byte[] downSamples2(byte[] pcmData) {

        if (pcmData == null || !sInit) {
            return null;
        }

        // An odd trailing byte is dropped because the short count is length / 2.
        short[] pcmShort = new short[pcmData.length / 2];
        ByteBuffer.wrap(pcmData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcmShort);

        // The output has the length / 12 samples whose filter window fits. Example: 96,000 bytes
        // give 48,000 input shorts and 7,980 output shorts.
        short[] outShort = resample_from48k2channal_16k1channal(pcmShort, pcmData.length);// pcmLen / 6

        ByteBuffer byteBuffer = ByteBuffer.allocate(outShort.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.asShortBuffer().put(outShort);
        return byteBuffer.array();
    }


    /**
     * Loads asynchronously. sInit is set in finally only when filter_bank was loaded, so after a
     * failed load downSamples2 keeps returning null early.
     */
    public static void loadFilter(final Context context) {
        if (sInit) {
            return;
        }

        LocalThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                //读文件，解析为整型，存入list
                BufferedReader reader = null;

                try {

                    StringBuilder sb = new StringBuilder();

                    InputStream in = context.getAssets().open("filter_bank");
                    reader = new BufferedReader(new InputStreamReader(in));
                    String tempString = null;
                    // Lines are joined with no separator, so values must be divided by commas; a
                    // line break alone between two numbers merges them into one.
                    while ((tempString = reader.readLine()) != null) {
                        sb.append(tempString);
                    }

                    String[] nums = sb.toString().split(",");
                    ArrayList<Integer> filterList = new ArrayList<>();

                    if (nums != null && nums.length > 0) {
                        for (String num : nums) {

                            try {
                                // Entries that fail to parse are printed and skipped. An empty
                                // asset still yields a non-null empty array, which sets sInit, and
                                // every resample_one call then returns at its first tap, leaving
                                // outputs at zero.
                                filterList.add(Integer.valueOf(num.trim()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        filter_bank = new int[filterList.size()];

                        for (int i = 0; i < filterList.size(); i++) {
                            filter_bank[i] = filterList.get(i);
                        }

                        LogUtil.d("Mp3Codec-PcmCodecUtil", "load filter bank done ： " + filter_bank.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sInit = filter_bank != null;
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    private static short[] resample_from48k2channal_16k1channal(short[] input, int length) {

        // Each step adds 3,072 to phase, so the source index (phase * 2) >> 10 advances six shorts
        // per output. Because phase stays a multiple of 1,024, phase & 1023 in resample_one is 0,
        // and every output uses taps 0 to 59.
        int inc = 3 * 1024;

        int idx = 0;

        int size = length / 6 / 2;

        short[] output = new short[size];

        // Stops once the 60-tap window would pass the end. Example: for 96,000 bytes the loop
        // makes 7,980 samples, and the output is cut to those 7,980 of the 8,000.
        for (int phase = 0; idx < size && ((phase >> 10) * 2 + 120) < length / 2; phase += inc) {

            /**重新采样 每次取1/3的采样点，一个sample的采样率都是1/3 也就是两个采样点取一个采样点，以1个channal 120个采样点 反卷积*/
            resample_one(output, idx, input, phase * 2, 2);
            idx++;
        }
        return Arrays.copyOf(output, idx);
    }

    private static void resample_one(short[] output, int idx, short[] input, int phase, int n) {

        int src_index = phase >> 10;
        int phase_rem = phase / n;
        int phase_idx = (phase_rem & 1023) * 60;
        int val = 0; // int32
        for (int n_idx = 0; n_idx < 60; n_idx++) {

            int i = phase_idx + n_idx;
            // A bank with fewer taps than needed, or an input that ends inside the window, leaves
            // this output slot untouched at 0.
            if (i >= filter_bank.length) { //超过范围的丢弃
                return;
            }

            int filter_short = filter_bank[i]; // int16

            int s = src_index + n_idx;
            if (s >= input.length) {
                return;
            }

            val += input[src_index + n_idx] * filter_short;
        }
        if (idx >= output.length) {
            return;
        }
        // Adding 1 << 14 before the 15-bit shift divides by 32,768 and rounds halves up. Example:
        // 114,688 gives (114,688 + 16,384) >> 15 = 4, while 98,304 gives 3.
        output[idx] = av_clip_int16((val + (1 << 14)) >> 15);
    }

    private static short av_clip_int16(int val) {
        // A value is out of range exactly when val + 32768 has bits above the low 16. Then val >>
        // 31 is 0 or -1, so the XOR gives 32767 or -32768. Example: 40,000 clips to 32,767 and
        // -40,000 to -32,768.
        if (((val + 32768) & ~0xFFFF) != 0)
            return (short) ((val >> 31) ^ (32767));
        return (short) val;
    }

}
