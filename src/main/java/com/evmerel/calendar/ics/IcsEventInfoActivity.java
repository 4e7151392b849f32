/*
 * Places a CardHost fragment into the container whose id getPageCount() returns, passing the
 * launching intent's action and data URI as arguments, and forces portrait unless legacyMode is
 * set.
 */
package com.evmerel.calendar.ics;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import icsimport.CardHost;

public class IcsEventInfoActivity extends CalendarBasicThemeCardActivity {
    private CardHost infoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Skipped when the container already holds a fragment, as after recreation, so the
        // restored one is kept and no second CardHost is stacked.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            Intent intent  = getIntent();
            infoFragment = new CardHost();
            Bundle args = new Bundle();
            args.putString("action", intent.getAction());
            args.putParcelable("uri", intent.getData());
            infoFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), infoFragment).commit();
        }
    }
}
