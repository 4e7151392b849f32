/*
 * Drives the editor for an anniversary: an all-day event with a yearly rule, a date chosen through
 * EventTimeInput (optionally on the lunar calendar), a title, a description and reminders.
 * setEventModel pushes a CalendarEventModel into the views and pulls a new event's future start
 * back to the present. isEventChanged writes the user's input back into the model, placing start
 * and end at midnight UTC of the chosen date. loadModel stores the calendar cursor that
 * loadCalendarInfo and isEventChanged read later. The remaining overrides supply the calendar
 * column values, projection and selection strings for the base class.
 */
package com.evmerel.calendar.event;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;

import app.analytics.VcdTracker;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.SystemServices;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.dialog.AbstractDateTimePicker;
import com.evmerel.calendar.uicomponent.EditTextWithClear;
import com.evmerel.calendar.uicomponent.EventTimeInput;

public class EditAnniversaryView extends BaseEditView {

    private EditText mTitleEdit;

    private EventTimeInput timeInput;
    private EditTextWithClear descriptionEdit;
    private NestedScrollView scrollView;
    private View mReminderView;

    /**
     * Fills the base-class preference keys, default reminder and indent padding with the values
     * for this editor.
     */
    public EditAnniversaryView(Activity activity, View contentView, EventOperationBuilder.EditorCallback callback, boolean editMode, boolean isFromMain, String columnType) {
        super(activity, contentView, callback, editMode, isFromMain, columnType);
        this.allDayTimeKey = "preferences_default_reminder_anniversary_time";
        this.indentPadding = 540;
        this.allDayKey = "preferences_default_reminder_anniversary";
        this.allDayDefaultReminder = 2340;
    }

    /**
     * Reapplies the lunar flag already stored in the model to the date input.
     */
    private void refreshLunarEvent() {
        setLunarEvent(eventModel.mLunarEvent);
    }

    /**
     * Shows the current timeHelper date as all-day in the requested calendar system. It then
     * records the flag in the model, so refreshView and later reads see the same choice.
     */
    private void setLunarEvent(boolean isLunarEvent) {
        timeInput.setTime(timeHelper, isAllDay, isLunarEvent);
        eventModel.mLunarEvent = isLunarEvent;
    }

    /**
     * Copies the first cursor row's calendar properties into the model, but only when that row's
     * _id differs from the model's calendar id. In that case resetReminders runs afterwards. If
     * the id is unchanged, the model keeps its values and reminders.
     */
    private void loadCalendarInfo() {
        if (this.eventModel == null) {
            return;
        }
        Cursor cursor = this.cursor;
        // A missing or empty cursor is only logged; the model keeps whatever calendar it had.
        if (cursor == null || cursor.getCount() == 0) {
            CalLog.warn("EditAnniversaryView", "Cursor not set on calendar item");
        } else {
            cursor.moveToFirst();
            int color = cursor.getInt(cursor.getColumnIndexOrThrow("calendar_color"));
            ColorUtils.getDisplayColor(color);
            long calIdIndex = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            CalendarEventModel model = this.eventModel;
            if (calIdIndex != model.mCalendarId) {
                model.mCalendarId = calIdIndex;
                model.mCalendarColor = color;
                int maxRemindersIdx = cursor.getColumnIndexOrThrow("maxReminders");
                this.eventModel.mCalendarMaxReminders = cursor.getInt(maxRemindersIdx);
                int allowedRemindersIdx = cursor.getColumnIndexOrThrow("allowedReminders");
                this.eventModel.mCalendarAllowedReminders = cursor.getString(allowedRemindersIdx);
                int allowedAttendeeTypesIdx = cursor.getColumnIndexOrThrow("allowedAttendeeTypes");
                this.eventModel.mCalendarAllowedAttendeeTypes = cursor.getString(allowedAttendeeTypesIdx);
                int allowedAvailabilityIdx = cursor.getColumnIndexOrThrow("allowedAvailability");
                this.eventModel.mCalendarAllowedAvailability = cursor.getString(allowedAvailabilityIdx);
                int accountTypeIdx = cursor.getColumnIndexOrThrow("account_type");
                this.eventModel.mAccountType = cursor.getString(accountTypeIdx);
                int ownerAccountIdx = cursor.getColumnIndexOrThrow("ownerAccount");
                this.eventModel.mOwnerAccount = cursor.getString(ownerAccountIdx);
                resetReminders(isAllDay);
            }
        }
    }

