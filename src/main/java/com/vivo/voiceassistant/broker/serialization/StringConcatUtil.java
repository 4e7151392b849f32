package com.vivo.voiceassistant.broker.serialization;

/**
 * Joins a message with a number, for the exception texts of the protobuf holders and the decoder.
 */
public final class StringConcatUtil {

    private StringConcatUtil() {
    }

    public static String concatInt(String text, int number) {
        return text + number;
    }
}
