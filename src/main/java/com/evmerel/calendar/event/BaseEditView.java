/*
 * Abstract base for the event editor screens: it holds the event model, its cursor and the
 * reminder state, and drives the shared reminder row and the alert type radio group. The
 * constructor finds the editor fragment by tag, resolves the time zone, then calls attachViews,
 * initViews and setEventModel(null) in that order. Reminders flow in a loop. resetReminders writes
 * a default from the preferences into the model, and prepareReminders splits the model's reminders
 * into selectedReminders and otherReminders and then refreshes the summary and radio visibility.
 * The picker's result comes back through setSelectedReminders, and applyReminders merges both
 * lists back into the model. TextLimitWatcher caps the length of text fields and reports the first
 * edit.
 */
package com.evmerel.calendar.event;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.contacts.CalendarContact;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.uicomponent.EditTextWithClear;
import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.listener.NavigationCallback;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.selection.VRadioButton;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Subclasses must bind their views in attachViews and call bindReminderViews for the reminder row
 * to work. Until then, reminderItem, radioContainer and the radios stay null, and
 * updateReminderVisibility does nothing.
 */
public abstract class BaseEditView {
    private static final String TAG = "BaseEditView";
    protected RadioGroup alertTypeGroup;
    protected VRadioButton alertRadio;
    protected VRadioButton silentRadio;
    protected EventOperationBuilder.EditorCallback saveCallback;
    protected FragmentActivity activity;
    protected String allDayTimeKey = "preferences_default_reminder_allday_time";
    protected int indentPadding = 36 * 15;
    protected String allDayKey = "preferences_default_reminder_allday";
    protected int allDayDefaultReminder = -36 * 15;
    protected View rootView;
    protected CalendarEventModel eventModel;
    protected CalendarTime timeHelper;
    /**
     * Closed by releaseEvent. hasSavedEvent treats a null cursor together with a null model URI as
     * nothing to save.
     */
    protected Cursor cursor;
    /**
     * Selects the all-day preset lists in the reminder click handler and all-day labels in
     * updateReminderSummary, instead of reminderValues and reminderLabels.
     */
    protected boolean isAllDay = false;
    protected boolean isEdit = false;
    protected boolean isFromMain = false;

    protected String timeZoneId;
    protected EditEventFragment2 editFragment;
    /**
     * Supplied through setHandler. finishEditing skips its delayed close when this is null, and a
     * non-null pendingAction is posted on it, so it must be set before pendingAction is.
     */
    protected Handler handler;
    /**
     * Posted on handler each time the user switches the alert type radio to a value different from
     * the model's.
     */
    protected Runnable pendingAction;

    // allowed reminder (minutes) before event
    protected ArrayList reminderValues;
    // allowed reminder (String) before event
    protected ArrayList reminderLabels;
    /**
     * Default reminder in minutes, read from the preferences by resetReminders. Integer.MIN_VALUE
     * means no default entry is added.
     */
    protected int defaultReminder;
    /**
     * Used as the preselected value sent to the all-day picker when no reminder is selected or the
     * first selected entry is null.
     */
    protected int defaultReminderTime;

    // Contains reminder methods that a specific calendar allows
    protected ArrayList allowedMethods;
    /**
     * Kept parallel to allowedMethods; both are filtered together by
     * ReminderUtils.filterReminderMethods.
     */
    protected ArrayList allowedMethodLabels;

    /**
     * Reminders with an allowed or default method; all others are kept in
     * otherReminders.
     */
    protected ArrayList selectedReminders = new ArrayList();
    /**
     * Reminders whose method is neither allowed by the calendar nor 0. They are not shown, but
     * applyReminders writes them back so they are kept on save.
     */
    protected ArrayList otherReminders = new ArrayList();

    protected int alertMode = 0;
    protected ViewGroup radioContainer;
    private VListContent reminderItem;
    private TextView labelView;
    private String eventType;
    private Toast toast;
    protected boolean needToHide = false;

