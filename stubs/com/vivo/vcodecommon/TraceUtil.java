// Stand-in for the usage-analytics SDK's common helpers (com.vivo.vcodecommon): trace sections go to
// Android's trace.
package com.vivo.vcodecommon;

import android.os.Trace;

public class TraceUtil {
    public static void begin(String tag, String section) {
        Trace.beginSection(section.length() > 127 ? section.substring(0, 127) : section);
    }

    public static void end(String tag, String section) {
        Trace.endSection();
    }
}
