/*
 * Pairs a package name with an array of integer permission values.
 */
package com.evmerel.calendar.disturb.bean;

public class ModulePermission {
    public int[] permissions;
    public String packageName;
}
