/*
 * An empty abstract base class with no members or behavior.
 */
package com.evmerel.calendar;

public abstract class PlaceholderBase {
}
