package com.evmerel.calendar.calendars;

import android.content.Context;
import android.text.TextUtils;
import android.util.MonthDisplayHelper;

import androidx.annotation.NonNull;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The Chinese lunar calendar, from lunar 1900 (solar 1900-01-31) through lunar 2100, and its
 * text: months 正月..腊月, days 初一..三十. Views and dialogs reach the shared instance through
 * getInstance, which CalendarProvider keeps per locale.
 */
public class CalendarManager extends LunarCalendarBase {
    private static final CalendarBounds minBounds =
            new CalendarBounds(1900, 1, 1, 19000101, 1900, 1, 31, 19000131, CalendarTime.julianDay(1900, 1, 31));
    private static final CalendarBounds maxBounds =
            new CalendarBounds(2100, 12, 29, 21001229, 2100, 12, 31, 21001231, CalendarTime.julianDay(2100, 12, 31));

    // One entry per lunar year from 1900: bits 15..4 mark 30-day months 1..12, bit 16 a 30-day
    // leap month, bits 3..0 the leap month (0 if none).
    private static final long[] yearTable = new long[]{
            0x04bd8L, 0x04ae0L, 0x0a570L, 0x054d5L, 0x0d260L, 0x0d950L, 0x16554L, 0x056a0L, 0x09ad0L, 0x055d2L,
            0x04ae0L, 0x0a5b6L, 0x0a4d0L, 0x0d250L, 0x1d255L, 0x0b540L, 0x0d6a0L, 0x0ada2L, 0x095b0L, 0x14977L,
            0x04970L, 0x0a4b0L, 0x0b4b5L, 0x06a50L, 0x06d40L, 0x1ab54L, 0x02b60L, 0x09570L, 0x052f2L, 0x04970L,
            0x06566L, 0x0d4a0L, 0x0ea50L, 0x16a95L, 0x05ad0L, 0x02b60L, 0x186e3L, 0x092e0L, 0x1c8d7L, 0x0c950L,
            0x0d4a0L, 0x1d8a6L, 0x0b550L, 0x056a0L, 0x1a5b4L, 0x025d0L, 0x092d0L, 0x0d2b2L, 0x0a950L, 0x0b557L,
            0x06ca0L, 0x0b550L, 0x15355L, 0x04da0L, 0x0a5b0L, 0x14573L, 0x052b0L, 0x0a9a8L, 0x0e950L, 0x06aa0L,
            0x0aea6L, 0x0ab50L, 0x04b60L, 0x0aae4L, 0x0a570L, 0x05260L, 0x0f263L, 0x0d950L, 0x05b57L, 0x056a0L,
            0x096d0L, 0x04dd5L, 0x04ad0L, 0x0a4d0L, 0x0d4d4L, 0x0d250L, 0x0d558L, 0x0b540L, 0x0b6a0L, 0x195a6L,
            0x095b0L, 0x049b0L, 0x0a974L, 0x0a4b0L, 0x0b27aL, 0x06a50L, 0x06d40L, 0x0af46L, 0x0ab60L, 0x09570L,
            0x04af5L, 0x04970L, 0x064b0L, 0x074a3L, 0x0ea50L, 0x06b58L, 0x05ac0L, 0x0ab60L, 0x096d5L, 0x092e0L,
            0x0c960L, 0x0d954L, 0x0d4a0L, 0x0da50L, 0x07552L, 0x056a0L, 0x0abb7L, 0x025d0L, 0x092d0L, 0x0cab5L,
            0x0a950L, 0x0b4a0L, 0x0baa4L, 0x0ad50L, 0x055d9L, 0x04ba0L, 0x0a5b0L, 0x15176L, 0x052b0L, 0x0a930L,
            0x07954L, 0x06aa0L, 0x0ad50L, 0x05b52L, 0x04b60L, 0x0a6e6L, 0x0a4e0L, 0x0d260L, 0x0ea65L, 0x0d530L,
            0x05aa0L, 0x076a3L, 0x096d0L, 0x04afbL, 0x04ad0L, 0x0a4d0L, 0x1d0b6L, 0x0d250L, 0x0d520L, 0x0dd45L,
            0x0b5a0L, 0x056d0L, 0x055b2L, 0x049b0L, 0x0a577L, 0x0a4b0L, 0x0aa50L, 0x1b255L, 0x06d20L, 0x0ada0L,
            0x14b63L, 0x09370L, 0x049f8L, 0x04970L, 0x064b0L, 0x168a6L, 0x0ea50L, 0x06b20L, 0x1a6c4L, 0x0aae0L,
            0x0a2e0L, 0x0d2e3L, 0x0c960L, 0x0d557L, 0x0d4a0L, 0x0da50L, 0x05d55L, 0x056a0L, 0x0a6d0L, 0x055d4L,
            0x052d0L, 0x0a9b8L, 0x0a950L, 0x0b4a0L, 0x0b6a6L, 0x0ad50L, 0x055a0L, 0x0aba4L, 0x0a5b0L, 0x052b0L,
            0x0b273L, 0x06930L, 0x07337L, 0x06aa0L, 0x0ad50L, 0x14b55L, 0x04b60L, 0x0a570L, 0x054e4L, 0x0d160L,
            0x0e968L, 0x0d520L, 0x0daa0L, 0x16aa6L, 0x056d0L, 0x04ae0L, 0x0a9d4L, 0x0a2d0L, 0x0d150L, 0x0f252L,
            0x0d520L
    };

