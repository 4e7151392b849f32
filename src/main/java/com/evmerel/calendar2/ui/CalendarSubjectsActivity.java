/*
 * Hosts a SubjectsFragment in the home layout and passes it the package, version and type extras
 * from the launching intent. Internet-permission and network-availability callbacks are passed on
 * to the hosted fragment when it is a CalendarNetFragment.
 */
package com.evmerel.calendar2.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarNetBaseActivity;
import com.vivo.security.utils.SLog;

import app.util.CalLog;

import almanac.ui.SubjectsFragment;

import app.ui.fragment.CalendarNetFragment;

public class CalendarSubjectsActivity extends CalendarNetBaseActivity {
    private static final String TAG = "CalendarSubjectsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // The extras are read inside try, so a failure is only logged and the fragment is still
        // created with whatever the inherited fields hold.
        try {
            appPackage = getIntent().getStringExtra("app_package");
            appVersion = getIntent().getStringExtra("app_version");
            appType = getIntent().getStringExtra("app_type");
        } catch (Exception e) {
            SLog.e(TAG, e.toString());
        }

        Fragment fragment = new SubjectsFragment();
        Bundle data = new Bundle();
        data.putString("app_type", appType);
        data.putString("app_package", appPackage);
        data.putString("app_version", appVersion);
        fragment.setArguments(data);

        // The fragment goes into main_content_layout, which is where both callbacks below look it
        // up.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_layout, fragment, "Discover").commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.evmerel.calendar.CalendarController.removeInstance(this);
    }

    @Override
    public boolean onInternetPermissionGranted() {
        CalLog.info(TAG, "internetPermissionOK");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
        if (fragment instanceof CalendarNetFragment) {
            ((CalendarNetFragment) fragment).refreshPolicy();
        }
        return true;
    }

    @Override
    public void onNetworkStateChanged(boolean available) {
        // Acts only when the reported state and the activity's own check both say the network is
        // available.
        if (available && isNetworkAvailable()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
            if (fragment instanceof CalendarNetFragment) {
                ((CalendarNetFragment) fragment).onNetworkChanged(available);
            }
        }
    }
}
