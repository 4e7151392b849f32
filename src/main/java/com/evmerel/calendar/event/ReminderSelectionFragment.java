/*
 * Shows a list of reminder choices passed in through the fragment arguments, lets the user toggle
 * entries or pick a custom time of day, and sends the selection back when the fragment is
 * destroyed. onCreate reads the arguments and any saved state and builds the adapter. onCreateView
 * builds the list with a header (an alerts switch, unless the "reminder_opt_set" option is given)
 * and, when creating an event, a footer for the account's default reminder. Results travel over
 * EventBus in both directions: onDestroy posts an EventMessage2 carrying requestCode, and
 * onDefaultRemindersChanged takes the default-reminder picker's answer. The fields switchChecked
 * and selectedMinute are shared by the switch listeners, the time picker and the result code.
 */
package com.evmerel.calendar.event;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.timepicker.TimePickerDialog;
import com.torviria.widget.timepicker.VTimePicker;
import com.torviria.widget.toolbar.VToolbar;

import app.accessibility.AccessibilityDelegateUtils;
import app.calendar.settings.RemindNewSettingFragment;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import app.listener.SwitchListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ReminderSelectionFragment extends CalendarBaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "ReminderSelectionFragment";
    /**
     * Used both as the saved-state key in onSaveInstanceState and as the extra name of the result
     * intent posted in onDestroy.
     */
    private static final String STATE_SELECTION_KEY = "reminder_selected";
    /**
     * Bundle key for switchChecked, read back in onCreate only when savedInstanceState is present.
     */
    private static final String ALERTS_SWITCH_STATE_KEY = "mSwitchButtonIsCheck";
    /**
     * Wait after a toggle in multi-choice mode before EmptyRemindersCheck looks at the adapter
     * summary.
     */
    private static final long CHECK_EMPTY_REMINDER_DELAY_MILLIS = 350;
    /**
     * Length of the exit animator built in onCreateAnimator.
     */
    private static final long DEFAULT_ANIM_DURATION = 800L;
    private SharedPreferences calendarSettings;
    private RemindersListAdapter reminderAdapter;
    private VFastListView reminderListView;
    private VListContent reminderFooter;
    private VLoadingMoveBoolButton alertsSwitch;
    private LinearLayout reminderContainer;
    private VListContent alertsItem;
    /**
     * When set, card-style bottom padding grows by the month view height and leaving the page gets
     * a timed exit animator; onDestroy clears it.
     */
    public MonthFragment monthCalendarPanel;
    /**
     * Custom reminder time as minutes since midnight, e.g. 9:30 is 570; -1 means no custom time,
     * which makes hasCustomTime false in onCreate.
     */
    private int selectedMinute = -1;
    /**
     * Mirrors the alerts switch and is saved with the instance state; onCreate ANDs it with
     * whether the adapter found the preselected entries.
     */
    private boolean switchChecked = true;
    /**
     * Id from the "eventinfo" argument; -1 means none was given and it is left out of the result.
     */
    private long eventInfo = -1L;
    private TimePickerDialog timePickerDialog;
    private Animator pendingAnimator;
    /**
     * Created in onCreate only when an owner account is given; it supplies the footer's title,
     * summary and the default reminder values.
     */
    private DefaultReminder reminderSummaryHelper;
    private boolean isCreateCourseClass;
    /**
     * True adds the default-reminder footer to the list.
     */
    private boolean createEvent = false;
    /**
     * Echoed back in every result message posted from onDestroy; defaults to 4 when the argument
     * is absent.
     */
    private int requestCode;
    private boolean hasCustomTime;
    private String reminderOpt;
    private String ownerAccount;
    private String page;
    /**
     * Delayed task for checking empty reminders.
     */
    private Runnable delayedCheckTask = new EmptyRemindersCheck(this);

    /**
     * Show or hide the reminder container depending on the state of the reminder
     * switch button and the alerts type preference.
     */
    private void updateAlertsVisibility() {
        // All three are null until onCreate and onCreateView have run, and the switch fields stay
        // null with the "reminder_opt_set" header, so nothing changes then.
        if (alertsSwitch != null && reminderContainer != null && calendarSettings != null) {
            // The container shows only when the switch is on and the "preferences_alerts_type"
            // preference is "2"; a missing preference reads as "1" and keeps it hidden.
            if (alertsSwitch.isChecked()
                    && TextUtils.equals(calendarSettings.getString("preferences_alerts_type",
                    "1"), "2")) {
                // Visibility is set only when it differs, so repeated calls from both switch
                // listeners and onResume do no extra work.
                if (reminderContainer.getVisibility() != View.VISIBLE) {
                    reminderContainer.setVisibility(View.VISIBLE);
                }
            } else if (reminderContainer.getVisibility() != View.GONE) {
                reminderContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the list visible and scrolls it to a given item and vertical position.
     *
     * @param position the index of the item
     * @param offset the position to place the item, measured from the list's top
     *            edge
     */
    private void scrollListTo(int position, int offset) {
        // Called back through setupPaddingWithListener; the list is hidden when created and
        // becomes visible here on the first scroll request.
        if (null != reminderListView) {
            reminderListView.setVisibility(View.VISIBLE);
            reminderListView.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Caps the title at 35% of the item width when the text is wider, e.g. a 1000 px item gives a
     * 350 px cap, so a 420 px title is set to 350 px and a 300 px one is left alone.
     */
    private void adjustTitleWidth() {
        if (alertsItem == null) {
            return;
        }
        // Measured once up front with the title view, since the text does not change while the
        // listener waits for layout.
        final int switchTextWidth = Utils.measureTextWidth(getString(R.string.reminder_setting), alertsItem.getTitleView());
        alertsItem.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int customPadding = (int)(alertsItem.getMeasuredWidth() * 0.35f);
                    // Widths are zero before the first layout, so the listener stays registered
                    // and retries on later layout passes, removing itself only after a real
                    // measurement.
                    if (alertsItem.getMeasuredWidth() > 0) {
                        if (switchTextWidth > customPadding) {
                            alertsItem.getTitleView().setWidth(customPadding);
                        }
                        alertsItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        );
    }

    /**
     * Sets the enable status of the listview adapter to the given value.
     *
     * @param enable true to enable: i.e. make items clickable, etc.
     */
    private void setAdapterEnabled(boolean enable) {
        // The adapter is built in onCreate, which can return before that; the enabled flag is what
        // onItemClick checks before acting on a click.
        if (reminderAdapter != null) {
            reminderAdapter.setListEnabled(enable);
        }
    }

    /**
     * Open time picker dialog for customize the reminder.
     */
    private void showTimePicker() {
        // Splits the stored minutes back into clock fields, e.g. 570 gives hour 9 and minute 30.
        final int hour = selectedMinute / 60;
        final int minute = selectedMinute % 60;

        // The dialog is built once and reused; later calls only reset its time to the current
        // selectedMinute.
        if (timePickerDialog == null) {
            timePickerDialog = new TimePickerDialog(hostActivity,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(VTimePicker view, int hourOfDay,
                                                  int minute1) {
                            CalLog.debug(TAG, "onTimeSet: " + hourOfDay + ":" + minute1);
                            onTimeSelected(hourOfDay, minute1);
                        }
                    },
                    hour,
                    minute,
                    DateFormat.is24HourFormat(hostActivity));
        } else {
            timePickerDialog.setTime(hour, minute);
        }

        // Shown only while the host activity is alive; the size is applied after show so it acts
        // on the visible dialog.
        if (Utils.isActivityAlive(hostActivity)) {
            timePickerDialog.show();
            CommonUtils.applyDialogSize(hostActivity, timePickerDialog, -1);
        }
    }

    /**
     * Callback for time picked by user.
     *
     * @param hours hours in 24-format.
     * @param minutes minutes.
     */
    private void onTimeSelected(int hours, int minutes) {
        // Converts the picked time to minutes since midnight, e.g. 14:05 becomes 845, then hands
        // it to the adapter and redraws the list.
        selectedMinute = hours*60 + minutes;
        reminderAdapter.setReminderMinutes(selectedMinute);
        reminderAdapter.notifyDataSetChanged();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is null when onCreate backed out early, so only the switch state is saved
        // then.
        if (reminderAdapter != null) {
            outState.putSerializable(STATE_SELECTION_KEY, reminderAdapter.getSelectedEntries());
        }
        outState.putBoolean(ALERTS_SWITCH_STATE_KEY,
                switchChecked);
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Only card style changes the list; in dialog mode the card layout, indent and card style
        // are turned off and horizontal padding is added instead.
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            reminderListView.setCardLayoutEnabled(!isDialogMode);
            reminderListView.setGridIndent(!isDialogMode);
            reminderListView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(reminderListView);
            }
            reminderListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            super.applyFullColumn(reminderListView);
        }
    }

    public void cancelAnimation() {
        // Cancels the exit animator made in onCreateAnimator, if one is pending.
        if (null != pendingAnimator) {
            pendingAnimator.cancel();
        }
    }

    public ListView getListView() {
        return reminderListView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so onDefaultRemindersChanged gets messages only
        // while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        super.onCreateAnimator(transit, enter, nextAnim);
        // Reset on every call so an animator from an earlier transition is not returned again.
        pendingAnimator = null;
        // Only an exit with a month panel gets an animator; it holds a constant 1.0 on a null
        // target, so it shows no change and just lasts DEFAULT_ANIM_DURATION. Otherwise null is
        // returned.
        if (null != monthCalendarPanel && !enter) {
            pendingAnimator = ObjectAnimator.ofFloat(null, "eventinfo", 1.0F, 1.0F).setDuration(DEFAULT_ANIM_DURATION);
        }
        return pendingAnimator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When removeContentView() returns true the view built earlier is returned as is and none
        // of the setup below runs again.
        if (removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.reminder_selection_panel, null);
        navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.bottomview);
        toolbar = (VToolbar) contentView.findViewById(R.id.toolbar);
        View alertsContainer;
        // With "reminder_opt_set" the header has no switch, so alertsItem, alertsSwitch and
        // reminderContainer stay null and onDestroy always sends the adapter's selection.
        if ("reminder_opt_set".equals(reminderOpt)) {
            alertsContainer = LayoutInflater.from(hostActivity).inflate(R.layout.event_service_provider_remind_layout, null);
        } else {
            alertsContainer = LayoutInflater.from(hostActivity).inflate(R.layout.alert_option_layout, null);
            alertsItem = (VListContent) alertsContainer.findViewById(R.id.alerts_switch_vlist);
            TextView alertsTitle = alertsItem.getTitleView();
            // The title may wrap to two lines and then ellipsize; adjustTitleWidth limits how wide
            // it may grow.
            alertsTitle.setMaxLines(2);
            alertsTitle.setEllipsize(TextUtils.TruncateAt.END);
            adjustTitleWidth();

            alertsSwitch = Utils.getLoadingMoveBoolButton(alertsItem);
            alertsSwitch.setCallbackType(1);
            reminderContainer = (LinearLayout) alertsContainer.findViewById(R.id.alerts_settings_container);
            // Opens the reminder settings page with clear-top and single-top flags and reports the
            // page value read in onCreate.
            alertsContainer.findViewById(R.id.settings_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    hostCallback.startPage(bundle, RemindNewSettingFragment.class);
                    CalendarApplication application = (CalendarApplication) hostActivity.getApplicationContext();
                    application.getLazyHelper().getVcdTracker().reportPage81(page);
                }
            });

            // Tapping the switch keeps switchChecked, the adapter's enabled state and the
            // container visibility in step.
            alertsSwitch.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.OnCompatCheckedChangeListener() {
                @Override
                public void onCheckedChanged(VLoadingMoveBoolButton buttonView, boolean isChecked) {
                    switchChecked = isChecked;
                    setAdapterEnabled(isChecked);
                    updateAlertsVisibility();
                }
            });
            if (Utils.isActivityAlive(hostActivity)) {
                // The accessibility helper gets a listener doing the same update, so a toggle made
                // through the whole item behaves like a tap on the switch.
                SwitchListener switchListener = new SwitchListener()
                {
                    @Override
                    public void onCheckedChanging(boolean isChecked) {
                    }

                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        switchChecked = isChecked;
                        setAdapterEnabled(isChecked);
                        updateAlertsVisibility();
                    }
                };
                AccessibilityDelegateUtils.setupSwitchAccessibility(
                        hostActivity, alertsItem, alertsSwitch, switchListener);
            }
            // Card style hides the divider, gives the item a card background and resets the
            // padding of the header and its rows.
            if (CommonUtils.isCardStyleEnabled()) {
                alertsContainer.findViewById(R.id.translate_card_divider).setVisibility(View.GONE);
                CardBackgroundUtils.applyCardListItem(alertsItem, false, false, false, true, false);
                alertsContainer.setPaddingRelative(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.card_margin_10));
                reminderContainer.setPaddingRelative(
                    getResources().getDimensionPixelOffset(R.dimen.card_margin),
                    getResources().getDimensionPixelOffset(R.dimen.card_margin_4),
                    getResources().getDimensionPixelOffset(R.dimen.card_margin), 0);
                alertsContainer.findViewById(R.id.settings_item).setPaddingRelative(0, 0, 0, 0);
                alertsContainer.findViewById(R.id.dispatchplanmanager_item).setPaddingRelative(0, 0, 0, 0);
            }
        }

        // The navigation button acts as done: it goes back, which leads to onDestroy posting the
        // result.
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.all_done_msg));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.onBackPressed();
            }
        });
        // Tapping the title scrolls the list back to its top.
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reminderListView != null) {
                    CommonUtils.scrollToTop(reminderListView);
                }
            }
        });
        // The title comes from the "reminder_title" argument, or a default label when that is
        // empty.
        if (TextUtils.isEmpty(pageTag)) {
            pageTag = getString(R.string.reminders_labels);
        }
        toolbar.setTitle(pageTag);
        reminderListView = (VFastListView) contentView.findViewById(android.R.id.list);
        // Stays hidden until scrollListTo makes it visible.
        reminderListView.setVisibility(View.GONE);
        reminderListView.setScrollBarShow(true);
        // Posting enables the scrollbar only after the list has been attached and laid out.
        reminderListView.post(new Runnable() {
            @Override
            public void run() {
                reminderListView.setScrollBarEnabled(true);
            }
        });
        // Card style adds a small top padding and, when a month panel is present, room for the
        // month view at the bottom.
        if (CommonUtils.isCardStyleEnabled()) {
            reminderListView.setPadding(reminderListView.getPaddingStart(), getResources().getDimensionPixelSize(R.dimen.card_margin_4),
                    reminderListView.getPaddingEnd(),
                    getResources().getDimensionPixelOffset(R.dimen.all_day_divider_background_height)
                            + (monthCalendarPanel != null ? getResources().getDimensionPixelOffset(R.dimen.event_list_month_view_height) : 0));
        } else {
            reminderListView.setPadding(reminderListView.getPaddingStart(), 0, reminderListView.getPaddingEnd(),
                    getResources().getDimensionPixelOffset(R.dimen.all_day_divider_background_height));
        }
        // The list padding is managed together with the toolbar, and scroll requests come back
        // through scrollListTo.
        setupPaddingWithListener(reminderListView, 0, null, (p, o) -> ReminderSelectionFragment.this.scrollListTo(p, o), toolbar);
        // Header and footer are added before setAdapter below; onItemClick subtracts the header
        // count to get adapter indexes.
        reminderListView.addHeaderView(alertsContainer);

            // The default-reminder footer is built only when the caller creates an event.
            if (createEvent) {
                 /* Construct the 'add reminder' item for the listview */
                final String defaultPreferenceKey =
                        DefaultReminder.getPreferenceKey(ownerAccount, hasCustomTime);
                // The footer uses a key built from the owner account and whether a custom time is
                // used, so each combination keeps its own default.
                View addLogoItem =
                        LayoutInflater.from(hostActivity).inflate(
                                R.layout.default_reminder_footer, null);
                reminderFooter = (VListContent) addLogoItem.findViewById(R.id.item);
                if (CommonUtils.isCardStyleEnabled()) {
                    addLogoItem.findViewById(R.id.dispatchplanmanager_divider).setVisibility(View.GONE);
                    reminderFooter.setMarginStartAndEnd(0);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reminderFooter.getLayoutParams();
                    params.topMargin = getResources().getDimensionPixelSize(R.dimen.card_margin_10);
                    reminderFooter.setLayoutParams(params);
                    CardBackgroundUtils.applyCardListItem(reminderFooter, false, false, false, true, true);
                } else {
                    Utils.applyClickBackground(hostActivity, reminderFooter);
                }
                final String title = DefaultReminder.getDefaultTitle(hostActivity, ownerAccount, hasCustomTime);
                reminderFooter.setTitle(title);
                // The summary shows the helper's current reminder text.
                reminderFooter.setSummary(reminderSummaryHelper.getReminderText());
                reminderFooter.setSubtitle(getString(R.string.add_reminder));

                // Only the inner item is announced, using the content description set below.
                ViewCompat.setImportantForAccessibility(addLogoItem, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // The footer sits past the adapter items, so its positions fall outside the range
                // onItemClick accepts.
                reminderListView.addFooterView(addLogoItem);

                // Opens the helper's picker; its answer comes back as an EventMessage2 handled in
                // onDefaultRemindersChanged.
                reminderFooter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reminderSummaryHelper.openReminderPicker(defaultPreferenceKey, title);
                    }
                });
                // The spoken description joins title, action text and current summary, matching
                // what onDefaultRemindersChanged rebuilds later.
                reminderFooter.setContentDescription(title + "," + getString(R.string.add_reminder) + "," + reminderSummaryHelper.getReminderText());
                AccessibilityDelegateUtils.setClickActionLabel(reminderFooter, getString(R.string.accessibility_double_tap_to_view));
            }
        reminderListView.setAdapter(reminderAdapter);


        reminderListView.setOnItemClickListener(this);

        reminderListView.setOnScrollListener(this);
        reminderListView.setOnScrollChangeListener(this);
        // Inside MainActivity the toolbar uses no blur and does not fit to the system bar height.
        if (hostActivity instanceof MainActivity) {
            toolbar.setViewBlurEnabled(false);
            toolbar.setVToolbarFitSystemBarHeight(false);
        }
        // Applies the switch state worked out in onCreate, so a restored or mismatched selection
        // shows the switch and list enabling correctly.
        if (alertsSwitch != null) {
            alertsSwitch.setChecked(switchChecked);
            setAdapterEnabled(switchChecked);
        }
        return contentView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustTitleWidth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the reminder minutes and labels from the caller
        if (savedArgs == null) {
            // Without arguments the page goes back and returns, leaving reminderAdapter null, so
            // onDestroy posts a cancelled result.
            CalLog.error(TAG, "intent null, finish");
            hostActivity.onBackPressed();
            return;
        }


        final int maxReminders = savedArgs.getInt(
                "reminder_max_num", 0);
        // A missing or zero "reminder_max_num" also backs out the same way.
        if (maxReminders <= 0) {
            CalLog.error(TAG, "max reminders:" + maxReminders);
            hostActivity.onBackPressed();
            return;
        }
        calendarSettings = CalendarSettingsFragment2.getPreferences(hostActivity);
        reminderOpt = savedArgs.getString("reminder_opt");
        // Used as the request code of the result message; 4 when absent.
        requestCode = savedArgs.getInt("requestCode", 4);

        selectedMinute = savedArgs.getInt("reminder_time_minute", -1);
        eventInfo = savedArgs.getLong("eventinfo", -1L);

        // A time of 0 (midnight) counts as custom, while a missing argument gives -1 and does not.
        hasCustomTime = selectedMinute >= 0;
        // Page value used in reports, "4" when absent.
        page = savedArgs.getString("page", "4");

        final ArrayList<Integer> startValues = savedArgs.getIntegerArrayList("reminder_values");
        final ArrayList<String> startLabels = savedArgs.getStringArrayList("reminder_labels");

        pageTag = savedArgs.getString("reminder_title");
        createEvent = savedArgs.getBoolean("reminder_create_event", false);
        final ArrayList<CalendarEventModel.ReminderEntry> reminders;
        // On re-creation the saved selection and switch state replace the caller's; a missing
        // switch key reads as false.
        if (savedInstanceState != null) {
            // Get the saved selected reminders list if the activity is being restarted
            reminders = (ArrayList<CalendarEventModel.ReminderEntry>)
                    savedInstanceState.getSerializable(STATE_SELECTION_KEY);
            switchChecked = savedInstanceState.getBoolean(
                    ALERTS_SWITCH_STATE_KEY);
        } else {
            // Get the initial selected reminders list from the caller
            reminders = (ArrayList<CalendarEventModel.ReminderEntry>)
                    savedArgs.getSerializable("reminder_selected");
        }
        ownerAccount = savedArgs.getString("reminder_owner_account");
        isCreateCourseClass = savedArgs.getBoolean("is_create_course_class", false);
        // Index handed to the adapter; it stays 0 when there is no owner account or no label
        // matches.
        int selection = 0;
        if(!TextUtils.isEmpty(ownerAccount)) {
            String key = DefaultReminder.getPreferenceKey(ownerAccount, hasCustomTime);
            reminderSummaryHelper = new DefaultReminder(this, CalendarSettingsFragment2.getPreferences(hostActivity), key);
            // With a custom time, the last preset label that the reminder text starts with decides
            // the index as i - 1, e.g. a match at index 2 gives 1.
            if (hasCustomTime && null != reminderSummaryHelper.getPresetLabels()) {
                for (int i = 0; i < reminderSummaryHelper.getPresetLabels().size(); i++) {
                    if (reminderSummaryHelper.getReminderText().startsWith(reminderSummaryHelper.getPresetLabels().get(i))) {
                        selection = i - 1;
                    }
                }
            } else if (!hasCustomTime && null != reminderSummaryHelper.getMinuteLabels()) {
                // Without a custom time the reminder text must equal a minute label exactly, with
                // the same i - 1 rule.
                for (int i = 0; i < reminderSummaryHelper.getMinuteLabels().size(); i++) {
                    if (TextUtils.equals(reminderSummaryHelper.getReminderText(),reminderSummaryHelper.getMinuteLabels().get(i))) {
                        selection = i - 1;
                    }
                }
            }
        }
        reminderAdapter = new RemindersListAdapter(hostActivity, maxReminders, hasCustomTime, reminderOpt, startValues,  startLabels, selectedMinute, selection);
        // The switch stays on only if it was on and the adapter reports the given entries as
        // found; e.g. true with no match becomes false.
        final boolean foundSelection =
                reminderAdapter.selectEntriesFromValues(reminders);
        switchChecked = switchChecked && foundSelection;
    }

    @Subscribe
    public void onDefaultRemindersChanged(EventMessage2<Intent> message) {
        // Logs whether the helper and the result intent are null before anything is done.
        CalLog.debug(TAG, "onActivityResult: default reminder is null? " + (reminderSummaryHelper == null)
                + "  result is null? " + (message.getData() == null));
        // Only messages with RESULT_OK and request code 21 are handled, and only when the helper
        // exists; all others are ignored.
        if (reminderSummaryHelper != null) {
            if (message.getResultCode() == Activity.RESULT_OK) {
                if (message.getRequestCode() == 21) {
                    // The helper stores the picked default first, then the footer, adapter
                    // minutes, selectedMinute and selected entries are all refreshed from it
                    // before redrawing.
                    reminderSummaryHelper.saveReminderResult(message.getData());
                    reminderFooter.setSummary(reminderSummaryHelper.getReminderText());
                    reminderAdapter.setReminderMinutes(reminderSummaryHelper.getReminderTime());
                    selectedMinute = reminderSummaryHelper.getReminderTime();
                    reminderAdapter.selectEntries(reminderSummaryHelper.getReminders());
                    reminderAdapter.notifyDataSetChanged();

                    // The switch turns off when the helper reports an empty reminder, which also
                    // disables the list.
                    if (alertsSwitch != null) {
                        switchChecked = !reminderSummaryHelper.isEmptyReminder();
                        alertsSwitch.setChecked(switchChecked);
                        setAdapterEnabled(switchChecked);
                    }
                    // An assertive live region makes a screen reader announce the new summary
                    // right away.
                    reminderFooter.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_ASSERTIVE);
                    reminderFooter.setContentDescription(reminderFooter.getTitleView().getText() + ","
                            + getString(R.string.add_reminder) + "," + reminderSummaryHelper.getReminderText());
                    AccessibilityDelegateUtils.setClickActionLabel(
                            reminderFooter, getString(R.string.accessibility_double_tap_to_view));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the month panel reference so it is not kept past the fragment.
        monthCalendarPanel = null;
        // A null adapter means onCreate backed out, so a cancelled result with no data is posted.
        if (reminderAdapter == null) {
            EventBus.getDefault().post(new EventMessage2<Intent>(this.requestCode, Activity.RESULT_CANCELED, null));
        } else {
            final Intent intent = new Intent();
            // With no switch or the switch on, the adapter's selection is sent; with the switch
            // off an empty list is sent.
            if (alertsSwitch == null || alertsSwitch.isChecked()) {
                intent.putExtra(STATE_SELECTION_KEY, reminderAdapter.getSelectedEntries());
            } else {
                intent.putExtra(STATE_SELECTION_KEY, new ArrayList<Integer>());
            }
            // A missing "eventinfo" reads as -1, so no event id is sent in that case.
            if (eventInfo != -1) {
                intent.putExtra("eventinfo", eventInfo);
            }
            // Posted with the request code from the arguments so the receiver can match it.
            EventBus.getDefault().post(new EventMessage2<Intent>(this.requestCode, Activity.RESULT_OK, intent));
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (reminderAdapter == null) {
            return;
        }

        // Converts list position to adapter index, e.g. with one header a click at position 3 is
        // item 2.
        position -= reminderListView.getHeaderViewsCount();
        // Clicks are ignored while the list is disabled, and on the header (negative index) or
        // footer (index past the count).
        if (reminderAdapter.isListEnabled() && position >= 0 && position < reminderAdapter.getCount()) {
            // With a custom time the last row opens the time picker instead of toggling.
            if (hasCustomTime && position == reminderAdapter.getCount() - 1) {
                showTimePicker();
            } else {
                String selectedText = reminderAdapter.getItem(position);
                CalLog.debug(TAG, "onclick reminder: " + selectedText);
                CalendarApplication application = (CalendarApplication) hostActivity.getApplicationContext();
                // Reports the label of the chosen reminder type.
                application.getLazyHelper().getVcdTracker().reportRemindType(selectedText);

                reminderAdapter.toggleSelection(position);
                // In multi-choice mode a delayed check may close the page once the summary becomes
                // empty; single choice schedules nothing.
                if (!reminderAdapter.isSingleChoice()) {
                    reminderListView.postDelayed(delayedCheckTask, CHECK_EMPTY_REMINDER_DELAY_MILLIS);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports how long the page was shown each time it pauses.
        reportPageDuration();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the alerts type preference every time the page resumes.
        updateAlertsVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An open picker is dismissed so it does not stay up after the view is gone.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
        if (reminderListView != null) {
            // Cancels a pending empty check so it cannot run after the view is destroyed.
            reminderListView.removeCallbacks(delayedCheckTask);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the fragment weakly, so a posted check does not keep a finished fragment in memory.
     */
    private static class EmptyRemindersCheck implements Runnable {
        WeakReference fragmentRef;

        EmptyRemindersCheck(ReminderSelectionFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void run() {
            // If the fragment has already been collected, the check does nothing.
            ReminderSelectionFragment fragment = (ReminderSelectionFragment) fragmentRef.get();
            // Goes back only when the activity is alive, the adapter exists and its summary text
            // is empty; going back leads to onDestroy posting the result.
            if (fragment != null && Utils.isActivityAlive(fragment.hostActivity)
                    && fragment.reminderAdapter != null &&
                    TextUtils.isEmpty(fragment.reminderAdapter.getSummaryText())) {
                if (Utils.isActivityAlive(fragment.hostActivity)) {
                    fragment.hostActivity.onBackPressed();
                }
            }
        }
    }
}
