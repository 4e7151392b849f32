/*
 * Holds a list of string-to-string maps through a plain getter and setter, with no copying and no
 * checks.
 */
package com.evmerel.calendar.disturb.bean;

import java.util.ArrayList;
import java.util.Map;

public class DisturbName {

    private ArrayList<Map<String,String>> disturblist;

    public ArrayList<Map<String,String>> getDisturblist() {
        return disturblist;
    }

    public void setDisturblist(ArrayList<Map<String,String>> disturblist) {
        this.disturblist = disturblist;
    }
}
