package widget;

import android.content.Context;

import app.analytics.VcdTracker;

import java.util.HashMap;

/**
 * Reports which home-screen widgets are placed ("1" the calendar widget, "2" the agenda widget),
 * through the app's usage tracker.
 */
public class WidgetReporter {
    private static WidgetReporter instance;
    private final Context context;

    private WidgetReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WidgetReporter getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetReporter(context);
        }
        return instance;
    }

    public void reportPackage(String widgetType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("widget_type", widgetType);
        VcdTracker.getInstance(context).reportParamsBatch(params);
    }
}
