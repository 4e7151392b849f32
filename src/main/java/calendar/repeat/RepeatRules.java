/*
 * Maps a parsed recurrence and a lunar flag to one of the numeric repeat-type codes that
 * RepeatTypeFragment uses to pick its initial selection. getRepeatType tests cases in a fixed
 * order and returns at the first match, so earlier checks hide later ones. Each private helper
 * tests one rule shape, mostly against the recurrence's start date, and 7 is the fallback.
 */
package calendar.repeat;

import com.evmerel.calendar.event.EventRecurrence;

public abstract class RepeatRules {

    /**
     * A null recurrence gives 0, and any interval above 1 gives 7 before freq is examined. Freq 4
     * gives 1, and freq 7 gives 8 or 6 by isLunar. For other freqs a lunar flag gives 7; otherwise
     * the helper checks run in order. Example: a freq 6 rule with one bymonthday equal to the
     * start's day, failing the earlier checks, gives 5.
     */
    public static int getRepeatType(EventRecurrence er, boolean isLunar) {
        if (null == er) {
            return 0;
        }

        if (1 < er.interval) {
            return 7;
        }

        switch (er.freq) {
            case 4:
                return 1;
            case 7:
                return isLunar ? 8 : 6;
        }

        if (isLunar) {
            // 选择了农历重复
            return 7;
        }

        if (isLunarRepeat(er)) {
            return 2;
        }

        if (isWeeklyByDay(er)) {
            return 3;
        }

        if (isMonthlyByNthWeekday(er)) {
            return 4;
        }

        if (isMonthlyByDayOfMonth(er)) {
            return 5;
        }

        if (isMonthlyLastDay(er)) {
            return 9;
        }

        return 7;
    }

    /**
     * Matches only freq 6 with exactly one month day equal to the start's day of month. Both the
     * count field and the array length must be 1.
     */
    private static boolean isMonthlyByDayOfMonth(EventRecurrence er) {
        if (null == er) {
            return false;
        }

        if (er.freq != 6) {
            return false;
        }

        if (er.bymonthday == null) {
            return false;
        }

        return er.bymonthdayCount == 1 && 1 == er.bymonthday.length && er.startDate != null
                && er.startDate.getDayOfMonth() == er.bymonthday[0];
    }

    /**
     * Needs one weekday equal to the start's weekday after toRecurrenceDay, and one ordinal equal
     * to the start's week of the month. Example: the 15th gives 14 / 7 + 1 = 3, while the 29th
     * gives 5, which is compared as -1.
     */
    private static boolean isMonthlyByNthWeekday(EventRecurrence er) {
        if (null == er) {
            return false;
        }

        if (er.freq != 6) {
            return false;
        }

        if (er.byday == null || er.bydayNum == null) {
            return false;
        }
        // 第5周按最后一周(-1)处理
        return er.bydayCount == 1 && 1 == er.byday.length && 1 == er.bydayNum.length && null != er.startDate
                && EventRecurrence.toRecurrenceDay(er.startDate.getWeekDay()) == er.byday[0]
                && ((er.startDate.getDayOfMonth() - 1) / 7 + 1 == 5 ? -1 : (er.startDate.getDayOfMonth() - 1) / 7 + 1)
                == er.bydayNum[0];
    }

    /**
     * Needs a start date accepted by RepeatOptionAdapter.isSelectable and a rule for which
     * repeatsOnWeekdays holds. Freq is not checked here.
     */
    private static boolean isLunarRepeat(EventRecurrence er) {
        if (null == er) {
            return false;
        }

        if (null == er.startDate) {
            return false;
        }
        return RepeatOptionAdapter.isSelectable(er.startDate) && er.repeatsOnWeekdays();
    }

    /**
     * Matches freq 5 with a single weekday equal to the start's weekday and an ordinal of 0.
     */
    private static boolean isWeeklyByDay(EventRecurrence er) {
        if (null == er) {
            return false;
        }
        if (er.freq != 5) {
            return false;
        }
        if (er.byday == null || er.bydayNum == null) {
            return false;
        }

        return er.bydayCount == 1 && 1 == er.byday.length && 1 == er.bydayNum.length && null != er.startDate
                && EventRecurrence.toRecurrenceDay(er.startDate.getWeekDay()) == er.byday[0]
                && 0 == er.bydayNum[0];
    }

    /**
     * Matches freq 6 with a single month day of -1. Unlike the other monthly checks, it ignores
     * the start date.
     */
    private static boolean isMonthlyLastDay(EventRecurrence er) {
        if (null == er) {
            return false;
        }
        if (er.freq != 6) {
            return false;
        }

        if (er.bymonthday == null) {
            return false;
        }

        return er.bymonthdayCount == 1 && 1 == er.bymonthday.length && er.bymonthday[0] == -1;
    }
}
