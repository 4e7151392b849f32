/*
 * Shows an EventColorFragment in the activity's fragment container and passes it the launching
 * intent's "data" bundle as its arguments.
 */
package com.evmerel.calendar.event.color;

import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import eventcolor.EventColorFragment;
import util.LogUtils2;

public class EventColorActivity extends CalendarBasicThemeActivity {
    private static final String TAG = "EventColorActivity";
    private EventColorFragment eventColorFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the activity is recreated, the fragment manager restores the old fragment, so a new
        // one is only added while the container is empty.
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            this.eventColorFragment = new EventColorFragment();
            try {
                this.eventColorFragment.setArguments(getIntent().getBundleExtra("data"));
            } catch (Exception e) {
                LogUtils2.debug(TAG, getString(R.string.calendar_store_event_colors_FC_open_the_color_wrong));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.eventColorFragment).commit();
        }
    }
}
