/*
 * Shows a screen where the user turns course reminders on or off and, when they are on, picks one
 * of two checks. The choice is kept as a string code: "1" for statusBarCheck, "3" for alarmCheck
 * and "2" for off. onCreate reads the arguments and builds the CourseSettings model for the
 * course. onCreateView loads the stored code, and initViews sets the switch and checks from it and
 * wires the listeners. Every change goes through setAlertType, which updates the field and the
 * model together. When the view is destroyed, the final code is posted on the event bus as an
 * activity result under the request code from the arguments.
 */
package com.evmerel.calendar.course;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.uicomponent.CheckItem;
import com.evmerel.calendar.view.CalendarListHeading;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastNestedScrollView;

import app.listener.SwitchListener;
import highlight.HighlightHelper;
import search.IntentExtras;

public class CourseAlertSettingFragment extends CalendarBaseFragment {

    /**
     * Code in effect now. It is "2" whenever reminders are off, and it is the value sent back in
     * onDestroyView.
     */
    private String alertType;

    /**
     * Last code chosen while reminders were on. It is kept when the switch goes off, so turning
     * the switch back on restores an alarm choice ("3") instead of always falling back to "1".
     */
    private String selectedAlertType;

    /**
     * Passed unchanged to the settings-entry report in onResume. Defaults to "1" when the
     * arguments lack it.
     */
    private String fromFlag;

    private Resources resources;

    private CheckItem statusBarCheck;

    private CheckItem alarmCheck;

    private String statusBarDesc;

    private String alarmDesc;

    private LinearLayout alertLayout;

    private VLoadingMoveBoolButton remindSwitch;

    private VListContent remindList;

    private VFastNestedScrollView scrollView;

    private CalendarListHeading headingView;

    /**
     * Created in onCreate and first read in onCreateView, so it relies on the usual lifecycle
     * order.
     */
    private CourseSettings settingModel;

    private boolean createCourseClass;

    private long courseId;

