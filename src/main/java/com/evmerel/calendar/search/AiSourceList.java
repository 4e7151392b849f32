/*
 * Plain holder pairing a verticalId with an array of id strings, the element type of
 * AiEventResult's sourceList.
 */
package com.evmerel.calendar.search;

public class AiSourceList {
    private String verticalId;
    private String[] idList;

    public String getVerticalId() {
        return this.verticalId;
    }

    public void setVerticalId(String verticalId) {
        this.verticalId = verticalId;
    }

    /**
     * Returns the stored array itself, so writes into it change this object; null until set.
     */
    public String[] getIdList() {
        return this.idList;
    }

    public void setIdList(String[] idList) {
        this.idList = idList;
    }
}
