package com.evmerel.calendar;

import android.content.AsyncQueryHandler;

import org.robolectric.annotation.Implements;

/**
 * Android's own AsyncQueryHandler, as a phone runs it: the query or write on its worker thread and the
 * result on a later message of the handler's looper. Robolectric's shadow runs both at once inside the
 * start call, so a screen that starts a query while it is created gets the answer before it is resumed.
 * This shadow adds nothing to the class. Named in robolectric.properties.
 */
@Implements(AsyncQueryHandler.class)
public class RealAsyncQueryHandler {
}
