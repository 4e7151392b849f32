// Stand-in for the hand-off SDK's string helper (com.vivo.handoff.appsdk.buffer): appends each part in
// order.
package com.vivo.handoff.appsdk.buffer;

public class StringBufferAppender {
    public static StringBuffer appendAll(StringBuffer buffer, Object... parts) {
        for (Object part : parts) {
            buffer.append(part);
        }
        return buffer;
    }
}
