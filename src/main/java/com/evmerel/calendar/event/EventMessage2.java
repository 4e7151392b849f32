package com.evmerel.calendar.event;

/**
 * An activity result handed on through the event bus: request code, result code and data.
 */
public class EventMessage2<T> {

    private final int requestCode;
    private final int resultCode;
    private final T data;

    public EventMessage2(int requestCode, int resultCode, T data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public T getData() {
        return data;
    }
}
