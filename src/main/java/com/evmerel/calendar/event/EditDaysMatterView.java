/*
 * Runs the create and edit screen for an anniversary entry, which is always all-day and holds a
 * title, a date that may be lunar, a repeat rule chosen from a fixed list, and an optional
 * description. attachViews binds the views and wires their listeners, setEventModel then fills
 * them from a model, and isEventChanged writes the screen back into the model and sets start and
 * end to midnight UTC of the chosen day. loadModel builds a model from a calendar cursor, and the
 * query and insert helpers describe the local calendar these entries use. The model, cursor, time
 * helper and flags such as isAllDay and isEdit are inherited state that these methods share.
 */
package com.evmerel.calendar.event;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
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
import app.util.DrawableUtils;
import app.util.SystemServices;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.uicomponent.EditTextWithClear;
import com.evmerel.calendar.uicomponent.EventTimeInput;
import com.torviria.widget.listitem.VListContent;

import java.util.ArrayList;

/**
 * 纪念日 创建、编辑视图
 * DaysMatter creation,edit view
 */
public class EditDaysMatterView extends BaseEditView {
    private static final String TAG = "EditDaysMatterView";
    private VListContent reminderItem2;
    /**
     * Index into reminderValues2 and reminderLabels2; 0 stands for no repeat rule, since
     * isEventChanged stores null for it.
     */
    private int reminderIndex;
    /**
     * Rule strings matched against the model's mRrule, kept index for index with reminderLabels2.
     */
    private ArrayList reminderValues2;
    private String[] reminderLabels2;
    private EditText titleEdit;
    private EventTimeInput timeInput;
    private View descriptionContainer;
    private EditTextWithClear descriptionEdit;
    private NestedScrollView nestedScrollView;

    public EditDaysMatterView(Activity activity, View rootView, EventOperationBuilder.EditorCallback callback,
                              boolean isEvent, boolean allDay, String tz) {
        super(activity, rootView, callback, isEvent, allDay, tz);
        // Sets inherited preference keys and defaults used by the base class's all-day reminder
        // handling.
        allDayTimeKey = "preferences_default_reminder_others_time";
        allDayDefaultReminder = 540;
        allDayKey = "preferences_default_reminder_others";
        indentPadding = -540;
    }

    private void updateReminderSummary2() {
        if (eventModel != null) {
            // Finds the model's rule in the list; a rule not in the list, or none, gives -1 and
            // falls back to index 0.
            reminderIndex = reminderValues2.indexOf(eventModel.mRrule);
            reminderIndex = reminderIndex < 0 ? 0 : reminderIndex;
        }
        reminderItem2.setSummary(reminderLabels2[reminderIndex]);
    }

    private void applyLunarFromModel() {
        setLunarEvent(eventModel.mLunarEvent);
    }

    private void adjustLayoutMargins() {
        // All margin and background changes apply only in card style; otherwise the views keep
        // their XML layout.
        if (CommonUtils.isCardStyleEnabled()) {
            activity.getResources().getDimensionPixelOffset(R.dimen.calendar_settings_margin_start_and_end);
            int cardMarginTop = activity.getResources().getDimensionPixelOffset(R.dimen.card_margin_top);
            int listItemSideMargin = activity.getResources().getDimensionPixelOffset(R.dimen.list_item_side_margin);

            ViewGroup.MarginLayoutParams timeParams =
                    (ViewGroup.MarginLayoutParams) timeInput.getLayoutParams();
            timeParams.topMargin = cardMarginTop;
            timeInput.setLayoutParams(timeParams);
            timeInput.updateBackgroundStyle(1);

            CardBackgroundUtils.applyCardListItem(reminderItem2, false, false, false, true, true);
            reminderItem2.setMarginStartAndEnd(listItemSideMargin);
            ViewGroup.MarginLayoutParams reminderParams =
                    (ViewGroup.MarginLayoutParams) reminderItem2.getLayoutParams();
            reminderParams.topMargin = cardMarginTop;
            reminderItem2.setLayoutParams(reminderParams);

            CardBackgroundUtils.applyCardBackgroundSimple(descriptionContainer, true, true, false);
            ((ViewGroup.MarginLayoutParams) descriptionContainer.getLayoutParams()).topMargin = cardMarginTop;
            descriptionContainer.setLayoutParams((ViewGroup.MarginLayoutParams) descriptionContainer.getLayoutParams());
            descriptionEdit.resetPadding();
            ViewGroup.MarginLayoutParams descParams =
                    (ViewGroup.MarginLayoutParams) descriptionEdit.getLayoutParams();
            descParams.bottomMargin = 0;
            descriptionEdit.setLayoutParams(descParams);
        }
    }

