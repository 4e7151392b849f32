/*
 * Pairs a province name with its list of SchoolDate entries.
 */
package com.evmerel.calendar.discover.bean.response;

import java.util.ArrayList;

public class ProvinceData {

    /**
     * The fields use underscore names. getProvinceName, getSchoolInfo and setProvinceName use
     * camel case, while setSchool_info keeps the underscore.
     */
    private String province_name;
    private ArrayList<SchoolDate> school_info;

    public String getProvinceName() {
        return province_name;
    }

    public ArrayList<SchoolDate> getSchoolInfo() {
        return school_info;
    }

    public void setProvinceName(String provinceName) {
        province_name = provinceName;
    }

    public void setSchool_info(ArrayList<SchoolDate> schoolInfo) {
        school_info = schoolInfo;
    }
}
