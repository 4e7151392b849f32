/*
 * Converts raw bytes into their encoded byte form, with no checked exceptions declared.
 */
package app.codec;

public interface Encoder {
    byte[] encode(byte[] bytes);
}
