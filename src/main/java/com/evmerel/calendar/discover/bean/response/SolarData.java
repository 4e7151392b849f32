package com.evmerel.calendar.discover.bean.response;

/**
 * A solar term or festival's details as the server sends them.
 */
public class SolarData {
}
