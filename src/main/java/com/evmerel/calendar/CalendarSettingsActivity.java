/*
 * Hosts CalendarSettingsFragment2 and builds a new instance from each intent received in onCreate
 * and onNewIntent. Intent extras are copied into the fragment's arguments, and a linked
 * notification is cancelled. On devices that support reflow, a configuration change that sets the
 * tested diff bit refreshes the fragment's preference list.
 */
package com.evmerel.calendar;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.listener.TouchSlopChecker;
import search.IntentExtras;
import app.util.CommonUtils;
import app.util.CalLog;
import app.util.SystemServices;

public class CalendarSettingsActivity extends CalendarBasicThemeActivity {
    private CalendarSettingsFragment2 contentFragment;
    /**
     * Set in onCreate from CommonUtils.isFeatureForOs4, after handleIntent has already run.
     */
    public boolean supportsReflow = false;
    /**
     * Rewritten on each configuration change; true only when that change caused a list refresh.
     */
    public boolean configChanged = false;
    /**
     * The last configuration seen, compared with each new one.
     */
    private Configuration lastConfiguration = new Configuration();

    /**
     * A null intent leaves every value at its default. If reading extras throws, the error is
     * logged and the fragment is still built from the values read up to that point. A requestCode
     * of -1 means the extra is absent, so it is not copied.
     */
    private void handleIntent(Intent intent) {
        int requestCode = -1;
        boolean fromMain = false;
        String intellectEventFrom = null;
        String syriLixGoto = null;
        if (intent != null) {
            try {
                fromMain = intent.getBooleanExtra("from_main", false);
                String cancelTag = intent.getStringExtra("cancel_notification_tag");
                syriLixGoto = intent.getStringExtra("smart_event_goto");
                intellectEventFrom = intent.getStringExtra("intellect_event_from");
                requestCode = intent.getIntExtra("requestCode", -1);
                if (!TextUtils.isEmpty(cancelTag)) {
                    // Cancels the notification with the given tag and id 11003.
                    SystemServices.getInstance(this).getNotificationManager().cancel(cancelTag, 11003);
                }
            } catch (Exception unused) {
                CalLog.error("CalendarSettingsActivity", "error.");
            }
        }
        this.contentFragment = new CalendarSettingsFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_main", fromMain);
        bundle.putString("search_key", IntentExtras.getSearchKey(intent));
        if (syriLixGoto != null) {
            bundle.putString("smart_event_goto", syriLixGoto);
        }
        if (intellectEventFrom != null) {
            bundle.putString("intellect_event_from", intellectEventFrom);
        }
        if (requestCode != -1) {
            bundle.putInt("requestCode", requestCode);
        }
        this.contentFragment.setArguments(bundle);
        // commitAllowingStateLoss keeps the replace from throwing if it runs after state is saved,
        // for example through onNewIntent.
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.contentFragment).commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = this.lastConfiguration;
        boolean changed = true;
        // changed stays true only when a previous configuration exists, the diff has the bit
        // selected by 2147483648L set, and reflow is supported.
        if (configuration == null || (configuration.diff(newConfig) & 2147483648L) == 0 || !this.supportsReflow) {
            changed = false;
        }
        this.configChanged = changed;
        if (changed) {
            RecyclerView.Adapter preferenceAdapter = this.contentFragment.getPreferenceAdapter();
            // The fragment may not have an adapter yet, so a null adapter is skipped.
            if (preferenceAdapter != null) {
                preferenceAdapter.notifyDataSetChanged();
            }
        }
        Configuration configuration2 = this.lastConfiguration;
        // The stored configuration is updated only when something actually differs.
        if (configuration2 != null && configuration2.diff(newConfig) != 0) {
            this.lastConfiguration.setTo(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(" ");
        handleIntent(getIntent());
        this.supportsReflow = CommonUtils.isFeatureForOs4();
        this.lastConfiguration.setTo(getResources().getConfiguration());
    }

    /**
     * With the back key, returns whatever the fragment reports and never calls super for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // For the back key, a fragment implementing TouchSlopChecker decides whether the key is
        // consumed, and default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
            if (fragment instanceof TouchSlopChecker) {
                return ((TouchSlopChecker) fragment).isTouchSlopExceeded();
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
