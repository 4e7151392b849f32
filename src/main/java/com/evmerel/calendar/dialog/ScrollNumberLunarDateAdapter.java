/*
 * Supplies display text for each index of a fixed-size day list, where each item's date is built
 * from a start date in 1901 and the index. getItem returns the text with an optional suffix, and
 * getLunarText builds it as the today label, a lunar date name followed by header-pattern text, or
 * a plain formatted date. Texts are kept in two insertion-ordered maps of at most 31 entries, and
 * setLunarEnabled clears both when the mode changes. workingDate is shared scratch state that
 * getLunarText resets before each use.
 */
package com.evmerel.calendar.dialog;

import android.content.Context;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.util.CacheList;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class ScrollNumberLunarDateAdapter implements CacheList.CacheAdapter {

    private final String datePattern;
    private final String headerPattern;
    private final int todayKey;
    private final String headerText;
    private final int firstYearKey;
    private final String holidayLabel;
    private final CalendarManager lunarCalendar;
    private final CalendarTime workingDate;

    private String suffix;
    private boolean lunarEnabled;
    private boolean rightToLeft;
    private LinkedHashMap lunarTextCache;
    private LinkedHashMap suffixedTextCache;

    public ScrollNumberLunarDateAdapter(Context context) {
        // accessOrder is false, so entries keep insertion order: once a put makes 32 entries, the
        // first one inserted is dropped even if it was read recently.
        this.lunarTextCache = new LinkedHashMap<Integer, String>(5, 0.75F, false) {
            @Override // java.util.LinkedHashMap
            protected boolean removeEldestEntry(Map.Entry entry) {
                return size() > 31;
            }
        };
        this.suffixedTextCache = new LinkedHashMap<Integer, String>(5, 0.75F, false) {
            @Override // java.util.LinkedHashMap
            protected boolean removeEldestEntry(Map.Entry entry) {
                return size() > 31;
            }
        };
        this.workingDate = new CalendarTime();
        this.lunarEnabled = false;
        this.rightToLeft = false;
        this.lunarCalendar = CalendarManager.getInstance(context);
        this.datePattern = context.getString(R.string.picker_string);
        this.headerPattern = context.getString(R.string.picker_week_string);
        // todayKey and headerText come from workingDate before setDateTime moves it to 1901, so
        // these lines must stay in this order.
        this.todayKey = CalendarTime.julianDayOffset(this.workingDate.getMillisTruncated(), this.workingDate.getGmtOffset());
        this.headerText = (String) DateFormat.format(this.headerPattern, this.workingDate.getCalendar());
        this.workingDate.setDateTime(1, 0, 0, 1, 0, 1901);
        // firstYearKey is the day key of the 1901 start date; toAdapterPosition adds an index to
        // it.
        this.firstYearKey = CalendarTime.julianDayOffset(this.workingDate.getMillisTruncated(), this.workingDate.getGmtOffset());
        this.holidayLabel = context.getString(R.string.today);
        boolean z = true;
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) != View.LAYOUT_DIRECTION_RTL) {
            z = false;
        }
        // Sets the BidiFormatter direction used to wrap lunar names in getLunarText.
        this.rightToLeft = z;
    }

    private void clearCaches() {
        this.lunarTextCache.clear();
        this.suffixedTextCache.clear();
    }

    private boolean isToday(CalendarTime time) {
        return CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset()) == this.todayKey;
    }

    @Override // com.evmerel.calendar.util.CacheList.CacheAdapter
    public String getItem(int i) {
        // With no suffix, the suffixed cache is bypassed.
        if (getSuffix() == null) {
            return getLunarText(i);
        }
        String str = (String) this.suffixedTextCache.get(i);
        if (str == null) {
            String str2 = getLunarText(i) + getSuffix();
            this.suffixedTextCache.put(i, str2);
            return str2;
        }
        return str;
    }

    public String getLunarText(int i) {
        String str = (String) this.lunarTextCache.get(i);
        if (str != null) {
            return str;
        }
        // The start date is reset on every cache miss, so earlier calls leave no trace in
        // workingDate.
        this.workingDate.setDate(1, 0, 1901);
        this.workingDate.addField(6, i);
        // Today's entry always gets the today label plus the header text fixed at construction, in
        // either mode.
        if (isToday(this.workingDate)) {
            str = this.holidayLabel + this.headerText;
        } else if (this.lunarEnabled) {
            String lunarName = this.lunarCalendar.getDateText(this.workingDate);
            // The lunar name is wrapped so that its text direction does not mix with the formatted
            // text that follows.
            str = BidiFormatter.getInstance(this.rightToLeft).unicodeWrap(lunarName, true) + DateFormat.format(this.headerPattern, this.workingDate.getCalendar());
        } else {
            str = (String) DateFormat.format(this.datePattern, this.workingDate.getCalendar());
        }
        this.lunarTextCache.put(i, str);
        return str;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public int compareDates(CalendarTime vivoTime, CalendarTime vivoTime2) {
        // Difference of day keys, positive when the first date is later; for example, keys 100 and
        // 98 give 2.
        return CalendarTime.julianDayOffset(vivoTime.getMillisChecked(true), vivoTime.getGmtOffset()) - CalendarTime.julianDayOffset(vivoTime2.getMillisChecked(true), vivoTime2.getGmtOffset());
    }

    public int toAdapterPosition(int i) {
        return this.firstYearKey + i;
    }

    @Override // com.evmerel.calendar.util.CacheList.CacheAdapter
    public int size() {
        return 72684;
    }

    public void setLunarEnabled(boolean z) {
        // Clears only on an actual change, and both caches go, since the suffixed texts contain
        // the lunar text.
        if (this.lunarEnabled != z) {
            this.lunarEnabled = z;
            clearCaches();
        }
    }
}
