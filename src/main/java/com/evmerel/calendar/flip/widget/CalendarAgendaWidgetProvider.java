/*
 * Home-screen widget provider that hands all refresh work to the WidgetAgendaManager singleton. An
 * update broadcast reaches onUpdate, which checks basic calendar permission: without it only the
 * widget view is refreshed, and with it the settings are reloaded with true. When the last widget
 * is removed, onDisabled clears the manager instance. Every received broadcast is logged before
 * the base class dispatches it.
 */
package com.evmerel.calendar.flip.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.vivo.security.utils.SLog;

import calendar.permission.PermissionProxy;

public class CalendarAgendaWidgetProvider extends AppWidgetProvider {

    /**
     * Builds the component that names this provider class within the given context.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, CalendarAgendaWidgetProvider.class);
    }

    private void updateWidget(Context context) {
        if (!PermissionProxy.checkBasicPermission(context)) {
            SLog.d("CalendarAgendaWidgetProvider", "updateWidget: no calendar permission");
            WidgetAgendaManager.getInstance(context).updateWidgetView();
        } else {
            WidgetAgendaManager.getInstance(context).reloadSettings(true);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        SLog.d("CalendarAgendaWidgetProvider", "onDisabled");
        WidgetAgendaManager.getInstance(context).clearInstance();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        SLog.d("CalendarAgendaWidgetProvider", "onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SLog.d("CalendarAgendaWidgetProvider", "action information is " + intent.getAction());
        // The base class routes the intent to onUpdate, onEnabled or onDisabled, so logging before
        // this call covers every action.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        SLog.d("CalendarAgendaWidgetProvider", "onUpdate");
        updateWidget(context);
    }
}
