/*
 * Edits an all-day event. attachViews binds the title, date input, description and repeat picker;
 * setEventModel fills them from a CalendarEventModel; isEventChanged copies the UI back into that
 * model. The repeat picker switches between a solar rule list and a two-entry lunar list according
 * to the model's lunar flag, and repeatIndex points into whichever list is active. The calendar
 * cursor handed to loadModel is kept and read again later, to fill calendar details and, for new
 * events, the calendar id and owner. attachViews must run before setEventModel, because
 * setEventModel dereferences the views and rule lists that attachViews creates.
 */
package com.evmerel.calendar.event;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;

import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.SystemServices;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.dialog.AbstractDateTimePicker;
import com.evmerel.calendar.uicomponent.EditTextWithClear;
import com.evmerel.calendar.uicomponent.EventTimeInput;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.listitem.VListContent;

import java.util.ArrayList;

public class DaysMatterEditView extends BaseEditView {

    private NestedScrollView scrollView;

    private EditText titleEdit;
    private EventTimeInput timeInput;
    private EditTextWithClear descriptionEdit;
    View descriptionLayout;
    private VListContent repeatItem;

    /**
     * Always refers to either solarRepeatRules or lunarRepeatRules, assigned by reference.
     * repeatIndex and repeatLabels must stay in step with whichever list is active.
     */
    private ArrayList repeatRules;
    private ArrayList solarRepeatRules;
    private ArrayList lunarRepeatRules;
    /**
     * Index into the active rule and label lists. Index 0 stands for no repeat, and saving then
     * writes a null rule.
     */
    private int repeatIndex;
    private String[] repeatLabels;
    private String[] lunarRepeatLabels;
    private String[] solarRepeatLabels;

    /**
     * Fills base-class fields with this editor's preference keys and default values. The base
     * class reads them later, so they are set right after super.
     */
    public DaysMatterEditView(Activity activity, View rootView, EventOperationBuilder.EditorCallback callback, boolean isEdit, boolean useFullscreen, String fontType) {
        super(activity, rootView, callback, isEdit, useFullscreen, fontType);
        this.allDayTimeKey = "preferences_default_reminder_days_matter_time";
        this.indentPadding = 540;
        this.allDayKey = "preferences_default_reminder_days_matter";
        this.allDayDefaultReminder = 2340;
    }

    /**
     * Finds the model's rule in the active list. If the rule is not there, the index falls back to
     * 0 and the model's rule is overwritten with entry 0. For example, the solar rule at index 1
     * is absent from the lunar list, so a lunar event carrying it is reset to the first rule. When
     * the model has no rule, the previous repeatIndex is kept unchanged.
     */
    private void populateRepeat() {
        if (eventModel != null && !TextUtils.isEmpty(eventModel.mRrule)) {
            repeatIndex = repeatRules.indexOf(eventModel.mRrule);
            if (repeatIndex < 0) {
                repeatIndex = 0;
                CalLog.debug("EditDaysMatterView", "populateRepeat eventModel.mRrule=" + eventModel.mRrule
                        + ", update to=" + repeatRules.get(repeatIndex));
                eventModel.mRrule = (String) repeatRules.get(repeatIndex);
            }
        }
        repeatItem.setSummary(repeatLabels[repeatIndex]);
    }

    private void applyLunarSetting() {
        setLunarEvent(eventModel.mLunarEvent);
    }

