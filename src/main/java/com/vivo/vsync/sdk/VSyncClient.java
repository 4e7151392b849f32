package com.vivo.vsync.sdk;

import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.util.MessageUtil;

/**
 * Stand-in for the cross-device sync SDK's client, whose system link service no registry serves:
 * a request is answered at once, as a linked device that is not there would leave it.
 */
public final class VSyncClient {
    private static final VSyncClient INSTANCE = new VSyncClient();

    private VSyncClient() {
    }

    public static VSyncClient getInstance() {
        return INSTANCE;
    }

    public Response callSync(Request request) {
        if (request == null) {
            return null;
        }
        ErrorCode code = DeviceLinkManager.getInstance().isInit() ? ErrorCode.REMOTE_NO_RESPONSE : ErrorCode.DEVICE_NOT_INIT;
        LinkLogger.i("VSyncClient", "callSync " + request.getAction() + ": " + code);
        return MessageUtil.responseError(request, code);
    }
}
