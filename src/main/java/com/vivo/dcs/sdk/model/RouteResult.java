/*
 * Holds a route's result: an error code, a route code, a list of OperItem groups and a timestamp.
 * errorCode starts at 9999999 and routeCode at 1000001 until they are set.
 */
package com.vivo.dcs.sdk.model;

import java.util.List;

public class RouteResult {
    private int errorCode = 9999999;
    private List items;
    private int routeCode = 1000001;
    private long timestamp;

    /**
     * Every element must be an OperItem, because each one is cast. Inner lists are emptied before
     * the outer list, and a null items list is left untouched.
     */
    public void clearItems() {
        if(this.items != null) {
            for(Object obj : this.items) {
                if(((OperItem)obj).getItems() != null) {
                    ((OperItem)obj).getItems().clear();
                }
            }
            this.items.clear();
        }
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getRouteCode() {
        return this.routeCode;
    }

    public List getItems() {
        return this.items;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRouteCode(int routeCode) {
        this.routeCode = routeCode;
    }

    public void setItems(List list) {
        this.items = list;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