    /**
     * Stays 0 when there are no arguments at all. With arguments but no "requestCode" key, it
     * becomes 1002.
     */
    private int requestCode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When removeContentView() returns true, the view built earlier is returned and nothing is
        // re-read or re-wired.
        if (this.removeContentView()) {
            return this.contentView;
        }
        resources = this.getResources();
        // Both codes start from the stored value, so a screen that opens with reminders off has
        // selectedAlertType "2", and re-enabling then picks "1".
        selectedAlertType = settingModel.getAlertsType();
        alertType = selectedAlertType;
        contentView = inflater.inflate(R.layout.course_alert_setting_layout, null);
        // initViews reads alertType to set the initial switch and check state, so the code must be
        // loaded before this call.
        initViews();
        return this.contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.savedArgs != null) {
            // Without an "_id" argument the model is built for course id 0.
            courseId = this.savedArgs.getLong("_id", 0);
            fromFlag = this.savedArgs.getString("from_flag", "1");
            requestCode = savedArgs.getInt("requestCode", 1002);
            createCourseClass = savedArgs.getBoolean("is_create_course_class", false);
        }
        this.settingModel = new CourseSettings(hostActivity, courseId);
    }

    private void initToolbar() {
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle(resources.getString(R.string.calendar_course_setting_preference));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(hostActivity.getResources().getString(R.string.common_return));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.onBackPressed();
            }
        });
        // scrollView is assigned later in initViews, which is fine because this listener runs only
        // on a tap after setup.
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    private void initViews() {
        navBarView = contentView.findViewById(R.id.navigation_view);
        initToolbar();
        statusBarDesc = resources.getString(R.string.course_alert_dialog_1);
        alarmDesc = resources.getString(R.string.course_alert_dialog_3);
        remindList = contentView.findViewById(R.id.course_alert_setting_allow_remind);
        statusBarCheck = contentView.findViewById(R.id.status_bar_notify);
        alarmCheck = contentView.findViewById(R.id.alarm_notify);
        remindSwitch = Utils.getLoadingMoveBoolButton(remindList);
        remindSwitch.setCallbackType(1);
        alertLayout = contentView.findViewById(R.id.alert_check_layout);
        headingView = contentView.findViewById(R.id.course_alert_setting_heading);
        // Maps the stored code to the UI. For "2", or for any other value such as null, the else
        // branch turns the switch on and shows the checks, but only "1" and "3" set their states;
        // other codes leave the checks as inflated.
        if (TextUtils.equals(alertType, "2")) {
            remindSwitch.setChecked(false);
            alertLayout.setVisibility(View.GONE);
        } else {
            remindSwitch.setChecked(true);
            alertLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(alertType, "1")) {
                statusBarCheck.setCheckState(true);
                alarmCheck.setCheckState(false);
            } else if (TextUtils.equals(alertType, "3")) {
                statusBarCheck.setCheckState(false);
                alarmCheck.setCheckState(true);
            }
        }
        // Accessibility labels are read from the check states, so they are refreshed only after
        // those states are set.
        refreshCheckLabels();
        // Both this listener and the switch's own listener below call onRemindToggled. A repeated
        // call with the same flag leaves the same views and stored code.
        AccessibilityDelegateUtils.setupSwitchAccessibility(hostActivity, remindList, remindSwitch, new SwitchListener() {
            @Override
            public void onCheckedChanging(boolean flag) {

            }

            @Override
            public void onCheckedChanged(boolean flag) {
                onRemindToggled(flag);
            }
        });
        statusBarCheck.setOnClickListener(v -> onStatusBarClick(v));
        alarmCheck.setOnClickListener(v -> {
            onAlarmClick(v);
        });
        remindSwitch.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.c_2() {
            @Override
            public void V(VLoadingMoveBoolButton buttonView, boolean isChecked) {
                onRemindToggled(isChecked);
            }
        });
        // The highlight is posted, so it runs after the rest of initViews, including the scroll
        // view setup below.
        highlightTargetItem();

        scrollView = contentView.findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(this);

        nestedScrollLayout = contentView.findViewById(R.id.nested_layout);
        nestedScrollLayout.setNestedListener(this);

        // Night mode adds extra top padding to the scroll view's first child.
        if (this.isNightMode) {
            scrollView.getChildAt(0).setPadding(0, getResources().getDimensionPixelSize(R.dimen.input_event_setting_night_padding_top), 0, 0);
        }
        setupContentPadding(scrollView);
        // onFitModeChanged changes layout only in night mode, so this call has no effect outside
        // it.
        if (CommonUtils.isCardStyleEnabled()) {
            onFitModeChanged();
        }
    }

    /**
     * Switch handler. Example: the user picked alarm ("3") and turns the switch off; "2" is stored
     * but selectedAlertType stays "3". Turning the switch on again checks alarm and stores "3".
     * With "1" or "2" remembered, it checks the status bar item and stores "1".
     */
    private void onRemindToggled(boolean isChecked) {
        if (isChecked) {
            alertLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(selectedAlertType, "3")) {
                statusBarCheck.setCheckState(false);
                alarmCheck.setCheckState(true);
                setAlertType("3");
            } else {
                statusBarCheck.setCheckState(true);
                alarmCheck.setCheckState(false);
                setAlertType("1");
            }
        } else {
            // Reports the reminder-off event before hiding the checks and storing "2".
            disableRemind();
            alertLayout.setVisibility(View.GONE);
            setAlertType("2");
        }
        refreshCheckLabels();
    }

    private void highlightTargetItem() {
        // Only the three keys below pick a view to highlight. Any other key, including none,
        // returns without highlighting.
        String target = IntentExtras.getHighlightKey(hostActivity.getIntent());

        View focusTarget = null;
        if ("course_alert_setting_allow_remind".equals(target)) {
            focusTarget = remindList;
        } else if ("course_alert_setting_status_bar_notify".equals(target)) {
            focusTarget = statusBarCheck;
        } else if ("course_alert_setting_alarm_notify".equals(target)) {
            focusTarget = alarmCheck;
        } else {
            return;
        }

        final View anchor = focusTarget;
        // Posting defers the highlight to a later turn of the UI thread, after the view tree built
        // in initViews is in place.
        focusTarget.post(new Runnable() {
            @Override
            public void run() {
                new HighlightHelper(hostActivity)
                        .highlight(anchor, true);
            }
        });
    }

    private void onStatusBarClick(View v) {
        // The two checks act as a radio pair: tapping the one already checked does nothing.
        // Tapping the other one switches both states and remembers the choice for later
        // re-enabling.
        if (!statusBarCheck.isChecked()) {
            statusBarCheck.setCheckState(true);
            alarmCheck.setCheckState(false);
            selectedAlertType = "1";
            setAlertType("1");
            refreshCheckLabels();
        }
    }

    private void onAlarmClick(View v) {
        if (!alarmCheck.isChecked()) {
            statusBarCheck.setCheckState(false);
            alarmCheck.setCheckState(true);
            selectedAlertType = "3";
            setAlertType("3");
            refreshCheckLabels();
        }
    }

    /**
     * Each change is written to the model right away; there is no separate save step.
     */
    private void setAlertType(String type) {
        alertType = type;
        settingModel.setAlertsType(type);
    }

    /**
     * Gives each check an accessibility label from its current state and its description string.
     */
    private void refreshCheckLabels() {
        statusBarCheck.setAccessibilityInfo(statusBarCheck, statusBarCheck.isChecked(), statusBarDesc);
        alarmCheck.setAccessibilityInfo(alarmCheck, alarmCheck.isChecked(), alarmDesc);
    }

    private void disableRemind() {
        // Assumes the application context is a CalendarApplication; any other type fails the cast.
        CalendarApplication ut = (CalendarApplication) this.hostActivity.getApplicationContext();
        ut.getLazyHelper().getReporter().reportReminderOff();
    }

    @Override
    public void onResume() {
        super.onResume();
        CalendarApplication ut = (CalendarApplication) this.hostActivity.getApplicationContext();
        // Reports a settings entry on every resume, not only on the first one.
        ut.getLazyHelper().getReporter().reportSettingEntry(fromFlag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sent on every view destruction with RESULT_OK, even if the code never changed.
        // Subscribers read the result from the "alert_type" extra.
        Intent intent = new Intent();
        intent.putExtra("alert_type", alertType);
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(requestCode, Activity.RESULT_OK, intent));
    }

    @Override
    protected void onFitModeChanged() {
        // Every card and grid adjustment happens only in night mode; outside it this method does
        // nothing. In dialog mode the grid indent and card style are turned off and horizontal
        // padding is applied instead.
        if (this.isNightMode) {
            scrollView.I(!this.isDialogMode);
            scrollView.setGridIndent(!this.isDialogMode);
            scrollView.setCardStyle(!this.isDialogMode);
            if (this.isDialogMode) {
                setHorizontalPadding(this.scrollView);
            }
            super.applyFullColumn(this.scrollView);
            headingView.setTitleEndMargin(this.getResources().getDimensionPixelOffset(R.dimen.common_calendar_text_end_margin));
            headingView.setMarginStartAndEnd(this.getResources().getDimensionPixelOffset(R.dimen.calendar_action_button_start_padding_list));
            CommonUtils.setCardBackground(this.hostActivity, this.contentView);

            // The switch row and both check rows get the same horizontal margin before their card
            // backgrounds are set.
            remindList.setMarginStartAndEnd(this.getResources().getDimensionPixelOffset(R.dimen.horizontal_margin_start));
            CardBackgroundUtils.applyCardListItem(remindList, false, false, false, true, true);

            statusBarCheck.setMarginStartAndEnd(this.getResources().getDimensionPixelOffset(R.dimen.horizontal_margin_start));
            CardBackgroundUtils.applyCardListItem(statusBarCheck, true, false, false, false, true);
            alarmCheck.setMarginStartAndEnd(this.getResources().getDimensionPixelOffset(R.dimen.horizontal_margin_start));
            CardBackgroundUtils.applyCardListItem(alarmCheck, false, false, true, false, true);
        }
    }

}
