package com.evmerel.calendar;

import android.os.Bundle;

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
        }
    }

    protected EventDetailFragment createPresenter(EventDetailFragment agentFragment) {
        return agentFragment;
    }
}
