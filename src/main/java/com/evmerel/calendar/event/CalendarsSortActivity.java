/*
 * Hosts a CalendarsSortFragment in the container and passes it the intent's "data" bundle as its
 * arguments. Exceptions while reading the intent are logged and the fragment is still added. A new
 * fragment is created on every onCreate and replaces any restored one.
 */
package com.evmerel.calendar.event;

import android.content.Intent;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

public class CalendarsSortActivity extends CalendarBasicThemeActivity {
    private CalendarsSortFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new CalendarsSortFragment();
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("data");
            fragment.setArguments(bundle);
        } catch (Exception e) {
            CalLog.debug("CalendarsSortActivity",getString(R.string.calendar_string));
        }
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
    }
}
