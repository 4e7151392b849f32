package com.evmerel.calendar.lbs;

/**
 * One place: its name, address and coordinates.
 */
public class LBSLocationInfo {
}
