/*
 * Forwards an agenda intent to MainActivity. It reads the optional beginTime and _id extras, each
 * defaulting to -1. It then starts MainActivity with go_to_time, show_agenda_view and _id extras
 * and FLAG_ACTIVITY_CLEAR_TOP, and finishes itself so it does not stay in the back stack.
 */
package com.evmerel.calendar.agenda;

import android.content.Intent;
import android.os.Bundle;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

public class AgendaActivity extends CalendarBasicThemeActivity
{

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        CalLog.verbose("AgendaActivity", "AgendaActivity----onCreate---");
        long begin = -1;
        long eventId = -1;

        Intent intent = getIntent();
        if (intent != null)
        {
            // A failure while reading the extras is only logged; the -1 defaults, or whichever
            // value was already read, are still forwarded.
            try
            {
                begin = intent.getLongExtra("beginTime", begin);
                eventId = intent.getLongExtra("_id", eventId);
            }
            catch (Exception e)
            {
                CalLog.error("AgendaActivity", "onCreate occur exception", e);
            }
        }

        // forward to the main activity showing the agenda view
        Intent actualIntent = new Intent();
        actualIntent.setClass(this, MainActivity.class);
        actualIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actualIntent.putExtra("go_to_time", begin);
        actualIntent.putExtra("show_agenda_view", true);
        actualIntent.putExtra("_id", eventId);

        startActivity(actualIntent);
        finish();
    }

}
