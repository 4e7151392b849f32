/*
 * Settings screen for how event reminders alert: a master switch turns reminders on or off, and
 * when on, two mutually exclusive check items choose status-bar notification or alarm. The choice
 * is one string under "preferences_alerts_type": "2" means off, "1" status bar and "3" alarm.
 * onCreate reads that value, then sets the switch, the option container and the checks to match.
 * It then wires click handlers that write a new value through savePreferenceType and refresh
 * spoken text with updateCheckDescriptions. It can also highlight one row named by the launching
 * intent, and reports to the app tracker on resume and when reminders are switched off.
 */
package com.evmerel.calendar.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.evmerel.calendar.uicomponent.CheckItem;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.GlobalSettings;
import util.LogUtils2;

import highlight.HighlightHelper;
import search.IntentExtras;

public class RemindAlertSettingActivity extends CalendarBasicThemeActivity {
    private Resources resources;
    private LinearLayout optionsContainer;
    /**
     * Optional "from_flag" extra; it stays null when absent or unreadable, and is passed to the
     * tracker on every resume.
     */
    private String fromFlag;
    private VMoveBoolButton remindSwitch;
    private CheckItem statusBarNotifyItem;
    private CheckItem alarmNotifyItem;
    private VListContent remindListContent;
    private VToolbar toolbar;
    /**
     * Settings store from CalendarSettingsFragment2.getPreferences, assigned in onCreate before
     * any handler can write to it.
     */
    private SharedPreferences preferences;

    /**
     * Maps the intent's highlight key to one of three rows; any other key, including none, returns
     * without highlighting. The highlight is posted to the view's queue so it runs after the
     * current pass, once the row has been laid out.
     */
    private void highlightFromIntent() {
        View highlightView;
        String highlightTag = IntentExtras.getHighlightKey(getIntent());
        if ("remind_alert_setting_allow_remind".equals(highlightTag)) {
            highlightView = remindListContent;
        } else if ("remind_alert_setting_status_bar_notify".equals(highlightTag)) {
            highlightView = statusBarNotifyItem;
        } else if ("remind_alert_setting_alarm_notify".equals(highlightTag)) {
            highlightView = alarmNotifyItem;
        } else {
            return;
        }
        final View finalView = highlightView;
        finalView.post(new Runnable() {
            @Override
            public void run() {
                new HighlightHelper(RemindAlertSettingActivity.this).highlight(finalView, true);
            }
        });
    }

