/*
 * Holds an event in the editor as plain public fields whose defaults mark unset values, mostly -1
 * for ids and times and null for text. A model is filled either field by field or from an insert
 * or edit intent. Two models are compared with isIdentifyUnchangedMode or isUnchangedMode to tell
 * whether the user changed anything. clear resets every instance field to what a fresh no-argument
 * model holds, and normalizeReminders sorts the reminder list and removes duplicates in place.
 * Reminders are value objects compared on minutes and method, while attendees are keyed and
 * compared on their email alone.
 */
package com.evmerel.calendar;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.evmerel.calendar.location.LocationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.TimeZone;

/**
 * The event being edited: the Events row's columns, its reminders and attendees, the calendar it
 * lies in, and the app's own columns (lunar, birthday, course lesson, meeting).
 */
public class CalendarEventModel implements Serializable {

    /**
     * One reminder: minutes before the start and the alert method.
     */
    public static class ReminderEntry implements Comparable<ReminderEntry>, Serializable {

        /**
         * Both fields are final and set only through valueOf, so an entry never changes after
         * creation.
         */
        private final int mMinutes;
        private final int mMethod;

        private ReminderEntry(int minutes, int method) {
            mMinutes = minutes;
            mMethod = method;
        }

        public static ReminderEntry valueOf(int minutes, int method) {
            return new ReminderEntry(minutes, method);
        }

        public static ReminderEntry valueOf(int minutes) {
            return valueOf(minutes, 0);
        }

        public int getMinutes() {
            return mMinutes;
        }

        public int getMethod() {
            return mMethod;
        }

