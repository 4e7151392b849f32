/*
 * Encodes raw PCM audio into an MP3 byte array through a native library that is loaded when the
 * class is first used. convertPcmToMp3 drives the native calls in a fixed order: init configures
 * the encoder, encode writes the frame data, flush drains the remaining bytes, and close always
 * runs last. Each call opens and closes its own encoder session, so one call's settings do not
 * carry into the next.
 */
package com.vivo.aisdk.asr.codec;

import com.vivo.aisdk.net.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp3Codec {

    static {
        System.loadLibrary("mp3Codec");
    }

    private static final String TAG = "Mp3Codec";
    private long mConfigObj;

    /**
     * Returns a negative value when the encoder cannot be configured, and convertPcmToMp3 then
     * gives up with null.
     */
    private native int init(int sampleRate, int sampleDepth, int channels, int bitRate, int encodingQuality);

    /**
     * Returns the number of MP3 bytes written into mp3buf, or a negative value on error.
     */
    private native int encode(short[] left_pcm, short[] right_pcm, int numSample, byte[] mp3buf);

    /**
     * Writes the encoder's remaining bytes into mp3buf starting at index 0 and returns how many it
     * wrote.
     */
    private native int flush(byte[] mp3buf);

    private native int close();

    public static native String getCodecVersion();

    /**
     * convert pcm byte data to mp3 byte data
     * <p>
     * NOTE :
     * First Call init.
     * Second Transmission data to encode.
     *
     * @param pcmBuffer           pcm byte data to convert.
     * @param pcmSampleRate       pcm data sample rate.
     * @param pcmSampleDepth      pcm data sample depth.
     * @param pcmChannels         pcm channels.
     * @param mp3BitRate          mp3 data bit rate.
     * @param mp3EncodingQuality  mp3 encoding quality
     * @return mp3 info
     */
    public byte[] convertPcmToMp3(byte[] pcmBuffer , int pcmSampleRate , int pcmSampleDepth , int pcmChannels ,  int mp3BitRate , int mp3EncodingQuality) {
        if (pcmBuffer == null) {
            return null;
        }
        byte[] mp3 = null;
        try {
            LogUtil.d(TAG, "convertPcmToMp3 start");
            int ret = init(pcmSampleRate, pcmSampleDepth, pcmChannels, mp3BitRate, mp3EncodingQuality);
            if (ret < 0) {
                return null;
            }
            LogUtil.d(TAG, "convertPcmToMp3 init: " + ret);

            // Reads the bytes as little-endian 16-bit samples, so a trailing odd byte is dropped;
            // for example, 32001 input bytes give 16000 samples.
            short[] buffer = new short[pcmBuffer.length / 2];
            ByteBuffer.wrap(pcmBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer);

            int numSamples = pcmBuffer.length / 2;
            LogUtil.d(TAG, "input pcm len = " + pcmBuffer.length + ", short array = " + buffer.length + ", numSamples size = " + numSamples);

            // Sizes the output buffer from the sample count. For example, 16000 samples give 20000
            // + 7200 = 27200 bytes.
            int tempSize = (int) (numSamples * 1.25) + 7200;
            byte[] mp3buf = new byte[tempSize];

            // The same array goes in as both left and right channel, so every sample is fed to
            // both.
            int mp3Size = encode(buffer, buffer, numSamples, mp3buf);
            if (mp3Size < 0) {
                LogUtil.e(TAG, "encode error");
                return null;
            }

            LogUtil.d(TAG, "mp3Buffer buffer size is " + tempSize + " , after encode mp3 len = " + mp3Size);

            // The encoded bytes are copied out before flush, because flush reuses mp3buf from
            // index 0 and would overwrite them.
            if (mp3Size > 0) {
                mp3 = new byte[mp3Size];
                System.arraycopy(mp3buf, 0, mp3, 0, mp3Size);
            }

            int flushSize = flush(mp3buf);
            LogUtil.d(TAG, "mp3Buffer buffer size is " + tempSize + " , after flush flushLen = " + flushSize);

            // Appends the flushed tail after the encoded bytes; if encode produced nothing, the
            // result is just the flushed bytes, and if both are zero the method returns null.
            if (flushSize > 0) {
                byte[] allBytes = new byte[mp3Size + flushSize];
                if (mp3 != null) {
                    System.arraycopy(mp3, 0, allBytes, 0, mp3Size);
                }
                System.arraycopy(mp3buf, 0, allBytes, mp3Size, flushSize);
                mp3 = allBytes;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "convertPcmToMp3", e);
            return null;
        } finally {
            // Runs on every path, including the early null returns after init or encode fails, so
            // each native session is closed.
            close();
        }

        return mp3;
    }
}
