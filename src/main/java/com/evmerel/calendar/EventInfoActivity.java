package com.evmerel.calendar;

import android.content.Intent;
import android.os.Bundle;

import com.evmerel.calendar.alerts.DismissAlarmsService;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

/**
 * Shows one event's details (a VIEW intent of an events URI, with beginTime and endTime) in an
 * EventDetailFragment, or in the fragment that createPresenter puts in its place.
 */
public class EventInfoActivity extends CalendarBasicThemeCardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity keeps its restored fragment.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            EventDetailFragment fragment = createPresenter(new EventDetailFragment());
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), fragment).commit();
            // Opened from a reminder's notification, its alert is dismissed (DismissAlarmsService).
            if (getIntent().hasExtra("alert_events")) {
                startService(new Intent(this, DismissAlarmsService.class).putExtras(getIntent()));
            }
        }
    }

    protected EventDetailFragment createPresenter(EventDetailFragment agentFragment) {
        return agentFragment;
    }
}
