/*
 * Hosts a SubjectsFragment tagged "Discover" and passes it the launch source, version and type
 * read from the intent. After recreation the tagged fragment is found and reused, so the intent
 * values are forwarded only the first time.
 */
package com.evmerel.calendar.discover.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.vivo.security.utils.SLog;

import almanac.ui.SubjectsFragment;

public class CalendarSubjectsActivity extends CalendarBasicThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(" ");
        try {
            this.pageSource = getIntent().getStringExtra("app_package");
            this.pageExtra = getIntent().getStringExtra("app_version");
            this.pageTarget = getIntent().getStringExtra("app_type");
        } catch (Exception exception) {
            // A failure while reading the intent, such as a null intent, is only logged. The page
            // fields keep whatever the base activity holds, and the fragment is still created.
            SLog.e("CalendarSubjectsActivity", exception.toString());
        }

        // A restored SubjectsFragment is kept; a fresh one is built only when none exists yet.
        if (getSupportFragmentManager().findFragmentByTag("Discover") != null) {
            return;
        }
        Fragment subjectsFragment = new SubjectsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("app_type", this.pageTarget);
        bundle.putString("app_package",this.pageSource);
        bundle.putString("app_version",this.pageExtra);
        subjectsFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, at the cost of the transaction being lost if that saved state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), subjectsFragment,"Discover")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
