// Stand-in for the usage-analytics SDK's common helpers (com.vivo.vcodecommon): string joining.
package com.vivo.vcodecommon;

public class StringUtil {
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
