/*
 * Unchecked exception with a fixed message; errorCode keeps the caller's code and stays 0 when the
 * no-argument constructor is used.
 */
package com.evmerel.calendar.smart.util;

public class Exceptions$UnKnownException extends RuntimeException {
    public int errorCode;

    public Exceptions$UnKnownException() {
        super("unknown error :");
    }

    public Exceptions$UnKnownException(int errorCode) {
        super("unknown error :");
        this.errorCode = errorCode;
    }
}
