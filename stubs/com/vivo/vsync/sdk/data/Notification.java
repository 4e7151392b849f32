// Stand-in for the cross-device sync SDK's one-way notice (com.vivo.vsync.sdk.data).
package com.vivo.vsync.sdk.data;

public class Notification extends Message {
    public static class Builder extends Message.Builder<Notification, Builder> {
        public Builder() {
            super(new Notification());
        }
    }
}
