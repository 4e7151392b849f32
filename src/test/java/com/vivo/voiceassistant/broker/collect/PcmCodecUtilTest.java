/*
 * Checks that downSamples2 turns a steady 16-bit little-endian PCM chunk into output where every
 * sample keeps the input level, so no zero samples are padded at the end. The filter bank and the
 * sInit flag are written straight into PcmCodecUtil's private statics by reflection, so the test
 * decides which filter the downsampler uses.
 */
package com.vivo.voiceassistant.broker.collect;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class PcmCodecUtilTest {
    @Test
    public void aDownsampledChunkCarriesNoTrailingSilence() {
        // A filter bank that passes each window's first sample through unchanged.
        int[] bank = new int[60];
        bank[0] = 1 << 15;
        // These statics stay set for the rest of the JVM, so any later test in the same process
        // sees this bank as well.
        ReflectionHelpers.setStaticField(PcmCodecUtil.class, "filter_bank", bank);
        ReflectionHelpers.setStaticField(PcmCodecUtil.class, "sInit", true);
        // 5 ms of 48 kHz stereo at a steady level.
        short[] level = new short[480];
        Arrays.fill(level, (short) 1000);
        ByteBuffer chunk = ByteBuffer.allocate(960).order(ByteOrder.LITTLE_ENDIAN);
        chunk.asShortBuffer().put(level);

        // The 480 input samples must come out as 60, an 8:1 drop in sample count. Reading the
        // buffer to its end leaves its position at the number of samples returned.
        ShortBuffer out = ByteBuffer.wrap(PcmCodecUtil.downSamples2(chunk.array())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        while (out.hasRemaining()) {
            assertEquals(1000, out.get());
        }
        assertEquals(60, out.position());
    }
}
