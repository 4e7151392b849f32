/*
 * Decodes encoded bytes back to raw bytes, throwing DecoderException when decoding fails.
 */
package app.codec;

import org.apache.commons.codec.DecoderException;

public interface Decoder {
    byte[] decode(byte[] encoded) throws DecoderException;
}
