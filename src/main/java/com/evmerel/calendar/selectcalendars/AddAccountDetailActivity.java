/*
 * Hosts an AddAccountDetailFragment in a themed card activity, locked to portrait unless the base
 * class reports legacy mode. The fragment is created only when the container is empty, so a
 * recreated activity keeps its restored fragment. The intent's "data" bundle becomes the
 * fragment's arguments; if reading it fails, the failure is logged and the fragment is added
 * without arguments.
 */
package com.evmerel.calendar.selectcalendars;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import app.calendaraccount.AddAccountDetailFragment;
import app.util.CalLog;

public class AddAccountDetailActivity extends CalendarBasicThemeCardActivity {

    private AddAccountDetailFragment calendarFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // getPageCount() is the container id for both the lookup and the replace below.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            calendarFragment = new AddAccountDetailFragment();
            try {
                calendarFragment.setArguments(getIntent().getBundleExtra("data"));
            } catch (Exception e) {
                CalLog.debug("AddAccountDetailActivity", getString(R.string.null_error));
            }
            // commitAllowingStateLoss lets the transaction go through even after state was saved,
            // at the cost that it may be lost if the activity is later restored.
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), calendarFragment).commitAllowingStateLoss();
        }
    }
}
