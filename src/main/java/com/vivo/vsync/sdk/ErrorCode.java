package com.vivo.vsync.sdk;

/**
 * Result codes of device link calls, carried in responses by their number.
 */
public enum ErrorCode {
    SUCCESS(0),
    PARAMS_ERROR(1),
    DEVICE_NOT_INIT(2),
    REMOTE_NO_RESPONSE(3),
    DEVICE_DATA_TIMEOUT(4),
    DATA_CANCEL(5);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
