/*
 * Checks that the widget data receiver stores the agenda widget's status in the settings
 * preferences: set to 1 when added, back to 0 when disabled. Broadcasts go straight to the
 * receiver, and the main looper is idled so each one is handled before the preference is read.
 */
package com.evmerel.calendar2.widgetdatareport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evmerel.calendar.CalendarSettingsFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetDataReceiverTest {
    @Test
    public void anAddedWidgetIsReportedAndMarkedUntilItIsDisabled() {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit component, so only this receiver gets the broadcast; the extras mark a
        // widget added, with "pkg" "2" and status "1".
        Intent added = new Intent().setClassName(app, CalendarWidgetDataReceiver.class.getName())
                .putExtra("widget_data_style", "widget_add_or_remove").putExtra("pkg", "2").putExtra("status", "1");
        app.sendBroadcast(added);
        // Broadcasts are delivered on the main looper, so it must be idled before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The default of 0 means a 1 can only come from the receiver writing it.
        assertEquals(1, CalendarSettingsFragment2.getPreferences(app).getInt("widget_agenda_status", 0));

        // A copy of the first intent with only the style changed to disable.
        app.sendBroadcast(new Intent(added).putExtra("widget_data_style", "widget_disable"));
        shadowOf(Looper.getMainLooper()).idle();
        // The default is 1 here, so reading 0 proves the receiver wrote it.
        assertEquals(0, CalendarSettingsFragment2.getPreferences(app).getInt("widget_agenda_status", 1));
    }
}
