/*
 * Opens the almanac details screen by hosting an AlmanacInfosFragment in the base activity's
 * fragment container. onCreate first locks the screen to portrait unless rotation is allowed. It
 * then builds the fragment arguments from the launching intent, and attaches a new fragment only
 * when the container is empty.
 */
package com.evmerel.calendar.discover.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

import almanac.ui.AlmanacInfosFragment;

public class AlmanacInfosActivity extends CalendarBasicThemeActivity {

    private AlmanacInfosFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Bundle args = extractArguments();
        // After recreation the framework restores the fragment already in the container. A new
        // one is built only when the container is empty, and in that case the field stays null.
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            fragment = new AlmanacInfosFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
        }
    }

    private Bundle extractArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // These three extras set the page tracking fields inherited from the base
                // activity, before any fragment is built.
                pageSource = intent.getStringExtra("app_package");
                pageExtra = intent.getStringExtra("app_version");
                pageTarget = intent.getStringExtra("app_type");
                Bundle mArguments1 = intent.getBundleExtra("data");
                if (mArguments1 != null) {
                    // A caller-supplied "data" bundle is passed on whole, and in that case
                    // "cardtime" and "from" are not read.
                    return mArguments1;
                } else {
                    Bundle mArguments = new Bundle();
                    CalendarTime today = new CalendarTime();
                    today.setNow();
                    today.setHourOfDay(0);
                    today.setMinute(0);
                    today.setSecond(0);
                    // Without a "cardtime" extra the card time defaults to the current day with
                    // hour, minute and second set to zero; a launch at 15:42:10 yields that day's
                    // 00:00:00.
                    long cardTime = intent.getLongExtra("cardtime", today.getMillisChecked(true));
                    String from = intent.getStringExtra("from");
                    mArguments.putLong("cardtime", cardTime);
                    mArguments.putString("from", from);
                    return mArguments;
                }
            } catch (Exception e) {
                CalLog.error("AlmanacInfosActivity", "processIntent error ", e);
                // On any exception the activity is finished and null is returned. onCreate still
                // continues and adds the fragment with null arguments if the container is empty.
                finish();
                return null;
            }
        }
        return null;
    }
}
