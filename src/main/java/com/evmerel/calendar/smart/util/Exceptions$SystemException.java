/*
 * Unchecked exception with a fixed message reporting a server-side failure.
 */
package com.evmerel.calendar.smart.util;

public class Exceptions$SystemException extends RuntimeException {

    public Exceptions$SystemException() {
        super("Server-side system exception!");
    }
}
