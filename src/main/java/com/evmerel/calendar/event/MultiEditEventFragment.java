/*
 * Shows a list of event cards built either from a JSON array carried in the launching intent or
 * from a list saved in instance state, and lets the user remove cards, open one for viewing or
 * editing, and save all unsaved cards to the calendar provider. Two index-aligned lists are kept:
 * mEventModels holds the editable models the adapter shows, and mOriginalModels holds the values
 * as first parsed, used to restore a card whose stored event is no longer found. After the
 * permission check, onPermissionCheck queries the target calendar and the events that already have
 * ids. The query handler then chains event, reminder and alert-type queries, and each finished
 * query ORs its token into mQueryTokenMask; the list is rebuilt when the mask reaches 7. Saving
 * runs through one BatchOperation whose callback saves the next card after the previous one
 * reports back, and after the last card it shows a toast, finishes the activity and opens the
 * agenda.
 */
package com.evmerel.calendar.event;

import android.app.Activity;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;
import responsive.GridRule;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.calendarcommon2.DateException;
import com.evmerel.calendar.AsyncQueryServiceHelper;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarScrollListener;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.event.repeat.RepeatTextUtils;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.framework.themeicon.ThemeIconManager;

import app.analytics.VcdTracker;
import app.controller.BasePermissionFragment;
import app.listener.NavigationCallback;
import calendar.permission.PermissionProxy;
import app.util.AccountUriBuilder;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.SystemServices;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class MultiEditEventFragment extends BasePermissionFragment {
    /**
     * Column order matters: the token 0 result reads 0 as id, 1 as account name, 2 as display
     * name, 3 as color, 4 as visible and 5 as owner account, so reordering breaks
     * applyCalendarInfo.
     */
    private static final String[] CALENDAR_PROJECTION = new String[]{"_id", "account_name", "calendar_displayName", "calendar_color", "visible", "ownerAccount"};
    /**
     * bindEventCursor reads these columns by position (0 id, 1 title, 2 rrule, 3 allDay, 5
     * dtstart, 6 timezone, 7 description, 8 location, 10 hasAlarm, 11 dtend, 12 duration, 13
     * BirthdayState, 17 end timezone, 18 GDeventstate), so an inserted or moved column shifts
     * every later read.
     */
    private static final String[] EVENT_PROJECTION = new String[]{"_id", "title", "rrule", "allDay", "calendar_id", "dtstart", "eventTimezone", "description", "eventLocation", "displayColor", "hasAlarm", "dtend", "duration", "BirthdayState", "Bir_phoneid", "BirthLunarLeapMonth", "BirthFebaddDays", "eventEndTimezone", "GDeventstate"};
    /**
     * The token 2 result reads column 1 as minutes, 2 as method and 3 as the owning event id.
     */
    private static final String[] REMINDER_PROJECTION = new String[]{"_id", "minutes", "method", "event_id"};
    /**
     * The token 4 result reads column 1 as the alert type value and column 2 as the owning event
     * id.
     */
    private static final String[] EXTENDED_PROPERTY_PROJECTION = new String[]{"_id", "value", "event_id"};
    /**
     * 是否从编辑活动页面进入
     */
    private boolean isEditEventToMulti = false;
    private boolean isNeedReload = false;
    private int[] mCornerSizes;
    /**
     * Static, so it is shared by every instance and holds the inflater from the most recent
     * onAttach; the adapter uses it only to inflate the placeholder row when its fragment is gone.
     */
    protected static LayoutInflater mLayoutInflater;
    /**
     * Taken from savedArgs under "intent_data" on each onCreateView and handed to parseIntentData.
     */
    private Intent mIntent;
    /**
     * These four resource arrays are loaded lazily on first use and then cached;
     * mReminderMinutesValues and mReminderLabels are index-aligned, so the preset value at index i
     * has its label at index i.
     */
    private ArrayList mReminderMinutesValues;
    private ArrayList mReminderLabels;
    private ArrayList mAllDayReminderValues;
    private ArrayList mAllDayReminderLabels;
    /**
     * The three defaults are read from preferences in onAttach; saveModel uses them to fill an
     * empty reminder list, and the adapter hides the reminder line of a card that matches them.
     */
    private int mDefaultReminderMinutes;
    private int mDefaultAllDayReminderMinutes;
    private int mDefaultAlertType;
    /**
     * Created in onAttach; writes one model per saveModel call into the shared BatchOperation.
     */
    private EventOperationBuilder mEventSaver;
    /**
     * Bit set of finished queries: 1 for events, 2 for reminders, 4 for alert types.
     * queryAllEvents resets it to 0, and onQueryTokenDone rebuilds the list once it reaches 7.
     */
    private int mQueryTokenMask;
    private int mLastQueryToken;
    /**
     * Target calendar for the calendar query and for the visibility update; 1 by default and
     * overwritten from the intent extra or from saved state.
     */
    private long mCalendarId;
    /**
     * Set from the visible column of the calendar query; while false, the create button first asks
     * the user to make the calendar visible.
     */
    private boolean mCalendarVisible;
    /**
     * Blocks the create, remove and open clicks while a query chain or a save run is under way;
     * queryAllEvents and createAllEvents set it, and only reloadEditEventList clears it.
     */
    private boolean mIsLoading;
    private ThemeIconManager mThemeIconManager;
    private boolean mUseThemeIcons;
    /**
     * Values as parsed at start, kept at the same indexes as mEventModels; copyOriginalModel reads
     * from here when a stored event is missing.
     */
    private final ArrayList mOriginalModels;
    /**
     * The same list object is given to the adapter through setModels, so a card removed in the
     * adapter is also gone from saving, querying and instance state.
     */
    final ArrayList mEventModels;
    /**
     * True when the "preferences_alerts_type" preference equals "2"; then saveModel leaves an
     * empty reminder list empty instead of adding the default.
     */
    private boolean mAlertsAsSound;
    private VBlankView mBlankView;
    private VButton mCreateAllButton;
    private VRecyclerView mRecyclerView;
    EventListAdapter mAdapter;
    /**
     * Created in onCreate and holds this fragment only weakly; onDestroyView drops whatever it
     * still has queued.
     */
    private EditQueryHandler mQueryHandler;
    private com.torviria.widget.scrollbar.RecyclerViewFastScroller mScrollBarHelper;

    /**
     * mCalendarId starts at 1, the same fallback used when the intent or saved state has no
     * calendar id.
     */
    public MultiEditEventFragment() {
        mQueryTokenMask = 0;
        mLastQueryToken = -1;
        mCalendarId = 1L;
        mCalendarVisible = true;
        mIsLoading = false;
        mUseThemeIcons = false;
        isNeedReload = false;
        mOriginalModels = new ArrayList();
        mEventModels = new ArrayList();
        mAlertsAsSound = false;
    }

    /**
     * Loops over mOriginalModels. The index is bounds-checked for mEventModels in case the two
     * lists differ in length.
     */
    private void applyCalendarInfo(int calendarId, int calendarColor, String ownerAccount, String accountName, String calendarName) {
        // Called with the single row of the calendar query, so every card carries that one
        // calendar's id, color, owner and names, both in the shown model and in the original.
        int eventSize = mEventModels.size();
        for (int i = 0; i < mOriginalModels.size(); i++) {
            CalendarEventModel originalModel = (CalendarEventModel) mOriginalModels.get(i);
            if (i < eventSize) {
                CalendarEventModel eventModel = (CalendarEventModel) mEventModels.get(i);
                eventModel.mCalendarId = calendarId;
                eventModel.mCalendarColor = calendarColor;
                eventModel.mOwnerAccount = ownerAccount;
                eventModel.mAccountName = accountName;
                eventModel.mCalendarDisplayName = calendarName;
            }
            originalModel.mCalendarId = calendarId;
            originalModel.mCalendarColor = calendarColor;
            originalModel.mOwnerAccount = ownerAccount;
            originalModel.mAccountName = accountName;
            originalModel.mCalendarDisplayName = calendarName;
        }
    }

    /**
     * Records the id returned by a successful insert. Ids of 0 or less and indexes past the list
     * end are ignored, so such a card still counts as unsaved in onQueryTokenDone.
     */
    final void setEventId(int index, long eventId) {
        if (mEventModels.size() > index && eventId > 0L) {
            CalendarEventModel eventModel = (CalendarEventModel) mEventModels.get(index);
            eventModel.mId = eventId;
        }
    }

    /**
     * Copies back what the edit screen returned for the card at position. Times, all-day flag and
     * alert type fall back to the card's current values when absent, and an empty title keeps the
     * old one.
     */
    private void applyEditResult(Intent intent, int position) {
        if (mEventModels.size() > position) {
            CalendarEventModel eventModel = (CalendarEventModel) mEventModels.get(position);
            eventModel.mStart = intent.getLongExtra("beginTime", eventModel.mStart);
            eventModel.mEnd = intent.getLongExtra("endTime", eventModel.mEnd);
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                eventModel.mTitle = title;
            }
            // Description, location and rrule are replaced even when the extra is missing, so they
            // become null in that case.
            eventModel.mDescription = intent.getStringExtra("description");
            eventModel.mLocation = intent.getStringExtra("eventLocation");
            Serializable lbs = intent.getSerializableExtra("location_lbs");
            if (lbs instanceof LocationInfo) {
                eventModel.mLBSInfo = (LocationInfo) lbs;
            }
            eventModel.mRrule = intent.getStringExtra("rrule");
            eventModel.mAllDay = intent.getBooleanExtra("allDay", eventModel.mAllDay);
            eventModel.mAlertType = intent.getIntExtra("alert_type", eventModel.mAlertType);
            // A missing "minutes" extra empties the card's reminder list in place; otherwise the
            // returned list object replaces it.
            ArrayList mReminders = (ArrayList) intent.getSerializableExtra("minutes");
            if (mReminders == null) {
                eventModel.mReminders.clear();
            } else {
                eventModel.mReminders = mReminders;
            }
            // Refreshes every card rather than only the one at position.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the user to make the hidden target calendar visible; Cancel only dismisses, so nothing
     * is saved in that case.
     */
    private void showCreateCalendarDialog(Runnable run, MultiEditEventFragment multiEditEventFragment) {
        com.torviria.widget.dialog.AlertDialogBuilder dialogBuilder = new com.torviria.widget.dialog.AlertDialogBuilder(hostActivity, -1);
        dialogBuilder.setMessage(getString(R.string.enable_calendar_new_content));
        dialogBuilder.setTitle(getString(R.string.enable_calendar_account));
        dialogBuilder.setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 确认后将目标日历设为可见
        dialogBuilder.setPositiveButton(getString(R.string.enable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Builds the row URI of mCalendarId and lets AccountUriBuilder add its
                // local-account parameters before the update is sent.
                Uri.Builder uriBuilder = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, mCalendarId).buildUpon();
                Uri uri = AccountUriBuilder.appendLocalAccount(uriBuilder).build();
                ContentValues values = new ContentValues();
                values.put("visible", 1);
                values.put("cal_sync10", System.currentTimeMillis());
                // The update is asynchronous and its completion is not awaited; mCalendarVisible
                // is set and the save run starts at once.
                mQueryHandler.startUpdate(0, null, uri, values, null, null, 0L);
                mCalendarVisible = true;
                run.run();
                dialog.dismiss();
            }
        });
        com.torviria.widget.dialog.CompatDialog override = dialogBuilder.create();
        override.show();
        // Dialog defaults are applied after show(), using the host activity of the fragment passed
        // in.
        CommonUtils.applyDialogDefaults(multiEditEventFragment.hostActivity, override);
    }


    /**
     * Returns false only when the list view has not been created yet, and true once the call on it
     * has been made.
     */
    private boolean scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.P(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the label for an all-day reminder from the preset table: result[0] indexes the day
     * label and result[1] is passed to formatReminderLabel, joined by a separator string.
     */
    private String getReminderLabel(Context context, int minutes) {
        if (mAllDayReminderValues == null)
            mAllDayReminderValues = DrawableUtils.loadIntArray(context.getResources(), R.array.reminder_minutes_values_allday);
        // A day index of 0 or below gives null; parseIntentData drops all-day reminders with a
        // null label, and buildReminderText skips them.
        int[] result = ReminderUtils.findPresetMatch(mAllDayReminderValues, minutes);
        int daysIndex = result[0];
        if (daysIndex > 0) {
            int hours = result[1];
            if (mAllDayReminderLabels == null)
                mAllDayReminderLabels = DrawableUtils.loadStringArray(context.getResources(), R.array.default_allday_reminders_labels);
            return (String) mAllDayReminderLabels.get(daysIndex) + context.getString(R.string.douhao) + ReminderUtils.formatReminderLabel(context, hours);
        }
        return null;
    }

    /**
     * Restores the editable fields from the original model at the same index, including its id;
     * calendar fields and the location info are left as they are. Both lists must hold the index
     * or nothing changes.
     */
    private void copyOriginalModel(int index) {
        if (mEventModels.size() > index && mOriginalModels.size() > index) {
            CalendarEventModel eventModel = (CalendarEventModel) mEventModels.get(index);
            CalendarEventModel originalModel = (CalendarEventModel) mOriginalModels.get(index);
            eventModel.mId = originalModel.mId;
            eventModel.mStart = originalModel.mStart;
            eventModel.mEnd = originalModel.mEnd;
            eventModel.mAllDay = originalModel.mAllDay;
            eventModel.mTimezone = originalModel.mTimezone;
            eventModel.mTitle = originalModel.mTitle;
            eventModel.mDescription = originalModel.mDescription;
            eventModel.mLocation = originalModel.mLocation;
            eventModel.mRrule = originalModel.mRrule;
            eventModel.mAlertType = originalModel.mAlertType;
            eventModel.mHasAlarm = originalModel.mHasAlarm;
            // The reminder list is assigned, not copied, so afterwards both models share one list
            // object.
            eventModel.mReminders = originalModel.mReminders;
            eventModel.mLunarEvent = originalModel.mLunarEvent;
        }
    }

    /**
     * One BatchOperation is reused for the whole run, and its callback knows the total count. Only
     * the first card is saved here; every later card is started by CreateSuccessRunnable or
     * CreateFailureRunnable.
     */
    private void createAllEvents() {
        int eventModelsSize = mEventModels.size();
        VcdTracker.getInstance(hostActivity).reportBtClick99("1", "3", eventModelsSize + "");
        AsyncQueryServiceHelper.BatchOperation batchOperation = new AsyncQueryServiceHelper.BatchOperation();
        batchOperation.callback = new CreateAllEventsCallback(this, batchOperation, eventModelsSize);
        // With no cards, nothing is saved and mIsLoading stays false.
        if (eventModelsSize > 0) {
            mIsLoading = true;
            saveModel((CalendarEventModel) mEventModels.get(0), 0, batchOperation, true);
        }
    }

    /**
     * Saves one card into the shared batch, or, when needMapping is set and the card already has a
     * stored id, skips it by reporting an empty result straight to the callback.
     */
    final void saveModel(CalendarEventModel eventModel, int index, AsyncQueryServiceHelper.BatchOperation batchOperation, boolean needMapping) {
        // A skipped card still goes through onBatchDone, which counts it and posts
        // CreateFailureRunnable; runOnUiThread runs at once on the UI thread, so a series of
        // skipped cards chains through nested calls.
        if (!needMapping || eventModel.mId <= 0L) {
            // A card without reminders gets one default entry, the all-day or the timed default,
            // with method 1, plus the default alert type, unless alerts-as-sound is on.
            if (eventModel.mReminders.isEmpty() && !mAlertsAsSound) {
                if (eventModel.mAllDay) {
                    CalendarEventModel.ReminderEntry re = CalendarEventModel.ReminderEntry.valueOf(mDefaultAllDayReminderMinutes, 1);
                    eventModel.mReminders.add(re);
                } else {
                    CalendarEventModel.ReminderEntry re = CalendarEventModel.ReminderEntry.valueOf(mDefaultReminderMinutes, 1);
                    eventModel.mReminders.add(re);
                }
                eventModel.mHasAlarm = true;
                eventModel.mAlertType = mDefaultAlertType;
            }
            // Reminders are normalized on every save path, including when the default entry was
            // not added.
            eventModel.normalizeReminders();
            mEventSaver.saveEvent(eventModel, null, 3, batchOperation, index);
        } else {
            batchOperation.result = null;
            batchOperation.callback.onBatchDone();
        }
    }

    /**
     * Fills both lists from saved models when given, otherwise from the intent's JSON array. Any
     * exception, including a failed cast of the host activity or a missing or malformed JSON
     * string, is logged and leaves the lists as far as they got.
     */
    private void parseIntentData(Intent intent, long[] ids, ArrayList mListModels) {
        if (intent == null) {
            CalLog.error("MultiEditEventFragment", "getEventInfoFromIntent intent is null!");
            return;
        } else {
            try {
                // The host activity must implement NavigationCallback; the page tag and title come
                // from the "app_package" and "app_version" extras.
                NavigationCallback navigationCallback = (NavigationCallback) hostActivity;
                navigationCallback.setPageTag(intent.getStringExtra("app_package"));
                navigationCallback.setPageTitle(intent.getStringExtra("app_version"));
                // Restored models are cleared first and then added to both lists, so both lists
                // hold the very same objects and an edit to one shows in the other.
                if (mListModels != null) {
                    mEventModels.clear();
                    mOriginalModels.clear();
                    mEventModels.addAll(mListModels);
                    mOriginalModels.addAll(mListModels);
                } else {
                    // The JSON branch does not clear the lists; it inserts at index i, and
                    // onDestroyView empties both lists before a new view is built.
                    isEditEventToMulti = intent.getBooleanExtra("from_edit_event", false);
                    mCalendarId = intent.getLongExtra("extra_calendar_id", 1L);
                    String eventsJson = intent.getStringExtra("extra_events_list");
                    CalLog.debug("MultiEditEventFragment", "getEventInfoFromIntent eventsJson : " + eventsJson);
                    JSONArray eventsJsonArray = new JSONArray(eventsJson);
                    CalendarTime vt = new CalendarTime();
                    // The current hour is taken once and reused for the times of every all-day
                    // card.
                    vt.setToNow();
                    for (int i = 0; i < eventsJsonArray.length(); i++) {
                        CalendarEventModel eventModel = new CalendarEventModel();
                        eventModel.isOriginal = false;
                        CalendarEventModel originalModel = new CalendarEventModel();
                        originalModel.isOriginal = true;
                        JSONObject eventObject = eventsJsonArray.getJSONObject(i);
                        boolean isAllDay;
                        // allDay accepts a boolean or the integer 1; any other type, or a missing
                        // key, means a timed event.
                        if (eventObject.has("allDay")) {
                            Object object = eventObject.get("allDay");
                            if (object instanceof Boolean) {
                                isAllDay = (Boolean) object;
                            } else {
                                isAllDay = object instanceof Integer ? (Integer) object == 1 : false;
                            }
                        } else {
                            isAllDay = false;
                        }
                        eventModel.mAllDay = isAllDay;
                        originalModel.mAllDay = isAllDay;
                        // All-day cards use UTC, keep the dates of beginTime and endTime, and take
                        // the current hour with minutes and seconds set to 0.
                        if (eventModel.mAllDay) {
                            String timezone = CalendarTime.UTC_ID;
                            eventModel.mTimezone = timezone;
                            originalModel.mTimezone = timezone;
                            long beginTime = eventObject.optLong("beginTime");
                            long endTime = eventObject.optLong("endTime");
                            CalendarTime everyTime = new CalendarTime();
                            everyTime.set(beginTime);
                            everyTime.setHour(vt.getHour());
                            everyTime.setMinute(0);
                            everyTime.setSecond(0);
                            everyTime.setTimeZoneById(timezone);
                            originalModel.mStart = eventModel.mStart = everyTime.toMillis(true);
                            everyTime.set(endTime);
                            everyTime.setHour(vt.getHour());
                            everyTime.setMinute(0);
                            everyTime.setSecond(0);
                            // The end gets 3600000 ms more, one hour; for example at hour 14 the
                            // end becomes 15:00 on endTime's date.
                            originalModel.mEnd = eventModel.mEnd = everyTime.toMillis(true) + 3600000L;
                        } else {
                            // Timed cards use the given eventTimezone or the device default, and
                            // keep beginTime and endTime unchanged, with optLong giving 0 for a
                            // missing key.
                            if (eventObject.has("eventTimezone")) {
                                String timezone = eventObject.getString("eventTimezone");
                                originalModel.mTimezone = eventModel.mTimezone = timezone;
                            } else {
                                String timezone = TimeZone.getDefault().getID();
                                originalModel.mTimezone = eventModel.mTimezone = timezone;
                            }
                            originalModel.mStart = eventModel.mStart = eventObject.optLong("beginTime");
                            originalModel.mEnd = eventModel.mEnd = eventObject.optLong("endTime");
                        }
                        // optString returns an empty string for a missing key, so these fields are
                        // empty rather than null, and an empty rrule counts as no repeat.
                        originalModel.mTitle = eventModel.mTitle = eventObject.optString("title");
                        originalModel.mDescription = eventModel.mDescription = eventObject.optString("description");
                        originalModel.mLocation = eventModel.mLocation = eventObject.optString("eventLocation");
                        originalModel.mRrule = eventModel.mRrule = eventObject.optString("rrule");
                        // A missing reminderMethod falls back to the default alert type read in
                        // onAttach, which runs before onCreateView.
                        originalModel.mAlertType = eventModel.mAlertType = eventObject.optInt("reminderMethod", mDefaultAlertType);
                        JSONArray remindersJsonArray = eventObject.optJSONArray("reminderMinutes");
                        ArrayList<CalendarEventModel.ReminderEntry> mReminders = new ArrayList();
                        // Only Integer entries are kept; for example a timed card with [10, "x",
                        // 30] keeps 10 and 30. An all-day entry is kept only when getReminderLabel
                        // finds a preset label for it.
                        if (remindersJsonArray != null) {
                            for (int i1 = 0; i1 < remindersJsonArray.length(); i1++) {
                                Object reminderMin = remindersJsonArray.get(i1);
                                if (reminderMin instanceof Integer) {
                                    int minutes = (Integer) reminderMin;
                                    if (!eventModel.mAllDay || getReminderLabel(getContext(), minutes) != null) {
                                        CalendarEventModel.ReminderEntry re = CalendarEventModel.ReminderEntry.valueOf(minutes, 1);
                                        mReminders.add(re);
                                    }
                                }
                            }
                            // mHasAlarm is set whenever the array exists, even when it is empty or
                            // all of its entries were dropped.
                            eventModel.mHasAlarm = true;
                            originalModel.mHasAlarm = true;
                        }
                        // Both models get the same list object, so normalizeReminders runs twice
                        // on one list.
                        eventModel.mReminders = mReminders;
                        originalModel.mReminders = mReminders;
                        eventModel.normalizeReminders();
                        originalModel.normalizeReminders();
                        // lunarEvent accepts a boolean or the integer 1; a lunar card gets
                        // mGDEventState -1, which the adapter passes on as lunar when formatting
                        // the time, and others get 0.
                        boolean isLunar = false;
                        if (eventObject.has("lunarEvent")) {
                            Object object = eventObject.get("lunarEvent");
                            if (object instanceof Boolean) {
                                isLunar = (Boolean) object;
                            } else {
                                if (object instanceof Integer) {
                                    int state = (Integer) object;
                                    isLunar = state == 1;
                                }
                            }
                        }
                        int mGDEventState = isLunar ? -1 : 0;
                        eventModel.mGDEventState = mGDEventState;
                        originalModel.mGDEventState = mGDEventState;
                        // Saved ids are matched to cards by position and set only on the shown
                        // model, not on the original.
                        mOriginalModels.add(i, originalModel);
                        if (ids != null && ids.length > i) {
                            eventModel.mId = ids[i];
                        }
                        mEventModels.add(i, eventModel);
                    }
                }
            } catch (Exception e) {
                // Only the message is logged; cards parsed before the failure stay in both lists.
                CalLog.error("MultiEditEventFragment", "error : " + e.getMessage());
            }
        }
    }

    /**
     * Builds the reminder text and sorts the given list in place, which reorders the model's own
     * reminder list. All-day entries use getReminderLabel; timed entries use the preset label when
     * the minutes match a preset exactly, otherwise formatMinutes for positive minutes.
     */
    private String buildReminderText(Context context, ArrayList remiders, boolean isAllDay) {
        Collections.sort(remiders);
        StringBuilder reminderString = new StringBuilder();
        int size = remiders.size();
        for (int i = 0; i < size; i++) {
            CalendarEventModel.ReminderEntry re = (CalendarEventModel.ReminderEntry) remiders.get(i);
            if (re != null) {
                int minutes = re.getMinutes();
                String label = null;
                if (isAllDay) {
                    label = getReminderLabel(context, minutes);
                } else {
                    if (mReminderMinutesValues == null)
                        mReminderMinutesValues = DrawableUtils.loadIntArray(context.getResources(), R.array.reminder_minutes_values);
                    // indexOf compares boxed values, so a value matches only if it equals a preset
                    // entry.
                    int reminderIndex = mReminderMinutesValues.indexOf(minutes);
                    if (reminderIndex >= 0) {
                        if (mReminderLabels == null)
                            mReminderLabels = DrawableUtils.loadStringArray(context.getResources(), R.array.reminder_minutes_labels);
                        label = (String) mReminderLabels.get(reminderIndex);
                    } else if (minutes > 0) {
                        // Non-preset values of 0 or less get no label and are left out.
                        label = ReminderUtils.formatMinutes(getContext(), minutes);
                    }
                }
                // The separator goes before every shown entry except the first.
                if (label != null) {
                    if (reminderString.length() > 0) {
                        reminderString.append(getString(R.string.dunhao));
                    }
                    reminderString.append(label);
                }
            }
        }
        // If no entry produced a label, for example an empty list or only unmatched all-day
        // values, the "no reminder" string is returned instead of an empty one.
        if (TextUtils.isEmpty(reminderString)) {
            return context.getResources().getString(R.string.no_reminder);
        } else {
            return reminderString.toString();
        }
    }

    /**
     * Opens the edit screen for an unsaved card: an INSERT intent carries the card's fields, is
     * wrapped in a bundle under "intent_data" and is launched through hostCallback.
     */
    private void openInsertEvent(CalendarEventModel model, int position) {
        if (getContext() == null || !Utils.isActivityAlive(hostActivity))
            return;
        Intent intent = new Intent("android.intent.action.INSERT");
        intent.putExtra("intent_multievent", true);
        intent.putExtra("intent_multievent_identify", true);
        intent.setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra("beginTime", model.mStart);
        intent.putExtra("endTime", model.mEnd);
        // Empty title, description, location and rrule are left out, so the edit screen uses its
        // own defaults for them.
        if (!TextUtils.isEmpty(model.mTitle)) {
            intent.putExtra("title", model.mTitle);
        }
        if (!TextUtils.isEmpty(model.mDescription)) {
            intent.putExtra("description", model.mDescription);
        }
        if (!TextUtils.isEmpty(model.mLocation)) {
            intent.putExtra("eventLocation", model.mLocation);
        }
        LocationInfo lbsInfo = model.mLBSInfo;
        if (lbsInfo != null) {
            intent.putExtra("location_lbs", lbsInfo);
        }
        if (!TextUtils.isEmpty(model.mRrule)) {
            intent.putExtra("rrule", model.mRrule);
        }
        intent.putExtra("allDay", model.mAllDay);
        intent.putExtra("intent_multievent_calendar_id", model.mCalendarId);
        intent.putExtra("alert_type", model.mAlertType);
        // The card position goes with the intent so onReceiveEditEventResult can match the result
        // back to this card.
        intent.putExtra("intent_multievent_card_position", position);
        Bundle bundle = new Bundle();
        // The reminder list goes into the outer bundle, not the intent, and only when it is not
        // empty.
        if (!model.mReminders.isEmpty()) {
            bundle.putSerializable("minutes", model.mReminders);
        }
        bundle.putParcelable("intent_data", intent);
        hostCallback.launchWithExtras(bundle, EditEventFragment.class, "edit_fragment", true);
    }

    /**
     * Saves the model list as parcelables, the ids as a separate array, the from-edit flag and the
     * calendar id.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CalLog.debug("MultiEditEventFragment", "onSaveInstanceState!");
        int eventSize = mEventModels.size();
        ArrayList eventsList = new ArrayList<>(mEventModels.size());
        // The ids array is written only when there are cards, while the list is always written,
        // even when empty.
        if (eventSize > 0) {
            long[] ids = new long[eventSize];
            for (int i = 0; i < eventSize; i++) {
                ids[i] = ((CalendarEventModel) mEventModels.get(i)).mId;
                eventsList.add((CalendarEventModel) mEventModels.get(i));
            }
            outState.putLongArray("eventModle_ids", ids);
        }
        outState.putParcelableArrayList("eventModle_list", eventsList);
        outState.putBoolean("from_edit_event", isEditEventToMulti);
        outState.putLong("extra_calendar_id", mCalendarId);
    }

    /**
     * Changes apply only when isNightMode is set: grid indent and card style are on outside dialog
     * mode, and dialog mode also gets horizontal padding.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (isNightMode) {
            mRecyclerView.setGridIndent(!isDialogMode);
            mRecyclerView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(mRecyclerView);
            }
            mRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            applyFullColumn(mRecyclerView);
        }
    }

    /**
     * Restores or parses the cards, leaves when there is nothing to show, then builds the list,
     * toolbar and create button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList listModels = null;
        long[] calendarIds = null;
        boolean isRestore = false;
        if (savedInstanceState != null) {
            CalLog.debug("MultiEditEventFragment", "onCreateView savedInstanceState!");
            calendarIds = savedInstanceState.getLongArray("eventModle_ids");
            listModels = savedInstanceState.getParcelableArrayList("eventModle_list");
            // isRestore is true when saved state exists but holds no cards, for example after the
            // user removed them all; the blank page is shown instead of leaving.
            isRestore = listModels == null || listModels.isEmpty();
            isEditEventToMulti = savedInstanceState.getBoolean("from_edit_event", false);
            mCalendarId = savedInstanceState.getLong("extra_calendar_id", 1L);
        }
        // Without arguments there is nothing to parse, so the page leaves at once and returns no
        // view.
        if (savedArgs == null) {
            hostActivity.onBackPressed();
            return null;
        }
        mIntent = savedArgs.getParcelable("intent_data");
        parseIntentData(mIntent, calendarIds, listModels);
        // Nothing parsed and no restore means back is pressed, but the view is still built below.
        if ((mOriginalModels.isEmpty() || mEventModels.isEmpty()) && !isRestore) {
            hostActivity.onBackPressed();
        }
        // When removeContentView() returns true, the existing contentView is returned without
        // being rebuilt.
        if (removeContentView())
            return contentView;
        contentView = inflater.inflate(R.layout.fragment_multi_edit_event, null);
        navBarView = contentView.findViewById(R.id.multi_nav_bar_fake_view);
        mCreateAllButton = contentView.findViewById(R.id.create_all_button);
        // The create button's width follows the breakpoint: 264, 310 and 388 dp for compact,
        // medium and expanded.
        GridRule.GridRuleBuilder gridRuleBuilder = new GridRule.GridRuleBuilder()
                .setCompactWidth(com.torviria.core.utils.DensityUtils.dp2Px(getContext(), 264.0f))
                .setMediumWidth(com.torviria.core.utils.DensityUtils.dp2Px(getContext(), 310.0f))
                .setExpandedWidth(com.torviria.core.utils.DensityUtils.dp2Px(getContext(), 388.0f))
                .setUseComponentWidths(true);
        mCreateAllButton.bindGridRule(gridRuleBuilder.build());
        mCreateAllButton.getGridRule().addBreakPointListener(new BreakPointListener() {
            @Override
            public void onBreakPointChange(BreakPoint breakPoint) {
                // At two columns or fewer, the button is narrowed when the screen width minus the
                // list paddings is below 264 dp; for example 700 px minus 24 and 24 gives 652 px,
                // less than 792 px at density 3, so the width becomes 652.
                int horizontalColumnNum = breakPoint.getColumnStyle().getLevel();
                if (horizontalColumnNum <= 2) {
                    int maxWidth = breakPoint.getScreenWidth() - mRecyclerView.getPaddingStart() - mRecyclerView.getPaddingEnd();
                    if (maxWidth < com.torviria.core.utils.DensityUtils.dp2Px(getContext(), 264.0f)) {
                        ViewGroup.LayoutParams layoutParams = mCreateAllButton.getLayoutParams();
                        layoutParams.width = maxWidth;
                        mCreateAllButton.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        mBlankView = contentView.findViewById(R.id.blank_page);
        if (CommonUtils.isFeatureForOs6()) {
            VBlankView.Builder builder = new VBlankView.Builder(mBlankView);
            builder.setIconResource(R.drawable.ic_no_events_anim_os6);
        }
        // Clicks are ignored while loading; with a hidden calendar, saving starts only after the
        // user enables it in the dialog.
        mCreateAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLoading) {
                    CalLog.debug("MultiEditEventFragment", "mCreatAllBt isOnCreating return!");
                    return;
                }
                if (mCalendarVisible) {
                    createAllEvents();
                } else {
                    showCreateCalendarDialog(new Runnable() {
                        @Override
                        public void run() {
                            createAllEvents();
                        }
                    }, MultiEditEventFragment.this);
                }
            }
        });
        nestedScrollLayout = contentView.findViewById(R.id.nest_view);
        mRecyclerView = contentView.findViewById(R.id.agenda_events_list);
        mRecyclerView.addOnScrollListener(new CalendarScrollListener(this));
        mRecyclerView.setAccessibilityTraversalAfter(R.id.toolbar);
        // Change animations are enabled, so notifyDataSetChanged in applyEditResult and
        // reloadEditEventList animates the updated cards.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(true);
        mRecyclerView.setItemAnimator(itemAnimator);
        // The adapter is created here but attached only by the first reloadEditEventList, so the
        // list stays empty until a query returns.
        mAdapter = new EventListAdapter(this);
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setEditMode(false);
        // The title and the back behavior both depend on whether the page was opened from the edit
        // screen.
        toolbar.setTitle(getString(isEditEventToMulti ? R.string.create_more_agenda : R.string.identify_result_title));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
                // When not opened from the edit screen, going back also opens the main activity.
                if (!isEditEventToMulti) {
                    Utils.openMainActivity(hostActivity);
                }
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        mScrollBarHelper = createScrollbar(mRecyclerView);
        mScrollBarHelper.j0(true);
        // This call is posted, so it runs on a later pass of the UI thread rather than during view
        // creation.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mScrollBarHelper.k0(true);
            }
        });
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mScrollBarHelper.L();
            }
        });
        // In night mode the list gets a top padding and no side padding.
        if (isNightMode)
            mRecyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.event_info_top_margin), 0, 0);
        nestedScrollLayout.setNestedListener(this);
        setupScrollbarLayout(mRecyclerView, null, toolbar, mScrollBarHelper);
        // Posted so the button has been measured before its height is used.
        mCreateAllButton.post(() -> adjustListPadding());
        // A restored empty page shows the blank view, which also hides the list and the button.
        if (isRestore)
            showBlankView();
        return contentView;
    }

    @Override
    protected void applyBackgroundTheme() {
        super.applyBackgroundTheme();
        // The page background must be a ColorDrawable for this cast; the button's card drawable
        // uses that color and 30 dp converted to pixels.
        ColorDrawable colorDrawable = (ColorDrawable) contentView.getBackground();
        int surfaceColor = colorDrawable.getColor();
        mCreateAllButton.setBackground(CardBackgroundUtils.createCardDrawable(surfaceColor, com.torviria.core.utils.DensityUtils.dp2Px(30)));
    }

    /**
     * Sets the list's bottom padding to the button's full height so the last card can scroll above
     * the button, keeping the top padding.
     */
    private void adjustListPadding() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCreateAllButton.getLayoutParams();
        // For example a 120 px button with margins of 24 and 36 px gives a bottom padding of 180
        // px.
        int buttonHeight = mCreateAllButton.getHeight() + lp.topMargin + lp.bottomMargin;
        setContentPaddingRelative(mRecyclerView, mRecyclerView.getPaddingTop(), buttonHeight);
    }

    /**
     * After a configuration change the button may change size, so the same padding is recomputed
     * after the next layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        registerGlobalLayoutListener();
        mCreateAllButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once per change.
                mCreateAllButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCreateAllButton.getLayoutParams();
                int totalButtonHeight = mCreateAllButton.getHeight() + lp.topMargin + lp.bottomMargin;
                setContentPaddingRelative(mRecyclerView, mRecyclerView.getPaddingTop(), totalButtonHeight);
            }
        });
    }

    /**
     * Theme icons and corner sizes are set up only when CommonUtils.isFuntouchOs() returns true;
     * the query handler needs getContext(), which is set because onCreate runs after onAttach.
     */
    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        mUseThemeIcons = CommonUtils.isFuntouchOs();
        if (mUseThemeIcons) {
            mThemeIconManager = ThemeIconManager.getInstance();
            mCornerSizes = new int[]{
                    getResources().getDimensionPixelSize(R.dimen.multi_edit_event_corner_size_1),
                    getResources().getDimensionPixelSize(R.dimen.multi_edit_event_corner_size_2),
                    getResources().getDimensionPixelSize(R.dimen.multi_edit_event_corner_size_3),
                    getResources().getDimensionPixelSize(R.dimen.multi_edit_event_corner_size_4)};
        }
        mQueryHandler = new EditQueryHandler(this);
    }

    /**
     * The request code is used as the card position; only result code 11 with data is applied, and
     * the tracker reports for any non-negative request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CalLog.debug("MultiEditEventFragment", "onActivityResult : " + requestCode + " " + resultCode);
        if (requestCode >= 0) {
            if (resultCode == 11 && data != null) {
                applyEditResult(data, requestCode);
            }
            VcdTracker.getInstance(hostActivity).reportFromNum99("2", mOriginalModels.size() + "");
        }
    }

    /**
     * Delivered through EventBus; the subscription is registered in onAttach and removed in
     * onDetach.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onReceiveEditEventResult(ActivityResultHolder resultHolder) {
        int resultCode = resultHolder.getResultCode();
        int requestCode = resultHolder.getRequestCode();
        Intent data = resultHolder.getData();
        // Results other than RESULT_OK, or a missing intent, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            CalLog.warn("MultiEditEventFragment", "onActivityResult params invalid,return");
            return;
        }
        // Results arriving while the fragment is being removed are dropped.
        if (isRemoving()) {
            CalLog.warn("MultiEditEventFragment", "onActivityResult activity or fragment is finishing");
            return;
        }
        // Only request code 36 is handled; a missing position extra reads as -1 and leaves the
        // cards unchanged.
        if (requestCode == 36) {
            int position = data.getIntExtra("intent_multievent_card_position", -1);
            if (position > -1) {
                applyEditResult(data, position);
            }
            VcdTracker.getInstance(hostActivity).reportFromNum99("2", mOriginalModels.size() + "");
        }
    }

    /**
     * The first resume is skipped; later resumes re-query stored events when basic permission is
     * granted, so changes made on the view or edit screens show.
     */
    @Override
    public void onResume() {
        super.onResume();
        isNeedReload = false;
        if (!isFirstResume() && PermissionProxy.checkBasicPermission(getContext())) {
            queryAllEvents();
        }
    }

    @Override
    public void onOverScroll(float percent) {
        super.onOverScroll(percent);
        mScrollBarHelper.M(percent);
    }

    /**
     * Both lists are emptied so the next onCreateView parses into empty lists, and every message
     * and callback still queued on the query handler is dropped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mOriginalModels.clear();
        mEventModels.clear();
        if (mQueryHandler != null) {
            mQueryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks that arrive after this check hostActivity through isActivityAlive before
        // touching the fragment.
        hostActivity = null;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public boolean isNeedReload() {
        return isNeedReload;
    }

    /**
     * Registers for EventBus results, creates the saver and reads the reminder and alert defaults
     * from preferences.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        mEventSaver = new EventOperationBuilder(context);
        SharedPreferences prefs = com.evmerel.calendar.CalendarSettingsFragment2.getPreferences(hostActivity);
        // The all-day default is stored as an int and falls back to -540 when unset.
        mDefaultAllDayReminderMinutes = prefs.getInt("preferences_default_reminder_allday", -540);
        // The timed default is stored as a string, "5" when unset, and falls back to 5 when it
        // cannot be parsed.
        String defaultReminderTime = prefs.getString("preferences_default_reminder", "5");
        try {
            mDefaultReminderMinutes = Integer.parseInt(defaultReminderTime);
        } catch (NumberFormatException e) {
            CalLog.error("MultiEditEventFragment", "resetReminders NumberFormatException for: " + defaultReminderTime);
            mDefaultReminderMinutes = 5;
        }
        String tone = com.evmerel.calendar.CalendarSettingsFragment2.getPreferences(hostActivity).getString("preferences_alerts_type", "1");
        // Alerts count as sound only when the preference equals "2".
        mAlertsAsSound = TextUtils.equals(tone, "2");
        mDefaultAlertType = AlertTypeFragment.normalizeAlertType(hostActivity, -1);
        mLayoutInflater = SystemServices.getInstance(context).getLayoutInflater();
    }

    /**
     * Opens a stored event in this app's viewer with its start and end; nothing happens without a
     * live activity or basic permission.
     */
    private void viewEvent(long eventId, long startMillis, long endMillis, int position) {
        if (getContext() == null || !Utils.isActivityAlive(hostActivity))
            return;
        if (!PermissionProxy.checkBasicPermission(getContext())) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        intent.setData(uri);
        // The package restriction keeps the intent inside this app, and the flags bring an
        // existing viewer to the front instead of stacking a new one.
        intent.setPackage("com.evmerel.calendar");
        intent.putExtra("beginTime", startMillis);
        intent.putExtra("endTime", endMillis);
        intent.putExtra("attendeeStatus", 0);
        intent.putExtra("clickToback", false);
        intent.putExtra("intent_multievent", true);
        intent.putExtra("intent_multievent_identify", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Queries every card that has a stored id with one IN clause; the id-to-index map is the
     * cookie the handler uses to find each card.
     */
    final void queryAllEvents() {
        List listEventId = new ArrayList<String>();
        HashMap indexMap = new HashMap<Long, Integer>();
        StringBuilder selectionBuilder = new StringBuilder();
        // For example ids 15 at index 0 and 42 at index 2, with card 1 unsaved, give "_id IN
        // (?,?)", args ["15","42"] and the map {15=0, 42=2}. A duplicate id keeps only its last
        // index in the map.
        for (int i = 0; i < mEventModels.size(); i++) {
            long id = ((CalendarEventModel) mEventModels.get(i)).mId;
            if (id > 0L) {
                indexMap.put(id, i);
                listEventId.add(String.valueOf(id));
            }
        }
        String[] eventIdArgs = (String[]) listEventId.toArray(new String[listEventId.size()]);
        if (eventIdArgs.length > 0) {
            selectionBuilder.append(" IN (?");
            for (int i = 1; i < eventIdArgs.length; i++) {
                selectionBuilder.append(",?");
            }
            selectionBuilder.append(")");
            // The mask is reset so the three-step chain must finish again before the list is
            // rebuilt.
            mQueryTokenMask = 0;
            mIsLoading = true;
            mQueryHandler.startQuery(1, indexMap, CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, "_id" + selectionBuilder.toString(), eventIdArgs, null);
        } else {
            // With no stored ids nothing is queried and mIsLoading is not set, so for a fresh list
            // only the calendar query attaches the adapter.
            CalLog.error("MultiEditEventFragment", "queryAllEvents id is null");
        }
    }

    /**
     * Hides both the list and the create button, so an emptied list cannot be saved.
     */
    private void showBlankView() {
        nestedScrollLayout.setVisibility(View.GONE);
        mCreateAllButton.setVisibility(View.GONE);
        mBlankView.setVisibility(View.VISIBLE);
        mBlankView.showWithAnimation();
    }

    /**
     * The button text is the plural string for the current card count, which is updated after a
     * removal and on each reload.
     */
    private void updateCreateButtonText() {
        mCreateAllButton.setText(hostActivity.getResources().getQuantityString(R.plurals.create_events_button, mEventModels.size(), mEventModels.size()));
    }

    /**
     * View holder for one card; mEditButton's click removes the card and a click on mContentView
     * opens it.
     */
    static final class EventViewHolder extends RecyclerView.ViewHolder {
        public View mColorBar;
        public View mContentView;
        public View mDividerView;
        public TextView mActionTextView;
        public TextView mDescriptionView;
        public TextView mLocationView;
        public TextView mRepeatView;
        public TextView mRepeatDetailView;
        public TextView mReminderView;
        public TextView mTimeView;
        public TextView mTitleView;
        public View mEditButton;

        private EventViewHolder(View view) {
            super(view);
            mContentView = view.findViewById(R.id.card_root);
            mColorBar = view.findViewById(R.id.color_bar);
            mTitleView = view.findViewById(R.id.title);
            mTimeView = view.findViewById(R.id.when);
            mLocationView = view.findViewById(R.id.location);
            mDescriptionView = view.findViewById(R.id.description);
            mRepeatView = view.findViewById(R.id.repeat);
            mRepeatDetailView = view.findViewById(R.id.repeat_detail);
            mReminderView = view.findViewById(R.id.reminders);
            mDividerView = view.findViewById(R.id.divider);
            mActionTextView = view.findViewById(R.id.action_text);
            mActionTextView = view.findViewById(R.id.action_text);
            mEditButton = view.findViewById(R.id.button_edit);
        }
    }

    /**
     * Binds mEventModels to cards and holds the fragment weakly, so each callback returns early
     * once the fragment or its activity is gone.
     */
    private static final class EventListAdapter extends RecyclerView.Adapter {
        WeakReference mFragmentRef;
        private final int mHeaderLayoutId = R.layout.item_multi_edit_event_header;
        private final int mItemLayoutId = R.layout.item_multi_edit_event;
        /**
         * Set only through setModels, and null until the first reload, in which case the count is
         * 0.
         */
        private ArrayList mModels;
        /**
         * One time helper is reused by every bind, with its time zone reset each time.
         */
        private CalendarTime mTimeHelper;

        private EventListAdapter(MultiEditEventFragment multiEditEventFragment) {
            mTimeHelper = new CalendarTime();
            mFragmentRef = new WeakReference(multiEditEventFragment);
        }

        /**
         * True only when the list has exactly one non-null entry with these minutes; for example
         * [5] with 5 gives true, while [5, 10] gives false.
         */
        private boolean hasSingleReminderOf(int minutes, CalendarEventModel event) {
            ArrayList<CalendarEventModel.ReminderEntry> mReminders = event.mReminders;
            if (mReminders != null && mReminders.size() == 1) {
                CalendarEventModel.ReminderEntry re = event.mReminders.get(0);
                if (re == null) {
                    return false;
                }
                int currentMin = re.getMinutes();
                if (minutes == currentMin) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes the card from the list. mModels is the fragment's mEventModels, so the card is
         * also dropped from saving and re-querying, and its entry in mOriginalModels is removed
         * too so both lists keep the same indexes.
         */
        private void onEditClick(EventViewHolder holder, MultiEditEventFragment multiEditEventFragment, View view) {
            // The fragment is taken from the weak reference; the one passed in is used only for
            // the tracker report.
            MultiEditEventFragment multiEditEventFragment2 = (MultiEditEventFragment) mFragmentRef.get();
            if (multiEditEventFragment2 == null || !CommonUtils.isActivityAlive(multiEditEventFragment2.hostActivity)) {
                return;
            }
            if (multiEditEventFragment2.mIsLoading) {
                CalLog.debug("MultiEditEventFragment", "EditClick isOnCreating return!");
                return;
            }
            // NO_POSITION is seen while the holder is being removed or rebound.
            int position = holder.getBindingAdapterPosition();
            if (RecyclerView.NO_POSITION == position) {
                CalLog.debug("MultiEditEventFragment", "getBindingAdapterPosition is NO_POSITION!");
                return;
            }
            // The original is removed at the same position so the two lists stay index-aligned;
            // the size check keeps a shorter original list from throwing.
            mModels.remove(position);
            if (multiEditEventFragment2.mOriginalModels.size() > position) {
                multiEditEventFragment2.mOriginalModels.remove(position);
            }
            notifyItemRemoved(position);
            multiEditEventFragment2.updateCreateButtonText();
            // Removing the last card shows the blank page, which also hides the create button.
            if (mModels.isEmpty()) {
                multiEditEventFragment2.showBlankView();
            }
            VcdTracker.getInstance(multiEditEventFragment.hostActivity).reportBtClick99("1", "2", "0");
        }

        private void onInfoClick(EventViewHolder holder, MultiEditEventFragment multiEditEventFragment, View view) {
            MultiEditEventFragment multiEditEventFragment2 = (MultiEditEventFragment) mFragmentRef.get();
            if (multiEditEventFragment2 == null || !CommonUtils.isActivityAlive(multiEditEventFragment2.hostActivity)) {
                return;
            }
            if (multiEditEventFragment2.mIsLoading) {
                CalLog.debug("MultiEditEventFragment", "InfoClick isOnCreating return!");
                return;
            }
            // The position is read at click time and checked against mModels, so a stale holder
            // cannot reach past the list.
            int position = holder.getAdapterPosition();
            if (position < 0 || position >= mModels.size()) {
                CalLog.debug("MultiEditEventFragment", "The corner mark is out of the range of the set " + mModels.size() + "," + position);
                return;
            }
            // A stored card opens in the viewer; an unsaved one opens the edit screen, whose
            // result comes back through onReceiveEditEventResult.
            CalendarEventModel event = (CalendarEventModel) mModels.get(position);
            if (event.mId > 0L) {
                multiEditEventFragment2.viewEvent(event.mId, event.mStart, event.mEnd, position);
            } else {
                multiEditEventFragment2.openInsertEvent(event, position);
            }
            VcdTracker.getInstance(multiEditEventFragment.hostActivity).reportBtClick99("1", "1", "0");
        }

        @Override
        public int getItemCount() {
            if (mModels != null && !mModels.isEmpty()) {
                return mModels.size();
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            MultiEditEventFragment fragment = (MultiEditEventFragment) mFragmentRef.get();
            // A bind after the fragment or its activity is gone leaves the holder as it was.
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.hostActivity)) {
                return;
            }
            EventViewHolder holder = (EventViewHolder) vh;
            CalendarEventModel model = (CalendarEventModel) mModels.get(position);
            // The color bar's background must be a GradientDrawable for the cast below; it is
            // tinted with the display form of the calendar color.
            CalLog.debug("MultiEditEventFragment", "onBindViewHolder : " + position + "  " + model.mId);
            ((GradientDrawable) holder.mColorBar.getBackground()).setColor(ColorUtils.getDisplayColor(model.mCalendarColor));
            // The account label becomes the color bar's content description for accessibility.
            String vocAccountName = AccountTypeUtils.getAccountLabel(fragment.hostActivity, model.mAccountName, model.mCalendarDisplayName);
            holder.mColorBar.setContentDescription(vocAccountName);
            String title = model.mTitle;
            if (title == null || title.isEmpty()) {
                title = fragment.getString(R.string.no_title_label);
            }
            holder.mTitleView.setText(title);
            holder.mTitleView.setTypeface(TextPaintUtil.getWeightTypeface(65));
            boolean isSameDay = false;
            // The card's own time zone gives the GMT offset used to decide whether start and end
            // fall on the same day.
            mTimeHelper.setTimeZoneById(model.mTimezone);
            long gmtOffset = mTimeHelper.getGmtOffset();
            // The time text is built from start, end, the current time, both event time zones, the
            // time zone setting and the lunar flag, which is set when mLunarEvent is true or
            // mGDEventState is -1.
            isSameDay = Utils.isSameDayRange(model.mStart, model.mEnd, gmtOffset);
            if (model.mAllDay || isSameDay) {
                holder.mTimeView.setText(Utils.formatEventTime(model.mStart, model.mEnd, System.currentTimeMillis(), model.mTimezone,
                        model.mEndTimezone, TimeZoneUtils.getTimeZone(fragment.hostActivity, null), model.mAllDay, fragment.hostActivity, model.mLunarEvent || model.mGDEventState == -1));
            } else {
                holder.mTimeView.setText(Utils.formatEventTime(model.mStart, model.mEnd, System.currentTimeMillis(), model.mTimezone,
                        model.mEndTimezone, TimeZoneUtils.getTimeZone(fragment.hostActivity, null), model.mAllDay, fragment.hostActivity, model.mLunarEvent || model.mGDEventState == -1));
            }
            // A repeating card shows the repeat text, then either the UNTIL date, the COUNT of
            // times or no detail line.
            if (!TextUtils.isEmpty(model.mRrule)) {
                holder.mRepeatView.setVisibility(View.VISIBLE);
                holder.mRepeatDetailView.setVisibility(View.VISIBLE);
                String eventRepeatText = RepeatTextUtils.getEventRepeatText(fragment.hostActivity, model.mRrule, model.mStart, model.mEnd, model.mTimezone, model.mLunarEvent);
                holder.mRepeatView.setText(String.format(fragment.getString(R.string.identify_event_repeat), eventRepeatText));
                // The rrule is parsed here on each bind to read UNTIL and COUNT.
                EventRecurrence repeatRule = new EventRecurrence();
                repeatRule.parse(model.mRrule);
                String strDtUntil = repeatRule.until;
                int count = repeatRule.count;
                if (!TextUtils.isEmpty(strDtUntil)) {
                    mTimeHelper.parseAndSetTime(strDtUntil);
                    String timeZoneID = mTimeHelper.getTimeZoneId();
                    // The date format mask is chosen by whether the parsed UNTIL time is in UTC.
                    int dateMask = TextUtils.equals(CalendarTime.UTC_ID, timeZoneID) ? 73748 : 65556;
                    String untilSection = null;
                    long millisTruncated = mTimeHelper.getMillisTruncated();
                    String untilDate = Utils.formatDateTime(fragment.hostActivity, millisTruncated, dateMask);
                    String str = Utils.localizeDate(fragment.hostActivity, untilDate);
                    untilSection = String.format(fragment.getString(R.string.identify_event_repeat_end), str);
                    holder.mRepeatDetailView.setText(untilSection);
                } else if (count > 0) {
                    // Without UNTIL, a positive COUNT is shown as a plural number of times; with
                    // neither, the detail line is hidden.
                    String countSection = null;
                    String countDate = fragment.getResources().getQuantityString(R.plurals.repeat_count_times, count, count);
                    countSection = String.format(fragment.getString(R.string.identify_event_repeat_end), countDate);
                    holder.mRepeatDetailView.setText(countSection);
                } else {
                    holder.mRepeatDetailView.setVisibility(View.GONE);
                }
            } else {
                holder.mRepeatView.setVisibility(View.GONE);
                holder.mRepeatDetailView.setVisibility(View.GONE);
            }
            // Location and description lines are shown only when not empty, so a recycled holder
            // does not keep old text visible.
            if (!TextUtils.isEmpty(model.mLocation)) {
                holder.mLocationView.setVisibility(View.VISIBLE);
                holder.mLocationView.setText(model.mLocation);
            } else {
                holder.mLocationView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.mDescription)) {
                holder.mDescriptionView.setVisibility(View.VISIBLE);
                holder.mDescriptionView.setText(String.format(fragment.getString(R.string.identify_event_description), model.mDescription));
            } else {
                holder.mDescriptionView.setVisibility(View.GONE);
            }
            // The reminder line is hidden when there is no alarm or no entry, and also when the
            // card has exactly the timed default reminder with the default alert type; for example
            // with default 5, [5] is hidden and [5, 10] is shown.
            boolean defReminder = hasSingleReminderOf(fragment.mDefaultReminderMinutes, model);
            boolean defMethod = model.mAlertType == fragment.mDefaultAlertType;
            ArrayList<CalendarEventModel.ReminderEntry> mReminders = model.mReminders;
            if (!model.mHasAlarm || mReminders == null || mReminders.isEmpty()) {
                holder.mReminderView.setVisibility(View.GONE);
            } else if (defReminder && defMethod) {
                holder.mReminderView.setVisibility(View.GONE);
            } else {
                holder.mReminderView.setVisibility(View.VISIBLE);
                String reminderTypeText = null;
                String alertTypeText;
                // Alert type 1 shows the alarm text; any other value shows the status-bar text.
                if (model.mAlertType == 1) {
                    alertTypeText = fragment.getString(R.string.alarm_ringtone_new);
                } else {
                    alertTypeText = fragment.getString(R.string.status_bar_ringtone);
                }
                String reminderText = null;
                // buildReminderText sorts the model's reminder list in place while building the
                // text.
                reminderText = fragment.buildReminderText(fragment.hostActivity, model.mReminders, model.mAllDay);
                reminderTypeText = String.format(fragment.getString(R.string.identify_event_alert_new), alertTypeText, reminderText);
                holder.mReminderView.setText(reminderTypeText);
            }
            // Listeners are set again on each bind and capture the holder, so the position is read
            // when the click happens.
            holder.mEditButton.setOnClickListener(v -> onEditClick(holder, fragment, v));
            holder.mContentView.setOnClickListener(v -> onInfoClick(holder, fragment, v));
            holder.mContentView.setTag(position);
            // The last card gets no bottom margin; every other card gets the dimension value.
            int marginBottom = position == getItemCount() - 1 ? 0 : fragment.getResources().getDimensionPixelOffset(R.dimen.multi_edit_event_margin_bottom);
            RecyclerView.LayoutParams l = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            l.bottomMargin = marginBottom;
            holder.itemView.setLayoutParams(l);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MultiEditEventFragment fragment = (MultiEditEventFragment) mFragmentRef.get();
            // With the fragment gone, a placeholder row inflated by the static inflater is
            // returned, since onBindViewHolder skips binding in that case.
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.hostActivity)) {
                return new CourseLoadingHolder(mLayoutInflater.inflate(R.layout.list_placeholder_item, parent, false));
            }
            // viewType is not used; every card is inflated from the same layout with the
            // activity's inflater.
            View view = LayoutInflater.from(fragment.hostActivity).inflate(R.layout.item_multi_edit_event, parent, false);
            EventViewHolder holder = new EventViewHolder(view);
            View contentView = holder.mContentView;
            if (contentView != null) {
                CardBackgroundUtils.applyCardBackgroundSimple(contentView, true, true, true);
            }
            View mColorBar = holder.mColorBar;
            if (mColorBar != null) {
                ScreenUtils.setCornerRadius(mColorBar, 0);
            }
            View mEditButton = holder.mEditButton;
            if (mEditButton != null) {
                com.torviria.core.utils.ViewHelper.E0(mEditButton);
            }
            return holder;
        }

        /**
         * Stores the list reference, so later changes to mEventModels show after a notify call.
         */
        public void setModels(ArrayList models) {
            mModels = models;
        }
    }

    /**
     * Runs the calendar, event, reminder and alert-type queries; it holds the application context
     * and the fragment weakly.
     */
    private static class EditQueryHandler extends com.evmerel.calendar.CalendarQueryHandler {
        private final WeakReference mFragmentRef;

        EditQueryHandler(MultiEditEventFragment fragment) {
            super(fragment.getContext().getApplicationContext());
            mFragmentRef = new WeakReference(fragment);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            CalLog.debug("MultiEditEventFragment", "onQueryComplete!");
            MultiEditEventFragment fragment = (MultiEditEventFragment) mFragmentRef.get();
            // A result arriving after the fragment or its activity is gone is dropped, and its
            // token is not marked.
            if (fragment == null || !Utils.isActivityAlive(fragment.hostActivity)) {
                CalLog.error("MultiEditEventFragment", "onQueryComplete return!");
                return;
            }
            switch (token) {
                // Token 0, the calendar row: stores visibility and calendar info on every card,
                // then rebuilds the list and reports the card count.
                case 0:
                    if (cursor != null && cursor.moveToFirst()) {
                        int color = cursor.getInt(3);
                        int id = cursor.getInt(0);
                        fragment.mCalendarVisible = cursor.getInt(4) == 1;
                        fragment.applyCalendarInfo(id, color, cursor.getString(5), cursor.getString(1), cursor.getString(2));
                        fragment.reloadEditEventList();
                        VcdTracker.getInstance(fragment.hostActivity).reportFromNum99(fragment.isEditEventToMulti ? "3" : "1", fragment.mAdapter.getItemCount() + "");
                    }
                    // 日历查询不计入查询完成标记
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                // Token 1, the stored events: each row is bound to its card through the cookie
                // map.
                case 1:
                    CalLog.debug("MultiEditEventFragment", "TOKEN_QUERY_EVENT!");
                    if (cookie instanceof HashMap) {
                        HashMap eventIndexMap = (HashMap) cookie;
                        HashMap alertIndexMap = new HashMap<Long, Integer>();
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                long eventId = cursor.getLong(0);
                                Integer index = (Integer) eventIndexMap.get(eventId);
                                // Found ids are taken out of the map, so afterwards it holds only
                                // ids the provider did not return.
                                eventIndexMap.remove(eventId);
                                CalendarEventModel eventModel = (CalendarEventModel) fragment.mEventModels.get(index);
                                fragment.bindEventCursor(cursor, eventModel);
                                // Only cards whose row has an alarm go on to the reminder and
                                // alert-type queries.
                                if (eventModel.mHasAlarm) {
                                    alertIndexMap.put(eventId, index);
                                }
                            } while (cursor.moveToNext());
                            // Each card whose id was not found is restored from its original; for
                            // example with the map {15=0, 42=2} and only 15 returned, card 2 is
                            // restored while card 0 is bound from its row.
                            for (Map.Entry entries : (Set<Map.Entry>) eventIndexMap.entrySet()) {
                                fragment.copyOriginalModel((Integer) entries.getValue());
                            }
                        } else {
                            // An empty result restores every card in the map from its original.
                            Iterator iterator = eventIndexMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                                fragment.copyOriginalModel((Integer) entry.getValue());
                            }
                        }

                        // Without alarm cards the two later queries are skipped, so 6 (2 and 4) is
                        // marked here and the 1 added below completes the mask to 7.
                        if (alertIndexMap.isEmpty()) {
                            fragment.onQueryTokenDone(6);
                        } else if (fragment.mQueryHandler != null) {
                            // The alarm map becomes the cookie for the reminder query so each
                            // reminder row finds its card.
                            CalLog.debug("MultiEditEventFragment", "startQuery TOKEN_QUERY_REMINDERS!");
                            List alertEventsIds = new ArrayList();
                            StringBuilder selectionBuilder = new StringBuilder();
                            Iterator iterator = alertIndexMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                                long id = (Long) entry.getKey();
                                if (id > 0L) {
                                    alertEventsIds.add(String.valueOf(id));
                                }
                            }
                            String[] alertEventsIdsArgs = (String[]) alertEventsIds.toArray(new String[alertEventsIds.size()]);
                            if (alertEventsIdsArgs.length > 0) {
                                selectionBuilder.append(" IN (?");
                                for (int i = 1; i < alertEventsIdsArgs.length; i++) {
                                    selectionBuilder.append(",?");
                                }
                                selectionBuilder.append(")");
                                fragment.mQueryHandler.startQuery(2, alertIndexMap, CalendarContract.Reminders.CONTENT_URI, MultiEditEventFragment.REMINDER_PROJECTION, "event_id" + selectionBuilder.toString(), alertEventsIdsArgs, null);
                            } else {
                                CalLog.error("MultiEditEventFragment", "TOKEN_QUERY_REMINDERS id is null");
                            }
                        }
                    }
                    break;
                // Token 2, the reminders: rows are grouped by event id, and each group replaces
                // that card's list in place.
                case 2:
                    CalLog.debug("MultiEditEventFragment", "TOKEN_QUERY_REMINDERS!");
                    if (cookie instanceof HashMap) {
                        HashMap alertIndexMap = (HashMap) cookie;
                        // The multimap keeps every row per event in cursor order; an alarm card
                        // with no rows keeps its current list.
                        ArrayListValuedHashMap reminders = new ArrayListValuedHashMap<Long, CalendarEventModel.ReminderEntry>();
                        while (cursor != null && cursor.moveToNext()) {
                            long eventId = cursor.getLong(3);
                            int minutes = cursor.getInt(1);
                            int method = cursor.getInt(2);
                            reminders.put(eventId, CalendarEventModel.ReminderEntry.valueOf(minutes, method));
                        }
                        Iterator iterator = reminders.keySet().iterator();
                        while (iterator.hasNext()) {
                            long key = (Long) iterator.next();
                            int index = (Integer) alertIndexMap.get(key);
                            CalendarEventModel model = (CalendarEventModel) fragment.mEventModels.get(index);
                            // clear() and addAll() change the list object itself, so an original
                            // model sharing that list changes too.
                            model.mReminders.clear();
                            List rems = reminders.get(key);
                            model.mReminders.addAll(rems);
                        }
                        // The same cookie is passed to the alert-type query, limited to the
                        // "reminder_alert_type" property.
                        if (fragment.mQueryHandler != null) {
                            CalLog.debug("MultiEditEventFragment", "startQuery TOKEN_QUERY_ALERT_TYPE!");
                            List alertEventsIds = new ArrayList();
                            StringBuilder selectionBuilder = new StringBuilder();
                            Iterator iterator1 = alertIndexMap.entrySet().iterator();
                            while (iterator1.hasNext()) {
                                java.util.Map.Entry entry = (java.util.Map.Entry) iterator1.next();
                                long id = (Long) entry.getKey();
                                if (id > 0L) {
                                    alertEventsIds.add(String.valueOf(id));
                                }
                            }
                            String[] alertEventsIdsArgs = (String[]) alertEventsIds.toArray(new String[alertEventsIds.size()]);
                            if (alertEventsIdsArgs.length > 0) {
                                selectionBuilder.append(" IN (?");
                                for (int i = 1; i < alertEventsIdsArgs.length; i++) {
                                    selectionBuilder.append(",?");
                                }
                                selectionBuilder.append(")");
                                fragment.mQueryHandler.startQuery(4, cookie, CalendarContract.ExtendedProperties.CONTENT_URI, MultiEditEventFragment.EXTENDED_PROPERTY_PROJECTION, "event_id" + selectionBuilder.toString() + " AND name='reminder_alert_type'", alertEventsIdsArgs, null);
                            } else {
                                CalLog.error("MultiEditEventFragment", "TOKEN_QUERY_ALERT_TYPE id is null");
                            }
                        }
                    }
                    break;
                // Token 4, the alert types: each row's value is read as an int and set on its
                // card; a card without a row keeps its alert type.
                case 4:
                    boolean isHashMap = cookie instanceof HashMap;
                    CalLog.debug("MultiEditEventFragment", "TOKEN_QUERY_ALERT_TYPE!" + isHashMap);
                    if (isHashMap) {
                        HashMap alertIndexMap = (HashMap) cookie;
                        while (cursor != null && cursor.moveToNext()) {
                            long eventId = cursor.getLong(2);
                            int index = (Integer) alertIndexMap.get(eventId);
                            CalendarEventModel model = (CalendarEventModel) fragment.mEventModels.get(index);
                            int alertType = cursor.getInt(1);
                            model.mAlertType = alertType;
                        }
                    }
                    break;
            }
            // Each result cursor is closed after use, then its token is added to the mask.
            if (cursor != null) {
                cursor.close();
            }
            fragment.onQueryTokenDone(token);
        }
    }

    /**
     * ORs in a finished token; for example 1 then 6, or 1, 2 and 4, make 7. Once the mask is 7,
     * each later call rebuilds again until queryAllEvents resets it.
     */
    protected void onQueryTokenDone(int token) {
        if (!Utils.isActivityAlive(hostActivity)) {
            return;
        }
        mQueryTokenMask = token | mQueryTokenMask;
        // 活动、提醒、提醒方式三类查询（1|2|4）均已完成
        if (mQueryTokenMask == 7) {
            reloadEditEventList();
            // The create button stays enabled only while at least one card has no stored id.
            boolean hasUncreatedEvent = false;
            for (int i = 0; i < mEventModels.size(); i++) {
                if (((CalendarEventModel) mEventModels.get(i)).mId <= 0L) {
                    hasUncreatedEvent = true;
                    break;
                }
            }
            mCreateAllButton.setEnabled(hasUncreatedEvent);
        }
    }

    /**
     * Copies one event row into the model: times, all-day flag, time zone, text fields, rrule,
     * lunar flag and hasAlarm. Id, calendar, reminders and alert type are left as they are.
     */
    private void bindEventCursor(Cursor cursor, CalendarEventModel result) {
        long eventId = cursor.getLong(0);
        String rrule = cursor.getString(2);
        boolean hasAlarm = cursor.getInt(10) == 1;
        String location = cursor.getString(8);
        long start = cursor.getLong(5);
        long end = cursor.getLong(11);
        // A dtend of 0 means the end is computed from the duration column.
        if (end == 0L) {
            String durationStr = cursor.getString(12);
            if (!TextUtils.isEmpty(durationStr))
                try {
                    com.android.calendarcommon2.Duration duration = new com.android.calendarcommon2.Duration();
                    duration.parse(durationStr);
                    // For example a start of 1,000,000 ms with duration "PT1H" gives an end of
                    // 4,600,000 ms.
                    end = start + duration.getMillis();
                    // A negative duration is only logged and its end is kept.
                    if (end < start) {
                        CalLog.debug("MultiEditEventFragment", "Invalid duration string: " + durationStr);
                    }
                } catch (DateException e) {
                    CalLog.error("MultiEditEventFragment", "Error parsing duration string " + durationStr + "  " + e.getMessage());
                }
            // With no usable dtend or duration the event ends at its start.
            if (end == 0L) {
                end = start;
            }
        }
        String title = cursor.getString(1);
        // An empty title is stored as the "no title" label.
        if (title == null || title.isEmpty()) {
            title = getString(R.string.no_title_label);
        }
        int allDay = cursor.getInt(3);
        String description = cursor.getString(7);
        String timezone = cursor.getString(6);
        String endTimezone = cursor.getString(17);
        // The lunar flag is true when column 13 equals 2.
        boolean isLunar = cursor.getInt(13) == 2;
        int GDEventstate = cursor.getInt(18);
        result.mStart = start;
        result.mEnd = end;
        result.mAllDay = allDay == 1;
        // All-day events are forced to UTC; others keep their stored time zone, or the device
        // default when it is empty.
        if (result.mAllDay) {
            result.mTimezone = CalendarTime.UTC_ID;
        } else if (!TextUtils.isEmpty(timezone)) {
            result.mTimezone = timezone;
        } else {
            result.mTimezone = TimeZone.getDefault().getID();
        }
        result.mTitle = title;
        result.mDescription = description;
        result.mLocation = location;
        result.mRrule = rrule;
        result.mLunarEvent = isLunar;
        result.mHasAlarm = hasAlarm;
    }

    /**
     * Runs on the UI thread after a card was inserted: it records the new id, then either saves
     * the next card or ends the run.
     */
    final static class CreateSuccessRunnable implements Runnable {
        final CreateAllEventsCallback callback;
        final Context context;
        final long eventId;
        final int position;

        CreateSuccessRunnable(CreateAllEventsCallback callback, int position, long eventId, Context context) {
            this.callback = callback;
            this.position = position;
            this.eventId = eventId;
            this.context = context;
        }

        @Override
        public void run() {
            CalLog.debug("MultiEditEventFragment", "createAllEvents handleOpsDoneCallBack : " + position + "  " + eventId + "  " + callback.mProcessedCount + "  " + callback.totalCount);
            // setEventId ignores an id of 0 or less, leaving that card unsaved.
            callback.fragment.setEventId(position, eventId);
            // For example with 3 cards the first success makes the count 1 and saves index 1; the
            // third makes it 3, equal to the total, which ends the run.
            if (callback.totalCount == callback.mProcessedCount) {
                callback.fragment.queryAllEvents();
                // An error message on the batch switches the toast to the merge hint; otherwise
                // the created message is shown.
                if (callback.batchOperation.errorMessage != null) {
                    Toast.makeText(context.getApplicationContext(), callback.fragment.getString(R.string.create_event_merge_hint), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context.getApplicationContext(), callback.fragment.getString(R.string.agenda_created_string), Toast.LENGTH_SHORT).show();
                }
                // The activity is finished and the agenda opens at the first card's id and start;
                // the re-query started above is asynchronous.
                callback.fragment.hostActivity.finish();
                Utils.openAgendaAtTime(context, ((CalendarEventModel) callback.fragment.mEventModels.get(0)).mId, ((CalendarEventModel) callback.fragment.mEventModels.get(0)).mStart);
            } else {
                // The processed count is the index of the next card, since cards are saved in list
                // order one at a time.
                CalendarEventModel mEventModel = (CalendarEventModel) callback.fragment.mEventModels.get(callback.mProcessedCount);
                callback.fragment.saveModel(mEventModel, callback.mProcessedCount, callback.batchOperation, true);
            }
        }
    }

    /**
     * Same flow as CreateSuccessRunnable, reached when the batch result is not a result array,
     * which includes cards skipped for already having an id; no id is recorded.
     */
    final static class CreateFailureRunnable implements Runnable {
        final CreateAllEventsCallback callback;
        final Context context;

        CreateFailureRunnable(CreateAllEventsCallback callback, Context context) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            // Ends the run once every card has reported back, with the same toast, finish and
            // agenda steps as the success path.
            if (callback.totalCount == callback.mProcessedCount) {
                callback.fragment.queryAllEvents();
                if (callback.batchOperation.errorMessage != null) {
                    Toast.makeText(callback.fragment.getContext().getApplicationContext(), callback.fragment.getString(R.string.create_event_merge_hint), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(callback.fragment.getContext().getApplicationContext(), callback.fragment.getString(R.string.agenda_created_string), Toast.LENGTH_SHORT).show();
                }
                callback.fragment.hostActivity.finish();
                Utils.openAgendaAtTime(context, ((CalendarEventModel) callback.fragment.mEventModels.get(0)).mId, ((CalendarEventModel) callback.fragment.mEventModels.get(0)).mStart);
            } else {
                CalendarEventModel mEventModel = (CalendarEventModel) callback.fragment.mEventModels.get(callback.mProcessedCount);
                callback.fragment.saveModel(mEventModel, callback.mProcessedCount, callback.batchOperation, true);
            }
        }
    }

    /**
     * Receives each batch result, counts processed cards and hands the next step to the UI thread.
     */
    static class CreateAllEventsCallback implements AsyncQueryServiceHelper.BatchOperation.BatchDoneCallback {
        final AsyncQueryServiceHelper.BatchOperation batchOperation;
        final MultiEditEventFragment fragment;
        /**
         * Counts successes, failures and skipped cards alike, and is compared with totalCount to
         * detect the last card.
         */
        int mProcessedCount;
        final int totalCount;

        CreateAllEventsCallback(MultiEditEventFragment fragment, AsyncQueryServiceHelper.BatchOperation batchOperation, int totalCount) {
            this.fragment = fragment;
            this.batchOperation = batchOperation;
            this.totalCount = totalCount;
            this.mProcessedCount = 0;
        }


        @Override
        public void onBatchDone() {
            try {
                long eventId;
                Context context = fragment.getContext();
                // With no context or a dead activity the result is dropped before counting, so the
                // run goes no further.
                if (context == null || !Utils.isActivityAlive(fragment.hostActivity)) {
                    return;
                }
                this.mProcessedCount++;
                if (batchOperation.result instanceof ContentProviderResult[]) {
                    ContentProviderResult[] contentProviderResults = (ContentProviderResult[]) batchOperation.result;
                    // The new event's URI is taken from the first result, or from the second when
                    // the first has no URI.
                    Uri uri = contentProviderResults[0].uri;
                    if (uri == null) {
                        eventId = ContentUris.parseId(contentProviderResults[1].uri);
                    } else {
                        eventId = ContentUris.parseId(uri);
                    }
                    // The batch cookie is read as the index of the card that was saved.
                    int position = (Integer) batchOperation.cookie;
                    fragment.hostActivity.runOnUiThread(new CreateSuccessRunnable(this, position, eventId, context));
                } else {
                    fragment.hostActivity.runOnUiThread(new CreateFailureRunnable(this, context));
                }
            } catch (Exception e) {
                // When an exception is caught here no runnable is posted, so no further card is
                // saved.
                CalLog.error("MultiEditEventFragment", "Get id error, e = " + e.getMessage());
            }
        }
    }

    @Override
    public void onPermissionCheck() {
        // The calendar query, token 0 with cookie TRUE, and the event query are both started; the
        // first of them to call reloadEditEventList attaches the adapter.
        mQueryHandler.startQuery(0, Boolean.TRUE, CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, "_id=?", new String[]{String.valueOf(mCalendarId)}, null);
        queryAllEvents();
    }

    /**
     * 用已查询到的活动刷新列表
     */
    public void reloadEditEventList() {
        // Returns when the adapter does not exist yet, before onCreateView has run.
        CalLog.debug("MultiEditEventFragment", "reloadEditEventList!");
        if (mAdapter == null)
            return;
        // Clears the loading flag, re-points the adapter at mEventModels and updates the button
        // count.
        mIsLoading = false;
        mAdapter.setModels(mEventModels);
        updateCreateButtonText();
        // The adapter is attached on the first reload and only notified afterwards.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
