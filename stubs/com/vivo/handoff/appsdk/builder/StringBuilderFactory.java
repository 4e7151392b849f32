// Stand-in for the hand-off SDK's string helper (com.vivo.handoff.appsdk.builder): the text it is
// given, built afresh.
package com.vivo.handoff.appsdk.builder;

public class StringBuilderFactory {
    public static String create(String text) {
        return new StringBuilder(text).toString();
    }
}
