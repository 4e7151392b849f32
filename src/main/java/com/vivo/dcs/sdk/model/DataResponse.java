/*
 * Carries one response to a routed request: route code, request id, operation, result code, sub
 * code, remaining partitions, data and error message. Instances are made only through Builder,
 * whose unset fields default to zero or null. code and errorMsg are not declared here; they come
 * from CardHost, so those fields must stay visible to this subclass. data is the only value that
 * can change after building.
 */
package com.vivo.dcs.sdk.model;

import java.io.Serializable;

public class DataResponse extends CardHost implements Serializable {
    private String data;
    private int oper;
    private int remainPartions;
    private int routeCode;
    private String requestId;
    private int subCode;

    /**
     * Private so that Builder.build is the only way to create an instance. build passes its fields
     * in exactly this argument order, with requestId second and subCode before remainPartions.
     */
    private DataResponse(int routeCode, String requestId, int oper, int code, int subCode, int remainPartions, String data, String errorMsg) {
        this.routeCode = routeCode;
        this.oper = oper;
        this.code = code;
        this.remainPartions = remainPartions;
        this.data = data;
        this.errorMsg = errorMsg;
        this.subCode = subCode;
        this.requestId = requestId;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getOper() {
        return oper;
    }

    public int getRemainPartions() {
        return remainPartions;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRouteCode() {
        return routeCode;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setData(String str) {
        this.data = str;
    }

    @Override
    public String toString() {
        // Leaves out data, subCode and remainPartions, so logging a response never prints its
        // payload.
        return "routeCode:" + this.routeCode + " & requestId:" + this.requestId + " & oper:" + this.oper + " & code:" + this.code + " & errorMsg:" + this.errorMsg;
    }

    /**
     * Each setter returns the builder for chaining. Calling build more than once gives separate
     * instances with the same values.
     */
    public static class Builder {
        private String data;
        private int oper;
        private int remainPartions;
        private int routeCode;
        private String requestId;
        private int code;
        private String errorMsg;
        private int subCode;

        
        public DataResponse build() {
            return new DataResponse(this.routeCode, this.requestId, this.oper, this.code, this.subCode, this.remainPartions, this.data, this.errorMsg);
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setData(String str) {
            this.data = str;
            return this;
        }

        public Builder setErrorMsg(String str) {
            this.errorMsg = str;
            return this;
        }

        public Builder setOper(int oper) {
            this.oper = oper;
            return this;
        }

        public Builder setRemainPartions(int remainPartions) {
            this.remainPartions = remainPartions;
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

        public Builder setSubCode(int subCode) {
            this.subCode = subCode;
            return this;
        }
    }
}