    private final Context context;
    // Numerals 一..十 at 1..10, and the words the texts are made of.
    private final String[] numerals = new String[11];
    private String chu, nian, zheng, dong, la, monthWord, nong, li, leapWord, yearWord;

    public CalendarManager(Context context) {
        this.context = context;
        loadTexts();
    }

    @NonNull
    public static CalendarManager getInstance(Context context) {
        return CalendarProvider.getInstance(context).getLunarCalendar();
    }

    public void onLocaleChanged() {
        loadTexts();
    }

    private void loadTexts() {
        int[] ids = {R.string.lunar_label_1, R.string.lunar_label_2, R.string.lunar_label_3,
                R.string.lunar_label_4, R.string.lunar_label_5, R.string.lunar_label_6, R.string.lunar_label_7,
                R.string.lunar_label_8, R.string.lunar_label_9, R.string.lunar_label_10};
        for (int i = 0; i < ids.length; i++) {
            numerals[i + 1] = context.getString(ids[i]);
        }
        chu = context.getString(R.string.lunar_label_chu);
        nian = context.getString(R.string.lunar_label_nian);
        zheng = context.getString(R.string.lunar_label_zheng);
        dong = context.getString(R.string.lunar_label_dong);
        la = context.getString(R.string.lunar_label_la);
        monthWord = context.getString(R.string.lunar_label_month);
        nong = context.getString(R.string.lunar_label_nong);
        li = context.getString(R.string.lunar_label_li);
        leapWord = context.getString(R.string.leap_month_prefix);
        yearWord = context.getString(R.string.lunar_label_year);
    }

    /** The year as a picker shows it, e.g. 2024年. */
    public String getLunarYearText(int year) {
        return year + yearWord;
    }

    /** The lunar year of a solar day (months 1-12), e.g. 2024年, or "" outside the table. */
    public String getLunarYearTitle(int year, int month, int day) {
        LunarDate date = convertToLunar(year, month, day);
        return date == null ? "" : getLunarYearText(date.year);
    }

    /** The month's name without 月: 正, 二 .. 十, 冬, 腊. */
    public String getLunarMonthText(int month) {
        return month == 1 ? zheng : month == 11 ? dong : month == 12 ? la : numerals[month];
    }

    /** 初一 .. 初十, 十一 .. 十九, 二十, 廿一 .. 廿九, 三十. */
    public String getLunarDayText(int day) {
        if (day <= 10) {
            return chu + numerals[day];
        } else if (day < 20) {
            return numerals[10] + numerals[day - 10];
        } else if (day % 10 == 0) {
            return numerals[day / 10] + numerals[10];
        }
        return nian + numerals[day % 10];
    }

    /** The lunar day of a solar day, or "" outside the table. */
    public String getLunarDayText(CalendarTime time) {
        LunarDate date = toLunar(time);
        return date == null ? "" : getLunarDayText(date.day);
    }

    /** Month and day, e.g. 闰四月初一; withPrefix puts 农历 before it. */
    public String formatLunarDate(LunarDate date, boolean withPrefix) {
        return (withPrefix ? nong + li : "") + (date.isLeapMonth ? leapWord : "")
                + getLunarMonthText(date.month) + monthWord + getLunarDayText(date.day);
    }

    /** Year, month and day, e.g. 2024年正月初一. */
    public String formatLunarDateWithYear(LunarDate date, boolean withPrefix) {
        return (withPrefix ? nong + li : "") + getLunarYearText(date.year) + formatLunarDate(date, false);
    }

