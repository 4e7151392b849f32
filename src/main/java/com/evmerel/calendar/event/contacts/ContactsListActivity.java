/*
 * Shows a ContactsListFragment with the intent's "data" bundle as arguments, using the same
 * empty-container check as the color screen. Screen transitions depend on whether the platform
 * defines the "vigourNewBuildActivity" style. If it does, onCreate installs that style as the
 * window animations. If it doesn't, finish applies a fixed pending transition.
 */
package com.evmerel.calendar.event.contacts;

import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import calendar.contacts.ContactsListFragment;
import util.LogUtils2;

public class ContactsListActivity extends CalendarBasicThemeActivity {
    private static final String TAG = "ContactsListActivity";
    private ContactsListFragment contactsListFragment;

    @Override
    public void finish() {
        super.finish();
        // getIdentifier returns 0 when the style is absent, so the explicit transition is used
        // only in the case where onCreate did not set window animations.
        if (getResources().getIdentifier("vigourNewBuildActivity", "style", "android") == 0) {
            overridePendingTransition(50593792, 50593793);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Looked up again rather than cached. finish repeats the same lookup, so both paths always
        // agree on whether the style exists.
        int identifier = getResources().getIdentifier("vigourNewBuildActivity", "style", "android");
        if (identifier != 0) {
            getWindow().setWindowAnimations(identifier);
        }
        // Skipped on recreation, when the fragment manager has already restored the list fragment
        // into the container.
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            this.contactsListFragment = new ContactsListFragment();
            try {
                this.contactsListFragment.setArguments(getIntent().getBundleExtra("data"));
            } catch (Exception e) {
                // Reuses the color screen's log string; the fragment is still committed, just
                // without arguments.
                LogUtils2.debug(TAG, getString(R.string.calendar_store_event_colors_FC_open_the_color_wrong));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.contactsListFragment).commit();
        }
    }
}
