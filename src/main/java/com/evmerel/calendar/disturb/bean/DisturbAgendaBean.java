/*
 * Collects distinct string ids together with a running counter.
 */
package com.evmerel.calendar.disturb.bean;

import java.util.ArrayList;

public class DisturbAgendaBean {

    private int count;
    private ArrayList<String> mId =  new ArrayList<String>();

    /**
     * Stores the id only if it is not already present, but increments count on every call, so
     * count can be larger than the number of stored ids.
     */
    public void addId(String id) {
        if (!mId.contains(id)) {
            mId.add(id);
        }
        count ++;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<String> getListId() {
        return mId;
    }

    public void setListId(ArrayList<String> listId) {
        mId = listId;
    }
}
