// Stand-in for the cross-device sync SDK's request (com.vivo.vsync.sdk.data).
package com.vivo.vsync.sdk.data;

public class Request extends Message {
    public static class Builder extends Message.Builder<Request, Builder> {
        public Builder() {
            super(new Request());
        }
    }
}
