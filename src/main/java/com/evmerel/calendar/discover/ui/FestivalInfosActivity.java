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
        // No intent arguments are read and there is no existing-fragment check, so a fresh
        // FestivalDetailsFragment is built on every onCreate.
        fragment = new FestivalDetailsFragment();
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
    }

}
