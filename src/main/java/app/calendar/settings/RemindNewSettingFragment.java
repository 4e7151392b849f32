/*
 * Shows the reminder settings page, where the user turns event reminders on or off, picks
 * status-bar or alarm-style reminders, and opens a ringtone picker for each style. The choice is
 * stored as a string flag under "preferences_alerts_type" in local preferences and copied to
 * GlobalSettings: "1" for status bar, "3" for alarm, "2" for off. onStart reads the flag back
 * through refreshAlertsState to set the switch, radios and icon. Turning reminders off always goes
 * through a confirmation dialog, while turning them on goes straight to onAlertsSwitchChanged. A
 * search key from the intent or the arguments is handled on the first resume, where it highlights
 * the matching row after layout.
 */
package app.calendar.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.settings.preference.CalRadioButtonPreference;
import com.evmerel.calendar.settings.preference.ImagePreference;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.scrollbar.VFastScrollView;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.GlobalSettings;
import util.LogUtils2;

import app.ringtone.RingtoneHelper;
import app.ringtone.RingtoneSelectFragment;

import app.accessibility.AccessibilityDelegateUtils;

import app.listener.SwitchListener;

import highlight.HighlightHelper;
import search.IntentExtras;

/**
 * 提醒设置二级页fragment
 */
public class RemindNewSettingFragment extends CalendarBaseFragment implements View.OnClickListener {
    private static final String TAG = "RemindNewSettingFragment";
    /**
     * Argument key read in onCreateView into fromFlag, which every onResume passes to
     * reportPageExposure.
     */
    private static final String FROM_FLAG = "from_flag";
    /**
     * Highlight indexes handed to HighlightHelper, TIP_2 for the status-bar rows and TIP_ALARM_3
     * for the alarm rows; showTip replaces them with 4 when card style is off.
     */
    private static final int TIP_2 = 2;
    private static final int TIP_ALARM_3 = 3;
    private CalRadioButtonPreference statusBarRadio;
    private String fromFlag;