    /**
     * Only applies in card style. The time input, the repeat item and the description block each
     * get the same top margin from card_corner_geo_margin, and the description edit's bottom
     * margin is cleared.
     */
    private void applyLayoutMargins() {
        if (CommonUtils.isCardStyleEnabled()) {
            activity.getResources().getDimensionPixelOffset(R.dimen.card_top_space);
            int horizontalMargin = activity.getResources().getDimensionPixelOffset(R.dimen.card_corner_geo_margin);
            int mCardInnerHSpace = activity.getResources().getDimensionPixelOffset(R.dimen.card_inner_hor_space);

            ViewGroup.MarginLayoutParams timeInputParams = (ViewGroup.MarginLayoutParams) timeInput.getLayoutParams();
            timeInputParams.topMargin = horizontalMargin;
            timeInput.setLayoutParams(timeInputParams);
            timeInput.updateBackgroundStyle(1);
            CardBackgroundUtils
                    .applyCardListItem(repeatItem, false, false, false, true, true);
            repeatItem.setMarginStartAndEnd(mCardInnerHSpace);
            ViewGroup.MarginLayoutParams repeatItemParams = (ViewGroup.MarginLayoutParams) repeatItem.getLayoutParams();
            repeatItemParams.topMargin = horizontalMargin;
            repeatItem.setLayoutParams(repeatItemParams);


            CardBackgroundUtils.applyCardBackgroundSimple(descriptionLayout, true, true, false);
            ViewGroup.MarginLayoutParams descriptionLayoutParams = (ViewGroup.MarginLayoutParams) descriptionLayout.getLayoutParams();
            descriptionLayoutParams.topMargin = horizontalMargin;
            descriptionLayout.setLayoutParams(descriptionLayoutParams);
            descriptionEdit.resetPadding();

            ViewGroup.MarginLayoutParams descriptionEditParams = (ViewGroup.MarginLayoutParams) descriptionEdit.getLayoutParams();
            descriptionEditParams.bottomMargin = 0;
            descriptionEdit.setLayoutParams(descriptionEditParams);

        }
    }

    /**
     * The time input is redrawn first and the flag is stored after. Callers that choose the rule
     * list read eventModel.mLunarEvent, so they must run after this.
     */
    private void setLunarEvent(boolean isLunarEvent) {
        timeInput.setTime(timeHelper, isAllDay, isLunarEvent);
        eventModel.mLunarEvent = isLunarEvent;
    }

    /**
     * Reads the first cursor row. A null model does nothing; a null or empty cursor only logs a
     * warning. getColumnIndexOrThrow throws if the cursor lacks any of the named columns.
     */
    private void populateCalendarInfo() {
        if (eventModel == null) {
            return;
        }
        if (cursor == null || cursor.getCount() == 0) {
            CalLog.warn("EditDaysMatterView", "Cursor not set on calendar item");
            return;
        }
        cursor.moveToFirst();
        int calendarColorIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_COLOR);
        int color = cursor.getInt(calendarColorIndex);
        ColorUtils.normalizeColor(color);

