/*
 * Decodes a byte array to a String as UTF-8, and returns null instead of throwing when the array
 * is null.
 */
package text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class Utf8Codec {

    private static String decode(byte[] src, Charset charset) {
        if (src == null) {
            return null;
        }
        return new String(src, charset);
    }

    public static String decodeUtf8(byte[] src) {
        return decode(src, StandardCharsets.UTF_8);
    }
}
