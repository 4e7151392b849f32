/*
 * Empty abstract base type; it declares no state or behaviour for subclasses.
 */
package com.evmerel.calendar;

public abstract class BaseCalendarItem {
}
