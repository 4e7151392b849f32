// Stand-in for the security key SDK's exception (com.vivo.seckeysdk.utils).
package com.vivo.seckeysdk.utils;

public class SecurityKeyException extends Exception {
    public SecurityKeyException(String message) {
        super(message);
    }
}
