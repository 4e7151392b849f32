/*
 * Holds one client request: route code, operation, URI, parameters, request id and the callback
 * for its result. All of these are set at construction and can only be read afterwards.
 */
package com.vivo.dcs.sdk.model;

import app.callback.DataResponseCallback;

public class ClientOperRequest {
    private DataResponseCallback callback;
    private int oper;
    private String requestId;
    private String requestParams;
    private int routeCode;
    private String uri;

    /**
     * The argument order differs from the field order: requestParams comes before requestId, and
     * the callback is last.
     */
    public ClientOperRequest(int routeCode, int oper, String uri, String requestParams, String requestId, DataResponseCallback dataResponseCallback) {
        this.routeCode = routeCode;
        this.oper = oper;
        this.uri = uri;
        this.requestParams = requestParams;
        this.requestId = requestId;
        this.callback = dataResponseCallback;
    }

    public int getOper() {
        return this.oper;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getRequestParams() {
        return this.requestParams;
    }

    public int getRouteCode() {
        return this.routeCode;
    }

    public DataResponseCallback getCallback() {
        return this.callback;
    }

    public String getUri() {
        return this.uri;
    }

    @Override
    public String toString() {
        // Prints every field except the callback.
        return "ClientOperRequest{routeCode=" + this.routeCode + ", oper=" + this.oper + ", uri='" + this.uri + '\'' + ", requestParams='" + this.requestParams + '\'' + ", requestId='" + this.requestId + '\'' + '}';
    }
}
