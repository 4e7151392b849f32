// Stand-in for the maker's AI SDK scene awareness (home and office places): the service is not
// on this machine, so no request gets a result.
package com.vivo.aisdk.awareness;

import com.vivo.aisdk.awareness.api.ResponseResult;

public class AwarenessFrame {
    public ResponseResult syncRequest(String request) {
        return null;
    }
}
