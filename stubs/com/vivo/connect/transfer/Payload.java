// Stand-in for the nearby-connection SDK's transfer unit (com.vivo.connect.transfer).
package com.vivo.connect.transfer;

public class Payload {
    private final long id;

    public Payload(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