    /**
     * The Julian day of a lunar birthday written as formatLunarDateWithYear writes it (e.g.
     * 1990年闰五月初八), or -1 when the text is not such a date.
     */
    public int getBirthdayJulianDay(String text) {
        int yearEnd = text.indexOf(yearWord);
        if (yearEnd <= 0 || !TextUtils.isDigitsOnly(text.substring(0, yearEnd))) {
            return -1;
        }
        String rest = text.substring(yearEnd + yearWord.length());
        boolean leap = rest.startsWith(leapWord);
        if (leap) {
            rest = rest.substring(leapWord.length());
        }
        for (int month = 1; month <= 12; month++) {
            String monthText = getLunarMonthText(month) + monthWord;
            if (!rest.startsWith(monthText)) {
                continue;
            }
            for (int day = 1; day <= 30; day++) {
                if (rest.substring(monthText.length()).equals(getLunarDayText(day))) {
                    return lunarToDayNumber(Integer.parseInt(text.substring(0, yearEnd)), month, day, leap);
                }
            }
        }
        return -1;
    }

    /**
     * The days, from this year through 2099, of holidays given only by month and day (lunar when
     * getLunar is 1). A lunar day 30 falls on the 29th in years whose month is short, as New
     * Year's Eve does.
     */
    public List<HolidayInstanceRef> toHolidayRefs(List<FestivalInfo> infos) {
        List<HolidayInstanceRef> refs = new ArrayList<>();
        int firstYear = Calendar.getInstance().get(Calendar.YEAR);
        for (FestivalInfo info : infos) {
            for (int year = firstYear; year <= 2099; year++) {
                int dayNumber;
                if (info.getLunar() == 1) {
                    int day = Math.min(info.getDay(), getMonthDays(year, info.getMonth()));
                    dayNumber = lunarToDayNumber(year, info.getMonth(), day, false);
                } else {
                    dayNumber = CalendarTime.julianDay(year, info.getMonth(), info.getDay());
                }
                if (dayNumber >= 0) {
                    refs.add(new HolidayInstanceRef(dayNumber, info.getHolidayId()));
                }
            }
        }
        return refs;
    }

    /** A month view cell's lunar text: the month's name (三月, 闰二月) on its first day, else the day. */
    private String getCellText(int julianDay, CalendarTime scratch) {
        scratch.setJulianDay(julianDay);
        LunarDate date = toLunar(scratch);
        if (date == null) {
            return "";
        }
        return date.day == 1 ? (date.isLeapMonth ? leapWord : "") + getLunarMonthText(date.month) + monthWord
                : getLunarDayText(date.day);
    }

    /** The short (else long) name of the first holiday instance of a day, or null. */
    private static String getFestivalText(int julianDay, List<FestivalInfo> infos) {
        for (int i = 0; infos != null && i < infos.size(); i++) {
            FestivalInfo info = infos.get(i);
            if (info.getHolidayJulianDay() == julianDay) {
                return TextUtils.isEmpty(info.getNameShort()) ? info.getNameLong() : info.getNameShort();
            }
        }
        return null;
    }

    /** The Julian day of a month grid's cell. */
    private static int getCellJulianDay(MonthDisplayHelper helper, int row, int column) {
        return CalendarTime.julianDay(helper.getYear(), helper.getMonth() + 1, 1) - helper.getOffset() + row * 7 + column;
    }

    /**
     * The lunar text of each of rowCount weeks of days from firstJulianDay, by Julian day; the
     * full month and day of each go into fullTexts.
     */
    public HashMap getLunarMap(int firstJulianDay, int rowCount, HashMap fullTexts) {
        HashMap texts = new HashMap();
        CalendarTime scratch = new CalendarTime(CalendarTime.UTC_ID);
        for (int day = firstJulianDay; day < firstJulianDay + rowCount * 7; day++) {
            texts.put(day, getCellText(day, scratch));
            LunarDate date = toLunar(scratch);
            if (fullTexts != null && date != null) {
                fullTexts.put(day, formatLunarDate(date, false));
            }
        }
        return texts;
    }

    /** The festival names of rowCount weeks of days from firstJulianDay, by Julian day. */
    public HashMap getFestivalMap(int firstJulianDay, int rowCount, boolean debug, List<FestivalInfo> infos) {
        HashMap names = new HashMap();
        for (int day = firstJulianDay; day < firstJulianDay + rowCount * 7; day++) {
            String name = getFestivalText(day, infos);
            if (name != null) {
                names.put(day, name);
            }
        }
        return names;
    }

