/*
 * Hosts a TodayInHistoryFragment in the base activity's container, in portrait unless rotation is
 * allowed. The fragment arguments are the intent's "data" bundle when present. Otherwise they are
 * a new bundle with the "from" string and the "top_event" TodayInHistoryInfo. A new fragment is
 * attached only when the container is empty.
 */
package com.evmerel.calendar.discover.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;

import app.util.CalLog;

import almanac.ui.TodayInHistoryFragment;

public class TodayInHistoryActivity extends CalendarBasicThemeActivity {
    TodayInHistoryFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Bundle args = extractArguments();
        // After recreation the restored fragment is kept; a new one is built only when the
        // container is empty.
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            fragment = new TodayInHistoryFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
        }
    }

    private Bundle extractArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                pageSource = getIntent().getStringExtra("app_package");
                pageExtra = getIntent().getStringExtra("app_version");
                pageTarget = getIntent().getStringExtra("app_type");
                Bundle mArguments1 = intent.getBundleExtra("data");
                if (mArguments1 != null) {
                    return mArguments1;
                } else {
                    Bundle mArguments = new Bundle();
                    String from = intent.getStringExtra("from");
                    mArguments.putString("from", from);
                    // A missing "top_event" puts null under that key. An extra of another
                    // Parcelable type fails the cast, which the catch below turns into finish()
                    // and a null return.
                    mArguments.putParcelable("top_event", (TodayInHistoryInfo) intent.getParcelableExtra("top_event"));
                    return mArguments;
                }
            } catch (Exception e) {
                CalLog.error("TodayInHistoryActivity", "processIntent error ", e);
                // onCreate goes on after finish() and attaches a fragment with null arguments if
                // the container is empty.
                finish();
                return null;
            }
        }
        return null;
    }
}