        int calendarIdIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID);
        long id = cursor.getLong(calendarIdIndex);
        // Calendar details and reminders are refreshed only when the cursor's calendar differs
        // from the model's. Reloading the same calendar therefore keeps the reminders the user
        // already set.
        if (id != eventModel.mCalendarId) {
            eventModel.mCalendarId = id;
            eventModel.mCalendarColor = color;

            int maxRemindersIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.MAX_REMINDERS);
            eventModel.mCalendarMaxReminders = cursor.getInt(maxRemindersIndex);

            int allowedRemindersIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ALLOWED_REMINDERS);
            eventModel.mCalendarAllowedReminders = cursor.getString(allowedRemindersIndex);

            int allowedAttendeeTypesIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES);
            eventModel.mCalendarAllowedAttendeeTypes = cursor.getString(allowedAttendeeTypesIndex);

            int allowedAvailabilityIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ALLOWED_AVAILABILITY);
            eventModel.mCalendarAllowedAvailability = cursor.getString(allowedAvailabilityIndex);

            int accountTypeIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_TYPE);
            eventModel.mAccountType = cursor.getString(accountTypeIndex);

            int ownerAccountIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.OWNER_ACCOUNT);
            eventModel.mOwnerAccount = cursor.getString(ownerAccountIndex);

            // Reminders are rebuilt for the new calendar, whose maximum and allowed reminders were
            // just copied above.
            resetReminders(isAllDay);
        }
    }

    /**
     * Keeps the cursor for later use by populateCalendarInfo and isEventChanged. A null or empty
     * cursor yields a blank model with calendar id -1 for a new event, and null otherwise. With
     * rows present, the calendar id comes from column 0 and the account type from column 12 of the
     * first row, so the cursor's projection must place them there.
     */
    @Override
    public CalendarEventModel loadModel(Cursor cursor, boolean isNew) {
        this.cursor = cursor;
        if (cursor == null || cursor.getCount() == 0) {
            if (isNew) {
                CalendarEventModel eventModel = new CalendarEventModel();
                eventModel.mCalendarId = -1L;
                return eventModel;
            } else {
                return null;
            }
        } else {
            CalendarEventModel eventModel = new CalendarEventModel();
            if (cursor.moveToFirst()) {
                eventModel.mCalendarId = cursor.getLong(0);
                eventModel.mAccountType = cursor.getString(12);

            }
            return eventModel;
        }
    }

    /**
     * Save is enabled when either the trimmed title or the trimmed description has text. For
     * example, a title of only spaces with an empty description leaves Save disabled.
     */
    @Override
    protected void initViews() {
        if (titleEdit.getText().toString().trim().length() > 0 || (descriptionEdit != null && descriptionEdit.getText().toString().trim().length() > 0)) {
            editFragment.setSaveEnabled(true);
        } else {
            editFragment.setSaveEnabled(false);
        }
    }

    /**
     * The order of steps matters here. The rule lists are chosen first, because populateRepeat
     * looks the rule up in them. isAllDay is forced to true for every model. All-day models are
     * shown in UTC, others in their own time zone.
     */
    @Override
    public void setEventModel(CalendarEventModel eventModel) {

        this.eventModel = eventModel;
        if (eventModel == null) {
            return;
        }
        if (eventModel.mLunarEvent) {
            repeatRules = lunarRepeatRules;
            repeatLabels = lunarRepeatLabels;
        } else {
            repeatRules = solarRepeatRules;
            repeatLabels = solarRepeatLabels;
        }

        isAllDay = true;
        long offset = eventModel.mStart;
        if (eventModel.mAllDay) {
            timeZoneId = CalendarTime.UTC_ID;
        } else {
            timeZoneId = eventModel.mTimezone;
        }

        timeHelper.setTimeZoneById(timeZoneId);
        timeHelper.setMillis(offset);

        timeHelper.getMillis(true);
        // A new event, one with no URI, whose start lies before the current moment is moved up to
        // now. This matches the date input's lower boundary, which is set to NOW.
        if (eventModel.mUri == null) {
            CalendarTime beginHelper = new CalendarTime(timeZoneId);
            if (timeHelper.isBefore(beginHelper)) {
                timeHelper.copyFrom(beginHelper);
            }
        }

        // Default reminder time and offset come from the all-day preference keys. When a key is
        // unset, 540 and 2340 are used.
        SharedPreferences pref = CalendarSettingsFragment2.getPreferences(activity);
        defaultReminderTime = pref.getInt("preferences_default_reminder_allday_time",
                540);
        defaultReminder = pref.getInt(
                "preferences_default_reminder_allday", 2340);

        if (eventModel.mTitle != null) {
            titleEdit.setText(eventModel.mTitle);
            // The cursor is placed after the last character so typing appends to the loaded title.
            titleEdit.setSelection(eventModel.mTitle.length());
        }

        if (eventModel.mDescription != null) {
            descriptionEdit.setTextKeepState(eventModel.mDescription);
        }

        // applyLunarSetting redraws the time input from timeHelper and isAllDay, so it must follow
        // the time setup above. populateCalendarInfo may reset reminders, so it runs after
        // prepareReminders.
        prepareReminders();
        applyLunarSetting();
        populateRepeat();
        populateCalendarInfo();

        // Show everything
        scrollView.setVisibility(View.VISIBLE);

        // Bottom padding is added to the description block only when card style is off. New events
        // use safe_view_height and also get title focus. Edited events use the text-top height
        // plus the hint height.
        if (eventModel.mUri == null) {
            requestTitleFocus();
            if (!CommonUtils.isCardStyleEnabled()) {
                descriptionLayout.setPaddingRelative(descriptionLayout.getPaddingStart(), descriptionLayout.getPaddingTop(), descriptionLayout.getPaddingEnd(), activity.getResources().getDimensionPixelSize(R.dimen.safe_view_height));
            }
        } else if(isEdit){
            if (!CommonUtils.isCardStyleEnabled()) {
                int heightPadding = activity.getResources().getDimensionPixelSize(R.dimen.edit_schedule_text_top) + activity.getResources().getDimensionPixelSize(R.dimen.edit_schedule_text_hint_view_height);
                descriptionLayout.setPaddingRelative(descriptionLayout.getPaddingStart(), descriptionLayout.getPaddingTop(), descriptionLayout.getPaddingEnd(), heightPadding);
            }
        }

    }

    @Override
    public void refreshView() {
        if (eventModel == null) {
            return;
        }
        setLunarEvent(eventModel.mLunarEvent);
    }

    /**
     * Copies the UI into the model and returns true for every non-null model; it returns false
     * only when no model is loaded. An empty description is saved as null rather than as an empty
     * string.
     */
    @Override
    protected boolean isEventChanged() {
        if (eventModel == null) {
            return false;
        }
        applyReminders();
        eventModel.normalizeReminders();

        // Copy the event model from the UI
        eventModel.mTitle = titleEdit.getText().toString().trim();
        eventModel.mAllDay = isAllDay;
        eventModel.mDescription = descriptionEdit.getText().toString();
        if (TextUtils.isEmpty(eventModel.mDescription)) {
            eventModel.mDescription = null;
        }

        // Only a new event takes its calendar id and owner from the kept cursor. The calendar id
        // is read from column 0 and the owner account from column 2, and that owner is also used
        // as the organizer.
        if (eventModel.mUri == null && cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.getString(1);
                String ownerAccount = cursor.getString(2);
                eventModel.mOwnerAccount = ownerAccount;
                eventModel.mOrganizer = ownerAccount;
                eventModel.mCalendarId = cursor.getLong(0);
            }
        }

        {
            // The day is stored as midnight: hour, minute and second are cleared and the zone is
            // switched to UTC before the millis are read. End equals start. This mutates
            // timeHelper itself, so the UI's time helper stays in UTC afterwards.
            timeHelper.setHour(0);
            timeHelper.setMinute(0);
            timeHelper.setSecond(0);
            timeHelper.setTimeZoneById(CalendarTime.UTC_ID);
            eventModel.mStart = timeHelper.getMillis(true);
            eventModel.mEnd = eventModel.mStart;
            eventModel.mTimezone = CalendarTime.UTC_ID;
        }

        eventModel.mAccessLevel = Events.ACCESS_DEFAULT;
        eventModel.mAvailability = Events.AVAILABILITY_BUSY;
        // Index 0 means no repeat. Any other index stores that entry from the active list, solar
        // or lunar.
        if (repeatIndex > 0) {
            eventModel.mRrule = (String) repeatRules.get(repeatIndex);
        } else {
            eventModel.mRrule = null;
        }

        // Birthday state is cleared for solar events; lunar events keep theirs.
        if (!eventModel.mLunarEvent) {
            eventModel.mBirthdayState = 0;
        }

        return true;
    }

    @Override
    public String[] getProjection() {
        return new String[]{"Vivo Days Matter"};
    }

    /**
     * Values for a local calendar account under the fixed account name. Its access level of 700
     * meets the at-least-500 condition in getModelName's selection, so a calendar created with
     * these values is matched by it.
     */
    @Override
    public ContentValues buildContentValues() {
        ContentValues values = new ContentValues();
        values.put(Calendars.ACCOUNT_NAME, "Vivo Days Matter");
        values.put(Calendars.ACCOUNT_TYPE, "LOCAL");
        values.put(Calendars.CALENDAR_DISPLAY_NAME, "Vivo Days Matter");
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, "700");
        values.put(Calendars.SYNC_EVENTS, "1");
        values.put(Calendars.MAX_REMINDERS, "5");
        values.put(Calendars.OWNER_ACCOUNT, "Vivo Days Matter");
        return values;
    }

    /**
     * Selection text that filters calendars by minimum access level and by account name; the
     * account name is bound from getSelectionArgs.
     */
    @Override
    public String getModelName() {
        return "calendar_access_level>=500 AND account_name=?";
    }

    @Override
    public String[] getSelectionArgs() {
        return new String[]{"Vivo Days Matter", activity.getResources().getColor(R.color.event_brief_info_color, null) + ""};
    }

    /**
     * Binds reminder views from the base class first, then this editor's own views. It also builds
     * the solar and lunar rule lists that setEventModel and populateRepeat rely on.
     */
    @Override
    protected void attachViews(Activity hostActivity, View root) {
        super.bindReminderViews(root);
        scrollView = editFragment.getScrollView();
        // add hint
        titleEdit = editFragment.getTitleEdit();
        titleEdit.setHint(R.string.copy_label);

        // Both the title and the description get a TextLimitWatcher, each attached to its own
        // EditText.
        titleEdit.addTextChangedListener(new TextLimitWatcher(titleEdit));
        setHintClickListener(titleEdit);

        timeInput = root.findViewById(R.id.time_input);
        // Dates can be picked only from now up to the fixed upper boundary.
        timeInput.setDateBoundary(AbstractDateTimePicker.Boundary.NOW, AbstractDateTimePicker.Boundary.DATE20991231);
        timeInput.setInputListener(new EventTimeInput.InputListener() {

            @Override
            public void onTimeSelected(EventTimeInput view, int year, int month, int day, int hour, int minute, boolean isLunarSelector, boolean isBirthYear) {
                if (eventModel == null) {
                    CalLog.warn("EditDaysMatterView", "onDateSet eventModel is null, do nothing");
                    return;
                }

                CalLog.debug("EditDaysMatterView", "onDateSet: " + year + " " + month + " " + day + ", isLunarSelector: " + isLunarSelector);

                // beginTime is the same object as timeHelper, not a copy, so the chosen date lands
                // directly in the editor's time. Hour and minute from the picker are ignored.
                CalendarTime beginTime = timeHelper;
                beginTime.setYear(year);
                beginTime.setMonth(month);
                beginTime.setDay(day);

                // The lunar flag is stored first, because the list choice below reads
                // eventModel.mLunarEvent. populateRepeat then re-maps the current rule into the
                // new list, falling back to entry 0 if it is not there.
                setLunarEvent(isLunarSelector);

                if (eventModel.mLunarEvent) {
                    repeatRules = lunarRepeatRules;
                    repeatLabels = lunarRepeatLabels;
                } else {
                    repeatRules = solarRepeatRules;
                    repeatLabels = solarRepeatLabels;
                }
                populateRepeat();
            }

            @Override
            public void onTimeZoneClicked(EventTimeInput view) {
            }

            @Override
            public void onLunarToggled(EventTimeInput view, boolean isLunar) {
                VcdTracker.getInstance(activity)
                        .reportPgStatus014("5", "10", isAllDay ? "1" : "0");
            }

            @Override
            public void onBirthYearToggled(EventTimeInput view, boolean isBirthYear) {

            }

            @Override
            public void onExpandStart(EventTimeInput view, int expandHeight, boolean enlarge) {

            }

            @Override
            public void onExpandProgress(EventTimeInput view, float scale, long startTime, long endTime, boolean autoAnimator) {

            }

            @Override
            public void onExpandEnd(EventTimeInput view, boolean enlarge) {

            }

            @Override
            public void onExpandToggled(EventTimeInput view, boolean enlarge) {
                if (isEdit) {
                    VcdTracker.getInstance(activity)
                            .reportBtClick028(activity.getString(R.string.vcd_countdown_detail_change_time));
                } else {
                    VcdTracker.getInstance(activity)
                            .reportPgStatus014("5", "1", isAllDay ? "1" : "0");
                }
                VcdTracker.getInstance(activity).reportBtClick24(enlarge ?
                        "1" : "2");
            }
        });
        // Any touch on the date input hides the soft keyboard, so the keyboard does not cover the
        // picker.
        timeInput.setOnTouchListener(new EventTimeInput.TouchListener() {
            @Override
            public void onTouch() {
                Utils.hideKeyboard(activity);
            }
        });

        descriptionEdit = rootView.findViewById(R.id.et_description);
        descriptionEdit.addTextWatcher(new TextLimitWatcher(descriptionEdit.getEditText()));
        descriptionLayout = rootView.findViewById(R.id.description);
        setHintClickListener(descriptionEdit.getEditText());
        repeatItem = rootView.findViewById(R.id.repeat_item);
        if (!CommonUtils.isCardStyleEnabled()) {
            repeatItem.applyListStyle();
        }

        AccessibilityDelegateUtils.setClickActionLabel(repeatItem,
                activity.getString(R.string.click_action_set));

        // Lunar events only offer the first and third repeat options
        solarRepeatRules = repeatRules = DrawableUtils.getStringList(activity.getResources(), R.array.schedule_days_matter_repeat_rules);
        solarRepeatLabels = repeatLabels = rootView.getContext().getResources().getStringArray(R.array.schedule_days_matter_repeat_labels);
        // The lunar lists take entries 0 and 2 of the solar lists. The solar rule and label
        // resources therefore need at least three entries each, in matching order.
        lunarRepeatRules = new ArrayList<>();
        lunarRepeatRules.add((String) repeatRules.get(0));
        lunarRepeatRules.add((String) repeatRules.get(2));
        lunarRepeatLabels = new String[]{repeatLabels[0], repeatLabels[2]};

        repeatItem.setOnClickListener(new View.OnClickListener() {

            private static void dismissDialog(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void onClick(View v) {
                // The dialog needs a loaded model because a choice writes the rule straight into
                // it.
                if (eventModel == null) {
                    return;
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(
                        rootView.getContext(), -4);
                builder.setTitle(rootView.getContext().getString(R.string.repeat));
                builder.setSingleChoiceItems(repeatLabels,
                        repeatIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A choice updates the index, the summary and the model's rule
                                // together, then closes the dialog. Index 0 clears the rule.
                                repeatIndex = which;
                                repeatItem.setSummary(repeatLabels[repeatIndex]);
                                if (repeatIndex > 0) {
                                    eventModel.mRrule = (String) repeatRules.get(repeatIndex);
                                } else {
                                    eventModel.mRrule = null;
                                }
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(rootView.getContext().getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which));

                CompatDialog dialog = builder.create();
                dialog.show();
                dialog.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
                CommonUtils.applyDialogTheme(rootView.getContext(), dialog, -2);
                if (isEdit) {
                    ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker()
                            .reportBtClick028(v.getTag().toString());
                } else {
                    ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker()
                            .reportPgStatus014("5", "5", isAllDay ? "1" : "0");
                }
            }
        });

        // Margins are applied last, once every view they touch has been looked up.
        applyLayoutMargins();

    }

    /**
     * A loaded model counts as valid only when it is flagged lunar. A null model gives false.
     */
    @Override
    protected boolean isDataValid() {
        return eventModel != null ? eventModel.mLunarEvent : false;
    }

    /**
     * Focus and the soft keyboard are requested 300 ms later through the handler, not right away.
     */
    public void requestTitleFocus() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleEdit.requestFocus();
                SystemServices.getInstance(activity).getInputMethodManager()
                        .showSoftInput(titleEdit, 0);
            }
        }, 300);
    }
}
