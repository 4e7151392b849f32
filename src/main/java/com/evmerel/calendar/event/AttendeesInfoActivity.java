/*
 * Hosts an AttendeesInfoFragment and hands it the intent's "data" bundle as its arguments. A
 * failure while reading the intent is logged, and the fragment still replaces the container.
 */
package com.evmerel.calendar.event;

import android.content.Intent;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

public class AttendeesInfoActivity extends CalendarBasicThemeActivity {
    private AttendeesInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new AttendeesInfoFragment();
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("data");
            fragment.setArguments(bundle);
        } catch (Exception e) {
            CalLog.debug("AttendeesInfoActivity",getString(R.string.calendar_string));
        }
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
    }

    /**
     * Back goes to the fragment first. If the fragment leaves edit mode, the press is consumed and
     * the activity stays open; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (fragment.exitEditModeIfNeeded()) {
            return;
        }
        super.onBackPressed();
    }
}