    /** The festivals of the days of a month from its first day, grouped by Julian day. */
    public FestivalIndex getFestivalIndex(Context context, int firstJulianDay, int days, List<FestivalInfo> infos) {
        FestivalIndex index = new FestivalIndex();
        for (int day = firstJulianDay; day < firstJulianDay + days && infos != null; day++) {
            ArrayList<Festival> festivals = new ArrayList<>();
            for (FestivalInfo info : infos) {
                if (info.getHolidayJulianDay() == day) {
                    Festival festival = new Festival();
                    festival.setName(info.getNameLong() == null ? info.getNameShort() : info.getNameLong());
                    festival.setShortName(info.getNameShort());
                    festival.setCornerType(info.mCornerType);
                    festivals.add(festival);
                }
            }
            if (!festivals.isEmpty()) {
                index.addGroup(day, new FestivalIndex.FestivalGroup(festivals));
            }
        }
        return index;
    }

    /**
     * Each cell of a month grid: the holiday of the list that falls on it, else its lunar
     * festival, else its lunar text.
     */
    public void loadLunarTexts(MonthDisplayHelper helper, String[][] texts, boolean debug, List<FestivalInfo> infos) {
        CalendarTime scratch = new CalendarTime(CalendarTime.UTC_ID);
        for (int row = 0; row < texts.length; row++) {
            for (int column = 0; column < texts[row].length; column++) {
                int day = getCellJulianDay(helper, row, column);
                String festival = getFestivalText(day, infos);
                if (festival == null) {
                    scratch.setJulianDay(day);
                    festival = getFestivalName(scratch.getYear(), scratch.getMonth() + 1, scratch.getDayOfMonth());
                }
                texts[row][column] = festival != null ? festival : getCellText(day, scratch);
            }
        }
    }

    /** Each cell of a month grid: its lunar text. */
    public void loadEventTexts(MonthDisplayHelper helper, String[][] texts, boolean debug) {
        CalendarTime scratch = new CalendarTime(CalendarTime.UTC_ID);
        for (int row = 0; row < texts.length; row++) {
            for (int column = 0; column < texts[row].length; column++) {
                texts[row][column] = getCellText(getCellJulianDay(helper, row, column), scratch);
            }
        }
    }

    // The traditional festivals of the lunar calendar, by lunar month * 100 + day; New Year's Eve,
    // the last day of the twelfth month, apart.
    private static final int[] festivalDays = {101, 115, 202, 505, 707, 715, 815, 909, 1208, 1223, 1224};
    private static final int[] festivalNames = {R.string.str_chunjie, R.string.str_yuanxiaojie,
            R.string.str_dragon_head_day, R.string.str_duanwujie, R.string.str_qixijie, R.string.str_zhongyuanjie,
            R.string.str_zhongqiujie, R.string.str_chongyangjie, R.string.str_labajie, R.string.str_beifangxiaonian,
            R.string.str_nanfangxiaonian};

    /** The lunar festival of a solar day (months 1-12), or null; none falls in a leap month. */
    public String getFestivalName(int year, int month, int day) {
        LunarDate date = convertToLunar(year, month, day);
        if (date == null || date.isLeapMonth) {
            return null;
        }
        if (date.month == 12 && date.day == date.maxDaysOfMonth) {
            return context.getString(R.string.str_chuxi);
        }
        for (int i = 0; i < festivalDays.length; i++) {
            if (festivalDays[i] == date.month * 100 + date.day) {
                return context.getString(festivalNames[i]);
            }
        }
        return null;
    }

    /** Adds the festival of a solar day (months 1-12), its lunar festival, to a festival card's list. */
    public void getDayItems(int year, int month, int day, CalendarTime time, ArrayList list, List channelIds) {
        String name = getFestivalName(year, month, day);
        if (name != null) {
            Festival festival = new Festival();
            festival.setName(name);
            CalendarTime date = new CalendarTime();
            date.copyFrom(time);
            festival.setSolarDate(date);
            list.add(festival);
        }
    }

    /** The lunar month and day of a solar day, or "" outside the table. */
    public String getDateText(CalendarTime time) {
        LunarDate date = toLunar(time);
        return date == null ? "" : formatLunarDate(date, false);
    }

    @Override
    long[] getYearTable() {
        return yearTable;
    }

    @Override
    CalendarBounds getMinBounds() {
        return minBounds;
    }

    @Override
    CalendarBounds getMaxBounds() {
        return maxBounds;
    }
}
