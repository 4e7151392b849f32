/*
 * Hosts an AlertTypeFragment and passes it the intent's "data" bundle as its arguments. If reading
 * the bundle throws, the error is logged and the fragment is added without arguments.
 */
package com.evmerel.calendar.event;

import android.content.Intent;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

public class AlertTypeActivity extends CalendarBasicThemeActivity {
    private AlertTypeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new AlertTypeFragment();
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("data");
            fragment.setArguments(bundle);
        } catch (Exception e) {
            CalLog.debug("AlertTypeActivity",getString(R.string.calendar_string));
        }
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
    }

    /**
     * Asks the fragment to set the activity result before super.finish runs, so the result is in
     * place when the activity closes.
     */
    @Override
    public void finish() {
        fragment.setActivityResult();
        super.finish();
    }
}
