// Stand-in for the usage-analytics SDK's test switches (com.vivo.vcode.tests): all off.
package com.vivo.vcode.tests;

public class TestUtil {
    public static boolean isLogSensitiveTestMode() {
        return false;
    }
}
