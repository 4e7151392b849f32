/*
 * Empty abstract base type in the holiday package; it declares no members.
 */
package com.evmerel.calendar.holiday;

public abstract class AbstractHolidayBase {
}