    private VListHeading statusBarHeading, alarmHeading;
    private CalRadioButtonPreference alarmRadio;
    /**
     * Search key from the fragment arguments, used only when the host intent carries none.
     */
    private String searchKey;
    private String alarmTitle;
    private String statusBarTitle;
    private String statusBarSubtitle;
    private String alarmSubtitle, defaultStatusText, defaultAlarmText, cancelLabel;
    private VFastScrollView scrollView;
    private VListContent alertsContainer;
    private VLoadingMoveBoolButton alertsSwitch;
    private ImagePreference alertsImage;
    /**
     * Delayed scroll posted by scrollToSearchKey, kept so onPause can remove it before it runs on
     * a paused page.
     */
    private ScrollToItemTask scrollTask;
    /**
     * Set in onCreate and cleared on the first onResume, so the search scroll runs once per
     * fragment creation and not on every resume.
     */
    private boolean pendingSearchScroll = false;
    private SharedPreferences preferences;
    /**
     * Current ringtone URIs, refreshed in onStart and onHiddenChanged and passed to the picker as
     * the existing selection.
     */
    private Uri statusBarRingtoneUri = null;
    private Uri alarmRingtoneUri = null;
    private VListContent statusBarRingtoneItem;
    private VListContent alarmRingtoneItem;
    private Resources resources;
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    private CompatDialog disableDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (savedArgs != null) {
            this.searchKey = savedArgs.getString("search_key", null);
        }
        pendingSearchScroll = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disableDialog != null && disableDialog.isShowing()) {
            disableDialog.dismiss();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (scrollTask != null) {
            scrollView.removeCallbacks(scrollTask);
            scrollTask = null;
        }
        // Runs after any pending scroll is cancelled, so leaving the page ends both the scroll and
        // the duration timing.
        reportPageDuration();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingSearchScroll) {
            scrollToSearchKey();
            pendingSearchScroll = false;
        }
        ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportPageExposure(fromFlag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Summaries are read again here and in onHiddenChanged(false), so they follow ringtone
        // changes made while the page was stopped or hidden, for example in the picker page.
        statusBarRingtoneUri = RingtoneHelper.getRingtoneUri(hostActivity, RingtoneManager.TYPE_NOTIFICATION);
        String statusBarRingtone = RingtoneHelper.getSongName(hostActivity, statusBarRingtoneUri, RingtoneManager.TYPE_NOTIFICATION);
        statusBarRingtoneItem.setSummary(statusBarRingtone);
        alarmRingtoneUri = RingtoneHelper.getRingtoneUri(hostActivity, RingtoneManager.TYPE_ALARM);
        // When the stored alarm URI is the system-default placeholder, it is replaced by the
        // concrete default tone. The name shown and the URI later passed to the picker then refer
        // to a real tone; the notification URI gets no such step.
        if (RingtoneManager.isDefault(alarmRingtoneUri)) {
            alarmRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_ALARM);
        }
        String alarmRingtone = RingtoneHelper.getSongName(hostActivity, alarmRingtoneUri, RingtoneManager.TYPE_ALARM);
        alarmRingtoneItem.setSummary(alarmRingtone);
        // Must run after the views exist; it drives the switch, radios and icon from the stored
        // flag every time the page starts.
        refreshAlertsState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            statusBarRingtoneUri = RingtoneHelper.getRingtoneUri(hostActivity, RingtoneManager.TYPE_NOTIFICATION);
            String statusBarRingtone = RingtoneHelper.getSongName(hostActivity, statusBarRingtoneUri, RingtoneManager.TYPE_NOTIFICATION);
            statusBarRingtoneItem.setSummary(statusBarRingtone);
            alarmRingtoneUri = RingtoneHelper.getRingtoneUri(hostActivity, RingtoneManager.TYPE_ALARM);
            if (RingtoneManager.isDefault(alarmRingtoneUri)) {
                alarmRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_ALARM);
            }
            String alarmRingtone = RingtoneHelper.getSongName(hostActivity, alarmRingtoneUri, RingtoneManager.TYPE_ALARM);
            alarmRingtoneItem.setSummary(alarmRingtone);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept after the first inflation, so a later call returns it without inflating
        // again or attaching listeners twice.
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_remind_new_setting, null);
        navBarView = contentView.findViewById(R.id.fake_nav_bar);
        setupToolbar();
        preferences = CalendarSettingsFragment2.getPreferences(hostActivity);
        if (savedArgs != null) {
            fromFlag = savedArgs.getString(FROM_FLAG);
        }
        resources = getResources();
        alarmTitle = resources.getString(R.string.alarm_title);
        alarmSubtitle = resources.getString(R.string.reminder_alert_with_alarm_sub_txt);
        statusBarTitle = resources.getString(R.string.preferences_remind_other_settings_label);
        statusBarSubtitle = resources.getString(R.string.reminder_alert_status_bar_sub_txt);
        defaultStatusText = resources.getString(R.string.time_default_text);
        defaultAlarmText = resources.getString(R.string.time_alarm_text);
        cancelLabel = resources.getString(R.string.cancel_label);
        statusBarHeading = contentView.findViewById(R.id.prefs_remind_status_bar_heading);
        alarmHeading = contentView.findViewById(R.id.prefs_remind_alarm_heading);
        scrollView = contentView.findViewById(R.id.reminder_setting_scroll_view);
        scrollView.setOnScrollChangeListener(this);
        scrollView.setScrollBarEnabled(true);
        // The scrollbar is hidden for the first layout and shown again from a posted runnable,
        // after the view has been laid out.
        scrollView.setScrollBarShow(false);
        scrollView.post(() -> scrollView.setScrollBarShow(true));

        alertsContainer = contentView.findViewById(R.id.stv_alert_notification);
        alertsSwitch = Utils.getLoadingMoveBoolButton(alertsContainer);
        alertsSwitch.setCallbackType(1);
        // The switch waits only while reminders are on, because setNotWait(false) is set only in
        // that state. So a tap that turns it off lands here and asks for confirmation instead of
        // changing the setting.
        alertsSwitch.setOnWaitListener(view -> {
            showDisableConfirmDialog();
        });
        // onAlertsSwitchChanged acts only on true, so an unchecked state arriving here changes
        // nothing; switching off is finished by the dialog.
        alertsSwitch.setCompatCheckedChangedListener((buttonView, isChecked) -> {
            // update child preferences
            onAlertsSwitchChanged(isChecked);
        });
        // The accessibility path mirrors a tap. Switching on checks the switch, announces the
        // platform "on" string and applies the change directly, while switching off opens the same
        // confirmation dialog.
        AccessibilityDelegateUtils.setupSwitchAccessibilityDetail(hostActivity, alertsContainer, alertsSwitch, false, new SwitchListener() {
            @Override
            public void onCheckedChanged(boolean focus) {
                if (focus) {
                    alertsSwitch.setChecked(true);
                    // The announcement text is looked up by name in the "android" package, so it
                    // comes from the system's own string.
                    final String announcement = ColorResUtils.getString(hostActivity, DeviceUtils.getIdentifier(hostActivity, "accessibility_shortcut_menu_item_status_on", "string", "android"));
                    alertsContainer.announceForAccessibility(announcement);
                    onAlertsSwitchChanged(true);
                } else {
                    showDisableConfirmDialog();
                }
            }

            @Override
            public void onCheckedChanging(boolean dealEvent) {
            }
        });
        alertsImage = contentView.findViewById(R.id.remind_setting_icon);

        statusBarRadio = contentView.findViewById(R.id.reminder_status_bar_radio_button);
        statusBarRadio.setTitle(statusBarTitle);
        statusBarRadio.setSubtitle(statusBarSubtitle);
        statusBarRadio.setOnClickListener(this);

        alarmRadio = contentView.findViewById(R.id.reminder_alarm_radio_button);
        alarmRadio.setTitle(alarmTitle);
        alarmRadio.setSubtitle(alarmSubtitle);
        alarmRadio.setOnClickListener(this);
        statusBarRingtoneItem = contentView.findViewById(R.id.statusbar_ring_tone);
        statusBarRingtoneItem.setOnClickListener(this);
        alarmRingtoneItem = contentView.findViewById(R.id.alarm_ring_tone);
        alarmRingtoneItem.setOnClickListener(this);
        // Without card style both ringtone rows use the plain list style; card backgrounds are
        // applied later in onFitModeChanged.
        if (!CommonUtils.isCardStyleEnabled()) {
            statusBarRingtoneItem.applyListStyle();
            alarmRingtoneItem.applyListStyle();
        }
        // The padding callback forwards each action and position to the scroll view's offset
        // update.
        setupPaddingWithListener(scrollView, 0, null, (action, position) -> {
            scrollToPosition(action, position);
        }, toolbar);
        return contentView;
    }

    private void scrollToPosition(int action, int position) {
        scrollView.updateScrollOffset(action, position);
    }

    private void setupToolbar() {
        toolbar = contentView.findViewById(R.id.toolbar_reminder_settings);
        toolbar.setEditMode(false);
        pageTag = getString(R.string.preferences_remind_label);
        toolbar.setTitle(pageTag);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.exit_app));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        // Tapping the toolbar title scrolls the page back to the top.
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * Re-enabling keeps whichever radio was already checked and stores its flag. If neither radio
     * is checked it falls back to status bar, for example nothing checked gives "1" and marks the
     * status-bar radio checked. Unchecking does nothing here.
     */
    private void onAlertsSwitchChanged(boolean isChecked) {
        if (isChecked) {
            // 1 or 3, status bar or alarm
            if (statusBarRadio.isRadioChecked()) {
                saveAlertsType("1");
                updateRadioChecks(false);
            } else if (alarmRadio.isRadioChecked()) {
                saveAlertsType("3");
                updateRadioChecks(true);
            } else {
                statusBarRadio.setRadioButtonCheck(true);
                alarmRadio.setRadioButtonCheck(false);
                saveAlertsType("1");
                updateRadioChecks(false);
            }
            // Radios and icon come back to enabled, and the switch returns to waiting, so the next
            // turn-off again needs the dialog.
            setRadioEnabled(true);
            alertsSwitch.setNotWait(false);
            // Reports the switch title with "1" as the new value.
            reportSettingChange(alertsContainer.getTitleView().getText().toString(), "1");
        }
    }

    /**
     * The local write is asynchronous through apply(). The global copy is skipped for an empty
     * flag, which the callers here never pass, since they only use "1", "2" or "3".
     */
    private void saveAlertsType(String flag) {
        preferences.edit().putString("preferences_alerts_type", flag).apply();
        if (!TextUtils.isEmpty(flag)) {
            GlobalSettings.putGlobalString(hostActivity.getContentResolver(), "preferences_alerts_type", flag);
        }
    }

    private void refreshAlertsState() {
        // A missing flag counts as "1", so a fresh install shows reminders on with the status-bar
        // style.
        String alertsTypeFlag = preferences.getString("preferences_alerts_type",
                "1");
        // A stored "0" is rewritten to "1" in local preferences only; GlobalSettings is not
        // touched, and the branches below test the rewritten value.
        if (TextUtils.equals(alertsTypeFlag, "0")) {
            preferences.edit().putString("preferences_alerts_type", "1").apply();
            alertsTypeFlag = "1";
        }
        // Only "2" means off. Every other value, including "3" or an unknown string, turns the
        // switch on, and any value other than "1" selects the alarm radio.
        if (TextUtils.equals(alertsTypeFlag, "2")) {
            // close alerts
            alertsSwitch.setChecked(false);
            alertsImage.setInitialEnable(false);
            statusBarRadio.setInitialEnable(false);
            alarmRadio.setInitialEnable(false);
            alarmRadio.setSelectable(false);
            statusBarRadio.setSelectable(false);
            updateStatusIcon(false);
        } else {
            // open alerts
            alertsSwitch.setChecked(true);
            statusBarRadio.setInitialEnable(true);
            alarmRadio.setInitialEnable(true);
            alarmRadio.setSelectable(true);
            statusBarRadio.setSelectable(true);
            // For example "3" takes the else branch below: the alarm radio is checked, the alarm
            // icon is shown and the alarm radio is marked checked for accessibility.
            if (TextUtils.equals(alertsTypeFlag, "1")) {
                statusBarRadio.setInitialCheck(true);
                alarmRadio.setInitialCheck(false);
                updateStatusIcon(false);
                updateRadioChecks(false);
            } else {
                alarmRadio.setInitialCheck(true);
                statusBarRadio.setInitialCheck(false);
                updateStatusIcon(true);
                updateRadioChecks(true);
            }
        }
        // The switch waits only when it is checked, so from the on state a turn-off goes through
        // the confirmation dialog, while from the off state a turn-on applies at once.
        alertsSwitch.setNotWait(!alertsSwitch.isChecked());
    }

    /**
     * The first image depends on the style, and the second is always the confirm drawable.
     */
    private void updateStatusIcon(boolean isAlarm) {
        int iconId = isAlarm ? R.drawable.bottom_bar_reminder_on : R.drawable.bottom_bar_reminder_off;
        alertsImage.setImages(resources.getDrawable(iconId), resources.getDrawable(R.drawable.bottom_bar_remin_confirm));
    }

    /**
     * Updates only the accessibility checked state and description of each radio, never the radio
     * buttons themselves. The description joins title and subtitle with a comma, and exactly one
     * radio is reported as checked.
     */
    public void updateRadioChecks(boolean checkAlarm) {
        alarmRadio.setAccessibilityInfo(alarmRadio, checkAlarm, alarmTitle + "," + alarmSubtitle);
        statusBarRadio.setAccessibilityInfo(statusBarRadio, !checkAlarm, statusBarTitle + "," + statusBarSubtitle);
    }

    @Override
    public void onClick(View v) {
        // Radio taps act only when the tapped radio is not already checked, so tapping the
        // selected style again does not save or report anything.
        switch (v.getId()) {
            case R.id.reminder_status_bar_radio_button:
                if (!statusBarRadio.isRadioChecked()) {
                    statusBarRadio.setRadioButtonCheck(true);
                    alarmRadio.setRadioButtonCheck(false);
                    saveAlertsType("1");
                    updateStatusIcon(false);
                    reportSettingChange(statusBarTitle, "");
                    updateRadioChecks(false);
                }
                break;
            case R.id.reminder_alarm_radio_button:
                if (!alarmRadio.isRadioChecked()) {
                    statusBarRadio.setRadioButtonCheck(false);
                    alarmRadio.setRadioButtonCheck(true);
                    updateStatusIcon(true);
                    saveAlertsType("3");
                    reportSettingChange(alarmTitle, "");
                    updateRadioChecks(true);
                }
                break;
            // The picker page receives the tone type and the current URI. The chosen tone is not
            // read back here; the summary updates the next time onStart or onHiddenChanged runs.
            case R.id.statusbar_ring_tone: {
                // Open the ringtone picker
                Bundle savedBundle = new Bundle();
                savedBundle.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                savedBundle.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, statusBarRingtoneUri);
                hostCallback.startPage(savedBundle, RingtoneSelectFragment.class);
                // Reports that the picker was opened, with an empty value.
                reportSettingChange(getString(R.string.status_bar_ringtone_new), "");
                break;
            }
            case R.id.alarm_ring_tone: {
                // Open the ringtone picker
                Bundle savedBundle = new Bundle();
                savedBundle.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                savedBundle.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarmRingtoneUri);
                hostCallback.startPage(savedBundle, RingtoneSelectFragment.class);
                reportSettingChange(getString(R.string.alarm_ringtone), "");
                break;
            }
            default:
                break;
        }
    }

    private void scrollToSearchKey() {
        // The intent's search key wins, and the argument key is only a fallback; with neither,
        // nothing is highlighted.
        String searchKey = IntentExtras.getSearchKey(hostActivity.getIntent());
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = this.searchKey;
        }
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        // The switch row sits at the top, so it is highlighted at once with index 1. The other
        // keys wait for layout, because the row positions are needed to scroll.
        if ("preferences_allow_remind".equals(searchKey)) {
            showTip(alertsContainer, 1);
        } else {
            final String key = searchKey;
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so it fires only once and then posts the
                    // scroll 100 ms later.
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scrollTask = new ScrollToItemTask(key);
                    scrollView.postDelayed(scrollTask, 100);
                }
            });
        }
    }

    private void showTip(View view, int index) {
        // Without card style every highlight uses index 4, whatever the caller passed.
        if (!CommonUtils.isCardStyleEnabled()) {
            index = 4;
        }
        new HighlightHelper(hostActivity).highlight(view, index);
    }

    /**
     * Maps four search keys to a row and a highlight index; any other key leaves itemView null,
     * and the task does nothing.
     */
    public class ScrollToItemTask implements Runnable {
        private String searchKey;

        ScrollToItemTask(String searchKey) {
            this.searchKey = searchKey;
        }

        @Override
        public void run() {
            int index = 0;
            View itemView = null;
            final int screenHeight = ScreenUtils.getScreenHeight(hostActivity);
            if ("preferences_remind_status_bar".equals(searchKey)) {
                itemView = statusBarRadio;
                index = TIP_2;
            } else if ("preferences_remind_alarm".equals(searchKey)) {
                itemView = alarmRadio;
                index = TIP_ALARM_3;
            } else if ("preferences_status_bar_ringtone".equals(searchKey)) {
                itemView = statusBarRingtoneItem;
                index = TIP_2;
            } else if ("preferences_alarm_remind_ringtone".equals(searchKey)) {
                itemView = alarmRingtoneItem;
                index = TIP_ALARM_3;
            }
            if (itemView != null) {
                // getBottom is measured in the parent's coordinates and compared with the full
                // screen height. For example, bottom 2600 and screen 2400 scroll down by 200 px,
                // while bottom 1800 gives a negative value and no scroll. The highlight is shown
                // in either case.
                int scrollDis = itemView.getBottom() - screenHeight;
                if (scrollDis > 0) {
                    scrollView.smoothScrollBy(0, scrollDis);
                }
                showTip(itemView, index);
            }
        }
    }

    /**
     * In card style the page changes layout depending on dialog mode. In dialog mode content
     * padding, grid indent and card style are off and horizontal padding is used instead;
     * otherwise full-column layout applies. Headings, radios and ringtone rows then get their card
     * backgrounds and margins, and the summary view is hidden. Both branches give the alarm
     * ringtone row the same bottom margin.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            scrollView.setContentPaddingEnabled(!isDialogMode);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(scrollView);
            }
            super.applyFullColumn(scrollView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) alarmRingtoneItem.getLayoutParams();
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_24);
            alarmRingtoneItem.setLayoutParams(params);
            CardBackgroundUtils.applyCardListItem(alertsContainer, false, false, false, true, false);
            scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            statusBarHeading.setMarginStartAndEnd(getResources().getDimensionPixelSize(R.dimen.dp_7));
            params = (ViewGroup.MarginLayoutParams) statusBarHeading.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.vos_spacing_dp_18);
            statusBarHeading.setLayoutParams(params);
            alarmHeading.setMarginStartAndEnd(getResources().getDimensionPixelSize(R.dimen.dp_7));
            params = (ViewGroup.MarginLayoutParams) alarmHeading.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.vos_spacing_dp_18);
            alarmHeading.setLayoutParams(params);
            CardBackgroundUtils.applyCardListItem(statusBarRingtoneItem, true, false,
                    false, false, true);
            CardBackgroundUtils.applyCardListItem(alarmRingtoneItem, false, false,
                    true, false, true);
            CardBackgroundUtils.applyCardListItem(statusBarRadio, true, false,
                    false, false, true);
            CardBackgroundUtils.applyCardListItem(alarmRadio, false, false,
                    true, false, true);
            contentView.findViewById(R.id.vtv_summary).setVisibility(View.GONE);
            params = (ViewGroup.MarginLayoutParams) statusBarRadio.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.vos_spacing_dp_10);
            statusBarRadio.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) alarmRingtoneItem.getLayoutParams();
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_24);
            alarmRingtoneItem.setLayoutParams(params);
        }
    }

    /**
     * Enables or disables both radios and the icon together, so the style rows follow the switch.
     */
    private void setRadioEnabled(boolean enabled) {
        statusBarRadio.applyEnabled(enabled);
        alarmRadio.applyEnabled(enabled);
        alertsImage.setEnabledState(enabled);
    }

    private void showDisableConfirmDialog() {
        // A new dialog is built on each call and stored in the field, so onDestroy dismisses the
        // latest one.
        disableDialog = new AlertDialogBuilder(hostActivity, -3)
                .setTitle(resources.getString(R.string.custom_idea_feelback_dialog_title))
                .setMessage(resources.getString(R.string.custom_idea_feelback_dialog_txt))
                .setCancelable(true)
                .setPositiveButton(resources.getString(R.string.dlg_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming is the only step that stores "2". It also sets the
                                // switch to apply changes directly, so the next turn-on skips the
                                // dialog.
                                alertsSwitch.setChecked(false);
                                alertsSwitch.setNotWait(true);
                                reportSettingChange(alertsContainer.getTitleView().getText().toString(), "0");
                                setRadioEnabled(false);
                                saveAlertsType("2");
                                dialog.dismiss();
                                ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportDisableDialogClick("1");
                                // The platform "off" string is announced only when TalkBack is
                                // running.
                                if (AccessibilityDelegateUtils.isTalkBackEnabled(hostActivity)) {
                                    final String announcement = ColorResUtils.getString(hostActivity, DeviceUtils.getIdentifier(hostActivity, "accessibility_shortcut_menu_item_status_off", "string", "android"));
                                    alertsContainer.announceForAccessibility(announcement);
                                }
                            }
                        }).setNegativeButton(resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button only closes the dialog and records the
                                // choice. Cancelling, for example with back, checks the switch
                                // again.
                                dialog.dismiss();
                                ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportDisableDialogClick("2");
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                alertsSwitch.setChecked(true);
                            }
                        }).create();
        // With auto-dismiss off, each button closes the dialog itself through dialog.dismiss();
        // touches outside the dialog do not cancel it.
        disableDialog.setAutoDismiss(false);
        disableDialog.setCanceledOnTouchOutside(false);
        // A failure to show is logged and not rethrown, and the exposure is reported only after
        // show() returns without an error.
        try {
            disableDialog.show();
            ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportDisableDialogExposure();
        } catch (Exception e) {
            LogUtils2.error(TAG, "fail to show, exception is ", e);
        }
    }

    /**
     * Each report sends the preference label, the new value, the alert category label and a fixed
     * activity class name.
     */
    private void reportSettingChange(String preference, String newValue) {
        ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSwitchClick(preference,
                newValue, getResources().getString(R.string.alert), "com.evmerel.calendar.settings.RemindNewSettingActivity");
    }

    public void scrollToTop() {
        // scrollView is null until onCreateView runs, so an early call does nothing.
        if (this.scrollView != null) {
            CommonUtils.scrollToTop(this.scrollView);
        }
    }
}
