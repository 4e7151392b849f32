/*
 * Hosts DefaultRemindersFragment in the container whose id getPageCount returns, and passes the
 * intent's search_key to the fragment as an argument.
 */
package com.evmerel.calendar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import app.util.CalLog;

public class DefaultRemindersActivity extends CalendarBasicThemeCardActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The fragment is created only when the container is empty, so a recreated activity keeps
        // its restored fragment instead of stacking a second one.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            Fragment defaultCalendars = new DefaultRemindersFragment();
            try {
                Intent intent = getIntent();
                Bundle args = new Bundle();
                args.putString("search_key", intent.getStringExtra("search_key"));
                defaultCalendars.setArguments(args);
            } catch (Exception e) {
                // On failure the fragment is still committed below, just without arguments.
                CalLog.debug("DefaultRemindersActivity", "getIntent error");
            }
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), defaultCalendars).commit();
        }
    }
}
