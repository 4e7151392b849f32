/*
 * Edits a birthday entry. attachViews binds the title, date input, contact button and description,
 * setEventModel fills them from a CalendarEventModel, and isEventChanged writes the input back
 * into the model before saving. The date lives in the shared timeHelper: the date input's
 * selection callback and onContactSelected update it, and applyDate redraws it while storing the
 * lunar flag and birth-year state in the model. A solar February day after the 28th is stored as
 * the 28th plus a day count, which setEventModel adds back when the model is loaded again.
 * loadModel keeps the calendar cursor for loadCalendarInfo and isEventChanged, and finishEditing
 * may ask in a dialog before saving an entry that no longer matches its linked contact.
 */
package com.evmerel.calendar.event;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.contacts.CalendarContact;
import com.evmerel.calendar.uicomponent.EditTextWithClear;
import com.evmerel.calendar.uicomponent.EventTimeInput;
import com.torviria.widget.button.VButton;
import com.torviria.widget.selection.VCheckBox;

import app.analytics.VcdTracker;
import app.callback2.ActionCallback;
import app.callback2.PolicyPermissionHandler;
import calendar.contacts.ContactsListFragment;
import widget.ClickListenerWrapper;
import app.listener.NavigationCallback;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.SystemServices;

/**
 * Implements View.OnClickListener so that both the contact button and its parent layout send taps
 * to onClick.
 */
public class BirthdayEditView extends BaseEditView implements View.OnClickListener{

    private CalendarTime mDate;
    private NestedScrollView mScrollView;
    private EditText mTitle;
    private View mDescLayout;
    private EditTextWithClear mDescInput;
    private VButton mSelectContactButton;
    private EventTimeInput timeInput;
    /**
     * Contact linked to this birthday. onContactSelected sets it, or setEventModel rebuilds it
     * when the model has a positive mBirPhoneId. finishEditing compares it with the saved title
     * and start, and isEventChanged copies its ids into the model.
     */
    private CalendarContact mContact;

    /**
     * Sets the preference keys and fallback values that the base class uses for birthday all-day
     * reminders, before any view or model is bound.
     */
    public BirthdayEditView(Activity activity, View view, EventOperationBuilder.EditorCallback eventEditCallback, boolean isEdit, boolean isFromMain, String actionTimeZone) {
        super(activity, view, eventEditCallback, isEdit, isFromMain, actionTimeZone);
        allDayTimeKey = "preferences_default_reminder_birth_time";
        indentPadding = 540;
        allDayKey = "preferences_default_reminder_birth";
        allDayDefaultReminder = 2340;
        mDate = new CalendarTime();
        mDate.setNow();
    }
    

