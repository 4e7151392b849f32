// Stand-in for the cross-device sync SDK's response (com.vivo.vsync.sdk.data).
package com.vivo.vsync.sdk.data;

public class Response extends Message {
    public static class Builder extends Message.Builder<Response, Builder> {
        public Builder() {
            super(new Response());
        }
    }
}
