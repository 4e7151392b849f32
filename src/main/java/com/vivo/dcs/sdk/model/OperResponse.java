/*
 * Groups the records of one operation with the route code, request id and callback stored
 * alongside them. It is built only through Builder, and no field can change after building.
 */
package com.vivo.dcs.sdk.model;

import java.util.ArrayList;

import app.callback.DataResponseCallback;

public class OperResponse {
    private DataResponseCallback callback;
    private int oper;
    /**
     * A raw ArrayList stored by reference, by both the builder and getRecords. Changes made
     * through any holder are therefore seen by all of them.
     */
    private ArrayList records;
    private String requestId;
    private int routeCode;

    private OperResponse(int routeCode, int oper, String requestId, DataResponseCallback callback, ArrayList records) {
        this.routeCode = routeCode;
        this.oper = oper;
        this.requestId = requestId;
        this.callback = callback;
        this.records = records;
    }

    public DataResponseCallback getCallback() {
        return this.callback;
    }

    public int getOper() {
        return this.oper;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public int getRouteCode() {
        return this.routeCode;
    }

    public ArrayList getRecords() {
        return this.records;
    }

    /**
     * Unset fields stay zero or null. build passes them in the constructor's argument order, where
     * requestId comes after oper and before callback.
     */
    public static class Builder {
        private DataResponseCallback callback;
        private int oper;
        private ArrayList records;
        private String requestId;
        private int routeCode;

        
        public OperResponse build() {
            return new OperResponse(this.routeCode, this.oper, this.requestId, this.callback, this.records);
        }

        public Builder setCallback(DataResponseCallback dataResponseCallback) {
            this.callback = dataResponseCallback;
            return this;
        }

        public Builder setOper(int oper) {
            this.oper = oper;
            return this;
        }

        public Builder setRequestId(String str) {
            this.requestId = str;
            return this;
        }

        public Builder setRouteCode(int routeCode) {
            this.routeCode = routeCode;
            return this;
        }

        public Builder setRecords(ArrayList arrayList) {
            this.records = arrayList;
            return this;
        }
    }
}