    /**
     * onClick registers this listener once the policy check passes. Confirming opens the contact
     * list page, and cancelling does nothing.
     */
    private final ActionCallback mContactPickListener = new ActionCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm() {
            openContactPicker();
        }
    };

    private void openContactPicker() {
        ((NavigationCallback) activity).startPage(null, ContactsListFragment.class);
    }

    /**
     * The birth year counts as shown only when editing and mIsBirthdaySpecialYear is 0. A new
     * birthday is drawn with isBirthYear false, which applyDate stores as state 1.
     */
    private void refreshDate() {
        CalendarEventModel model = eventModel;
        applyDate(model.mLunarEvent, isEdit && model.mIsBirthdaySpecialYear==0);
    }

    /**
     * 卡片样式下调整时间、联系人按钮和描述框的边距与背景
     */
    private void applyCompactLayout() {
        // Only the card style changes layout here; otherwise this method does nothing.
        if (CommonUtils.isCardStyleEnabled()) {
            int contactVerticalPadding = activity.getResources().getDimensionPixelOffset(R.dimen.contact_container_vertical_padding);
            int titleTopMargin = activity.getResources().getDimensionPixelOffset(R.dimen.title_top_margin);
            int contactHorizontalPadding = activity.getResources().getDimensionPixelOffset(R.dimen.contact_container_horizontal_padding);

            ViewGroup.MarginLayoutParams lpTime = (ViewGroup.MarginLayoutParams) timeInput.getLayoutParams();
            lpTime.topMargin = titleTopMargin;
            timeInput.setLayoutParams(lpTime);
            timeInput.updateBackgroundStyle(1);

            // The button itself stops taking clicks, so taps fall through to its parent, which
            // attachViews also wires to onClick.
            mSelectContactButton.setEnableAnim(false);
            mSelectContactButton.setBackground(null);
            mSelectContactButton.setDrawType(1);
            mSelectContactButton.setClickable(false);

            View mSelectContactButtonLayout = (View)mSelectContactButton.getParent();
            mSelectContactButton.setPadding(contactHorizontalPadding, contactVerticalPadding, contactHorizontalPadding,
                    contactVerticalPadding);
            ViewGroup.MarginLayoutParams vmLp = (ViewGroup.MarginLayoutParams) mSelectContactButtonLayout
                    .getLayoutParams();
            vmLp.topMargin = titleTopMargin;
            mSelectContactButtonLayout.setLayoutParams(vmLp);

            mSelectContactButtonLayout.setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.select_contact_min_height));
            CardBackgroundUtils.applyCardBackgroundSimple(mSelectContactButtonLayout, true, true, true);

            // 设置描述框
            CardBackgroundUtils.applyCardBackgroundSimple(mDescLayout, true, true, false);
            ViewGroup.MarginLayoutParams vmLpd = (ViewGroup.MarginLayoutParams) mDescLayout.getLayoutParams();
            vmLpd.topMargin = titleTopMargin;
            mDescLayout.setLayoutParams(vmLpd);

            mDescInput.resetPadding();
            ViewGroup.MarginLayoutParams descVmLp = (ViewGroup.MarginLayoutParams) mDescInput.getLayoutParams();
            descVmLp.bottomMargin = 0;
            mDescInput.setLayoutParams(descVmLp);

        }
    }

    /**
     * Maps isBirthYear to the model's state code: true gives 0 and false gives 1, the same codes
     * that finishEditing derives from isBirthYearShown. The time input is redrawn from timeHelper,
     * so callers must update timeHelper before calling this.
     */
    private void applyDate(boolean isLunar, boolean isBirthYear) {
        CalLog.debug("EditBirthView", "setDate : " + isBirthYear + "  " + timeHelper);
        int int_birthdayState = isBirthYear==false?1:0;
        timeInput.setTimeWithEndFlag(timeHelper, isAllDay, isLunar, int_birthdayState, true);
        eventModel.mLunarEvent = isLunar;
        eventModel.mIsBirthdaySpecialYear = int_birthdayState;
    }

    /**
     * Reads the first row of the kept cursor. The calendar color is applied on every call, but the
     * model's calendar fields and reminders are reset only when the row's id differs from
     * mCalendarId, so a model already on this calendar keeps its reminders.
     */
    private void loadCalendarInfo() {

        if (eventModel == null) {
            return;
        }
        if (cursor == null) {
            CalLog.w("EditBirthView", "Cursor not set on calendar item");
            return;
        }
        if (!cursor.moveToFirst()) {
            return;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
        // the query behind the cursor must include every column read here.
        int calendarColor = cursor.getInt(cursor
                .getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_COLOR));
        ColorUtils.applyCalendarColor(calendarColor);
        long calendarId = cursor.getLong(cursor
                .getColumnIndexOrThrow(CalendarContract.Calendars._ID));
        if (calendarId != eventModel.mCalendarId) {
            eventModel.mCalendarId = calendarId;
            eventModel.mCalendarColor = calendarColor;
            int columnIndex = cursor
                    .getColumnIndexOrThrow(CalendarContract.Calendars.MAX_REMINDERS);
            eventModel.mCalendarMaxReminders = cursor.getInt(columnIndex);
            columnIndex = cursor
                    .getColumnIndexOrThrow(CalendarContract.Calendars.ALLOWED_REMINDERS);
            eventModel.mCalendarAllowedReminders = cursor.getString(columnIndex);
            columnIndex = cursor
                    .getColumnIndexOrThrow(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES);
            eventModel.mCalendarAllowedAttendeeTypes = cursor.getString(columnIndex);
            columnIndex = cursor
                    .getColumnIndexOrThrow(CalendarContract.Calendars.ALLOWED_AVAILABILITY);
            eventModel.mCalendarAllowedAvailability = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_TYPE);
            eventModel.mAccountType = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.OWNER_ACCOUNT);
            eventModel.mOwnerAccount = cursor.getString(columnIndex);

            // Setup reminders
            resetReminders(isAllDay);
        }
    }

    @Override
    public void finishEditing() {
        // The picker's birth-year toggle overrides the state stored by applyDate. With no all-day
        // picker, the earlier value stays.
        if (timeInput.getTimePickerAllDay() != null) {
            if (timeInput.getTimePickerAllDay().isBirthYearShown()) {
                eventModel.mIsBirthdaySpecialYear = 0;
            } else {
                eventModel.mIsBirthdaySpecialYear = 1;
            }
        }
        // timeChanged ends up true only when a linked contact exists and either its name differs
        // from the model's title or its birthday millis differ from mStart.
        boolean timeChanged = mContact != null;
        if (timeChanged) {
            timeChanged = !TextUtils.equals(mContact.getName(), eventModel.mTitle) || mContact.getBirthdayMillis() != eventModel.mStart;
        }
        // The prompt appears only while this preference is true, which is the default. Checking
        // the box and confirming sets it to false, so later edits save without asking.
        SharedPreferences sp = CalendarSettingsFragment2.getPreferences(activity);
        boolean shouldPrompt = sp.getBoolean("preferences_update_contact_prompt", true);
        if (timeChanged && shouldPrompt) {
            View customView = activity.getLayoutInflater().inflate(R.layout.contact_update_prompt_custom_view, null);
            TextView description = customView.findViewById(R.id.description);
            description.setText(R.string.and_set_contact_rule);
            final VCheckBox checkBox = customView.findViewById(R.id.contact_not_prompt_checkbox);
            checkBox.setChecked(false);
            com.torviria.widget.dialog.AlertDialogBuilder builder = new com.torviria.widget.dialog.AlertDialogBuilder(activity, -1);
            // Cancelling the dialog clears the pending save and does not save. Only the positive
            // button calls the base finishEditing.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    editFragment.setPendingSave(false);
                }
            })
                    .setTitle(R.string.calendar_title)
                    .setView(customView)
                    .setPositiveButton(R.string.btn_and_update, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Saves first, then stores the do-not-ask preference. The checkbox is
                            // read when the button is clicked, not when the dialog is built.
                            BirthdayEditView.super.finishEditing();
                            if (checkBox.isChecked()) {
                                sp.edit().putBoolean("preferences_update_contact_prompt", false).apply();
                            }
                        }
                    }));
            com.torviria.widget.dialog.CompatDialog dialog = builder.create();
            dialog.show();
            CommonUtils.applyDialogTheme(activity, dialog, -1);
        } else {
            super.finishEditing();
        }
    }

    @Override
    public CalendarEventModel loadModel(Cursor bundle, boolean isNewModel) {
        long  calendarId;
        String accountType;

        // Kept for loadCalendarInfo and isEventChanged, which read the calendar row again later.
        cursor = bundle;
        if (bundle != null) {
            if (cursor.getCount() != 0) {
                CalendarEventModel model = new CalendarEventModel();

                if(cursor.moveToFirst()) {
                    calendarId = cursor.getLong(0);
                    accountType = cursor.getString(12);
                    model.mCalendarId = calendarId;
                    model.mAccountType = accountType;
                }
                return model;
            }
        }

        // With no matching calendar row, a new model gets id -1. isEventChanged fills the real id
        // when a cursor row is available.
        if (isNewModel) {
            CalendarEventModel model = new CalendarEventModel();
            model.mCalendarId = -1;
            return model;
        }
        return null;
    }


    @Override
    protected void initViews() {
        // Save is enabled when the trimmed title or the trimmed description has text, so
        // whitespace alone keeps it disabled.
        if (mTitle.getText().toString().trim().length() > 0 || (mDescInput != null && mDescInput.getText().toString().trim().length() > 0)) {
            editFragment.setSaveEnabled(true);
        } else {
            editFragment.setSaveEnabled(false);
        }
    }


    @Override
    public void setEventModel(CalendarEventModel model) {
        eventModel = model;
        if(model == null){
            return;
        }
        // Undoes the February clamp applied in isEventChanged by adding the stored extra days back.
        // For example, a birthday on Feb 29 is saved as Feb 28 with mBirthFebaddDays = 1, so each
        // time here gains 1 * 86,400,000 ms.
        model.mOriginalStart += model.mBirthFebaddDays * 24L * 3600 * 1000;
        model.mOriginalEnd += model.mBirthFebaddDays * 24L * 3600 * 1000;
        model.mStart += model.mBirthFebaddDays * 24L * 3600 * 1000;
        model.mEnd += model.mBirthFebaddDays * 24L * 3600 * 1000;
        model.mBirthFebaddDays = 0;
        // The editor treats a birthday as all-day whatever mAllDay holds, while mAllDay still
        // picks the time zone below: UTC when set, otherwise the model's own zone.
        isAllDay = true;

        if (model.mAllDay) {
            timeZoneId = CalendarTime.UTC_ID;
        } else {
            timeZoneId = model.mTimezone;
        }
        timeHelper.setTimeZoneById(timeZoneId);
        timeHelper.setMillis(model.mStart);
        timeHelper.getMillis(true);

        CalLog.debug("EditBirthView", "setModel timeHelper : " + timeHelper);

        SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(activity);
        // The reminder defaults come from the general all-day preferences, falling back to 540 and
        // 2340.
        defaultReminderTime = prefs.getInt(
                "preferences_default_reminder_allday_time", 540);
        defaultReminder = prefs.getInt(
                "preferences_default_reminder_allday", 2340);

        if (model.mTitle != null) {
            mTitle.setText(model.mTitle);
            // Places the cursor at the end of the loaded title.
            mTitle.setSelection(model.mTitle.length());
        }
        if(model.mDescription != null){
            mDescInput.setTextKeepState(model.mDescription);
        }
        prepareReminders();

        // Must follow the timeHelper setup above, since the date shown is built from timeHelper.
        refreshDate();
        loadCalendarInfo();
        mScrollView.setVisibility(View.VISIBLE);

        // A null mUri marks a new birthday: the title gets focus and the keyboard, and the contact
        // button stays as attachViews left it. An existing birthday hides the contact button and
        // its parent.
        if(eventModel.mUri == null){
            focusTitleWithKeyboard();
            if (!CommonUtils.isCardStyleEnabled()) {
                mDescLayout.setPaddingRelative(mDescLayout.getPaddingStart(),
                    mDescLayout.getPaddingTop(),
                    mDescLayout.getPaddingEnd(),
                    activity.getResources().getDimensionPixelSize(R.dimen.event_edit_bottom_padding));
            }
        }else{
            mSelectContactButton.setVisibility(View.GONE);
            ((View) mSelectContactButton.getParent()).setVisibility(View.GONE);

            // 只有编辑生日才需要特殊处理下底部间距，在列表视图卡片样式下默认就有底部间距，不需要处理
            if (isEdit && !CommonUtils.isCardStyleEnabled()) {
                int defaultPaddingBottom = activity.getResources().getDimensionPixelSize(R.dimen.default_space_horizontal)
                        + activity.getResources().getDimensionPixelSize(R.dimen.edit_space_padding_bottom_24dp);
                mDescLayout.setPaddingRelative(mDescLayout.getPaddingStart(),
                        mDescLayout.getPaddingTop(),
                        mDescLayout.getPaddingEnd(),
                        defaultPaddingBottom);
            }
        }

        // A positive mBirPhoneId rebuilds the linked contact from the model. Its birthday is
        // mOriginalStart, which the February days have already been added back to, and
        // finishEditing compares it with the edited mStart.
        if(eventModel.mBirPhoneId>0){
            mContact = new CalendarContact();
            mContact.setContactId(eventModel.mBirPhoneId);
            mContact.setSolarMillis(eventModel.mBirDataId);
            mContact.setName(eventModel.mTitle);
            mContact.setBirthdayMillis(eventModel.mOriginalStart);
        }
    }

    @Override
    public void refreshView() {
        if (eventModel == null) {
            return;
        }

        // Unlike refreshDate, this shows the birth year whenever the stored state is 0, whether or
        // not the birthday is being edited.
        applyDate(eventModel.mLunarEvent, eventModel.mIsBirthdaySpecialYear==0);
    }

    @Override
    protected boolean isEventChanged() {
        if (eventModel == null) {
            return false;
        }

        // An empty rule becomes a yearly recurrence with weeks starting on Sunday.
        if (TextUtils.isEmpty(eventModel.mRrule)) {
            eventModel.mRrule = "FREQ=YEARLY;WKST=SU";
        }

        applyReminders();
        eventModel.normalizeReminders();

        eventModel.mTitle = mTitle.getText().toString().trim();
        eventModel.mAllDay = isAllDay;
        eventModel.mDescription = mDescInput.getText().toString();
        // An empty description is stored as null, not as an empty string.
        if(TextUtils.isEmpty(eventModel.mDescription)){
            eventModel.mDescription = null;
        }
        // For a new event, the owner, organizer and calendar id come from columns 2 and 0 of the
        // kept cursor's first row. Without a row, the id from loadModel (for example -1) stays.
        if (eventModel.mUri == null) {
            String email;
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(1);
                email = cursor.getString(2);
                eventModel.mOwnerAccount = email;
                eventModel.mOrganizer = email;
                eventModel.mCalendarId = cursor.getLong(0);
            }
        }

        // The start is reduced to midnight and moved to UTC, so the stored mStart and mEnd are
        // equal and mTimezone is UTC.
        timeHelper.setHour(0);
        timeHelper.setMinute(0);
        timeHelper.setSecond(0);
        timeHelper.setTimeZoneById(CalendarTime.UTC_ID);
        int day = timeHelper.getDayOfMonth();

        // Only solar dates are clamped and marked with mBirthdayState 1. Lunar dates keep their
        // day. Because getMonth() returns 1 for February here, months count from 0.
        if (!eventModel.mLunarEvent) {
            eventModel.mBirthdayState = 1;
            // 公历2月中超过28日的日期按28日保存，并记录多出的天数
            if (timeHelper.getMonth() == 1 && day > 28) {
                eventModel.mBirthFebaddDays = day - 28;
                timeHelper.setDay(28);
            }
        }

        // Contact ids are copied only when a contact is linked. Otherwise the model keeps its
        // earlier values.
        if(mContact!=null){
            eventModel.mBirPhoneId = mContact.getContactId();
            eventModel.mBirDataId = mContact.getSolarMillis();
        }

        eventModel.mStart = timeHelper.getMillis(true);
        eventModel.mEnd = eventModel.mStart;
        eventModel.mTimezone = CalendarTime.UTC_ID;
        eventModel.mAccessLevel = CalendarContract.Events.ACCESS_DEFAULT;
        eventModel.mAvailability = CalendarContract.Events.AVAILABILITY_BUSY;
        return true;
    }

    @Override
    public String[] getProjection() {
        return new String[]{
                "Birthday",
        };
    }

    /**
     * Describes a local calendar account named Birthday, with access level 700 and at most 5
     * reminders. Every number is put as a string.
     */
    @Override
    public ContentValues buildContentValues() {
        final ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "Birthday");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Birthday");
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, "700");
        values.put(CalendarContract.Calendars.SYNC_EVENTS, "1");
        values.put(CalendarContract.Calendars.MAX_REMINDERS, "5");
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Birthday");
        return values;
    }

    public void focusTitleWithKeyboard() {
        // Focus and the soft keyboard are requested 300 ms later on handler, not immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitle.requestFocus();
                InputMethodManager imm = SystemServices.getInstance(activity).getInputMethodManager();
                imm.showSoftInput(mTitle, 0);
            }
        }, 300L);
    }

    @Override
    public String getModelName() {
        // Returns a selection clause that matches calendars with an access level of at least 500
        // whose account_name equals the first selection argument.
        return "calendar_access_level>=500 AND account_name=?";
    }

    @Override
    public String [] getSelectionArgs() {
        // The color resource's int value is turned into a decimal string for the second argument.
        String mCalendarColorValue = activity.getResources().getColor(R.color.birthday_calendar_color, null) + "";
        return new String[]{
                "Birthday",
                mCalendarColorValue,
        };
    }

    @Override
    protected void attachViews(Activity context, View root) {
        super.bindReminderViews(root);
        mScrollView = editFragment.getScrollView();
        mSelectContactButton = root.findViewById(R.id.select_contact);
        // The contact button is made visible and given click listeners only when the contacts app
        // package is installed. Otherwise it keeps the visibility from its layout and has no
        // listener.
        boolean isContact = AppUtils.isAppInstalled(context, "com.android.contacts");
        if(isContact){
            mSelectContactButton.setVisibility(View.VISIBLE);
            ((View)(mSelectContactButton.getParent())).setVisibility(View.VISIBLE);
            mSelectContactButton.setOnClickListener(this);
            ((View)(mSelectContactButton.getParent())).setOnClickListener(this);
        }
        mTitle = editFragment.getTitleEdit();
        mTitle.setHint(R.string.event_hint);
        mTitle.addTextChangedListener(new TextLimitWatcher(mTitle));
        this.setHintClickListener(mTitle);

        timeInput = root.findViewById(R.id.time_input);
        timeInput.setIsBirthdayEdit(true);
        // 设置监听
        timeInput.setInputListener(new EventTimeInput.InputListener() {
            @Override
            public void onExpandStart(EventTimeInput input, int start_y, boolean isExpand) {
                // Hides the top line while the picker expands and shows it again while it
                // collapses.
                input.setShowOrHideTopLine(!isExpand);
            }

            @Override
            public void onExpandEnd(EventTimeInput input, boolean isExpand) {

            }

            @Override
            public void onBirthYearToggled(EventTimeInput input, boolean isBirth) {

            }

            @Override
            public void onLunarToggled(EventTimeInput input, boolean isLunar) {
                VcdTracker.getInstance(activity).reportPgStatus014("3", "10",isAllDay?"1":"0");
            }

            @Override
            public void onTimeZoneClicked(EventTimeInput input) {

            }

            @Override
            public void onExpandProgress(EventTimeInput input, float start_y, long days,
                    long distance, boolean isExpand) {

            }

            @Override
            public void onExpandToggled(EventTimeInput input, boolean isExpand) {
                if(isEdit) {
                    VcdTracker.getInstance(activity).reportBtClick028(activity.getString(R.string.edit_edit));
                } else {
                    VcdTracker.getInstance(activity).reportPgStatus014("3","1",isAllDay?"1":"0");
                }
                VcdTracker.getInstance(activity).reportBtClick24(isExpand?"1":"2");
            }

            @Override
            public void onTimeSelected(
                    EventTimeInput input,
                    int year, int month, int day,
                    int hour, int minute,
                    boolean isLunar, boolean isBirthYear) {
                if(eventModel == null){
                    CalLog.w("EditBirthView","onDateSet eventModel is null, do nothing");
                    return;
                }

                CalLog.debug("EditBirthView","onDateSet: "+year+" "+month+" "+
                        day+", isLunarSelector: "+isLunar+"  "+isBirthYear+"  "+timeHelper);
                // Year, month and day are written to timeHelper first, because applyDate redraws
                // from timeHelper.
                timeHelper.setYear(year);
                timeHelper.setMonth(month);
                timeHelper.setDay(day);
                applyDate(isLunar, isBirthYear);
            }
        });
        timeInput.setOnTouchListener(new EventTimeInput.TouchListener() {
            @Override
            public void onTouch() {
                Utils.hideKeyboard(activity);
            }
        });

        // These views are looked up from the base class's rootView, not from the root argument.
        mDescLayout = rootView.findViewById(R.id.desc_layout);
        mDescInput = rootView.findViewById(R.id.edit_description);
        mDescInput.addTextWatcher(new TextLimitWatcher(mDescInput.getEditText()));
        this.setHintClickListener(mDescInput.getEditText());
        mSelectContactButton.setContentDescription(context.getString(R.string.voice_title) + "," + context.getString(R.string.button_description));

        // Must run after all the views above are bound, because it changes their layout params and
        // backgrounds.
        applyCompactLayout();
    }

    @Override
    protected boolean isDataValid() {
        CalendarEventModel model = eventModel;
        if (model == null) {
            return false;
        }

        // Only a lunar birthday passes this check, and a solar one returns false.
        if (model.mLunarEvent) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if(eventModel==null){
            return ;
        }
        // The contact listener is registered only after the policy check confirms, and taps are
        // ignored until a model is loaded.
        editFragment.runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                editFragment.registerPermissionListener(mContactPickListener);
            }
        });
    }

    @Override
    public void onContactSelected(CalendarContact contact) {

        // A null contact or a missing model leaves the editor unchanged. Otherwise the contact's
        // name becomes the title, its birthday millis set timeHelper, and applyDate redraws the
        // date and stores the two contact flags in the model.
        if (contact != null) {
            if (eventModel == null) {
                return;
            }
            mContact = contact;
            mTitle.setText(contact.getName());
            mTitle.setSelection(contact.getName().length());
            timeHelper.setMillis(contact.getBirthdayMillis());
            applyDate(contact.isFallback(), mContact.isUseLunar());
        }
    }

    @Override
    public void releaseEvent() {
        super.releaseEvent();
    }
}
