/*
 * Holds fixed menu titles and string-resource ID tables for tabs, menus, the drawer and a fallback
 * screen, plus feature switches that each return a constant. It also offers a few helpers:
 * switching alerts through VcdAssistant, installing a global RxJava error handler, and computing a
 * week number. The helpers share no state, but getWeekNumber2 changes the CalendarTime it is
 * given.
 */
package calendar.util;

import android.content.Context;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;

import app.util.CalLog;

import analytics.VcdAssistant;

import java.util.Locale;
import java.util.TimeZone;

import app.func.ObjectConsumer;

public abstract class CalendarHelper {

    public static final String[] menuTitles = new String[] {"Home", "Event", "Discover", "Settings",};

    public static final int[] tabLabelIds = new int[] {
            R.string.calendar_label, R.string.calendar_menu_event, R.string.calendar_menu_find,
            R.string.calendar_menu_me,};

    public static final int[] menuLabelIds = new int[] {
            R.string.calendar_menu_home, R.string.calendar_menu_find, R.string.calendar_menu_gift,
            R.string.calendar_menu_account, R.string.calendar_menu_me,};

    public static final int[] fallbackLabelIds = new int[] {
            R.string.calendar_fallback_label, R.string.calendar_fallback_tip,};

    public static final int[] drawerLabelIds = new int[] { R.string.calendar_menu_home,
            R.string.calendar_menu_gift, R.string.calendar_menu_account,
            R.string.calendar_menu_me,};

    public static String getNarrowWeekdayPattern() {
        return "N";
    }

    public static boolean isMenuSupported() {
        return true;
    }

    public static boolean isHomeEnabled() {
        return true;
    }

    public static boolean isEventEnabled() {
        return true;
    }

    public static boolean isDiscoverEnabled() {
        return true;
    }

    public static boolean isSettingsEnabled() {
        return true;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isLocalAvailable() {
        return true;
    }

    public static boolean isBetaBuild() {
        return false;
    }

    /**
     * Ignores the context and always returns false.
     */
    public static boolean isCustomRomEnabled(Context context) {
        return false;
    }

    /**
     * Forwards the flag to the VcdAssistant instance for this context; nothing is stored here.
     */
    public static void setAlertsEnabled(boolean enable, Context context) {
        VcdAssistant.getInstance(context).setEnabled(enable);
    }

    public static boolean isAllowed() {
        return true;
    }

    /**
     * Replacing RxJava's global handler means errors that reach it are only logged, with just the
     * message and no stack trace, instead of being passed to the thread's uncaught-exception
     * handler.
     */
    public static void initRxErrorHandler() {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new ObjectConsumer<Throwable>() {
            @Override
            public void accept(Throwable ex) {
                CalLog.error("RxJava", "RxJava Error : " + ex.getMessage());
            }
        });
    }

    public static int getWeekNumber2(CalendarTime time, int weekStart) {
        // With no time given, a fresh current time is used and its week is read without the
        // start-of-year adjustment below.
        if (time == null) {
            time = new CalendarTime(TimeZone.getDefault(), Locale.getDefault());
        } else {
            // The instant is saved so it can be restored after the object is moved to setDate(1,
            // 0, year) to read that date's weekday.
            long millis = time.getMillisTruncated();
            time.setDate(1, 0, time.getYear());
            time.setFirstDayOfWeek(weekStart);
            int startDay = time.getDayOfWeek();
            // Counts the days from that weekday up to the next weekStart: weekStart 2 with
            // startDay 4 gives 7 - (4 - 2) = 5, and weekStart 6 with startDay 4 gives 6 - 4 = 2.
            int min = (weekStart < startDay) ? (7 - (startDay - weekStart)) : (weekStart - startDay);
            try {
                // A result of 0 means the year-start date falls on weekStart itself, so a full
                // 7-day minimum is used instead.
                time.setMinimalDaysInFirstWeek(min != 0 ? min : 7);
                time.setMillisExact(millis);
            } catch (NullPointerException e) {
                CalLog.error("weeknum", "getWeekNumber() localeData is null or minimalDaysInFirstWeek is null", e);
            } catch (Exception e2) {
                CalLog.error("weeknum", "getWeekNumber() other exceptions.", e2);
            }
        }
        return time.getWeekOfYear();
    }
}