    /**
     * Stores the cursor for later reads. A non-empty cursor gives a model with its calendar id
     * from column 0 and account type from column 12. A null or empty cursor gives null, or a model
     * with calendar id -1 when createIfEmpty is set.
     */
    @Override
    public CalendarEventModel loadModel(Cursor cursor, boolean createIfEmpty) {
        this.cursor = cursor;
        if (cursor != null && cursor.getCount() != 0) {
            CalendarEventModel model = new CalendarEventModel();
            if (cursor.moveToFirst()) {
                model.mCalendarId = cursor.getLong(0);
                model.mAccountType = cursor.getString(12);
            }
            return model;
        }
        if (!createIfEmpty) {
            return null;
        }
        CalendarEventModel model = new CalendarEventModel();
        model.mCalendarId = -1L;
        return model;
    }

    /**
     * Binds the reminder views first, then the title, date input and description.
     * adjustLayoutMargins comes last because it needs timeInput, mReminderView and descriptionEdit
     * already found.
     */
    @Override
    protected void attachViews(Activity activity, View rootView) {
        super.bindReminderViews(rootView);
        this.scrollView = this.editFragment.getScrollView();
        this.mTitleEdit = this.editFragment.getTitleEdit();
        this.mTitleEdit.setHint(R.string.edit_hint_title);
        this.mTitleEdit.addTextChangedListener(new TextLimitWatcher(mTitleEdit));
        setHintClickListener( mTitleEdit);

        this.timeInput = rootView.findViewById(R.id.time_input);
        // The picker range ends at the present moment. This matches setEventModel, which pulls a
        // new event's future start back to now.
        timeInput.setDateBoundary(AbstractDateTimePicker.Boundary.DATE19010101, AbstractDateTimePicker.Boundary.NOW);
        timeInput.setInputListener(new EventTimeInput.InputListener() {

            // Only year, month and day are kept; the hour and other arguments are ignored.
            // isEventChanged later sets the time to midnight UTC anyway.
            @Override
            public void onTimeSelected(EventTimeInput in, int year, int month, int day, int calendar, int hourOfDay, boolean isLunarSelector, boolean birthdateShow) {
                if (eventModel == null) {
                    CalLog.warn("EditAnniversaryView", "onDateSet mModel is null, do nothing");
                    return;
                }
                CalLog.debug("EditAnniversaryView", "onDateSet: " + year + " " + month + " " + day + ", isLunarSelector: " + isLunarSelector);
                timeHelper.setYear(year);
                timeHelper.setMonth(month);
                timeHelper.setDay(day);
                setLunarEvent(isLunarSelector);
            }

            // Only reports analytics. Which report is sent depends on whether an existing event is
            // being edited.
            @Override
            public void onExpandToggled(EventTimeInput eventTimeInput, boolean expand) {
                if (isEdit) {
                    VcdTracker.getInstance(EditAnniversaryView.this.activity).reportBtClick028(EditAnniversaryView.this.activity.getString(R.string.event_period));
                } else {
                    VcdTracker.getInstance(EditAnniversaryView.this.activity).reportPgStatus014("4", "1", isAllDay ? "1" : "0");
                }

                VcdTracker.getInstance(EditAnniversaryView.this.activity).reportBtClick24(!expand ? "2" : "1");
            }

            @Override
            public void onExpandStart(EventTimeInput eventTimeInput, int i, boolean b) {
            }

            @Override
            public void onExpandEnd(EventTimeInput eventTimeInput, boolean b) {
            }

            @Override
            public void onBirthYearToggled(EventTimeInput eventTimeInput, boolean b) {
            }

            @Override
            public void onTimeZoneClicked(EventTimeInput eventTimeInput) {
            }

            @Override
            public void onLunarToggled(EventTimeInput eventTimeInput, boolean b) {

                VcdTracker.getInstance(EditAnniversaryView.this.activity).reportPgStatus014("4", "10", isAllDay ? "1" : "0");

            }

            @Override
            public void onExpandProgress(EventTimeInput eventTimeInput, float v, long l, long l1, boolean b) {
            }
        });

        // Touching the date input hides the soft keyboard.
        timeInput.setOnTouchListener(new EventTimeInput.TouchListener() {
            @Override
            public void onTouch() {
                Utils.hideKeyboard(EditAnniversaryView.this.activity);
            }
        });

        this.mReminderView = rootView.findViewById(R.id.reminders_container);
        descriptionEdit = rootView.findViewById(R.id.edit_desc);
        descriptionEdit.addTextWatcher(new TextLimitWatcher(descriptionEdit.getEditText()));
        setHintClickListener( descriptionEdit.getEditText());

        adjustLayoutMargins();
    }

