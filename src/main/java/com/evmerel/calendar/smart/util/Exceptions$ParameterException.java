/*
 * Unchecked exception with a fixed message reporting a parameter problem.
 */
package com.evmerel.calendar.smart.util;

public class Exceptions$ParameterException extends RuntimeException {

    public Exceptions$ParameterException() {
        super("Parametric exception!");
    }
}
