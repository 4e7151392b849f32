package com.evmerel.calendar.discover.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import almanac.ui.FestivalDetailsFragment;

public class FestivalInfosActivity extends CalendarBasicThemeActivity {
    private FestivalDetailsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // No intent arguments are read. After recreation the restored fragment is kept, so a new
        // FestivalDetailsFragment is built only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            fragment = new FestivalDetailsFragment();
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
        }
    }

}