    /**
     * Java runs the abstract hooks called here before the subclass's own field initializers and
     * constructor body, so attachViews, initViews and setEventModel must not rely on subclass
     * fields being set.
     */
    public BaseEditView(Activity context, View rootView,
                        EventOperationBuilder.EditorCallback callback, boolean isEditFragment,
                        boolean isFromMain, String eventResourceName) {
        // The context must be a FragmentActivity, or this cast throws.
        activity = (FragmentActivity) context;
        // editFragment stays null when no fragment with this tag exists or it has another type.
        // updateReminderVisibility, resetReminders and TextLimitWatcher dereference it later.
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("edit_fragment");
        if (fragment instanceof EditEventFragment2) {
            editFragment = (EditEventFragment2) fragment;
        }
        this.rootView = rootView;
        this.saveCallback = callback;
        this.isEdit = isEditFragment;
        this.isFromMain = isFromMain;
        this.eventType = eventResourceName;
        // Passing null lets TimeZoneUtils decide the zone. timeHelper is created with that zone
        // id.
        timeZoneId = TimeZoneUtils.getTimeZoneId(context, null);
        timeHelper = new CalendarTime(timeZoneId);
        // Views are attached before initViews so that initialization can find them.
        attachViews(context, rootView);
        initViews();
        // Starts with no model. Callers install the real model later through setEventModel.
        setEventModel(null);
    }

    /**
     * init views after confirming event type
     */
    protected abstract void initViews();

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * model associated with this view
     *
     * @param model
     */
    public abstract void setEventModel(CalendarEventModel model);

    public abstract CalendarEventModel loadModel(Cursor cursor, boolean editWholeSeries);

    public void setAlertMode(int mode) {
        this.alertMode = mode;
    }

    public void setNeedToHide(boolean need) {
        this.needToHide = need;
        CalLog.v("CCY", "====mneed_to_hide=====" + needToHide);
    }

    public void onIdChanged(long id) {

    }

    public abstract void refreshView();

    /**
     * Shows the alert type choice only for local calendars that have a
     * reminder set.
     */
    void updateReminderVisibility() {
        // Acts only once bindReminderViews has run and a model is set; otherwise it does nothing.
        if (eventModel != null && radioContainer != null && reminderItem != null) {
            // The radio group is hidden for non-local accounts and when the summary shows the
            // no_reminder text, which setSummaryText uses for an empty selection. Hiding it also
            // forces mAlertType to 0.
            if (!("LOCAL".equals(eventModel.mAccountType)) || activity.getString(R.string.no_reminder)
                    .contentEquals(reminderItem.getSummaryView().getText())) {
                radioContainer.setVisibility(View.GONE);
                eventModel.mAlertType = 0;
                updateLayoutMargins();
                return;
            }
            radioContainer.setVisibility(View.VISIBLE);
            updateLayoutMargins();
            layoutRadioGroup();
            // Checking a radio fires the group's change listener. An mAlertType of 1 checks the
            // alert radio; any other value checks the silent radio, which then writes 0 back into
            // the model.
            if (editFragment.isAlertTypeAllowed()) {
                if (eventModel.mAlertType == 1)
                    alertTypeGroup.check(alertRadio.getId());
                else
                    alertTypeGroup.check(silentRadio.getId());
            }
        }
    }

