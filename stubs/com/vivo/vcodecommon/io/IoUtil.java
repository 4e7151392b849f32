// Stand-in for the usage-analytics SDK's common helpers (com.vivo.vcodecommon.io): quiet closing.
package com.vivo.vcodecommon.io;

import java.io.Closeable;

public class IoUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
