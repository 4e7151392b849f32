/*
 * Hosts an EditAttendeesFragment and passes it the intent's "data" bundle as its arguments,
 * logging any error raised while reading the intent.
 */
package com.evmerel.calendar.event;

import android.content.Intent;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

public class EditAttendeesActivity extends CalendarBasicThemeActivity {
    private EditAttendeesFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment is added only when the container is empty, so after recreation the restored
        // fragment is kept. In that case the fragment field stays null.
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            fragment = new EditAttendeesFragment();
            try {
                Intent intent = getIntent();
                Bundle bundle = intent.getBundleExtra("data");
                fragment.setArguments(bundle);
            } catch (Exception e) {
                CalLog.debug("EditAttendeesActivity",getString(R.string.calendar_string));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
        }
    }
}
