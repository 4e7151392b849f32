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

public class BirthdayEditView extends BaseEditView implements View.OnClickListener{

    private CalendarTime mDate;
    private NestedScrollView mScrollView;
    private EditText mTitle;
    private View mDescLayout;
    private EditTextWithClear mDescInput;
    private VButton mSelectContactButton;
    private EventTimeInput timeInput;
    private CalendarContact mContact;

    public BirthdayEditView(Activity activity, View view, CourseEvent.EventEditCallback eventEditCallback, boolean isEdit, boolean isFromMain, String actionTimeZone) {
        super(activity, view, eventEditCallback, isEdit, isFromMain, actionTimeZone);
        // Keys and defaults used for birthday all-day reminders by the base class.
        mAllDayTimeKey = "preferences_default_reminder_birth_time";
        mDefaultReminderDividerWidth = 540;
        mAllDayCodeKey = "preferences_default_reminder_birth";
        mAllDayDefaultReminder = 2340;
        mDate = new CalendarTime();
        mDate.setNow();
    }
    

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
        ((NavigationCallback) mContext).startPage(null, ContactsListFragment.class);
    }

    private void refreshDate() {
        CalendarEventModel model = mModel;
        // The birth-year flag is passed through only while editing. A new entry always starts with
        // no birth year.
        applyDate(model.mLunarEvent, mEdited && model.mIsBirthdaySpecialYear==0);
    }

    /**
     * 卡片样式下调整时间、联系人按钮和描述框的边距与背景
     */
    private void applyCompactLayout() {
        // Margins, padding and backgrounds are only changed in card style. Otherwise the layout
        // values stay.
        if (CommonUtils.isCardStyleEnabled()) {
            int contactVerticalPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.contact_container_vertical_padding);
            int titleTopMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.title_top_margin);
            int contactHorizontalPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.contact_container_horizontal_padding);

            ViewGroup.MarginLayoutParams lpTime = (ViewGroup.MarginLayoutParams) timeInput.getLayoutParams();
            lpTime.topMargin = titleTopMargin;
            timeInput.setLayoutParams(lpTime);
            // The time row takes the card background style in card mode.
            timeInput.updateBackgroundStyle(1);

            mSelectContactButton.setEnableAnim(false);
            mSelectContactButton.setBackground(null);
            mSelectContactButton.setDrawType(1);
            // In card style the button is not clickable; clicks reach the parent container, which
            // gets the same listener when contacts is installed.
            mSelectContactButton.setClickable(false);

            View mSelectContactButtonLayout = (View)mSelectContactButton.getParent();
            mSelectContactButton.setPadding(contactHorizontalPadding, contactVerticalPadding, contactHorizontalPadding,
                    contactVerticalPadding);
            ViewGroup.MarginLayoutParams vmLp = (ViewGroup.MarginLayoutParams) mSelectContactButtonLayout
                    .getLayoutParams();
            vmLp.topMargin = titleTopMargin;
            mSelectContactButtonLayout.setLayoutParams(vmLp);

            mSelectContactButtonLayout.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.select_contact_min_height));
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

    private void applyDate(boolean isLunar, boolean isBirthYear) {
        CalLog.debug("EditBirthView", "setDate : " + isBirthYear + "  " + mStartTime);
        // The stored flag is inverted: a birth year that is set gives 0 and no birth year gives 1.
        // Callers that test mIsBirthdaySpecialYear == 0 read it as "birth year set".
        int int_birthdayState = isBirthYear==false?1:0;
        timeInput.setTimeWithEndFlag(mStartTime, isAllDay, isLunar, int_birthdayState, true);
        mModel.mLunarEvent = isLunar;
        mModel.mIsBirthdaySpecialYear = int_birthdayState;
    }

    private void loadCalendarInfo() {

        if (mModel == null) {
            return;
        }
        if (mCursor == null) {
            CalLog.w("EditBirthView", "Cursor not set on calendar item");
            return;
        }
        // Only the first row of the calendar cursor is used.
        mCursor.moveToFirst();
        int calendarColor = mCursor.getInt(mCursor
                .getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_COLOR));
        ColorUtils.applyCalendarColor(calendarColor);
        long calendarId = mCursor.getLong(mCursor
                .getColumnIndexOrThrow(CalendarContract.Calendars._ID));
        // Calendar attributes are copied and reminders reset only when the cursor's calendar
        // differs from the model's. A model already bound to this calendar keeps its reminders.
        if (calendarId != mModel.mCalendarId) {
            mModel.mCalendarId = calendarId;
            mModel.mCalendarColor = calendarColor;
            int columnIndex = mCursor
                    .getColumnIndexOrThrow(CalendarContract.Calendars.MAX_REMINDERS);
            mModel.mCalendarMaxReminders = mCursor.getInt(columnIndex);
            columnIndex = mCursor
                    .getColumnIndexOrThrow(CalendarContract.Calendars.ALLOWED_REMINDERS);
            mModel.mCalendarAllowedReminders = mCursor.getString(columnIndex);
            columnIndex = mCursor
                    .getColumnIndexOrThrow(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES);
            mModel.mCalendarAllowedAttendeeTypes = mCursor.getString(columnIndex);
            columnIndex = mCursor
                    .getColumnIndexOrThrow(CalendarContract.Calendars.ALLOWED_AVAILABILITY);
            mModel.mCalendarAllowedAvailability = mCursor.getString(columnIndex);
            columnIndex = mCursor.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_TYPE);
            mModel.mAccountType = mCursor.getString(columnIndex);
            columnIndex = mCursor.getColumnIndexOrThrow(CalendarContract.Calendars.OWNER_ACCOUNT);
            mModel.mOwnerAccount = mCursor.getString(columnIndex);

            // Setup reminders
            resetRemindersDefault(isAllDay);
        }
    }

    @Override
    public void finishAfterSave() {
        // The checked state of the picker's all-day box overrides the year flag just before
        // saving: checked gives 0, unchecked gives 1.
        if (timeInput.getTimePickerAllDay() != null) {
            if (timeInput.getTimePickerAllDay().isChecked()) {
                mModel.mIsBirthdaySpecialYear = 0;
            } else {
                mModel.mIsBirthdaySpecialYear = 1;
            }
        }
        // Prompt only when a contact is linked and the title or start no longer matches what the
        // contact had. With no linked contact, the save goes straight through.
        boolean timeChanged = mContact != null;
        if (timeChanged) {
            timeChanged = !TextUtils.equals(mContact.getName(), mModel.mTitle) || mContact.getBirthdayMillis() != mModel.mStart;
        }
        SharedPreferences sp = CalendarSettingsFragment2.getPreferences(mContext);
        boolean shouldPrompt = sp.getBoolean("preferences_update_contact_prompt", true);
        if (timeChanged && shouldPrompt) {
            View customView = mContext.getLayoutInflater().inflate(R.layout.contact_update_prompt_custom_view, null);
            TextView description = customView.findViewById(R.id.description);
            description.setText(R.string.and_set_contact_rule);
            final VCheckBox checkBox = customView.findViewById(R.id.contact_not_prompt_checkbox);
            checkBox.setChecked(false);
            com.torviria.widget.dialog.i_2 builder = new com.torviria.widget.dialog.i_2(mContext, -1);
            builder.i0(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mEditFragment.setContactPromptEnabled(false);
                }
            })
                    .F(R.string.calendar_title)
                    .H(customView)
                    .B(R.string.btn_and_update, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Saving only continues from the positive button. Cancelling the
                            // dialog just turns off the prompt in the fragment and does not call
                            // the base save here.
                            BirthdayEditView.super.finishAfterSave();
                            if (checkBox.isChecked()) {
                                // The "don't ask again" choice is written only after confirming,
                                // so cancelling leaves the preference on.
                                sp.edit().putBoolean("preferences_update_contact_prompt", false).apply();
                            }
                        }
                    }));
            com.torviria.widget.dialog.h dialog = builder.c();
            dialog.show();
            CommonUtils.applyDialogTheme(mContext, dialog, -1);
        } else {
            super.finishAfterSave();
        }
    }

    @Override
    public CalendarEventModel loadModel(Cursor bundle, boolean isNewModel) {
        long  calendarId;
        String accountType;

        // Kept for loadCalendarInfo and populateModel, which read the calendar row again later.
        mCursor = bundle;
        if (bundle != null) {
            if (mCursor.getCount() != 0) {
                CalendarEventModel model = new CalendarEventModel();

                if(mCursor.moveToFirst()) {
                    // Columns are read by position, so this depends on the column order of the
                    // query that produced the cursor: 0 is the calendar id and 12 is the account
                    // type.
                    calendarId = mCursor.getLong(0);
                    accountType = mCursor.getString(12);
                    model.mCalendarId = calendarId;
                    model.mAccountType = accountType;
                }
                return model;
            }
        }

        // With no matching calendar row, a new model gets id -1. populateModel fills the real id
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
        // Save is enabled when the title or the description has non-blank text after trimming.
        if (mTitle.getText().toString().trim().length() > 0 || (mDescInput != null && mDescInput.getText().toString().trim().length() > 0)) {
            mEditFragment.setSaveEnabled(true);
        } else {
            mEditFragment.setSaveEnabled(false);
        }
    }


    @Override
    public void setEventModel(CalendarEventModel model) {
        mModel = model;
        if(model == null){
            return;
        }
        // Undoes the February clamp applied in populateModel by adding the stored extra days back.
        // For example, a birthday on Feb 29 is saved as Feb 28 with mBirthFebaddDays = 1, so each
        // time here gains 1 * 86,400,000 ms.
        model.mOriginalStart += model.mBirthFebaddDays * 24L * 3600 * 1000;
        model.mOriginalEnd += model.mBirthFebaddDays * 24L * 3600 * 1000;
        model.mStart += model.mBirthFebaddDays * 24L * 3600 * 1000;
        model.mEnd += model.mBirthFebaddDays * 24L * 3600 * 1000;
        // Reset after restoring, so a second call with the same model does not add the days again.
        model.mBirthFebaddDays = 0;
        // Birthday events are always all-day, whatever the stored model says.
        isAllDay = true;

        // All-day models are handled in UTC so the date does not shift with the device time zone.
        if (model.mAllDay) {
            mTimeZone = CalendarTime.UTC_ID;
        } else {
            mTimeZone = model.mTimezone;
        }
        mStartTime.setTimeZoneById(mTimeZone);
        mStartTime.setMillis(model.mStart);
        mStartTime.getMillis(true);

        CalLog.debug("EditBirthView", "setModel mStartTime : " + mStartTime);

        SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(mContext);
        mDefaultReminderTime = prefs.getInt(
                "preferences_default_reminder_allday_time", 540);
        mDefaultReminder = prefs.getInt(
                "preferences_default_reminder_allday", 2340);

        if (model.mTitle != null) {
            mTitle.setText(model.mTitle);
            mTitle.setSelection(model.mTitle.length());
        }
        if(model.mDescription != null){
            mDescInput.setTextKeepState(model.mDescription);
        }
        prepareReminders();

        // Must follow the mStartTime setup above, since the date shown is built from mStartTime.
        refreshDate();
        loadCalendarInfo();
        mScrollView.setVisibility(View.VISIBLE);

        // New events get the title focused with the keyboard. Existing events hide the contact
        // picker and its container.
        if(mModel.mUri == null){
            focusTitleWithKeyboard();
            if (!CommonUtils.isCardStyleEnabled()) {
                mDescLayout.setPaddingRelative(mDescLayout.getPaddingStart(),
                    mDescLayout.getPaddingTop(),
                    mDescLayout.getPaddingEnd(),
                    mContext.getResources().getDimensionPixelSize(R.dimen.event_edit_bottom_padding));
            }
        }else{
            mSelectContactButton.setVisibility(View.GONE);
            ((View) mSelectContactButton.getParent()).setVisibility(View.GONE);

            // 只有编辑生日才需要特殊处理下底部间距，在列表视图卡片样式下默认就有底部间距，不需要处理
            if (mEdited && !CommonUtils.isCardStyleEnabled()) {
                int defaultPaddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.default_space_horizontal)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.edit_space_padding_bottom_24dp);
                mDescLayout.setPaddingRelative(mDescLayout.getPaddingStart(),
                        mDescLayout.getPaddingTop(),
                        mDescLayout.getPaddingEnd(),
                        defaultPaddingBottom);
            }
        }

        // Rebuilds the linked contact from the stored ids. The birthday is taken from
        // mOriginalStart after the February days were added back, so finishAfterSave compares
        // against the real date.
        if(mModel.mBirPhoneId>0){
            mContact = new CalendarContact();
            mContact.setContactId(mModel.mBirPhoneId);
            mContact.setSolarMillis(mModel.mBirDataId);
            mContact.setName(mModel.mTitle);
            mContact.setBirthdayMillis(mModel.mOriginalStart);
        }
    }

    @Override
    public void refreshView() {
        if (mModel == null) {
            return;
        }

        applyDate(mModel.mLunarEvent, mModel.mIsBirthdaySpecialYear==0);
    }

    @Override
    protected boolean populateModel() {
        if (mModel == null) {
            return false;
        }

        // A yearly rule is added only when the model has none, so an existing rule is kept.
        if (TextUtils.isEmpty(mModel.mRrule)) {
            mModel.mRrule = "FREQ=YEARLY;WKST=SU";
        }

        applyReminders();
        mModel.normalizeReminders();

        mModel.mTitle = mTitle.getText().toString().trim();
        mModel.mAllDay = isAllDay;
        mModel.mDescription = mDescInput.getText().toString();
        // An empty description is stored as null rather than as empty text.
        if(TextUtils.isEmpty(mModel.mDescription)){
            mModel.mDescription = null;
        }
        // Only new events take the organizer, owner and calendar id from the calendar cursor.
        // Existing events keep theirs.
        if (mModel.mUri == null) {
            String email;
            if (mCursor != null && mCursor.moveToFirst()) {
                mCursor.getString(1);
                email = mCursor.getString(2);
                mModel.mOwnerAccount = email;
                mModel.mOrganizer = email;
                mModel.mCalendarId = mCursor.getLong(0);
            }
        }

        // Start is reduced to midnight UTC, matching the UTC zone and the zero-length span stored
        // below.
        mStartTime.setHour(0);
        mStartTime.setMinute(0);
        mStartTime.setSecond(0);
        mStartTime.setTimeZoneById(CalendarTime.UTC_ID);
        int day = mStartTime.getDayOfMonth();

        if (!mModel.mLunarEvent) {
            mModel.mBirthdayState = 1;
            // 公历2月中超过28日的日期按28日保存，并记录多出的天数
            if (mStartTime.getMonth() == 1 && day > 28) {
                mModel.mBirthFebaddDays = day - 28;
                mStartTime.setDay(28);
            }
        }

        if(mContact!=null){
            mModel.mBirPhoneId = mContact.getContactId();
            mModel.mBirDataId = mContact.getSolarMillis();
        }

        mModel.mStart = mStartTime.getMillis(true);
        // The event has no duration; end equals start.
        mModel.mEnd = mModel.mStart;
        mModel.mTimezone = CalendarTime.UTC_ID;
        mModel.mAccessLevel = CalendarContract.Events.ACCESS_DEFAULT;
        mModel.mAvailability = CalendarContract.Events.AVAILABILITY_BUSY;
        return true;
    }

    @Override
    public String[] getProjection() {
        return new String[]{
                "Birthday",
        };
    }

    @Override
    public ContentValues buildContentValues() {
        final ContentValues values = new ContentValues();
        // Values for creating the local calendar. The account name must match the first selection
        // argument so the calendar query finds it again.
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
        // Focus and the soft keyboard are requested 300 ms later on mHandler, not immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitle.requestFocus();
                InputMethodManager imm = SystemServices.getInstance(mContext).getInputMethodManager();
                imm.showSoftInput(mTitle, 0);
            }
        }, 300L);
    }

    @Override
    public String getModelName() {
        return "calendar_access_level>=500 AND account_name=?";
    }

    @Override
    public String [] getSelectionArgs() {
        // The birthday colour int is passed as decimal text.
        String mCalendarColorValue = mContext.getResources().getColor(R.color.birthday_calendar_color, null) + "";
        return new String[]{
                "Birthday",
                mCalendarColorValue,
        };
    }

    @Override
    protected void attachViews(Activity context, View root) {
        super.bindReminderViews(root);
        mScrollView = mEditFragment.getScrollView();
        mSelectContactButton = root.findViewById(R.id.select_contact);
        // The contact picker is shown and made clickable only when the contacts app is installed.
        // Otherwise it stays as the layout defines it.
        boolean isContact = AppUtils.isAppInstalled(context, "com.android.contacts");
        if(isContact){
            mSelectContactButton.setVisibility(View.VISIBLE);
            ((View)(mSelectContactButton.getParent())).setVisibility(View.VISIBLE);
            mSelectContactButton.setOnClickListener(this);
            ((View)(mSelectContactButton.getParent())).setOnClickListener(this);
        }
        mTitle = mEditFragment.getTitleEditText();
        mTitle.setHint(R.string.event_hint);
        mTitle.addTextChangedListener(new TextLimitWatcher(mTitle));
        this.setupHintRecord(mTitle);

        timeInput = root.findViewById(R.id.time_input);
        timeInput.setIsBirthdayEdit(true);
        // 设置监听
        timeInput.setInputListener(new EventTimeInput.InputListener() {
            @Override
            public void onExpandStart(EventTimeInput input, int start_y, boolean isExpand) {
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
                VcdTracker.getInstance(mContext).reportPgStatus014("3", "10",isAllDay?"1":"0");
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
                if(mEdited) {
                    VcdTracker.getInstance(mContext).reportBtClick028(mContext.getString(R.string.edit_edit));
                } else {
                    VcdTracker.getInstance(mContext).reportPgStatus014("3","1",isAllDay?"1":"0");
                }
                VcdTracker.getInstance(mContext).reportBtClick24(isExpand?"1":"2");
            }

            @Override
            public void onTimeSelected(
                    EventTimeInput input,
                    int year, int month, int day,
                    int hour, int minute,
                    boolean isLunar, boolean isBirthYear) {
                // Date changes before a model is loaded are dropped.
                if(mModel == null){
                    CalLog.w("EditBirthView","onDateSet mModel is null, do nothing");
                    return;
                }

                CalLog.debug("EditBirthView","onDateSet: "+year+" "+month+" "+
                        day+", isLunarSelector: "+isLunar+"  "+isBirthYear+"  "+mStartTime);
                // Year, month and day are written to mStartTime first, because applyDate redraws
                // from mStartTime.
                mStartTime.setYear(year);
                mStartTime.setMonth(month);
                mStartTime.setDay(day);
                applyDate(isLunar, isBirthYear);
            }
        });
        timeInput.setOnTouchListener(new EventTimeInput.TouchListener() {
            @Override
            public void onTouch() {
                Utils.hideKeyboard(mContext);
            }
        });

        mDescLayout = rootView.findViewById(R.id.desc_layout);
        mDescInput = rootView.findViewById(R.id.edit_description);
        mDescInput.addTextWatcher(new TextLimitWatcher(mDescInput.getEditText()));
        this.setupHintRecord(mDescInput.getEditText());
        mSelectContactButton.setContentDescription(context.getString(R.string.voice_title) + "," + context.getString(R.string.button_description));

        applyCompactLayout();
    }

    @Override
    protected boolean isDataValid() {
        CalendarEventModel model = mModel;
        if (model == null) {
            return false;
        }

        if (model.mLunarEvent) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if(mModel==null){
            return ;
        }
        // Clicking goes through the policy check first. On the contact action the pick listener is
        // registered, and it opens the contacts list when it fires.
        mEditFragment.runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                mEditFragment.registerPermissionListener(mContactPickListener);
            }
        });
    }

    @Override
    public void onContactSelected(CalendarContact contact) {

        // A null contact changes nothing. With no model loaded, the selection is also ignored.
        if (contact != null) {
            if (mModel == null) {
                return;
            }
            mContact = contact;
            mTitle.setText(contact.getName());
            mTitle.setSelection(contact.getName().length());
            // The contact's birthday replaces the start before the date row is redrawn.
            mStartTime.setMillis(contact.getBirthdayMillis());
            applyDate(contact.isFallback(), mContact.isUseLunar());
        }
    }

    @Override
    public void releaseEvent() {
        super.releaseEvent();
    }
}
