package com.evmerel.calendar.event;

import android.content.Intent;

/**
 * An activity result handed on through the event bus: request code, result code and data. It is
 * an ActivityResultHolder, so the pages that wait for one (the event editor) receive it.
 */
public class EventMessage2<T extends Intent> extends ActivityResultHolder {

    public EventMessage2(int requestCode, int resultCode, T data) {
        super(requestCode, resultCode, data);
    }
}
