/*
 * Robolectric test of the daily report service. The service is built, then onHandleIntent is
 * called directly with card count and name extras, so all its work runs on the test thread. The
 * test then reads the last-upload-date preference and requires that it falls on today.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventsReportServiceTest {
    @Test
    public void theDailyReportRunsEveryStepAndMarksTheDay() {
        Application app = RuntimeEnvironment.getApplication();
        EventsReportService service = Robolectric.buildIntentService(EventsReportService.class).create().get();

        // Called directly, not through startService, so the call returns only when handling is
        // done.
        service.onHandleIntent(new Intent().putExtra("card_count", "2").putExtra("card_name", "almanac|festival"));

        // The day is marked only after every upload step has returned.
        long marked = Long.parseLong(Utils.getPreferenceString(app, "sp_analysis_last_upload_date", "0"));
        // The default "0" is the epoch, so if the preference was never written this check fails.
        assertTrue(Utils.isSameDayAsMillis(app, marked));
    }
}
