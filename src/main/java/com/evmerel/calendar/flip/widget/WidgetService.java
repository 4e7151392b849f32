/*
 * Answers every RemoteViews collection request with a new CalendarWidgetFactory built from the
 * application context and the request intent.
 */
package com.evmerel.calendar.flip.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.CalendarWidgetFactory;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new CalendarWidgetFactory(this.getApplicationContext(), intent);
    }
}
