/*
 * Checks CalendarManager's lunar calendar against known dates. It covers solar to lunar conversion
 * and back to Julian day numbers, including the 2023 leap second month, and the Chinese month and
 * day names. It also covers festival lookup, birthday text parsing, yearly holiday references,
 * per-day maps and the 6-by-7 month grid texts. Each test takes the shared instance from
 * getInstance with the Robolectric application.
 */
package com.evmerel.calendar.calendars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.evmerel.calendar.CalendarTime;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarManagerTest {

    @Test
    public void solarDatesConvertToLunarAndBack() {
        CalendarManager manager = CalendarManager.getInstance(RuntimeEnvironment.getApplication());

        // 10 February 2024 is lunar 1/1 of 2024, and the day before it is 12/30 of lunar 2023. The
        // lunar year therefore changes at the lunar new year, not on 1 January.
        LunarCalendarBase.LunarDate newYear = manager.convertToLunar(2024, 2, 10);
        assertEquals(2024, newYear.year);
        assertEquals(1, newYear.month);
        assertEquals(1, newYear.day);
        assertFalse(newYear.isLeapMonth);

        LunarCalendarBase.LunarDate eve = manager.convertToLunar(2024, 2, 9);
        assertEquals(2023, eve.year);
        assertEquals(12, eve.month);
        assertEquals(30, eve.day);

        // 2023 repeats its second month; the leap month began on March 22.
        LunarCalendarBase.LunarDate leap = manager.convertToLunar(2023, 3, 22);
        assertEquals(2, leap.month);
        assertEquals(1, leap.day);
        assertTrue(leap.isLeapMonth);
        // The last argument picks the leap copy of the month: leap 2/1 is 22 March 2023, while the
        // regular 2/1 is 20 February.
        assertEquals(CalendarTime.julianDay(2023, 3, 22), manager.lunarToDayNumber(2023, 2, 1, true));
        assertEquals(CalendarTime.julianDay(2023, 2, 20), manager.lunarToDayNumber(2023, 2, 1, false));

        // convertToLunar returns null for 30 January 1900.
        assertNull(manager.convertToLunar(1900, 1, 30));
    }

    @Test
    public void lunarDatesReadAsChineseText() {
        CalendarManager manager = CalendarManager.getInstance(RuntimeEnvironment.getApplication());

        assertEquals("2023年腊月三十", manager.formatLunarDateWithYear(manager.convertToLunar(2024, 2, 9), false));
        // The true flag adds the 农历 prefix, which the calls passing false lack. A leap month reads
        // 闰 before its name.
        assertEquals("农历闰二月初一", manager.formatLunarDate(manager.convertToLunar(2023, 3, 22), true));
        assertEquals("八月十五", manager.formatLunarDate(manager.convertToLunar(2024, 9, 17), false));
        assertEquals("冬月廿一", manager.formatLunarDate(manager.convertToLunar(2024, 12, 21), false));
        assertEquals("二十", manager.getLunarDayText(20));
        // Early January still belongs to the previous lunar year.
        assertEquals("2024年", manager.getLunarYearTitle(2025, 1, 1));

        assertEquals("中秋节", manager.getFestivalName(2024, 9, 17));
        // Lunar 2024 ends on its 29th day of the twelfth month: that day is New Year's Eve.
        assertEquals("除夕", manager.getFestivalName(2025, 1, 28));
        // The day before 除夕 has no festival, so getFestivalName returns null.
        assertNull(manager.getFestivalName(2025, 1, 27));
    }

    @Test
    public void lunarTextAndHolidaysGiveTheirDays() {
        CalendarManager manager = CalendarManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(CalendarTime.julianDay(2023, 3, 22), manager.getBirthdayJulianDay("2023年闰二月初一"));
        // Text with month 13 cannot be parsed and gives -1.
        assertEquals(-1, manager.getBirthdayJulianDay("2023-13-01"));

        // New Year's Eve, lunar 12/30, is the day before the new year even when the month is short.
        FestivalInfo eve = new FestivalInfo();
        eve.setLunar(1);
        eve.setMonth(12);
        eve.setDay(30);
        eve.setHolidayId(7);
        List<HolidayInstanceRef> refs = manager.toHolidayRefs(Collections.singletonList(eve));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // toHolidayRefs makes one reference per lunar year, from the current year through 2099,
        // for example 75 in 2025. Entry i falls on the day before lunar 1/1 of year+i+1, so a
        // short twelfth month still gets its eve.
        assertEquals(2099 - year + 1, refs.size());
        for (int i = 0; i < refs.size(); i++) {
            assertEquals(manager.lunarToDayNumber(year + i + 1, 1, 1, false) - 1, refs.get(i).getDayNumber());
        }
        assertEquals(7, refs.get(0).getHolidayId());
    }

    @Test
    public void monthCellsShowTheMonthOnItsFirstDayAndHolidaysByDay() {
        CalendarManager manager = CalendarManager.getInstance(RuntimeEnvironment.getApplication());
        int newYear = CalendarTime.julianDay(2024, 2, 10);
        HashMap fullTexts = new HashMap();
        HashMap cells = manager.getLunarMap(newYear - 1, 1, fullTexts);
        // Cells show the day text except on a month's first day, which shows the month name (正月).
        // fullTexts keeps month and day together (正月初一).
        assertEquals("三十", cells.get(newYear - 1));
        assertEquals("正月", cells.get(newYear));
        assertEquals("初二", cells.get(newYear + 1));
        assertEquals("正月初一", fullTexts.get(newYear));

        FestivalInfo springFestival = new FestivalInfo();
        springFestival.setNameShort("春节");
        springFestival.setHolidayJulianDay(newYear);
        HashMap festivals = manager.getFestivalMap(newYear - 1, 1, false, Collections.singletonList(springFestival));
        assertEquals(1, festivals.size());
        // The festival map holds only the one entry, keyed by its holiday Julian day.
        assertEquals("春节", festivals.get(newYear));

        // February 2024 starts on a Thursday: the second row ends with the 9th and the 10th.
        String[][] texts = new String[6][7];
        manager.loadLunarTexts(new android.util.MonthDisplayHelper(2024, Calendar.FEBRUARY), texts, false, null);
        // loadLunarTexts puts festival names in place of the lunar day (除夕, 春节), while other cells
        // such as 初二 in the next row keep the day.
        assertEquals("除夕", texts[1][5]);
        assertEquals("春节", texts[1][6]);
        assertEquals("初二", texts[2][0]);
    }
}