        @Override
        public int hashCode() {
            // Equal entries always share a hash because both compared fields feed it; for example
            // 15 minutes with method 1 gives 151.
            return mMinutes * 10 + mMethod;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ReminderEntry)) {
                return false;
            }
            ReminderEntry re = (ReminderEntry) obj;
            return re.mMinutes == mMinutes && re.mMethod == mMethod;
        }

        @Override
        public String toString() {
            return "ReminderEntry min=" + mMinutes + " meth=" + mMethod;
        }

        /**
         * Larger minute values first; for equal minutes, by method.
         */
        @Override
        public int compareTo(ReminderEntry re) {
            if (re.mMinutes != mMinutes) {
                // Subtracting in reverse order sorts larger values first: this 30 against re 10
                // gives -20, so the 30-minute entry comes before the 10-minute one.
                return re.mMinutes - mMinutes;
            }
            return mMethod - re.mMethod;
        }
    }

    /**
     * One attendee of the event.
     */
    public static class Attendee implements Serializable {

        public String mName;
        public String mEmail;
        public int mStatus;
        public String mIdentity;
        public String mIdNamespace;
        /** Whether the row of this attendee is checked in the attendee list's edit mode. */
        public boolean mChecked;

        public Attendee(String name, String email) {
            this(name, email, 0, null, null);
        }

        public Attendee(String name, String email, int status, String identity, String idNamespace) {
            mName = name;
            mEmail = email;
            mStatus = status;
            mIdentity = identity;
            mIdNamespace = idNamespace;
        }

        /**
         * Falls back to the email when the name is null or empty.
         */
        public String getDisplayName() {
            return TextUtils.isEmpty(mName) ? mEmail : mName;
        }

        public void setCheck(boolean checked) {
            mChecked = checked;
        }

        @Override
        public int hashCode() {
            // Hash and equality use only the email, the same key addAttendee stores under, so two
            // attendees with one email but different names or statuses count as one; two null
            // emails are equal and hash to 0.
            return mEmail == null ? 0 : mEmail.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Attendee && TextUtils.equals(mEmail, ((Attendee) obj).mEmail);
        }
    }

    public String mUri = null;
    public long mId = -1;
    public long mCalendarId = -1;
    public String mCalendarDisplayName = "";
    public int mCalendarColor = -1;
    public int mCalendarMaxReminders;
    public String mCalendarAllowedReminders;
    public String mCalendarAllowedAttendeeTypes;
    public String mCalendarAllowedAvailability;
    public int mCalendarAccessLevel = 500;

    public String mSyncId = null;
    public String mAccountName = null;
    public String mAccountType = null;
    public String mOwnerAccount = null;
    public String mTitle = null;
    public String mLocation = null;
    public String mDescription = null;
    public String mRrule = null;
    public String mOrganizer = null;
    public String mOrganizerDisplayName = null;
    public boolean mIsOrganizer = true;
    public boolean mIsFirstEventInSeries = true;

    /**
     * -1 marks a start or end not set; the intent constructor overwrites them only with a value
     * other than -1.
     */
    public long mStart = -1;
    public long mEnd = -1;
    public String mDuration = null;
    public String mTimezone = null;
    public String mEndTimezone = null;
    public boolean mAllDay = false;
    public boolean mHasAlarm = false;
    public int mAvailability = Events.AVAILABILITY_BUSY;
    public int mAccessLevel = 0;
    public int mEventStatus = Events.STATUS_CONFIRMED;
    public int mEventColorIndex = -1;

    public String mOriginalSyncId = null;
    public long mOriginalId = -1;
    public long mOriginalStart = -1;
    public long mOriginalEnd = -1;
    public Long mOriginalTime = null;
    public boolean isOriginal = false;

    public boolean mGuestsCanModify = false;
    public boolean mHasAttendeeData = true;
    public int mSelfAttendeeStatus = -1;
    public int mOwnerAttendeeId = -1;
    public String mUid2445 = null;
    public int mDirty;
    public boolean mMoreInitialized = false;

    /**
     * The collections start empty, never null, and clear replaces them with the fresh empty ones
     * of a new model.
     */
    public ArrayList<ReminderEntry> mReminders = new ArrayList<>();
    public ArrayList<ReminderEntry> mDefaultReminders = new ArrayList<>();
    /**
     * Attendees keep the order they were added, keyed by email, so adding one with an existing
     * email replaces it in place.
     */
    public LinkedHashMap<String, Attendee> mAttendeesList = new LinkedHashMap<>();
    public ArrayList<Object> mAttachments = new ArrayList<>();

    // The app's own columns.
    public boolean mLunarEvent = false;
    public int mAlertType = 0;
    public LocationInfo mLBSInfo = null;
    public int mGDEventState = 0;
    public int mBirthdayState = 0;
    public int mBirthFebaddDays = 0;
    public int mIsBirthdaySpecialYear = 0;
    public int mBirthLeapMonth = 0;
    public long mBirDataId = -1;
    public long mBirPhoneId = -1;
    public String mVIVOInsert = null;
    public int mDisturbChecked = 0;
    public String mMeetingUrl = null;
    public int mMeetingStatus = 0;
    public String mBpmEventId = null;
    public String mSyncData8 = null;
    public String mSyncData10 = null;
    public int mEventType = 0;
    public long mJoviCardId = -1;
    public int mJoviCardType = 0;
    public boolean mFromJovi = false;
    public int mIndexTag = -1;
    public String mWeekDayString = null;
    public int mLessonStart = 0;
    public int mLessonEnd = 0;
    public boolean flag = false;

    /**
     * This form leaves mTimezone null; because clear copies from it, a cleared model has no zone
     * even if it was built with a context.
     */
    public CalendarEventModel() {
    }

    public CalendarEventModel(Context context) {
        this();
        // The context is not read; the zone is the device default at the moment of construction.
        mTimezone = TimeZone.getDefault().getID();
    }

    /**
     * Takes the event's values from an insert or edit intent's extras.
     */
    public CalendarEventModel(Context context, Intent intent) {
        this(context);
        // A null intent leaves the defaults from the context constructor.
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra(Events.TITLE);
        if (title != null) {
            mTitle = title;
        }
        String location = intent.getStringExtra(Events.EVENT_LOCATION);
        if (location != null) {
            mLocation = location;
        }
        String description = intent.getStringExtra(Events.DESCRIPTION);
        if (description != null) {
            mDescription = description;
        }
        // The times are read under the keys beginTime and endTime, and -1 doubles as the absent
        // value.
        long start = intent.getLongExtra("beginTime", -1);
        if (start != -1) {
            mStart = start;
        }
        long end = intent.getLongExtra("endTime", -1);
        if (end != -1) {
            mEnd = end;
        }
        mAllDay = intent.getBooleanExtra("allDay", mAllDay);
        // Unlike the other extras this one is copied even when absent, so a missing owner account
        // sets mOwnerAccount to null.
        mOwnerAccount = intent.getStringExtra(Events.OWNER_ACCOUNT);
        String rrule = intent.getStringExtra(Events.RRULE);
        // An empty rule string is treated like a missing one, leaving mRrule unchanged.
        if (!TextUtils.isEmpty(rrule)) {
            mRrule = rrule;
        }
        long calendarId = intent.getLongExtra(Events.CALENDAR_ID, -1);
        if (calendarId != -1) {
            mCalendarId = calendarId;
        }
        int availability = intent.getIntExtra(Events.AVAILABILITY, -1);
        if (availability != -1) {
            mAvailability = availability;
        }
        int accessLevel = intent.getIntExtra(Events.ACCESS_LEVEL, -1);
        if (accessLevel != -1) {
            mAccessLevel = accessLevel;
        }
    }

    public boolean isValid() {
        // A model is valid only once it names both a calendar and an owner account.
        return mCalendarId != -1 && !TextUtils.isEmpty(mOwnerAccount);
    }

    public void clear() {
        CalendarEventModel empty = new CalendarEventModel();
        // getDeclaredFields lists only this class's own fields, which are all public here, so set
        // needs no setAccessible; static fields are skipped so shared constants stay untouched.
        for (java.lang.reflect.Field f : CalendarEventModel.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                try {
                    f.set(this, f.get(empty));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Adds the attendee, or replaces the one with the same email. */
    public void addAttendee(Attendee attendee) {
        mAttendeesList.put(attendee.mEmail, attendee);
    }

    public void removeAttendee(Attendee attendee) {
        mAttendeesList.remove(attendee.mEmail);
    }

    /**
     * Sorts the reminders, latest first, and drops duplicates.
     */
    public boolean normalizeReminders() {
        // With zero or one reminders there is nothing to sort or remove.
        if (mReminders.size() <= 1) {
            return true;
        }
        Collections.sort(mReminders);
        // Walks backward comparing each entry with its right neighbour, so removing index i+1
        // never shifts the indices still to visit; for example {10,0}, {30,0}, {10,0} sorts to
        // {30,0}, {10,0}, {10,0}, and the pass removes the last entry.
        ReminderEntry prev = mReminders.get(mReminders.size() - 1);
        for (int i = mReminders.size() - 2; i >= 0; --i) {
            ReminderEntry cur = mReminders.get(i);
            if (prev.equals(cur)) {
                mReminders.remove(i + 1);
            }
            prev = cur;
        }
        // The result is true on every path.
        return true;
    }

    /**
     * True when what the user can set in the editor (title, place, notes, time, repeat, zone,
     * reminders, availability, calendar) equals the other model's.
     */
    public boolean isIdentifyUnchangedMode(CalendarEventModel other) {
        if (other == null) {
            return false;
        }
        // nonNull makes null and empty text compare equal, but the zone uses Objects.equals, so a
        // null zone differs from an empty one. Reminder lists compare in order, so the same
        // reminders in a different order differ unless both lists were sorted. Attendees compare
        // by their set of emails only, ignoring order, names and statuses.
        return TextUtils.equals(nonNull(mTitle), nonNull(other.mTitle))
                && TextUtils.equals(nonNull(mLocation), nonNull(other.mLocation))
                && TextUtils.equals(nonNull(mDescription), nonNull(other.mDescription))
                && mStart == other.mStart && mEnd == other.mEnd && mAllDay == other.mAllDay
                && TextUtils.equals(nonNull(mRrule), nonNull(other.mRrule))
                && Objects.equals(mTimezone, other.mTimezone)
                && mReminders.equals(other.mReminders)
                && mAvailability == other.mAvailability && mAccessLevel == other.mAccessLevel
                && mCalendarId == other.mCalendarId && mLunarEvent == other.mLunarEvent
                && mAlertType == other.mAlertType && mAttendeesList.keySet().equals(other.mAttendeesList.keySet());
    }

    /**
     * Like isIdentifyUnchangedMode; a saved event also keeps its id and, when only this
     * occurrence is edited (editState 1), its original start.
     */
    public boolean isUnchangedMode(CalendarEventModel other, int editState) {
        // A different id always counts as a change, so a saved event never matches an unsaved
        // model with id -1.
        if (!isIdentifyUnchangedMode(other) || mId != other.mId) {
            return false;
        }
        // For any edit state other than 1, the original start is not compared.
        return editState != 1 || mOriginalStart == other.mOriginalStart;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