    private void initToolbar() {
        toolbar = (VToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(resources.getString(R.string.set_remaind_alert));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Writes the alert type to the local preferences, and mirrors it into the global settings
     * table only when non-empty; every caller in this class passes "1", "2" or "3".
     */
    private void savePreferenceType(String type) {
        preferences.edit().putString("preferences_alerts_type", type).apply();
        if (!TextUtils.isEmpty(type)) {
            GlobalSettings.putGlobalString(getContentResolver(), "preferences_alerts_type", type);
        }
    }

    /**
     * Rebuilds spoken descriptions after any state change: the switch gets an open or closed click
     * label, and each check item reads its state then its title, with the suffix string appended
     * only in the unchecked case.
     */
    private void updateCheckDescriptions() {
        String openStr = getString(remindSwitch.isChecked() ? R.string.app_btn_switch_is_open : R.string.app_btn_switch_is_closed);
        AccessibilityDelegateUtils.setClickActionLabel(remindSwitch, openStr);
        String checked = getString(R.string.app_btn_check_status_checked);
        String unchecked = getString(R.string.app_btn_check_status_unchecked);
        String suffix = getString(R.string.app_break_suffix_for_sentence);
        statusBarNotifyItem.setContentDescription(statusBarNotifyItem.isChecked() ? checked + "," + getString(R.string.status_bar_title) : unchecked + "," + getResources().getString(R.string.status_bar_title) + "," + suffix);
        alarmNotifyItem.setContentDescription(alarmNotifyItem.isChecked() ? checked + "," + getString(R.string.alert_alarm_clock) : unchecked + "," + getResources().getString(R.string.alert_alarm_clock) + "," + suffix);
    }

    /**
     * Reports the value "2", the same code stored when reminders are off, to the app tracker.
     */
    private void reportAlertDisabled() {
        ((CalendarApplication) getApplicationContext()).getLazyHelper().getVcdTracker().reportAlertsType("2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rotationAllowed comes from the base theme activity; when false, the screen is locked to
        // portrait.
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        resources = getResources();
        preferences = CalendarSettingsFragment2.getPreferences(this);
        // A missing value defaults to "1". A stored "0" is rewritten to "1" both in memory and in
        // the store, so it shows as status-bar notification.
        String preferenceType = preferences.getString("preferences_alerts_type", "1");
        if (TextUtils.equals(preferenceType, "0")) {
            preferenceType = "1";
            preferences.edit().putString("preferences_alerts_type", "1").apply();
        }
        Intent intent = getIntent();
        // Reading the extra is guarded; a failure is only logged and fromFlag stays null.
        try {
            fromFlag = intent.getStringExtra("from_flag");
        } catch (Exception e) {
            LogUtils2.error("RemindAlertSettingActiv", "error.");
        }
        setContentView(R.layout.alert_setting);
        initToolbar();
        remindListContent = (VListContent) findViewById(R.id.remind_list_content);
        statusBarNotifyItem = (CheckItem) findViewById(R.id.remind_list_status_bar);
        alarmNotifyItem = (CheckItem) findViewById(R.id.remind_list_alarm);
        // The switch is taken from inside the list row through Utils rather than by id, so it
        // exists only after setContentView and the row lookup above.
        remindSwitch = Utils.getMoveBoolButton(remindListContent);
        optionsContainer = (LinearLayout) findViewById(R.id.alert_notify_options);
        // Restores the UI from the stored type. "2" turns the switch off and hides the options.
        // Any other value turns it on; "1" and "3" set the checks, while an unknown value such as
        // "5" leaves both check items in their layout state.
        if (TextUtils.equals(preferenceType, "2")) {
            remindSwitch.setChecked(false);
            optionsContainer.setVisibility(View.GONE);
        } else {
            remindSwitch.setChecked(true);
            optionsContainer.setVisibility(View.VISIBLE);
            if (TextUtils.equals(preferenceType, "1")) {
                statusBarNotifyItem.setCheckState(true);
                alarmNotifyItem.setCheckState(false);
            } else if (TextUtils.equals(preferenceType, "3")) {
                statusBarNotifyItem.setCheckState(false);
                alarmNotifyItem.setCheckState(true);
            }
        }
        NestedScrollLayout scrollLayout = (NestedScrollLayout) findViewById(R.id.settings_top_layout);
        // Width MATCH_PARENT and height WRAP_CONTENT; the constraint set then pins the scroll
        // layout's TOP (3) to the toolbar's BOTTOM (4) with zero margin, so the content starts
        // under the toolbar.
        scrollLayout.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.setting_root);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView);
        constraintSet.connect(scrollLayout.getId(), 3, toolbar.getId(), 4, 0);
        constraintSet.applyTo(rootView);
        // Descriptions are set after the initial check states above so that they match what is
        // shown.
        updateCheckDescriptions();
        statusBarNotifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the item is not already checked, so tapping the selected row
                // again changes nothing; selecting it always unchecks the alarm item, which keeps
                // exactly one option checked.
                if (!statusBarNotifyItem.isChecked()) {
                    statusBarNotifyItem.setCheckState(true);
                    alarmNotifyItem.setCheckState(false);
                    savePreferenceType("1");
                    updateCheckDescriptions();
                    statusBarNotifyItem.announceForAccessibility(getString(statusBarNotifyItem.isChecked() ? R.string.app_btn_check_status_checked : R.string.app_btn_check_status_unchecked) + "," + getString(R.string.status_bar_title));
                }
            }
        });
        // Same radio behavior for the alarm row, storing "3"; the listener is attached to the view
        // found by id, which is the same view as alarmNotifyItem.
        findViewById(R.id.remind_list_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!alarmNotifyItem.isChecked()) {
                    statusBarNotifyItem.setCheckState(false);
                    alarmNotifyItem.setCheckState(true);
                    savePreferenceType("3");
                    updateCheckDescriptions();
                    alarmNotifyItem.announceForAccessibility(getString(alarmNotifyItem.isChecked() ? R.string.app_btn_check_status_checked : R.string.app_btn_check_status_unchecked) + "," + getString(R.string.alert_alarm_clock));
                }
            }
        });
        remindSwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.n_2() {
            @Override
            public void b(VMoveBoolButton switchButton, boolean isChecked) {
                // Turning on always resets the choice to status bar ("1"), whatever was chosen
                // before: a user on alarm ("3") who switches off ("2") and back on ends at "1".
                // Turning off reports to the tracker before storing "2", and leaves the check
                // items as they were, hidden.
                if (isChecked) {
                    optionsContainer.setVisibility(View.VISIBLE);
                    statusBarNotifyItem.setCheckState(true);
                    alarmNotifyItem.setCheckState(false);
                    savePreferenceType("1");
                } else {
                    reportAlertDisabled();
                    optionsContainer.setVisibility(View.GONE);
                    savePreferenceType("2");
                }
                updateCheckDescriptions();
            }
        });
        // Runs last, after every view field is bound, because the highlight target must already be
        // assigned.
        highlightFromIntent();
    }

    @Override
    protected void onResume() {
        // The tracker gets fromFlag, which may be null, on every resume and not only the first.
        super.onResume();
        ((CalendarApplication) getApplicationContext()).getLazyHelper().getVcdTracker().alertsTypeIsCustom(fromFlag);
    }
}
