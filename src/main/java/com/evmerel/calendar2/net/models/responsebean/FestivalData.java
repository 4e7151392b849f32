package com.evmerel.calendar2.net.models.responsebean;

/**
 * Data of the festival icon response.
 */
public class FestivalData {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
