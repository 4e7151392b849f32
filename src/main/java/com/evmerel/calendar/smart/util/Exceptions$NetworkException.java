/*
 * Unchecked exception with a fixed message reporting no network connection.
 */
package com.evmerel.calendar.smart.util;

public class Exceptions$NetworkException extends RuntimeException {

    public Exceptions$NetworkException() {
        super("No network connection!");
    }
}