    /**
     * Only card style changes anything here. The reminder item gets one of two card backgrounds
     * depending on whether the radio container is visible. The container's start and end margins
     * are reset to 0, replacing the VListBase.K0 margins that bindReminderViews sets.
     */
    private void updateLayoutMargins() {
        if (CommonUtils.isCardStyleEnabled()) {
            if (radioContainer.getVisibility() == View.VISIBLE) {
                CardBackgroundUtils.applyCardListItem(reminderItem, true, false, false, false, true);
                CardBackgroundUtils.applyCardBackgroundSimple(radioContainer, false, true, false);
                // Horizontal and bottom padding for the radio container are set only while it is
                // visible as part of the card.
                int radioPadding = activity.getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin);
                int radiobottomPadding = activity.getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end);
                radioContainer.setPadding(radioPadding, 0, radioPadding, radiobottomPadding);
            } else {
                CardBackgroundUtils.applyCardListItem(reminderItem, false, false, false, true, true);
            }
            ViewGroup.MarginLayoutParams layoutParamsReminderItem = (ViewGroup.MarginLayoutParams) reminderItem.getLayoutParams();
            layoutParamsReminderItem.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin);
            reminderItem.setLayoutParams(layoutParamsReminderItem);
            LinearLayout.LayoutParams layoutParmasRadioContainer = (LinearLayout.LayoutParams) radioContainer
                    .getLayoutParams();
            layoutParmasRadioContainer.setMarginStart(0);
            layoutParmasRadioContainer.setMarginEnd(0);
            radioContainer.setLayoutParams(layoutParmasRadioContainer);
        }
    }

    /**
     * Cancels the previous toast first, so repeated overflow in TextLimitWatcher shows one fresh
     * toast instead of queueing them.
     */
    private void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The label width is measured at once, but the radio and container widths are read in the next
     * global layout pass, because views report 0 width before layout. All checks use the
     * orientation captured here.
     */
    private void layoutRadioGroup() {
        if (alertTypeGroup == null || labelView == null || silentRadio == null) {
            return;
        }
        int initialOrientation = alertTypeGroup.getOrientation();
        String text = activity.getResources().getString(R.string.preferences_alerts_type_title);
        int labelWidth = Utils.measureTextWidth(text, labelView);
        int res = activity.getResources().getDimensionPixelOffset(R.dimen.reminder_base_padding_end);
        // The listener removes itself on its first call, so each layoutRadioGroup call adjusts the
        // layout exactly once.
        radioContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        radioContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (alertTypeGroup == null || labelView == null || silentRadio == null
                                || alertRadio == null || radioContainer.getVisibility() == View.GONE) {
                            return;
                        }
                        // When the group starts vertical, the silent radio has no end padding. res
                        // is added so its width is compared as it would be in horizontal mode,
                        // where it gets res end padding.
                        int silentRadioWidth = silentRadio.getWidth() + (initialOrientation == 1 ? res : 0);
                        int alertRadioWidth = alertRadio.getWidth();
                        // Available width is the container width minus two horizontal margins and
                        // one inner padding.
                        int maxWidth = radioContainer.getWidth() - 2 * activity.getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin)
                                - activity.getResources().getDimensionPixelSize(R.dimen.reminder_base_inner_padding);
                        int radioWidth = Math.max(silentRadioWidth, alertRadioWidth);
                        ViewGroup.LayoutParams groupLayoutParams = alertTypeGroup.getLayoutParams();
                        ViewGroup.LayoutParams labelViewLayoutParams = labelView.getLayoutParams();
                        // put the radios below each other when they do not fit beside the label
                        if ((radioWidth * 2 + labelWidth) >= maxWidth) {
                            if (initialOrientation == LinearLayout.HORIZONTAL) {
                                alertTypeGroup.setOrientation(LinearLayout.VERTICAL);
                                // In vertical mode the silent radio's end padding is dropped,
                                // because nothing sits beside it.
                                silentRadio.setPaddingRelative(silentRadio.getPaddingStart(),
                                        silentRadio.getPaddingTop(), 0, silentRadio.getPaddingBottom());
                            }
                            groupLayoutParams.width = maxWidth / 2;
                            labelViewLayoutParams.width = groupLayoutParams.width;
                        } else {
                            if (initialOrientation == LinearLayout.VERTICAL) {
                                alertTypeGroup.setOrientation(LinearLayout.HORIZONTAL);
                                silentRadio.setPaddingRelative(silentRadio.getPaddingStart(),
                                        silentRadio.getPaddingTop(), res, silentRadio.getPaddingBottom());
                            }
                            // When the radios fit, both the group and the label go back to
                            // wrap_content.
                            groupLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            labelViewLayoutParams.width = groupLayoutParams.width;
                        }
                        alertTypeGroup.setLayoutParams(groupLayoutParams);
                        labelView.setLayoutParams(labelViewLayoutParams);
                    }
                });
    }


    public void onNoteChanged(String notes) {

    }

    protected abstract boolean isEventChanged();

    /**
     * && binds tighter than ||. So the result is false when there is no model, or when both the
     * cursor and the model URI are null; otherwise the subclass decides through isEventChanged.
     */
    public boolean hasSavedEvent() {
        if (eventModel == null || cursor == null && eventModel.mUri == null) {
            return false;
        }
        return isEventChanged();
    }

    public abstract String[] getProjection();

    protected int editState;
    protected int calendarColor;
    protected boolean calendarsEmpty = false;
    protected long defaultCalendarId = -1;

    /**
     * The edit state also becomes the alert mode, through setAlertMode.
     */
    public void setEditState(int editState) {
        this.editState = editState;
        setAlertMode(editState);
    }

    public void setCalendarColor(int color) {
        this.calendarColor = color;
    }

    public boolean isLunar() {
        return eventModel != null && eventModel.mLunarEvent;
    }

    public void setCalendarsEmpty(boolean empty) {
        this.calendarsEmpty = empty;
    }

    public void setDefaultCalendarId(long calendarId) {
        this.defaultCalendarId = calendarId;
    }

    /** Result hooks from the pickers; views without that row ignore them. */
    public void onTimeZoneSelected(String timeZone) {
    }

    public String[] getDefaultAccountInfo() {
        return null;
    }

    public void setSelectedCalendarId(long selectedCalendarId) {
    }

    public void onAttendeesChanged() {
    }

    public void onColorSelResult(long calendarId, int position, String displayName, int calendarColor, String accountType, String accountName) {
    }

    public void onRepeatEndSelResult(String until, int count) {
    }

    public void onRepeatSelResult(String rrule, int recurrenceIndex, boolean lunarEvent, boolean hasWindRule) {
    }

    public abstract String getModelName();

    public abstract String[] getSelectionArgs();

    public ContentValues buildContentValues() {
        return null;
    }

    public View getRootView() {
        return rootView;
    }

    protected abstract void attachViews(Activity activity, View rootView);

    /**
     * The ids looked up here are not null-checked, so the root view must contain the reminder
     * item, radio container, label, both radios and the alert type group.
     */
    protected void bindReminderViews(View rootView) {
        reminderItem = rootView.findViewById(R.id.reminder_item);
        if (!CommonUtils.isCardStyleEnabled()) {
            reminderItem.applyListStyle();
        }
        reminderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventModel == null) {
                    CalLog.w(TAG, "reminder click, no model");
                    return;
                }
                // Calendars allowing zero or fewer reminders get no picker; the click is only
                // logged.
                if (eventModel.mCalendarMaxReminders <= 0) {
                    CalLog.w(TAG, "reminder click, max reminders: " + eventModel.mCalendarMaxReminders);
                    return;
                }
                Bundle extra = new Bundle();
                ArrayList options;
                ArrayList defaultValues;
                if (isAllDay) {
                    Resources r = activity.getResources();
                    // prepare default selection
                    int reminderIndex;
                    // The all-day preselection is the second element of findPresetMatch's result
                    // for the first selected reminder's minutes, checked against the all-day
                    // preset list. It falls back to defaultReminderTime when nothing usable is
                    // selected.
                    if (selectedReminders.isEmpty()) {
                        reminderIndex = defaultReminderTime;
                    } else {
                        CalendarEventModel.ReminderEntry entry = (CalendarEventModel.ReminderEntry) selectedReminders.get(0);
                        if (entry == null) {
                            reminderIndex = defaultReminderTime;
                        } else {
                            int minutes = entry.getMinutes();
                            reminderIndex = ReminderUtils.findPresetMatch(
                                    DrawableUtils.getIntegerList(r, R.array.reminder_minutes_values_allday), minutes)[1];
                        }
                    }
                    extra.putInt("reminder_time_minute", reminderIndex);

                    options = DrawableUtils.getIntegerList(r, R.array.reminder_minutes_values_allday);
                    defaultValues = DrawableUtils.getStringList(r, R.array.default_allday_reminders_labels);
                } else {
                    // Copies are taken so that removing the first entry below leaves
                    // reminderValues and reminderLabels intact for updateReminderSummary.
                    options = new ArrayList(reminderValues);
                    defaultValues = new ArrayList(reminderLabels);
                }
                // The first entry of both the value list and the label list is removed, so the two
                // stay aligned by index.
                options.remove(0);
                defaultValues.remove(0);

                extra.putSerializable("reminder_selected", selectedReminders);
                extra.putIntegerArrayList("reminder_values", options);
                extra.putStringArrayList("reminder_labels", defaultValues);
                // The picker receives the current selection, the options and the calendar's
                // reminder limit.
                extra.putInt("reminder_max_num", eventModel.mCalendarMaxReminders);
                extra.putBoolean("from_main", true);
                extra.putString("reminder_owner_account", eventModel.mOwnerAccount);
                // When creating an event, one status report is sent, with a code chosen by the
                // concrete subclass and an all-day flag. When editing, the clicked view's tag is
                // reported if it has one.
                if (!isEdit) {
                    extra.putBoolean("reminder_create_event", true);
                    if (BaseEditView.this instanceof EditEventView) {
                        VcdTracker.getInstance(activity).reportPgStatus014("1", "6", isAllDay ? "1" : "0");
                    } else if (BaseEditView.this instanceof BirthdayEditView) {
                        VcdTracker.getInstance(activity).reportPgStatus014("3", "6", isAllDay ? "1" : "0");
                    } else if (BaseEditView.this instanceof EditAnniversaryView) {
                        VcdTracker.getInstance(activity).reportPgStatus014("4", "6", isAllDay ? "1" : "0");
                    } else if (BaseEditView.this instanceof DaysMatterEditView) {
                        VcdTracker.getInstance(activity).reportPgStatus014("5", "6", isAllDay ? "1" : "0");
                    } else if (BaseEditView.this instanceof EditDaysMatterView) {
                        VcdTracker.getInstance(activity).reportPgStatus014("2", "6", isAllDay ? "1" : "0");
                    }
                } else if (v.getTag() != null) {
                    VcdTracker.getInstance(activity).reportBtClick028(v.getTag().toString());
                }
                ((NavigationCallback) activity).startPage(extra, ReminderSelectionFragment.class);
            }
        });
        radioContainer = (ViewGroup) this.rootView.findViewById(R.id.radio_container);
        labelView = this.rootView.findViewById(R.id.label_view);
        labelView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        silentRadio = this.rootView.findViewById(R.id.silent_radio);
        alertRadio = this.rootView.findViewById(R.id.alert_radio);
        alertTypeGroup = this.rootView.findViewById(R.id.base_edit_view_alert_type_group);
        silentRadio.setTypeface(TextPaintUtil.getWeightTypeface(50));
        alertRadio.setTypeface(TextPaintUtil.getWeightTypeface(50));
        // Margins set here are replaced by 0 in card style, because updateLayoutMargins runs right
        // after.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) radioContainer
                .getLayoutParams();
        layoutParams.setMarginStart(VListBase.K0);
        layoutParams.setMarginEnd(VListBase.K0);
        radioContainer.setLayoutParams(layoutParams);
        updateLayoutMargins();
        layoutRadioGroup();
        alertTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than alert_radio maps to alert type 0.
                final int alertType = checkedId == R.id.alert_radio ? 1 : 0;
                if (eventModel == null) {
                    return;
                }
                // pendingAction is posted and the result reported only on a real change. The model
                // is updated in every case, as long as one exists.
                if (eventModel.mAlertType != alertType) {
                    if (pendingAction != null) {
                        handler.post(pendingAction);
                    }
                    ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportResult24(alertType == 1 ? "2" : "1");
                }
                eventModel.mAlertType = alertType;
            }
        });
    }

    protected abstract boolean isDataValid();

    /**
     * Same as hasSavedEvent: without a model, or a new event without a calendar cursor, there is
     * nothing to save. Otherwise the subclass's isEventChanged copies the screen into the model.
     */
    public boolean prepareForSave() {
        return hasSavedEvent();
    }

    public void onLocationChanged(LocationInfo info) {

    }

    /**
     * updateReminderVisibility runs afterwards and may reset the type to 0 when the radio group is
     * hidden.
     */
    public void setAlertType(int type) {
        if (eventModel == null) {
            return;
        }
        eventModel.mAlertType = type;
        updateReminderVisibility();
    }

    public void onPrepareSave() {

    }

    public void onDataChanged(long tag, int what, String attr, int value, String old, String text) {

    }

    public void setInputType(int type) {
        // Only views whose root contains description_text get the cursor tint; others are skipped.
        EditTextWithClear noteEditTextWithClear = (EditTextWithClear) getRootView()
                .findViewById(R.id.description_text);
        if (noteEditTextWithClear != null) {
            CommonUtils.setTextCursorTint(type, noteEditTextWithClear.getEditText());
        }
    }

    /**
     * newConfig is not used. The radios are re-measured because the container width can change
     * with the configuration.
     */
    protected void refreshRadioLayout(Configuration newConfig) {
        layoutRadioGroup();
    }

    public void onConfigChanged(Configuration newConfig) {
        refreshRadioLayout(newConfig);
    }

    /**
     * @param newContact
     */
    public void onContactSelected(CalendarContact newContact) {

    }

    /**
     * The cursor is closed but its reference is kept. Clearing the model makes hasSavedEvent and
     * prepareForSave return false afterwards.
     */
    public void releaseEvent() {
        if (cursor != null) {
            cursor.close();
        }
        eventModel = null;
    }

    /**
     * Reports the hint of the given field when it is clicked while editing.
     */
    public void setHintClickListener(EditText editText) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only in edit mode and only for fields that have a hint.
                if (isEdit && editText.getHint() != null) {
                    ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportBtClick028(editText.getHint().toString());
                }
            }
        });
    }

    /**
     * Shorthand for no existing alarm, ignoring the fragment's alert type, and resetting the alert
     * type.
     */
    protected void resetReminders(boolean allDay) {
        resetReminders(allDay, false, false, false);
    }

    protected void resetReminders(boolean allDay, boolean keepAlertType) {
        resetReminders(allDay, false, false, keepAlertType);
    }

    /**
     * Loads the default reminder from the preferences and applies it to the
     * model when it has no alarm yet.
     */
    protected void resetReminders(boolean allDay, boolean hasAlarm, boolean useFragmentAlertType,
                                  boolean keepAlertType) {
        // Each all-day event type reads its own pair of preference keys. Any other or null
        // eventType falls back to the general all-day keys.
        SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(activity);
        if (allDay) {
            if ("Birthday".equals(eventType)) {
                defaultReminderTime = prefs.getInt("preferences_default_reminder_birth_time", 540);
                defaultReminder = prefs.getInt("preferences_default_reminder_birth", 2340);
            } else if ("Vivo Anniversary".equals(eventType)) {
                defaultReminderTime = prefs.getInt("preferences_default_reminder_anniversary_time", 540);
                defaultReminder = prefs.getInt("preferences_default_reminder_anniversary", 2340);
            } else if ("Vivo Days Matter".equals(eventType)) {
                defaultReminderTime = prefs.getInt("preferences_default_reminder_days_matter_time", 540);
                defaultReminder = prefs.getInt("preferences_default_reminder_days_matter", 2340);
            } else if ("Vivo Others".equals(eventType)) {
                defaultReminderTime = prefs.getInt("preferences_default_reminder_others_time", 540);
                defaultReminder = prefs.getInt("preferences_default_reminder_others", -540);
            } else {
                defaultReminderTime = prefs.getInt("preferences_default_reminder_allday_time", 540);
                defaultReminder = prefs.getInt("preferences_default_reminder_allday", -540);
            }
        } else {
            // The timed default is stored as a string. An unparsable value falls back to 5
            // minutes.
            String value = prefs.getString("preferences_default_reminder", "5");
            try {
                defaultReminder = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                CalLog.d(TAG, "resetReminders NumberFormatException for: " + value);
                defaultReminder = 5;
            }
        }
        // defaultReminder and defaultReminderTime are updated even when there is no model; only
        // the model changes are skipped.
        CalendarEventModel model = eventModel;
        if (model == null) {
            CalLog.d(TAG, "resetReminders mModel is null, return");
            return;
        }
        // With hasAlarm true, the model's existing reminders are kept and no default is added.
        model.mHasAlarm = hasAlarm;
        if (!hasAlarm) {
            // Nothing is cleared or added unless both reminder lists exist.
            if (model.mReminders != null && model.mDefaultReminders != null) {
                model.mReminders.clear();
                eventModel.mDefaultReminders.clear();
                if (defaultReminder != Integer.MIN_VALUE) {
                    // If the alert type preference is "2" and a new event is being created, no
                    // default reminder is added and the event has no alarm.
                    if (TextUtils.equals(CalendarSettingsFragment2.getPreferences(activity)
                            .getString("preferences_alerts_type", "1"), "2") && !isEdit) {
                        eventModel.mHasAlarm = false;
                    } else {
                        // The default entry uses method 1 and goes into both the reminder list and
                        // the default list. mHasAlarm is therefore true.
                        CalendarEventModel.ReminderEntry entry = CalendarEventModel.ReminderEntry.valueOf(defaultReminder, 1);
                        eventModel.mReminders.add(entry);
                        eventModel.mDefaultReminders.add(entry);
                        eventModel.mHasAlarm = !eventModel.mReminders.isEmpty();
                    }
                }
            }
        }
        // The selection is cleared before prepareReminders rebuilds it from the model. With no
        // alarm, it stays empty.
        selectedReminders.clear();
        if (!keepAlertType) {
            // editFragment must be non-null here. The fragment's alert type is used only when
            // asked for and not -1; otherwise AlertTypeFragment normalizes -1.
            if (editFragment.getEditState().alertType != -1 && useFragmentAlertType) {
                eventModel.mAlertType = editFragment.getEditState().alertType;
            } else {
                eventModel.mAlertType = AlertTypeFragment.normalizeAlertType(activity, -1);
            }
        }
        CalLog.d(TAG, "resetReminders hasAlarm: " + eventModel.mHasAlarm);
        prepareReminders();
    }

    /**
     * Runs the save callback, then closes the activity if the edit page is
     * still shown.
     */
    public void finishEditing() {
        // The save callback runs synchronously first. 300 ms later, the activity is finished only
        // if the fragment whose id equals getPageCount() is still an EditEventFragment2.
        saveCallback.run();
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = BaseEditView.this.activity;
                    if (activity != null && activity.getSupportFragmentManager().findFragmentById(
                            ((NavigationCallback) BaseEditView.this.activity).getPageCount()) instanceof EditEventFragment2) {
                        BaseEditView.this.activity.finish();
                    }
                }
            }, 300L);
        }
    }

    /**
     * Builds a new list with the selected reminders first and then the others, and sets mHasAlarm
     * from whether that list is empty. The model never shares the selectedReminders list itself.
     */
    protected void applyReminders() {
        if (eventModel == null) {
            return;
        }
        ArrayList reminders = new ArrayList();
        reminders.addAll(selectedReminders);
        reminders.addAll(otherReminders);
        eventModel.mHasAlarm = !reminders.isEmpty();
        eventModel.mReminders = reminders;
    }

    /**
     * Passing null clears the selection but returns before the summary and visibility are
     * refreshed.
     */
    public void setSelectedReminders(ArrayList reminders) {
        this.selectedReminders.clear();
        if (reminders == null) {
            return;
        }
        this.selectedReminders.addAll(reminders);
        // apply changes to view
        updateReminderSummary();
        updateReminderVisibility();
    }

    /**
     * Sorts selectedReminders in place and lists at most two labels, joined by the dunhao string.
     * A third entry appends "...", so three reminders show as "A", the separator, "B", then "...".
     */
    private void updateReminderSummary() {
        Collections.sort(selectedReminders); // Ensure the reminders are sorted
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < selectedReminders.size(); index++) {
            // show at most two reminders in the summary
            if (index == 2) {
                sb.append("...");
                break;
            }

            CalendarEventModel.ReminderEntry reminder = (CalendarEventModel.ReminderEntry) selectedReminders.get(index);
            if (reminder == null) {
                continue;
            }

            String description = null;
            if (isAllDay) {
                description = ReminderUtils.getAllDayLabel(activity, reminder.getMinutes());
            } else {
                // A timed reminder with a preset value uses that label. An unlisted positive value
                // with an allowed method is formatted and added to the value and label lists, so
                // later lookups and the picker find it. Anything else gets no label.
                int position = reminderValues.indexOf(reminder.getMinutes());
                if (position >= 0) {
                    description = (String) reminderLabels.get(position);
                } else if ((reminder.getMinutes() > 0)
                        && (allowedMethods.contains(reminder.getMethod()))) {
                    description = ReminderUtils.formatMinutes(activity,
                            reminder.getMinutes());

                    // Add in the custom reminder
                    ReminderUtils.addMinutesToList(activity, reminderValues, reminderLabels,
                            reminder.getMinutes());

                }
            }
            // string for displaying multiple reminders in the summary
            if (description != null) {
                if (index > 0) {
                    sb.append(activity
                            .getString(R.string.dunhao));
                }
                sb.append(description);
            }
        }

        setSummaryText(sb.toString());
    }

    /**
     * An empty summary becomes the no_reminder text. updateReminderVisibility compares against
     * that text to hide the alert type radios.
     */
    private void setSummaryText(String reminder) {
        if (reminderItem == null) {
            return;
        }
        final String noReminder = activity.getString(R.string.no_reminder);
        if (TextUtils.isEmpty(reminder)) {
            reminder = noReminder;
        }
        reminderItem.setSummary(reminder);
        AccessibilityDelegateUtils.setClickActionLabel(reminderItem, activity.getString(R.string.change_speak));
    }

    public void onNameChanged(String _name, int position) {

    }

    public void onSelectionChanged(String keyword, int position, boolean isLocalContact,
                                   boolean create) {

    }

    /**
     * eventModel must be non-null here. The value, label and method lists are reloaded from
     * resources on every call, so custom entries added earlier are rebuilt only from the current
     * model.
     */
    protected void prepareReminders() {
        CalendarEventModel model = eventModel;
        Resources res = activity.getResources();

        // Load the reminder values and labels from resources.
        reminderValues = DrawableUtils.getIntegerList(res, R.array.reminder_minutes_values);
        reminderLabels = DrawableUtils.getStringList(res, R.array.reminder_minutes_labels);

        // Load the reminder methods
        allowedMethods = DrawableUtils.getIntegerList(res, R.array.reminder_methods_values);
        allowedMethodLabels = DrawableUtils.getStringList(res, R.array.reminder_methods_labels);

        // Remove unsupported reminders
        String mCalendarAllowedReminders = eventModel.mCalendarAllowedReminders;
        // When the calendar lists its allowed reminders, methods it does not allow are removed
        // from both method lists.
        if (mCalendarAllowedReminders != null) {
            ReminderUtils.filterReminderMethods(allowedMethods, allowedMethodLabels,
                    mCalendarAllowedReminders);
        }
        if (model.mHasAlarm && model.mReminders != null) {
            // For timed events, each reminder with an allowed method has its minutes added to the
            // choice lists. This lets custom values appear in the picker and the summary.
            if (!isAllDay) {
                for (int index = 0; index < model.mReminders.size(); index++) {
                    CalendarEventModel.ReminderEntry re = model.mReminders.get(index);
                    if (!allowedMethods.contains(re.getMethod())) {
                        continue;
                    }
                    // Add in the custom reminder
                    ReminderUtils.addMinutesToList(
                            activity, reminderValues,
                            reminderLabels, re.getMinutes());
                }
            }
            otherReminders.clear();
            selectedReminders.clear();
            for (int index = 0; index < model.mReminders.size(); index++) {
                CalendarEventModel.ReminderEntry re = model.mReminders.get(index);
                CalLog.w(TAG, "prepareRemindersForAllDay ReminderEntry: " + re.toString());
                // Method 0 counts as selected even when the calendar does not allow it. Any other
                // disallowed method goes to otherReminders.
                if (!(allowedMethods.contains(re.getMethod()))
                        && re.getMethod() != 0) {
                    otherReminders.add(re);
                } else {
                    selectedReminders.add(re);
                }
            }
            Collections.sort(selectedReminders);
        }
        updateReminderSummary();
        updateReminderVisibility();
    }

    /**
     * Limits a text field to maxNumber characters, marks the editor changed when the field is
     * non-empty, and reports the first edit once per watcher.
     */
    public class TextLimitWatcher implements TextWatcher {
        private CharSequence temp;
        private int numSelectionStart;
        private boolean mFirstChange = true;
        private TextView mTextView;
        private boolean firstInput = true;
        /**
         * Starts at 5000. It is raised once to the field's length if the field already holds
         * longer text, so loaded text is not cut.
         */
        private int maxNumber = 5000;

        public TextLimitWatcher(TextView textView) {
            mTextView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Length is measured after trimming, so whitespace-only text counts as empty and
            // triggers initViews again.
            int mTextNumber = mTextView.getText().toString().trim().length();

            if (mTextNumber == 0) {
                initViews();
            } else if (mTextNumber > 0) {
                // editFragment must be non-null here; every non-empty change marks the editor as
                // changed.
                editFragment.markChanged(true);
                // Only the first non-empty change reports. The title field sends a type-click
                // code, while other fields send a status code with the all-day flag; in both cases
                // the code is chosen by subclass.
                if (mFirstChange) {
                    if (mTextView.getId() == com.vivo.connect.R.id.title) {
                        if (BaseEditView.this instanceof EditEventView) {
                            ((CalendarApplication) mTextView.getContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportBtTypeClick("1");
                        } else if (BaseEditView.this instanceof BirthdayEditView) {
                            ((CalendarApplication) mTextView.getContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportBtTypeClick("3");
                        } else if (BaseEditView.this instanceof EditAnniversaryView) {
                            ((CalendarApplication) mTextView.getContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportBtTypeClick("4");
                        } else if (BaseEditView.this instanceof DaysMatterEditView) {
                            ((CalendarApplication) mTextView.getContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportBtTypeClick("5");
                        } else if (BaseEditView.this instanceof EditDaysMatterView) {
                            ((CalendarApplication) mTextView.getContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportBtTypeClick("2");
                        }
                    } else {
                        if (eventModel == null) {
                            return;
                        }
                        if (BaseEditView.this instanceof EditEventView) {
                            ((CalendarApplication) mTextView.getContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportPgStatus014("1", "9", eventModel.mAllDay ? "1" : "0");
                        } else if (BaseEditView.this instanceof BirthdayEditView) {
                            ((CalendarApplication) mTextView.getContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportPgStatus014("3", "9", eventModel.mAllDay ? "1" : "0");
                        } else if (BaseEditView.this instanceof EditAnniversaryView) {
                            ((CalendarApplication) mTextView.getContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportPgStatus014("4", "9", eventModel.mAllDay ? "1" : "0");
                        } else if (BaseEditView.this instanceof DaysMatterEditView) {
                            ((CalendarApplication) mTextView.getContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportPgStatus014("5", "9", eventModel.mAllDay ? "1" : "0");
                        } else if (BaseEditView.this instanceof EditDaysMatterView) {
                            ((CalendarApplication) mTextView.getContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportPgStatus014("2", "9", eventModel.mAllDay ? "1" : "0");
                        }
                    }
                    mFirstChange = false;
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs once, on the first call where temp is empty. Example: a field loaded with 6000
            // characters raises maxNumber to 6000.
            if (temp.length() == 0 && firstInput) {
                maxNumber = mTextView.length() > maxNumber ? mTextView.length()
                        : maxNumber;
                firstInput = false;
            }
            // The surplus characters just before the cursor are deleted. Example: maxNumber 5000,
            // length 5003 after a paste, cursor at 5003, so characters 5000 to 5003 are removed
            // and a toast is shown.
            if (temp.length() > maxNumber) {
                numSelectionStart = mTextView.getSelectionStart();
                s.delete(numSelectionStart - temp.length() + maxNumber,
                        numSelectionStart);
                mTextView.setTextKeepState(s);
                showToast(activity.getResources().getString(R.string.limit_reminder));
            }

        }
    }
}