    /**
     * Has effect only in card style. The date input and reminder container get the card title top
     * margin, the reminder container gets a card background, and the description loses its bottom
     * margin. In list style the layout stays as inflated.
     */
    private void adjustLayoutMargins() {
        if (CommonUtils.isCardStyleEnabled()) {
            activity.getResources().getDimensionPixelOffset(R.dimen.calendar_card_top_margin_down);
            int topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.calendar_card_title_margin_top);
            activity.getResources().getDimensionPixelOffset(R.dimen.calendar_card_title_margin_start);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) timeInput.getLayoutParams();
            params.topMargin = topMargin;
            timeInput.setLayoutParams(params);
            timeInput.updateBackgroundStyle(1);

            CardBackgroundUtils.applyCardBackgroundSimple(mReminderView, true, true, false);
            ViewGroup.MarginLayoutParams reminderViewParams = (ViewGroup.MarginLayoutParams) mReminderView.getLayoutParams();
            reminderViewParams.topMargin = topMargin;
            mReminderView.setLayoutParams(reminderViewParams);

            descriptionEdit.resetPadding();
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) descriptionEdit.getLayoutParams();
            params1.bottomMargin = 0;
            descriptionEdit.setLayoutParams(params1);

        }
    }

    /**
     * The reference is stored even when null, so later calls find no model and return early.
     */
    @Override
    public void setEventModel(CalendarEventModel model) {
        this.eventModel = model;
        if (model == null) {
            return;
        }
        // Set to true on every load, whatever the model says, so anniversaries are edited as
        // all-day.
        this.isAllDay = true;
        long start = model.mStart;
        // All-day models are read in UTC, so their stored midnight maps to the intended date.
        // Other models use their own zone.
        if (model.mAllDay) {
            timeZoneId = CalendarTime.UTC_ID;
        } else {
            timeZoneId = model.mTimezone;
        }
        timeHelper.setTimezone(timeZoneId);
        timeHelper.setMillis(start);
        timeHelper.normalize(true);
        // For a new event, which has no URI, a start after the present is replaced by the present.
        // This keeps it inside the picker's range.
        if (model.mUri == null) {
            CalendarTime now = new CalendarTime(timeZoneId);
            if (timeHelper.after(now)) {
                timeHelper.set(now);
            }
        }

        SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(activity);
        // The second arguments are the fallbacks used when the preferences hold no value.
        this.defaultReminderTime = prefs.getInt("preferences_default_reminder_allday_time", 540);
        this.defaultReminder = prefs.getInt("preferences_default_reminder_allday", 2340);

        if (model.mTitle != null) {
            this.mTitleEdit.setText(model.mTitle);
            this.mTitleEdit.setSelection(model.mTitle.length());
        }
        if (model.mDescription != null) {
            this.descriptionEdit.setTextKeepState(model.mDescription);
        }
        // Reminders are prepared before loadCalendarInfo, which resets them if the cursor's
        // calendar differs from the model's.
        prepareReminders();
        refreshLunarEvent();
        loadCalendarInfo();
        scrollView.setVisibility(View.VISIBLE);

        // A new event gets title focus and, outside card style, the list bottom padding. Editing
        // an existing event outside card style gets a bottom padding summed from two dimensions.
        if (this.eventModel.mUri == null) {
            requestTitleFocus();
            if (!CommonUtils.isCardStyleEnabled()) {
                mReminderView.setPaddingRelative(mReminderView.getPaddingStart(),
                        mReminderView.getPaddingTop(),
                        mReminderView.getPaddingEnd(),
                        this.activity.getResources().getDimensionPixelSize(R.dimen.list_container_bottom_margin));
            }
        } else if (isEdit) {
            if (!CommonUtils.isCardStyleEnabled()) {
                int bottomMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.calendar_dimen_40dp) + this.activity.getResources().getDimensionPixelSize(R.dimen.calendar_dimen_16dp);
                mReminderView.setPaddingRelative(mReminderView.getPaddingStart(), mReminderView.getPaddingTop(), mReminderView.getPaddingEnd(), bottomMargin);
            }
        }
    }

    @Override
    public void refreshView() {
        if (this.eventModel == null) {
            return;
        }
        setLunarEvent(this.eventModel.mLunarEvent);
    }

    public void requestTitleFocus() {
        // Waits 300 ms, then focuses the title and asks the input method manager to show the
        // keyboard for it.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitleEdit.requestFocus();
                SystemServices.getInstance(activity).getInputMethodManager().showSoftInput(mTitleEdit, 0);
            }
        }, 300L);
    }

    /**
     * Copies the screen's input into the model. Returns true whenever a model exists and false
     * only when there is none.
     */
    @Override
    protected boolean isEventChanged() {
        if (this.eventModel == null) {
            return false;
        }
        // An event without a recurrence rule gets a yearly one, so the anniversary repeats on its
        // date.
        if (TextUtils.isEmpty(this.eventModel.mRrule)) {
            this.eventModel.mRrule = "FREQ=YEARLY;WKST=SU";
        }
        applyReminders();
        this.eventModel.normalizeReminders();

        this.eventModel.mTitle = this.mTitleEdit.getText().toString().trim();
        this.eventModel.mAllDay = this.isAllDay;
        this.eventModel.mDescription = this.descriptionEdit.getText().toString();
        // A description that is empty after reading is stored as null instead of an empty string.
        if (TextUtils.isEmpty(this.eventModel.mDescription)) {
            this.eventModel.mDescription = null;
        }
        // Only new events take owner, organizer and calendar id from the stored cursor (columns 2,
        // 2 and 0). Existing events keep their values.
        if (this.eventModel.mUri == null) {
            Cursor cursor = this.cursor;
            if (cursor != null && cursor.moveToFirst()) {
                this.cursor.getString(1);
                String vOwnerAccount = this.cursor.getString(2);
                this.eventModel.mOwnerAccount = vOwnerAccount;
                this.eventModel.mOrganizer = vOwnerAccount;
                this.eventModel.mCalendarId = this.cursor.getLong(0);
            }
        }

        // For any chosen day, the start becomes 00:00:00 UTC of that day and mEnd equals mStart.
        // The stored entry therefore has zero length and is anchored to the date, not to a local
        // time.
        this.timeHelper.setHour(0);
        this.timeHelper.setMinute(0);
        this.timeHelper.setSecond(0);
        this.timeHelper.setTimezone(CalendarTime.UTC_ID);
        this.eventModel.mStart = this.timeHelper.normalize(true);
        this.eventModel.mEnd = this.eventModel.mStart;
        this.eventModel.mTimezone = CalendarTime.UTC_ID;
        this.eventModel.mAccessLevel = 0;
        this.eventModel.mAvailability = 0;
        return true;
    }

    @Override
    public String[] getProjection() {
        return new String[]{"Vivo Anniversary"};
    }

    /**
     * Column values for the local calendar row that holds anniversaries, all given as strings.
     */
    @Override
    public ContentValues buildContentValues() {
        ContentValues values = new ContentValues();
        values.put("account_name", "Vivo Anniversary");
        values.put("account_type", "LOCAL");
        values.put("calendar_displayName", "Vivo Anniversary");
        values.put("calendar_access_level", "700");
        values.put("sync_events", "1");
        values.put("maxReminders","5");
        values.put("ownerAccount", "Vivo Anniversary");
        return values;
    }

    /**
     * Selection for calendars with access level at least 500 and a matching account name in its
     * single placeholder.
     */
    @Override
    public String getModelName() {
        return "calendar_access_level>=500 AND account_name=?";
    }

    @Override
    public String[] getSelectionArgs() {
        return new String[]{"Vivo Anniversary", activity.getResources().getColor(R.color.calendar_color, null) + ""};
    }

    /**
     * True only when a model exists and its lunar flag is set; false without a model.
     */
    @Override
    protected boolean isDataValid() {
        CalendarEventModel model = this.eventModel;
        if (model != null) {
            return model.mLunarEvent;
        } else {
            return false;
        }
    }

    /**
     * Save is enabled when the title or the description has non-blank text, and disabled when both
     * are blank.
     */
    @Override
    protected void initViews() {
        if (mTitleEdit.getText().toString().trim().length() > 0 || (descriptionEdit != null && descriptionEdit.getText().toString().trim().length() > 0)) {
            editFragment.setSaveEnabled(true);
        } else {
            editFragment.setSaveEnabled(false);
        }
    }
}
