/*
 * Shows a SingleChoiceFragment in the getPageCount container, with the intent's "data" bundle as
 * its arguments.
 */
package com.evmerel.calendar.settings;

import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import util.LogUtils2;

import app.calendar.settings.SingleChoiceFragment;

public class SingleChoiceActivity extends CalendarBasicThemeCardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only when the container is empty, which covers re-creation where the
        // manager has restored it; a failure reading the extra is only logged and the fragment
        // then gets no arguments.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            SingleChoiceFragment fragment = new SingleChoiceFragment();
            try {
                Bundle dataBundle = getIntent().getBundleExtra("data");
                fragment.setArguments(dataBundle);
            } catch (Exception e) {
                LogUtils2.debug("SingleChoiceActivity", getString(R.string.not_support_yet_toast));
            }
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), fragment).commit();
        }
    }
}
