// Stand-in for the usage-analytics SDK's common helpers (com.vivo.vcodecommon): log tags.
package com.vivo.vcodecommon;

public class RuleUtil {
    public static String genTag(Class<?> clazz) {
        return "VCode-" + clazz.getSimpleName();
    }
}
