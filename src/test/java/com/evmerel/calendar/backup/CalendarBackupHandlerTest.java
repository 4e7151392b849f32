package com.evmerel.calendar.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.evmerel.calendar.CalendarSettingsFragment2;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarBackupHandlerTest {
    @Test
    public void settingsMovedToAnotherPhoneComeBackWithTheSameValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(app);
        prefs.edit().putBoolean("preferences_show_week_num", true).putInt("preferences_default_reminder_birth", 1000).commit();

        CalendarBackupHandler sender = new CalendarBackupHandler(app);
        int[] finished = new int[1];
        sender.onInitBackup(110201, result -> finished[0] = result);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        for (int n; (n = sender.onBackup(110201, buffer)) > 0; ) {
            sent.write(buffer, 0, n);
        }

        prefs.edit().clear().commit();
        CalendarBackupHandler receiver = new CalendarBackupHandler(app);
        receiver.onInitRestore(110201, result -> { });
        receiver.onRestore(110201, sent.toByteArray(), 0, sent.size());
        receiver.onDataWriteAfterRestore(110201, result -> finished[0] = result);

        assertEquals(1, finished[0]);
        assertTrue(prefs.getBoolean("preferences_show_week_num", false));
        assertEquals(1000, prefs.getInt("preferences_default_reminder_birth", 0));
        assertTrue(prefs.getBoolean("FromEasyTransfer", false));
    }
}