    private void setLunarEvent(boolean isLunarSelector) {
        // Redraws the date in solar or lunar form from timeHelper, then records the choice on the
        // model that isEventChanged saves.
        timeInput.setTime(timeHelper,isAllDay,isLunarSelector);
        eventModel.mLunarEvent = isLunarSelector;
    }

    private void fillCalendarInfo() {
        if (eventModel == null) return;
        // Reads only the first calendar row; with no rows it logs and leaves the model as it is.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            final int colorVal = cursor.getInt(cursor.getColumnIndexOrThrow(Calendars.CALENDAR_COLOR));
            ColorUtils.resolveColor(colorVal);
            long calendarId = cursor.getLong(cursor.getColumnIndexOrThrow(Calendars._ID));
            // Calendar details are copied and reminders reset only when the row's calendar differs
            // from the model's, so an entry already on this calendar keeps its reminders.
            if (calendarId != eventModel.mCalendarId) {
                eventModel.mCalendarId = calendarId;
                eventModel.mCalendarColor = colorVal;
                int colMaxReminders = cursor.getColumnIndexOrThrow(Calendars.MAX_REMINDERS);
                eventModel.mCalendarMaxReminders = cursor.getInt(colMaxReminders);
                int colAllowedReminders = cursor.getColumnIndexOrThrow(Calendars.ALLOWED_REMINDERS);
                eventModel.mCalendarAllowedReminders = cursor.getString(colAllowedReminders);
                int colAllowedAttendeeTypes = cursor.getColumnIndexOrThrow(Calendars.ALLOWED_ATTENDEE_TYPES);
                eventModel.mCalendarAllowedAttendeeTypes = cursor.getString(colAllowedAttendeeTypes);
                int colAllowedAvailability = cursor.getColumnIndexOrThrow(Calendars.ALLOWED_AVAILABILITY);
                eventModel.mCalendarAllowedAvailability = cursor.getString(colAllowedAvailability);
                int colAccount = cursor.getColumnIndexOrThrow(Calendars.ACCOUNT_TYPE);
                eventModel.mAccountType = cursor.getString(colAccount);
                int colOwnerAccount = cursor.getColumnIndexOrThrow(Calendars.OWNER_ACCOUNT);
                eventModel.mOwnerAccount = cursor.getString(colOwnerAccount);
                resetReminders(isAllDay);
            }
        } else {
            CalLog.warn(TAG, "Cursor not set on calendar item");
        }
    }


    @Override
    public CalendarEventModel loadModel(Cursor cursor, boolean isCreator) {
        this.cursor = cursor;
        if (cursor == null || cursor.getCount() == 0) {
            // With no calendar row, editing gives null, while creating gives an empty model whose
            // calendar id is -1.
            if (!isCreator) {
                return null;
            }
            CalendarEventModel result = new CalendarEventModel();
            result.mCalendarId = -1;
            return result;
        }

        //创建
        CalendarEventModel result = new CalendarEventModel();
        if (cursor.moveToFirst()) {
            // Columns are read by position, 0 for the calendar id and 12 for the account type, so
            // this depends on the column order of the cursor the caller queried.
            final long calendarId = cursor.getLong(0);
            result.mCalendarId = calendarId;
            result.mAccountType = cursor.getString(12);
        }

        return result;
    }

    @Override
    protected void initViews() {
        // Save is enabled only when the title or the description holds something other than
        // whitespace; a missing description counts as empty.
        if ((titleEdit.getText().toString().trim().length() <= 0) && (descriptionEdit == null ||
                descriptionEdit.getText().toString().trim().length() <= 0)) {
            editFragment.setSaveEnabled(false);
        } else {
            editFragment.setSaveEnabled(true);
        }
    }

    @Override
    public void setEventModel(CalendarEventModel eventModel) {
        this.eventModel = eventModel;
        if (eventModel == null) {
            return;
        }
        // Entries on this screen are treated as all-day whatever the model says.
        isAllDay = true;//全部全天
        long start = eventModel.mStart;
        // All-day models are read in UTC so that the stored midnight-UTC start shows as the same
        // calendar day; other models use their own time zone.
        if (eventModel.mAllDay) {
            timeZoneId = CalendarTime.VTIME_UTC_ID;
        } else {
            timeZoneId = eventModel.mTimezone;
        }
        timeHelper.setTimeZoneById(timeZoneId);
        timeHelper.setMillis(start);
        timeHelper.getMillis(true);

        SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(activity);
        // Inherited reminder defaults come from preferences, falling back to the given numbers
        // when unset.
        defaultReminderTime = prefs.getInt("preferences_default_reminder_allday_time", 540);
        defaultReminder = prefs.getInt("preferences_default_reminder_allday", 2340);
        if (eventModel.mTitle != null) {
            titleEdit.setText(eventModel.mTitle);
            titleEdit.setSelection(eventModel.mTitle.length());
        }
        if (eventModel.mDescription != null) {
            descriptionEdit.setTextKeepState(eventModel.mDescription);
        }
        // The reminders are prepared before the date and repeat summary are drawn, and
        // fillCalendarInfo runs last so that a calendar change can reset them.
        prepareReminders();
        applyLunarFromModel();
        updateReminderSummary2();
        fillCalendarInfo();
        nestedScrollView.setVisibility(View.VISIBLE);
        // A null URI marks a new entry: the title gets focus and the keyboard, and outside card
        // style the description gets the bottom padding of the clean-up button area.
        if (this.eventModel.mUri == null) {
            // 新建时打开键盘
            requestTitleFocus();

            if (!CommonUtils.isCardStyleEnabled()) {
                descriptionContainer.setPaddingRelative(descriptionContainer.getPaddingStart(),
                        descriptionContainer.getPaddingTop(), descriptionContainer.getPaddingEnd(),
                        this.activity.getResources().getDimensionPixelSize(R.dimen.clean_up_btn_bottom_area_height));
            }
        } else {
            // When editing outside card style, the bottom padding is the icon button's end size
            // plus the anniversary image width.
            if (isEdit && !CommonUtils.isCardStyleEnabled()) {
                int padding = this.activity.getResources().getDimensionPixelSize(R.dimen.btn_icon_button_end)
                        + this.activity.getResources().getDimensionPixelSize(R.dimen.anniversary_image_width);
                descriptionContainer.setPaddingRelative(descriptionContainer.getPaddingStart(),
                        descriptionContainer.getPaddingTop(), descriptionContainer.getPaddingEnd(), padding);
            }
        }
    }

    @Override
    public void refreshView() {
        // Without a model there is nothing to redraw.
        if (eventModel == null) {
            return;
        }
        setLunarEvent(eventModel.mLunarEvent);
    }

    @Override
    protected boolean isEventChanged() {
        if (eventModel == null) {
            return false;
        }
        // Returns true whenever a model exists, after copying the screen's values into it.
        applyReminders();
        eventModel.normalizeReminders();
        eventModel.mTitle = titleEdit.getText().toString().trim();
        eventModel.mAllDay = isAllDay;
        eventModel.mDescription = descriptionEdit.getText().toString();
        // An empty description is saved as null rather than as an empty string.
        if (TextUtils.isEmpty(eventModel.mDescription)) {
            eventModel.mDescription = null;
        }

        if (eventModel.mUri == null) {
            // Set the organizer/owner info for the new event
            if ((cursor != null) && cursor.moveToFirst()) {
                @SuppressWarnings("unused")
                String accountType = cursor.getString(1);
                String accountName = cursor.getString(2);
                eventModel.mOwnerAccount = accountName;
                eventModel.mOrganizer = accountName;
                eventModel.mCalendarId = cursor.getLong(0);
            }
        }
        // 纪念日特殊处理
        timeHelper.setHour(0);
        timeHelper.setMinute(0);
        timeHelper.setSecond(0);
        timeHelper.setTimeZoneById(CalendarTime.VTIME_UTC_ID);
        long time = timeHelper.getMillis(true);
        eventModel.mStart = time;
        eventModel.mEnd = time;
        eventModel.mTimezone = CalendarTime.VTIME_UTC_ID;
        eventModel.mAccessLevel = Events.ACCESS_DEFAULT;
        eventModel.mAvailability = Events.AVAILABILITY_BUSY;
        // Index 0 saves no rule; any other index saves the matching rule string.
        if (reminderIndex > 0) {
            eventModel.mRrule = (String) reminderValues2.get(reminderIndex);
        } else {
            eventModel.mRrule = null;
        }
        return true;
    }

    @Override
    public String[] getProjection() {
        return new String[]{"Vivo Others"};
    }

    @Override
    public String getModelName() {
        // Builds a where clause for calendars with at least contributor access whose account name
        // is bound to the placeholder.
        return CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
                + ">=" + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR + " AND "
                + CalendarContract.Calendars.ACCOUNT_NAME + "=?";
    }

    @Override
    protected boolean isDataValid() {
        if (eventModel != null) {
            // Returns the model's lunar flag; with no model the result is false.
            return eventModel.mLunarEvent;
        }
        return false;
    }

    @Override
    public String[] getSelectionArgs() {
        return new String[]{"Vivo Others", "" + activity.getResources().getColor(R.color.default_calendar_color, null)};
    }

    @Override
    public ContentValues buildContentValues() {
        // Describes a local calendar account with owner access, event sync on and up to five
        // reminders.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "Vivo Others");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Vivo Others");
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, String.valueOf(Calendars.CAL_ACCESS_OWNER));
        values.put(CalendarContract.Calendars.SYNC_EVENTS, "1");
        values.put(CalendarContract.Calendars.MAX_REMINDERS, "5");
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Vivo Others");
        return values;
    }

    public void requestTitleFocus() {
        // Runs later on the handler, after the current setup pass, then focuses the title and
        // opens the soft keyboard for it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleEdit.requestFocus();
                SystemServices.getInstance(activity).getInputMethodManager().showSoftInput(titleEdit, 0);
            }
        }, 300L);
    }

    @Override
    protected void attachViews(Activity activity, View rootView) {
        // The base reminder views are bound first, before the fields this screen uses.
        super.bindReminderViews(rootView);
        nestedScrollView = editFragment.getScrollView();
        titleEdit = editFragment.getTitleView();
        titleEdit.setHint(R.string.edit_title_hint_daysmatter);
        // Title and description each get a TextLimitWatcher on their text field.
        titleEdit.addTextChangedListener(new TextLimitWatcher(titleEdit));
        setHintClickListener(titleEdit);

        timeInput = rootView.findViewById(R.id.event_time);
        timeInput.setInputListener(new EventTimeInput.InputListener() {
            @Override
            public void onExpandStart(EventTimeInput view, int isBirthYear, boolean newState) {
                //无需处理
            }

            @Override
            public void onExpandEnd(EventTimeInput view, boolean newState) {
                //无需处理
            }

            @Override
            public void onTimeZoneClicked(EventTimeInput view) {
                // 无需处理
            }

            @Override
            public void onBirthYearToggled(EventTimeInput view, boolean newState) {
                //无需处理
            }

            @Override
            public void onLunarToggled(EventTimeInput view, boolean isChecked) {
                // Of the timeInput callbacks, only the lunar toggle, the expand toggle and the
                // date choice react; the lunar toggle only reports to analytics.
                VcdTracker.getInstance(EditDaysMatterView.this.activity).reportPgStatus014("2", "10", isAllDay ? "1" : "0");
            }

            @Override
            public void onExpandToggled(EventTimeInput view, boolean newState) {
                // The expand toggle reports a button click when editing and a page status when
                // creating, then reports the new expanded state.
                if (isEdit) {
                    VcdTracker.getInstance(EditDaysMatterView.this.activity).reportBtClick028(EditDaysMatterView.this.activity.getString(R.string.edit_expand));
                } else {
                    VcdTracker.getInstance(EditDaysMatterView.this.activity).reportPgStatus014("2", "1",isAllDay ? "1" : "0");
                }
                VcdTracker.getInstance(EditDaysMatterView.this.activity).reportBtClick24(newState ? "1" : "2");
            }

            @Override
            public void onTimeSelected(EventTimeInput view, int year, int month, int day,
                                       int hour, int min, boolean isLunarSelector, boolean keepLunar) {
                if (eventModel == null) {
                    CalLog.warn(TAG, "onDateSet mModel is null, do nothing");
                    return;
                }
                CalLog.debug(TAG, "onDateSet: " + year + " " + month + " " + day
                        + ", isLunarSelector: " + isLunarSelector);
                // Only year, month and day are kept, and hour and minute are ignored, since the
                // entry is all-day; setLunarEvent then redraws the date and records the lunar
                // choice.
                timeHelper.setYear(year);
                timeHelper.setMonth(month);
                timeHelper.setMonthDay(day);
                setLunarEvent(isLunarSelector);
            }

            @Override
            public void onExpandProgress(EventTimeInput eventTimeInput, float progress,
                                         long startColor, long endColor, boolean requestLayout) {
                //无需处理
            }
        });
        timeInput.setOnTouchListener(new EventTimeInput.TouchListener() {
            @Override
            public void onTouch() {
                // Touching the date input hides the soft keyboard, so it does not cover the date
                // picker.
                Utils.hideKeyboard(EditDaysMatterView.this.activity);
            }
        });

        descriptionContainer = rootView.findViewById(R.id.anniversary_more_layout);
        descriptionEdit = rootView.findViewById(R.id.anniversary_description);
        descriptionEdit.addTextWatcher(new TextLimitWatcher(descriptionEdit.getEditText()));
        setHintClickListener(descriptionEdit.getEditText());

        reminderItem2 = rootView.findViewById(R.id.anniversary_reminder);
        if (!CommonUtils.isCardStyleEnabled()) {
            reminderItem2.applyListStyle();
        }

        Resources mResources = this.activity.getResources();
        // Rule values and labels come from two arrays that must keep the same order and length,
        // since one index reads both.
        reminderValues2 = DrawableUtils.loadStringList(mResources, R.array.event_reminder_labels_mins_daysMatter);
        reminderLabels2 = rootView.getContext().getResources().getStringArray(R.array.event_reminder_labels_daysMatter);
        reminderItem2.setOnClickListener(new View.OnClickListener() {
            private static void dismissDialog(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void onClick(View v) {
                if (eventModel == null) {
                    return;
                }
                com.torviria.widget.dialog.AlertDialogBuilder builder = new com.torviria.widget.dialog.AlertDialogBuilder(rootView.getContext(), -4);
                builder.setTitle(rootView.getContext().getString(R.string.repeat));
                // Picking an item updates the index and summary at once; the model gets the rule
                // only when isEventChanged runs.
                builder.setSingleChoiceItems(reminderLabels2, reminderIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reminderIndex = which;
                        reminderItem2.setSummary(reminderLabels2[reminderIndex]);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(rootView.getContext().getString(R.string.dialog_cancel), (dialog, which) -> {
                    dismissDialog(dialog, which);
                });
                com.torviria.widget.dialog.CompatDialog mDialog = builder.create();
                mDialog.show();
                // The dialog theme is applied after show().
                CommonUtils.applyDialogTheme(rootView.getContext(), mDialog, -2);
                // The tap is reported as a button click when editing, using the row's tag text,
                // and as a page status when creating.
                if (isEdit) {
                    ((CalendarApplication) EditDaysMatterView.this.activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportBtClick028(v.getTag().toString());
                } else {
                    ((CalendarApplication) EditDaysMatterView.this.activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportPgStatus014("2", "5", isAllDay ? "1" : "0");
                }
            }
        });
        // Runs last because it uses the time input, repeat row and description views bound above.
        adjustLayoutMargins();
    }
}
