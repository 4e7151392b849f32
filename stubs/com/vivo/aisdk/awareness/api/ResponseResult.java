// Stand-in for the maker's AI SDK scene awareness result: a code (200 is success) and its data.
package com.vivo.aisdk.awareness.api;

public class ResponseResult {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
