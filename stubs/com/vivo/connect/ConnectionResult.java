// Stand-in for the nearby-connection SDK's connection result (com.vivo.connect): a status code.
package com.vivo.connect;

public class ConnectionResult {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ConnectionResult{status=" + status + "}";
    }
}
