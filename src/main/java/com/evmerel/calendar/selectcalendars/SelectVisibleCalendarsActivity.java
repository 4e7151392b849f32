/*
 * Shows a SelectVisibleCalendarsFragment in a themed card activity, passing it the intent's "data"
 * bundle as arguments. A fragment is added only when the container given by getPageCount() is
 * empty, so recreation reuses the restored one. Unlike the add-account screen, it does not lock
 * orientation and uses a plain commit.
 */
package com.evmerel.calendar.selectcalendars;

import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import app.calendaraccount.SelectVisibleCalendarsFragment;
import app.util.CalLog;

public class SelectVisibleCalendarsActivity extends CalendarBasicThemeCardActivity {

    private SelectVisibleCalendarsFragment calendarFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            calendarFragment = new SelectVisibleCalendarsFragment();
            try {
            	calendarFragment.setArguments(getIntent().getBundleExtra("data"));
        	} catch (Exception e) {
        		CalLog.debug("SelectVisibleCalendarsActivity", getString(R.string.null_error));
        	}
        	// Plain commit() throws if it runs after the activity state has been saved; during
        	// onCreate that is not the case.
        	getSupportFragmentManager().beginTransaction().replace(getPageCount(), calendarFragment).commit();
        }
    }
}
