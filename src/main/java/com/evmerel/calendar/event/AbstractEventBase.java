/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.evmerel.calendar.event;

public abstract class AbstractEventBase {
}
