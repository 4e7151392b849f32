/*
 * Shows the custom repeat screen by placing a RepeatFragment in the container given by
 * getFragmentContainerId. The fragment takes the intent's "data" bundle as its arguments.
 */
package com.evmerel.calendar.event.repeat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

/**
 * 自定义重复Activity.
 *
 */
public class CustomRepeatActivity extends CalendarBasicThemeActivity {

    /**
     * Assigned only when this onCreate creates the fragment, so it stays null when an existing
     * fragment is kept.
     */
    private RepeatFragment repeatFragment;

    /**
     * 若尚无Fragment，则创建并添加RepeatFragment。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new RepeatFragment is added only when the lookup by getFragmentContainerId() returns null;
        // otherwise the existing one is kept.
        Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());

        if (fragment == null) {
            repeatFragment = new RepeatFragment();
            // If reading the extra throws, the fragment is still committed without arguments and
            // only a debug log records it.
            try {
                Bundle bundle = getIntent().getBundleExtra("data");
                repeatFragment.setArguments(bundle);
            } catch (Exception e) {
                CalLog.debug("CustomRepeatActivity", getString(R.string.create_failed));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), repeatFragment).commit();
        }
    }
}
