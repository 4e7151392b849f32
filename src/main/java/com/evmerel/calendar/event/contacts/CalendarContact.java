/*
 * Models a contact's birthday for calendar use and a row in the contact picker, and is Parcelable
 * so it can travel in intents and bundles. setBirthday turns a "yyyy-MM-dd" or year-less "--MM-dd"
 * string into UTC millis plus display text. When parsing fails, it falls back to CalendarManager's
 * Julian-day lookup. The parcel constructor must read fields in the exact order writeToParcel
 * writes them. phoneId, dataId and imported are not parceled, so they are lost after a round trip.
 */
package com.evmerel.calendar.event.contacts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;

import app.util.AppUtils;
import util.LogUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarContact implements Parcelable {
    private static final String TAG = "CalendarContact";
    private String displayText;
    private String birthday;
    private long birthdayMillis;
    private long contactId;
    private int accountType;
    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CalendarContact> CREATOR = new Creator<CalendarContact>() {
        @Override
        public CalendarContact createFromParcel(Parcel in) {
            return new CalendarContact(in);
        }

        @Override
        public CalendarContact[] newArray(int size) {
            return new CalendarContact[size];
        }
    };
    /**
     * Set to true only by the catch branch of setBirthday, marking a birthday that was resolved
     * through the Julian-day lookup.
     */
    private boolean fallback;
    private boolean lunar;
    private String name;
    private long solarMillis;
    private boolean reminder;

    private boolean useLunar;
    // Picking contacts for birthday import (ContactsListFragment): the contact data rows and the
    // list state.
    private long phoneId;
    private long dataId;
    private boolean imported;

    public CalendarContact() {
        fallback = false;
    }

    /**
     * Mirrors writeToParcel field by field. A change to one without the other shifts every later
     * read. Booleans come back from single bytes, where any non-zero value means true.
     */
    protected CalendarContact(Parcel in) {
        fallback = false;
        contactId = in.readLong();
        solarMillis = in.readLong();
        name = in.readString();
        birthday = in.readString();
        displayText = in.readString();
        birthdayMillis = in.readLong();
        lunar = in.readByte() != 0;
        fallback = in.readByte() != 0;
        reminder = in.readByte() != 0;
        accountType = in.readInt();
        useLunar = in.readByte() != 0;
    }

    public long getBirthdayMillis() {
        return birthdayMillis;
    }

    public int getAccountType() {
        return accountType;
    }

    public long getSolarMillis() {
        return solarMillis;
    }

    public String getDisplayText() {
        return displayText;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }


    public long getContactId() {
        return contactId;
    }

    public boolean isLunar() {
        return lunar;
    }

    public boolean isFallback() {
        return fallback;
    }

    public boolean isReminder() {
        return reminder;
    }



    public boolean isUseLunar() {
        return useLunar;
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    public void setBirthdayMillis(long birthdayMillis) {
        this.birthdayMillis = birthdayMillis;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setSolarMillis(long solarMillis) {
        this.solarMillis = solarMillis;
    }

    /**
     * useLunar starts as the platform support flag and is cleared for year-less input. If parsing
     * throws, it is recomputed from localLunar. birthdayMillis and displayText are only written on
     * success or on a usable fallback.
     */
    public void setBirthday(Context context, String birthday, boolean localLunar) {
        this.birthday = birthday;
        boolean supportsContactsLunar = AppUtils.isContactsBirthdaySupported(context);
        useLunar = supportsContactsLunar;
        String birthdayTemp = birthday;
        try {
            CalendarTime calendarTime = new CalendarTime(CalendarTime.UTC_ID);
            // A year-less value such as "--05-20" has its first "-" replaced by the current UTC
            // year, giving "<year>-05-20", which the yyyy-MM-dd parser accepts.
            if (birthdayTemp.startsWith("-")) {
                String currentYear = String.valueOf(calendarTime.getYear());
                LogUtils2.debug(TAG, "Contact Gregorian birth is no year, replace current Year=" + currentYear);
                birthdayTemp = birthdayTemp.replaceFirst("-", currentYear);
                useLunar = false;
            }
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthdayTemp);
            Calendar c = Calendar.getInstance(Locale.getDefault());
            c.setTime(date);
            // The parsed day, month and year are copied into a UTC CalendarTime, so the stored
            // millis come from UTC rather than the device's zone.
            calendarTime.setDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
            birthdayMillis = calendarTime.getMillisChecked(false);
            // The year is shown only when useLunar is still true, so year-less birthdays display
            // as day and month only.
            displayText = DateUtils.formatDateTime(context, birthdayMillis, DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE | (useLunar ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR));
        } catch (Exception e) {
            LogUtils2.error(TAG, "fail to set display birth, exception is ", e);
            // On failure, the lunar display needs both platform support and the caller's
            // localLunar flag.
            useLunar = supportsContactsLunar && localLunar;
            fallback = true;
            // birthdayTemp may already carry the substituted year here. A negative Julian day
            // leaves birthdayMillis and displayText unchanged from earlier values.
            int julianDay = CalendarManager.getInstance(context.getApplicationContext()).getBirthdayJulianDay(birthdayTemp);
            if (julianDay >= 0) {
                CalendarTime julianTime = new CalendarTime(CalendarTime.UTC_ID);
                julianTime.setJulianDay(julianDay);
                birthdayMillis = julianTime.getMillisChecked(false);
                if (!useLunar) {
                    displayText = DateUtils.formatDateTime(context, birthdayMillis, DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
                } else {
                    // Lunar birthdays display the raw string as stored, not a formatted date.
                    displayText = this.birthday;
                }
            }
        }
    }

    /**
     * A birthday with a leading "-" ("--MM-dd") has no year.
     */
    public boolean hasYear() {
        // Returns false when no birthday string has been set.
        return birthday != null && !birthday.startsWith("-");
    }

    public long getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(long phoneId) {
        this.phoneId = phoneId;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public boolean isImported() {
        return imported;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }

    /**
     * Selection in the picker shares the reminder field, so selecting a row also turns on the
     * reminder, and both survive parceling.
     */
    public boolean isSelected() {
        return reminder;
    }

    public void setSelected(boolean selected) {
        reminder = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }



    public void setReminder(boolean isReminder) {
        reminder = isReminder;
    }

    /**
     * The write order must stay identical to the Parcel constructor's read order. Each boolean
     * takes one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contactId);
        dest.writeLong(solarMillis);
        dest.writeString(name);
        dest.writeString(birthday);
        dest.writeString(displayText);
        dest.writeLong(birthdayMillis);
        dest.writeByte((byte) (lunar ? 1 : 0));
        dest.writeByte((byte) (fallback ? 1 : 0));
        dest.writeByte((byte) (reminder ? 1 : 0));
        dest.writeInt(accountType);
        dest.writeByte((byte) (useLunar ? 1 : 0));
    }
}
