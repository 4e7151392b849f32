package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.evmerel.calendar.month.BoxEventView;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.weekview.CrossHourEventView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main screen's views, as its tabs open them, with events on several days of the month. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainViewsTest {

    /** A text drawn on a canvas (or "[]" for a rounded box, at its centre), with its baseline in the drawn view's coordinates and its size in px. */
    private static final class Drawn {
        final String text;
        final float x;
        final float y;
        final float size;

        Drawn(String text, float x, float y, float size) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.size = size;
        }
    }

    /** Inserts a timed event (10:00 to 11:00) or an all-day one on the given day. */
    private static android.net.Uri insert(Application app, String title, CalendarTime day, boolean allDay) {
        CalendarTime start = new CalendarTime();
        start.copyFrom(day);
        start.setHour(allDay ? 0 : 10);
        start.setMinute(0);
        start.setSecond(0);
        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("dtstart", start.toMillis());
        event.put("dtend", start.toMillis() + (allDay ? 86400000L : 3600000L));
        event.put("allDay", allDay ? 1 : 0);
        event.put("eventTimezone", TimeZone.getDefault().getID());
        event.put("ownerAccount", "local@phone");
        event.put("organizer", "local@phone");
        event.put("calendar_displayName", "Phone");
        return app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    private static Application calendar() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Robolectric.setupContentProvider(MainActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        return app;
    }

    /** Draws the view twice (the month pages settle their row pitch while drawing) and returns its texts. */
    private static List<Drawn> draw(View view) throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Screens.settle();
        List<Drawn> drawn = new ArrayList<>();
        view.draw(new Canvas(bitmap) {
            private void add(String text, float x, float y, Paint paint) {
                float[] point = {x, y};
                getMatrix().mapPoints(point);
                drawn.add(new Drawn(text, point[0], point[1], paint.getTextSize()));
            }

            @Override
            public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
                add("[]", (left + right) / 2, (top + bottom) / 2, paint);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                add(text.subSequence(start, end).toString(), x, y, paint);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                add(text, x, y, paint);
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                add(text.substring(start, end), x, y, paint);
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                add(new String(text, index, count), x, y, paint);
            }
        });
        return drawn;
    }

    private static String texts(List<Drawn> drawn) {
        StringBuilder all = new StringBuilder();
        for (Drawn text : drawn) {
            all.append(text.text).append('\n');
        }
        return all.toString();
    }

    private static BoxEventView shownMonth(View view, int month) {
        if (view instanceof BoxEventView && view.isShown() && ((BoxEventView) view).getTime().getMonth() == month) {
            return (BoxEventView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BoxEventView found = shownMonth(((ViewGroup) view).getChildAt(i), month);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each view type opens, through the main screen's tab switch, on today, and month A, C (after
     * the switch animation), week, day and agenda show today's event: month A, B, C, week, day, year
     * and agenda.
     */
    private static void opensEachViewOnToday() throws Exception {
        Application app = calendar();
        CalendarTime today = new CalendarTime();
        today.setNow();
        ContentValues place = new ContentValues();
        place.put("eventLocation", "Gym hall");
        app.getContentResolver().update(insert(app, "Gym", today, false), place, null, null);
        insert(app, "Holiday trip", today, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        for (int viewType : new int[] {0, 1, 2, 7, 8, 6, 9}) {
            activity.switchToView(viewType);
            Screens.settle();
            Fragment shown = activity.getMainFragment().getCurrentFragment();
            assertTrue(viewType + ": " + shown, shown != null && shown.isVisible());
            assertEquals("view type " + viewType, activity.getTodayIndex(), activity.getSelectedDay());
            View screen = activity.getWindow().getDecorView();
            List<Drawn> drawn = draw(screen);
            if (viewType != 1 && viewType != 6) {
                // The title, or its first letter where a narrow cell cuts it.
                assertTrue(viewType + ": " + texts(drawn), texts(drawn).startsWith("G") || texts(drawn).contains("\nG"));
            }
            // The week and day pages draw the all-day event's title in its bar above the hours.
            assertTrue(viewType + ": " + texts(drawn), (viewType != 7 && viewType != 8) || texts(drawn).contains("\nH"));
            // The week and day grids draw the event's title and place as their plain style does, at 10sp.
            for (Drawn text : drawn) {
                float sp = text.size / activity.getResources().getDisplayMetrics().scaledDensity;
                assertTrue(viewType + ": " + text.text + " at " + sp + "sp", (viewType != 7 && viewType != 8) || !text.text.startsWith("Gym") || sp >= 10);
            }
            // The time column's now label starts inside the column, and is short enough for the hour labels 15 minutes off it.
            for (com.evmerel.calendar.weekview.TimeLineView column : shownViews(screen, com.evmerel.calendar.weekview.TimeLineView.class, new ArrayList<>())) {
                int[] at = new int[2];
                column.getLocationInWindow(at);
                for (Drawn text : drawn) {
                    android.graphics.Rect box = new android.graphics.Rect();
                    Paint paint = new Paint();
                    paint.setTextSize(text.size);
                    paint.getTextBounds(text.text, 0, text.text.length(), box);
                    int quarter = activity.getResources().getDimensionPixelSize(R.dimen.week_view_hour_layout_cell_height) / 4;
                    assertTrue(text.text + " at " + text.x + ", " + box.height() + "px tall; column at " + at[0],
                            !text.text.matches("\\d+:\\d+") || text.x >= at[0] && box.height() < quarter);
                }
                columnMeetsGrid(activity, screen, at, String.valueOf(viewType));
            }
            // The month views draw every week of the month on the screen.
            for (int date = 1; viewType <= 2 && date <= today.getActualMaximum(java.util.Calendar.DAY_OF_MONTH); date++) {
                boolean onScreen = false;
                for (Drawn text : drawn) {
                    onScreen |= text.text.equals(String.valueOf(date)) && text.y > 0 && text.y < screen.getHeight();
                }
                assertTrue(viewType + ": date " + date + "\n" + texts(drawn), onScreen);
            }
            // The year page shows the twelve months of its year on the screen.
            for (int month = 0; viewType == 6 && month < 12; month++) {
                boolean onScreen = false;
                for (Drawn text : drawn) {
                    onScreen |= text.text.equals(activity.getString(Utils.monthShortNameResIds[month])) && text.y > 0 && text.y < screen.getHeight();
                }
                assertTrue("month " + month + "\n" + texts(drawn), onScreen);
            }
        }
    }

    /** The time column's first hour line (the column at {@code at}) meets the shown hour grid's, under the all-day bar, on the week and the day page. */
    private static void columnMeetsGrid(MainActivity activity, View screen, int[] at, String page) {
        for (CrossHourEventView grid : shownViews(screen, CrossHourEventView.class, new ArrayList<>())) {
            int[] hours = new int[2];
            grid.getLocationInWindow(hours);
            assertTrue(page + ": column at " + at[1] + ", grid at " + hours[1], hours[0] < 0 || hours[0] >= screen.getWidth() / 2
                    || at[1] + activity.getResources().getDimensionPixelOffset(R.dimen.week_view_hour_top_offset) == hours[1] + activity.getResources().getDimensionPixelOffset(R.dimen.vw_week_event_view_top));
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void opensEachViewOnTodayOnATallScreen() throws Exception {
        opensEachViewOnToday();
    }

    /** On the small default screen, every week of today's month shows inside the month page, as the page scrolls. */
    @Test
    public void smallScreenShowsEveryWeekOfTheMonth() throws Exception {
        calendar();
        CalendarTime today = new CalendarTime();
        today.setNow();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        BoxEventView month = shownMonth(activity.getWindow().getDecorView(), today.getMonth());
        View list = (View) month.getParent();
        StringBuilder seen = new StringBuilder(",");
        for (int step = 0; step < 4 && month.getParent() == list && month.getTime().getMonth() == today.getMonth(); step++) {
            // A date counts where it lies inside its page and inside the list's window.
            for (Drawn text : draw(month)) {
                if (text.y > 0 && text.y < month.getHeight() && month.getTop() + text.y > 0 && month.getTop() + text.y < list.getHeight()) {
                    seen.append(text.text).append(',');
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
            Screens.settle();
        }
        for (int date = 1; date <= today.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) - 7; date++) {
            assertTrue(date + " in " + seen, seen.indexOf("," + date + ",") >= 0);
        }
    }

    /**
     * The month grid draws every week of the month, and each event chip between its own day's date
     * and the date a week later (rows follow each other at one pitch, chips are not a row low and do
     * not stack into the next row), on the type that opens and on type C, also back from the week view.
     */
    @Test
    public void monthGridDrawsEachChipInItsDaysRow() throws Exception {
        Application app = calendar();
        CalendarTime day = new CalendarTime();
        day.setDate(1, 2, 2021);
        // One-letter titles, never cut: the letter names the day.
        String[][] events = {{"3", "C"}, {"10", "J"}, {"17", "Q"}, {"17", "R"}, {"17", "S"}, {"17", "T"}, {"24", "X"}};
        for (String[] event : events) {
            day.setDay(Integer.parseInt(event[0]));
            insert(app, event[1], day, event[1].equals("J"));
        }
        day.setDay(5);
        Intent open = new Intent(app, MainActivity.class).putExtra("beginTime", day.toMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().visible().get();
        Screens.settle();
        // As opened, then on type C, and on type C again after the week view (its switch out moved
        // the month's chips for the animation).
        for (int viewType : new int[] {-1, 2, 7, 2}) {
            if (viewType >= 0) {
                activity.switchToView(viewType);
                Screens.settle();
            }
            if (viewType != 7) {
                chipsInTheirDaysRows(shownMonth(activity.getWindow().getDecorView(), 2));
            }
        }
    }

    private static void chipsInTheirDaysRows(BoxEventView month) throws Exception {
        List<Drawn> drawn = draw(month);
        // A date's first drawing, or its last for the 22nd on (the 28th of February leads the grid).
        float[] dateY = new float[32];
        for (Drawn text : drawn) {
            if (text.text.matches("\\d+") && Integer.parseInt(text.text) < 32) {
                int date = Integer.parseInt(text.text);
                dateY[date] = date >= 22 || dateY[date] == 0 ? text.y : dateY[date];
            }
        }
        // March 2021 starts on a Monday: its page draws the weeks up to the 27th (the week of the
        // 28th opens April's page) and is as tall as them.
        for (int date = 1; date <= 27; date++) {
            assertTrue("date " + date + " at " + dateY[date] + " of " + month.getHeight() + "\n" + texts(drawn),
                    dateY[date] > 0 && dateY[date] < month.getHeight());
        }
        float pitch = dateY[10] - dateY[3];
        assertEquals(pitch, dateY[17] - dateY[10], 1f);
        assertEquals(pitch, dateY[24] - dateY[17], 1f);
        int chips = 0;
        for (Drawn text : drawn) {
            if (text.text.length() == 1 && "CJQRSTX".contains(text.text)) {
                int date = text.text.equals("C") ? 3 : text.text.equals("J") ? 10 : text.text.equals("X") ? 24 : 17;
                assertTrue(text.text + " at " + text.y + ", its date at " + dateY[date], text.y > dateY[date] && text.y < dateY[date] + pitch);
                chips++;
            }
        }
        // The 17th shows as many lines as its row holds, the last one counting the others.
        assertTrue(texts(drawn), chips >= 4 && texts(drawn).contains("+"));
    }

    /** On the month page of types A and C, a tap on the opened day (a fixed date) lists each of its three events as wide as the list, and a tap on an event's card opens the event's details. */
    @Test
    public void tapOnTodayListsEachEventAndItsCardOpensDetails() throws Exception {
        Application app = calendar();
        CalendarTime today = new CalendarTime();
        today.setDate(10, 2, 2021);
        insert(app, "Picnic", today, true);
        android.net.Uri gym = insert(app, "Gym", today, false);
        insert(app, "Dentist", today, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", today.toMillis())).setup().visible().get();
        Screens.settle();
        for (int viewType : new int[] {0, 2}) {
            activity.switchToView(viewType);
            Screens.settle();
            BoxEventView month = shownMonth(activity.getWindow().getDecorView(), today.getMonth());
            int column = new android.util.MonthDisplayHelper(today.getYear(), today.getMonth(), Utils.getFirstDayOfWeek()).getColumnOf(today.getMonthDay());
            int[] at = new int[2];
            month.getLocationInWindow(at);
            float x = at[0] + (column + 0.5f) * month.getWidth() / 7;
            float y = at[1] + (month.getRowOfTime(today) + 0.5f) * month.getHeight() / month.getDisplayRowNum();
            touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y);
            touch(activity, android.view.MotionEvent.ACTION_UP, x, y);
            Screens.settle();
            for (String title : new String[] {"Picnic", "Gym", "Dentist"}) {
                View row = Screens.find(activity, title);
                while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                    row = (View) row.getParent();
                }
                View list = (View) row.getParent();
                assertTrue(viewType + ": " + title + " " + row.getWidth() + " of " + list.getWidth(), row.getWidth() > list.getWidth() * 3 / 4);
            }
            // The day's cards lie inside the window, under the week: scrolled to its end, the list shows its last card whole.
            View card = Screens.find(activity, "Gym");
            while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                card = (View) card.getParent();
            }
            ViewGroup list = (ViewGroup) card.getParent();
            list.scrollBy(0, list.getHeight());
            Screens.settle();
            card = list.getChildAt(list.getChildCount() - 1);
            card.getLocationInWindow(at);
            assertTrue(viewType + ": " + at[1] + " of " + activity.getWindow().getDecorView().getHeight(),
                    card.getHeight() > 0 && at[1] + card.getHeight() <= activity.getWindow().getDecorView().getHeight());
            // The day's label starts below the week row's dates.
            int weekBottom = 0;
            int labelTop = 0;
            for (View view : shownViews(activity.getWindow().getDecorView(), View.class, new ArrayList<>())) {
                view.getLocationInWindow(at);
                weekBottom = view.getId() == R.id.month_week_pager ? at[1] + view.getHeight() : weekBottom;
                labelTop = view.getId() == R.id.calendar_heading ? at[1] : labelTop;
            }
            assertTrue(viewType + ": label at " + labelTop + ", week row down to " + weekBottom, weekBottom > 0 && labelTop >= weekBottom);
            Screens.clickRow(activity, "Gym");
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(EventInfoActivity.class.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
            assertEquals(gym.getLastPathSegment(), started.getData().getLastPathSegment());
        }
    }

    /** On the small screen, on month types A and C, a finger held 900 ms on the 9th and lifted opens the quick create for the 9th alone. */
    @Test
    public void longPressOnADayOpensQuickCreateForThatDay() throws Exception {
        calendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        for (int viewType : new int[] {0, 2}) {
            activity.switchToView(viewType);
            Screens.settle();
            CalendarTime day = new CalendarTime();
            day.setNow();
            day.setDay(9);
            BoxEventView month = shownMonth(activity.getWindow().getDecorView(), day.getMonth());
            int column = new android.util.MonthDisplayHelper(day.getYear(), day.getMonth(), Utils.getFirstDayOfWeek()).getColumnOf(9);
            int[] at = new int[2];
            month.getLocationInWindow(at);
            float x = at[0] + (column + 0.5f) * month.getWidth() / 7;
            float y = at[1] + (month.getRowOfTime(day) + 0.5f) * month.getHeight() / month.getDisplayRowNum();
            touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
            touch(activity, android.view.MotionEvent.ACTION_MOVE, x + 1, y + 1);
            touch(activity, android.view.MotionEvent.ACTION_UP, x + 1, y + 1);
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals("type " + viewType, com.evmerel.calendar.event.QuickCreateEventActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
            // The 9th, at the next half hour of now (the 10th's midnight late in the evening).
            day.setHour(0);
            day.setMinute(0);
            day.setSecond(0);
            long begin = started.getLongExtra("beginTime", 0);
            assertTrue("type " + viewType + ": " + begin, begin >= day.toMillis() && begin <= day.toMillis() + 86400000L);
            // The finger rested on the 9th: the event ends an hour after its start, not on a later day.
            long end = started.getLongExtra("endTime", 0);
            assertTrue("type " + viewType + ": " + begin + " to " + end, end > day.toMillis() && end <= day.toMillis() + 86400000L + 3600000L);
            Screens.settle();
        }
    }

    /** On month types A, B and C, a long press on the 9th that the system cancels, then a tap on the 9th, opens no quick create. */
    @Test
    public void cancelledLongPressOnADayLeavesTheNextTapATap() throws Exception {
        calendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        CalendarTime day = new CalendarTime();
        day.setNow();
        day.setDay(9);
        android.util.MonthDisplayHelper helper = new android.util.MonthDisplayHelper(day.getYear(), day.getMonth(), Utils.getFirstDayOfWeek());
        for (int viewType : new int[] {0, 1, 2}) {
            activity.switchToView(viewType);
            Screens.settle();
            View month = viewType == 1 ? shownViews(activity.getWindow().getDecorView(), com.evmerel.calendar.month.BoxMultiMonthsView.class, new ArrayList<>()).get(0)
                    : shownMonth(activity.getWindow().getDecorView(), day.getMonth());
            int[] at = new int[2];
            month.getLocationInWindow(at);
            float x = at[0] + (helper.getColumnOf(9) + 0.5f) * month.getWidth() / 7;
            float y = viewType == 1 ? at[1] + com.evmerel.calendar.util.CalendarViewStyle.gridTop + (helper.getRowOf(9) + 0.5f) * ((com.evmerel.calendar.month.BoxMultiMonthsView) month).getCellHeight()
                    : at[1] + (((BoxEventView) month).getRowOfTime(day) + 0.5f) * month.getHeight() / ((BoxEventView) month).getDisplayRowNum();
            touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
            touch(activity, android.view.MotionEvent.ACTION_CANCEL, x, y);
            touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y);
            touch(activity, android.view.MotionEvent.ACTION_UP, x, y);
            Screens.settle();
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals("type " + viewType, null, started == null ? null : started.getComponent().getClassName());
        }
    }

    /** On month types A, B and C, with the opened day's cards open (a fixed date), a tap on the next (or previous) date of the week row over them selects that date and lists its events, and a tap on the opened date brings it back. */
    @Test
    public void tapOnADateOfTheWeekRowOverTheCardsListsThatDaysEvents() throws Exception {
        Application app = calendar();
        CalendarTime today = new CalendarTime();
        today.setDate(10, 2, 2021);
        android.util.MonthDisplayHelper helper = new android.util.MonthDisplayHelper(today.getYear(), today.getMonth(), Utils.getFirstDayOfWeek());
        int column = helper.getColumnOf(today.getMonthDay());
        int step = column < 6 ? 1 : -1;
        CalendarTime other = new CalendarTime();
        other.copyFrom(today);
        other.setDay(today.getMonthDay() + step);
        other.normalize(true);
        insert(app, "Gym", today, false);
        insert(app, "Dentist", other, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", today.toMillis())).setup().visible().get();
        Screens.settle();
        for (int viewType : new int[] {0, 1, 2}) {
            activity.switchToView(viewType);
            Screens.settle();
            View month = viewType == 1 ? shownViews(activity.getWindow().getDecorView(), com.evmerel.calendar.month.BoxMultiMonthsView.class, new ArrayList<>()).get(0)
                    : shownMonth(activity.getWindow().getDecorView(), today.getMonth());
            int[] at = new int[2];
            month.getLocationInWindow(at);
            float x = at[0] + (column + 0.5f) * month.getWidth() / 7;
            float y = viewType == 1 ? at[1] + com.evmerel.calendar.util.CalendarViewStyle.gridTop + (helper.getRowOf(today.getMonthDay()) + 0.5f) * ((com.evmerel.calendar.month.BoxMultiMonthsView) month).getCellHeight()
                    : at[1] + (((BoxEventView) month).getRowOfTime(today) + 0.5f) * month.getHeight() / ((BoxEventView) month).getDisplayRowNum();
            touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y);
            touch(activity, android.view.MotionEvent.ACTION_UP, x, y);
            Screens.settle();
            Screens.find(activity, "Gym");
            // The week row takes its grid's left edge from its last frame.
            Screens.drawFrame(activity);
            View week = null;
            for (View view : shownViews(activity.getWindow().getDecorView(), View.class, new ArrayList<>())) {
                week = view.getId() == R.id.month_week_pager ? view : week;
            }
            week.getLocationInWindow(at);
            for (int tapped : new int[] {column + step, column}) {
                x = at[0] + (tapped + 0.5f) * week.getWidth() / 7;
                touch(activity, android.view.MotionEvent.ACTION_DOWN, x, at[1] + week.getHeight() / 2);
                touch(activity, android.view.MotionEvent.ACTION_UP, x, at[1] + week.getHeight() / 2);
                Screens.settle();
                assertEquals("view type " + viewType, CalendarTime.getJulianDay(today.toMillis(), today.getGmtOffset()) + tapped - column, activity.getSelectedDay());
                Screens.find(activity, tapped == column ? "Gym" : "Dentist");
            }
        }
    }

    /** The month page labels the next month's first day "month/1", the month, the slash and the day side by side, not on one another. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void monthPageDrawsTheNextMonthsFirstDayAsMonthSlashDay() throws Exception {
        calendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        List<Drawn> drawn = draw(activity.getWindow().getDecorView());
        int slash = 0;
        while (slash < drawn.size() - 1 && !drawn.get(slash).text.equals("/")) {
            slash++;
        }
        assertTrue(texts(drawn), drawn.get(slash - 1).x < drawn.get(slash).x && drawn.get(slash).x < drawn.get(slash + 1).x);
        // The slash's colour reads on the page.
        assertTrue(ColorUtils.calculateContrast(CalendarViewStyle.separatorColor, activity.getColor(R.color.month_list_background)) > 3);
    }

    /** The week page draws today's box round today's date, in today's column. */
    @Test
    public void weekPageDrawsTodaysBoxRoundTodaysDate() throws Exception {
        calendar();
        CalendarTime today = new CalendarTime();
        today.setNow();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        activity.switchToView(7);
        Screens.settle();
        View screen = activity.getWindow().getDecorView();
        List<Drawn> drawn = draw(screen);
        int boxes = 0;
        for (Drawn date : drawn) {
            for (Drawn box : drawn) {
                if (date.text.equals(String.valueOf(today.getMonthDay())) && box.text.equals("[]") && Math.abs(box.y - date.y) < 20
                        && date.x > 0 && date.x < screen.getWidth() && box.x > 0 && box.x < screen.getWidth()) {
                    assertEquals("box of " + date.text, date.x, box.x, 3f);
                    boxes++;
                }
            }
        }
        assertTrue(texts(drawn), boxes > 0);
    }

    /** A finger's touch on the screen at (x, y), as the window hands it to the activity. */
    private static void touch(MainActivity activity, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger's swipe up the month page from y (below its top) in five steps of step px; returns the page's place in the window. */
    private static int[] swipeMonthUp(MainActivity activity, int y, int step) throws InterruptedException {
        int[] at = new int[2];
        activity.getWindow().getDecorView().findViewById(R.id.month_display_layout).getLocationInWindow(at);
        touch(activity, android.view.MotionEvent.ACTION_DOWN, 100, at[1] + y);
        for (int i = 1; i <= 5; i++) {
            Thread.sleep(40);
            touch(activity, android.view.MotionEvent.ACTION_MOVE, 100, at[1] + y - i * step);
        }
        touch(activity, android.view.MotionEvent.ACTION_UP, 100, at[1] + 50);
        Screens.settle();
        return at;
    }

    /** After a swipe on the month page has settled, the next touches still reach the page: a tap on the Week tab opens the week view. */
    @Test
    public void tabsAnswerTouchesAfterASwipe() throws Exception {
        calendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        int[] at = swipeMonthUp(activity, 200, 30);
        Screens.find(activity, "Week").getLocationInWindow(at);
        touch(activity, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(activity, android.view.MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        Screens.settle();
        assertTrue(String.valueOf(activity.getMainFragment().getCurrentFragment()),
                activity.getMainFragment().getCurrentFragment() instanceof com.evmerel.calendar.weekview.WeekViewFragment);
    }

    /** On the small screen, after a swipe to another month, one press of the today button selects today. */
    @Test
    public void todayButtonAfterASwipeSelectsToday() throws Exception {
        calendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        int[] at = swipeMonthUp(activity, 250, 40);
        assertTrue(activity.getSelectedDay() != activity.getTodayIndex());
        View button = activity.getWindow().getDecorView().findViewById(R.id.calendar_fab1);
        button.getLocationInWindow(at);
        touch(activity, android.view.MotionEvent.ACTION_DOWN, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
        touch(activity, android.view.MotionEvent.ACTION_UP, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
        Screens.settle();
        assertEquals(activity.getTodayIndex(), activity.getSelectedDay());
    }

    /** On month type A at w411dp, a swipe up settles on the next month at the list's top under its title, and the today button then brings today's month back with today selected. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void typeASwipeSettlesOnOneMonthAndTodayBringsItBack() throws Exception {
        calendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        CalendarTime next = new CalendarTime();
        next.setNow();
        int today = next.getMonth();
        next.setDay(1);
        next.setMonth(today + 1);
        next.normalize(true);
        // 262px in 0.2 s.
        int[] at = swipeMonthUp(activity, 312, 52);
        assertEquals(0, shownMonth(activity.getWindow().getDecorView(), next.getMonth()).getTop());
        Screens.find(activity, android.text.format.DateUtils.formatDateTime(activity, next.getMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_YEAR | android.text.format.DateUtils.FORMAT_NO_MONTH_DAY));
        View button = activity.getWindow().getDecorView().findViewById(R.id.calendar_fab1);
        button.getLocationInWindow(at);
        touch(activity, android.view.MotionEvent.ACTION_DOWN, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
        touch(activity, android.view.MotionEvent.ACTION_UP, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
        Screens.settle();
        assertEquals(activity.getTodayIndex(), activity.getSelectedDay());
        assertEquals(0, shownMonth(activity.getWindow().getDecorView(), today).getTop());
    }

    /** On month type B, a quick short swipe up moves one month, and the title names the month at the top of the list. */
    @Test
    public void typeBSwipeMovesOneMonthUnderItsTitle() throws Exception {
        com.evmerel.calendar.PreferenceHelper.getPreferences(calendar()).edit().putInt("preference_month_view_type", 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        ViewGroup list = activity.findViewById(R.id.month_list_view);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // 120px in 0.1 s.
        long down = android.os.SystemClock.uptimeMillis();
        for (int step = 0; step <= 5; step++) {
            int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN : step == 5 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 20, action, 100, at[1] + 200 - step * 24, 0));
        }
        Screens.settle();
        CalendarTime next = new CalendarTime();
        next.setNow();
        next.setDay(1);
        next.setMonth(next.getMonth() + 1);
        next.normalize(true);
        Screens.find(activity, android.text.format.DateUtils.formatDateTime(activity, next.getMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_YEAR | android.text.format.DateUtils.FORMAT_NO_MONTH_DAY));
        // The month above stays attached, its bottom on the list's top edge.
        View shownMonth = list.getChildAt(0).getBottom() > 0 ? list.getChildAt(0) : list.getChildAt(1);
        assertEquals(next.getMonth(), ((com.evmerel.calendar.month.BoxMultiMonthsView) shownMonth).getmonth());
    }

    /** Month type B draws the first shown month's title whole, not cut by the list's top edge. */
    @Test
    public void typeBDrawsTheFirstMonthsTitleWhole() throws Exception {
        com.evmerel.calendar.PreferenceHelper.getPreferences(calendar()).edit().putInt("preference_month_view_type", 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        for (Drawn label : draw(activity.findViewById(R.id.month_list_view))) {
            android.graphics.Rect box = new android.graphics.Rect();
            Paint paint = new Paint();
            paint.setTextSize(label.size);
            paint.getTextBounds(label.text, 0, label.text.length(), box);
            assertTrue(label.text + " at " + label.y + ", top " + box.top, label.y < 0 || label.y + box.top >= 0);
        }
    }

    /** In 12-hour mode the week page's time column draws its AM marker inside the column, above the first hour. */
    @Test
    public void weekPageDrawsTheAmMarkerInsideTheTimeColumn() throws Exception {
        calendar();
        org.robolectric.shadows.ShadowSettings.set24HourTimeFormat(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        activity.switchToView(7);
        Screens.settle();
        String am = activity.getString(R.string.week_view_label_second);
        List<Drawn> column = draw(shownViews(activity.getWindow().getDecorView(), com.evmerel.calendar.weekview.TimeLineView.class, new ArrayList<>()).get(0));
        assertTrue(texts(column), texts(column).contains(am + "\n"));
        for (Drawn label : column) {
            android.graphics.Rect box = new android.graphics.Rect();
            Paint paint = new Paint();
            paint.setTextSize(label.size);
            paint.getTextBounds(label.text, 0, label.text.length(), box);
            assertTrue(label.text + " at " + label.y + ", top " + box.top, !label.text.equals(am) || label.y + box.top >= 0);
        }
    }

    /** With month type C chosen, a tap on another month of the year page opens that month in type C. */
    @Test
    public void yearTapOpensTheMonthInTheChosenType() throws Exception {
        com.evmerel.calendar.PreferenceHelper.getPreferences(calendar()).edit().putInt("preference_month_view_type", 2).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        activity.switchToView(6);
        Screens.settle();
        shownViews(activity.getWindow().getDecorView(), com.evmerel.calendar.year.YearView.class, new ArrayList<>()).get(0).onTapCell(null, (activity.getCurrentTime().getMonth() + 2) % 12);
        Screens.settle();
        assertTrue(String.valueOf(activity.getMainFragment().getCurrentFragment()), activity.getMainFragment().getCurrentFragment() instanceof com.evmerel.calendar.month.MonthTypeCFragment);
    }

    /** Switches to the week page and returns the page in sight (the pager also shows the pages beside it). */
    private static com.evmerel.calendar.weekview.WeekEventView weekInSight(MainActivity activity) throws InterruptedException {
        activity.switchToView(7);
        Screens.settle();
        com.evmerel.calendar.weekview.WeekEventView week = null;
        int[] win = new int[2];
        for (com.evmerel.calendar.weekview.WeekEventView page : shownViews(activity.getWindow().getDecorView(), com.evmerel.calendar.weekview.WeekEventView.class, new ArrayList<>())) {
            page.getLocationInWindow(win);
            week = win[0] >= 0 && win[0] < page.getWidth() ? page : week;
        }
        return week;
    }

    /**
     * A finger pressed at (x, y) past the long-press timeout and held, moving at the same point as a held finger does (the
     * week page's drag views let moves through only after their tap timeout, counted on the wall clock).
     */
    private static void hold(MainActivity activity, float x, float y) throws InterruptedException {
        touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        touch(activity, android.view.MotionEvent.ACTION_MOVE, x, y);
    }

    private static <T extends View> List<T> shownViews(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownViews(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * In the week and the day view, a tap on today's event opens its popup over the page, and a
     * tap on the event's row there opens the event's details.
     */
    @Test
    public void tapOnAnEventInTheWeekAndDayViewOpensItsDetails() throws Exception {
        Application app = calendar();
        CalendarTime today = new CalendarTime();
        today.setNow();
        android.net.Uri gym = insert(app, "Gym", today, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        int top = app.getResources().getDimensionPixelOffset(R.dimen.vw_week_event_view_top);
        for (int viewType : new int[] {7, 8}) {
            activity.switchToView(viewType);
            Screens.settle();
            CrossHourEventView hours = null;
            int x = 0;
            int y = 0;
            for (CrossHourEventView view : shownViews(activity.getWindow().getDecorView(), CrossHourEventView.class, new ArrayList<>())) {
                for (int i = 2; hours == null && i < view.getWidth(); i += 4) {
                    for (int j = top; hours == null && j < view.getHeight(); j += 4) {
                        if (view.findEventAt(i, j - top) != null) {
                            hours = view;
                            x = i;
                            y = j;
                        }
                    }
                }
            }
            assertTrue("view type " + viewType + " draws no event", hours != null);
            // The hours scroll to the event, as a finger would.
            ((View) hours.getParent().getParent()).scrollTo(0, y - 40);
            Screens.settle();
            long now = android.os.SystemClock.uptimeMillis();
            hours.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            hours.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            Screens.settle();
            // The popup is a window of its own: its row of the event is clicked.
            View row = null;
            android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                for (android.widget.TextView text : root == activity.getWindow().getDecorView() ? new ArrayList<android.widget.TextView>()
                        : shownViews(root, android.widget.TextView.class, new ArrayList<>())) {
                    row = "Gym".contentEquals(text.getText()) ? text : row;
                }
            }
            assertTrue("view type " + viewType + ": no popup row", row != null);
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Screens.settle();
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(EventInfoActivity.class.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
            assertEquals(gym.getLastPathSegment(), started.getData().getLastPathSegment());
        }
    }

    /** The agenda page lists an event of a named calendar, and a tap on its row opens the event's details. */
    @Test
    public void agendaListsAnEventOfANamedCalendar() throws Exception {
        Application app = calendar();
        CalendarTime today = new CalendarTime();
        today.setNow();
        android.net.Uri gym = insert(app, "Gym", today, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        activity.switchToView(9);
        Screens.settle();
        Screens.clickRow(activity, "Gym");
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
        assertEquals(gym.getLastPathSegment(), started.getData().getLastPathSegment());
    }

    /** The agenda row of a coming event shows its place in a colour that reads on the page. */
    @Test
    public void agendaShowsAComingEventsPlaceReadably() throws Exception {
        Application app = calendar();
        CalendarTime tomorrow = new CalendarTime();
        tomorrow.setNow();
        tomorrow.setMonthDay(tomorrow.getMonthDay() + 1);
        tomorrow.normalize(true);
        ContentValues pool = new ContentValues();
        pool.put("eventLocation", "City pool");
        app.getContentResolver().update(insert(app, "Swim", tomorrow, false), pool, null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        activity.switchToView(9);
        Screens.settle();
        int place = ((android.widget.TextView) Screens.find(activity, "City pool")).getCurrentTextColor();
        assertTrue(Integer.toHexString(place), ColorUtils.calculateContrast(place, activity.getColor(R.color.white)) > 4.5);
    }

    /** The shown hour grid's first point on the event with this title (any event for null), as {x, y}, in the grid's coordinates. */
    private static CrossHourEventView eventGrid(MainActivity activity, int top, int[] at, String title) {
        for (CrossHourEventView view : shownViews(activity.getWindow().getDecorView(), CrossHourEventView.class, new ArrayList<>())) {
            for (int i = 2; i < view.getWidth(); i += 4) {
                for (int j = top; j < view.getHeight(); j += 4) {
                    if (view.findEventAt(i, j - top) != null && (title == null || title.equals(view.findEventAt(i, j - top).getEvent().title))) {
                        at[0] = i;
                        at[1] = j;
                        return view;
                    }
                }
            }
        }
        return null;
    }

    /** On the week page, through the activity's touches, a long-pressed event dragged two hours down is stored at its new hour, and the Day tab then opens the day page. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void anEventDraggedOnTheWeekPageIsStoredAtItsNewHour() throws Exception {
        Application app = calendar();
        CalendarTime today = new CalendarTime();
        today.setNow();
        ContentValues phone = new ContentValues();
        phone.put("calendar_displayName", "Phone");
        phone.put("ownerAccount", "local@phone");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, phone);
        android.net.Uri gym = insert(app, "Gym", today, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        activity.switchToView(7);
        Screens.settle();
        int top = app.getResources().getDimensionPixelOffset(R.dimen.vw_week_event_view_top);
        int[] at = new int[2];
        CrossHourEventView hours = eventGrid(activity, top, at, null);
        ((View) hours.getParent().getParent()).scrollTo(0, at[1] - 40);
        Screens.settle();
        // Touches reach the activity in its window's coordinates, as a finger's do.
        int[] win = new int[2];
        hours.getLocationInWindow(win);
        float x = win[0] + at[0];
        float y = win[1] + at[1];
        touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y);
        Screens.settle();
        touch(activity, android.view.MotionEvent.ACTION_UP, x, y);
        Screens.settle();
        // The long press opens the event's drag popup, and no details page over it.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
        View drag = null;
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            for (com.evmerel.calendar.weekview.DragCrossHourEventView view : shownViews(windows.getRootView(name),
                    com.evmerel.calendar.weekview.DragCrossHourEventView.class, new ArrayList<>())) {
                drag = view;
            }
        }
        assertTrue("no drag popup", drag != null);
        // Pressed in its middle, the event moves whole two hours down.
        int hour = app.getResources().getDimensionPixelSize(R.dimen.week_view_cell_height);
        y += hour / 2;
        touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y);
        Screens.settle();
        touch(activity, android.view.MotionEvent.ACTION_MOVE, x, y + hour);
        touch(activity, android.view.MotionEvent.ACTION_MOVE, x, y + 2 * hour);
        touch(activity, android.view.MotionEvent.ACTION_UP, x, y + 2 * hour);
        Screens.settle();
        // A tap on the Day tab, on the drawn screen, ends the edit, saves the event and opens the day page.
        draw(activity.getWindow().getDecorView());
        Screens.find(activity, "Day").getLocationInWindow(win);
        touch(activity, android.view.MotionEvent.ACTION_DOWN, win[0] + 5, win[1] + 5);
        touch(activity, android.view.MotionEvent.ACTION_UP, win[0] + 5, win[1] + 5);
        Screens.settle();
        assertTrue("drag popup open", !drag.isShown() && activity.findViewById(R.id.date_header).isShown());
        assertTrue(String.valueOf(activity.getMainFragment().getCurrentFragment()), activity.getMainFragment().getCurrentFragment().getTag().equals("8"));
        try (android.database.Cursor event = app.getContentResolver().query(gym, new String[] {"dtstart"}, null, null, null)) {
            event.moveToFirst();
            CalendarTime start = new CalendarTime();
            start.set(event.getLong(0));
            assertEquals(12, start.getHour());
        }
    }

    /** MainActivity from the launcher, its Year tab taken by a finger. */
    private MainActivity openYearPageByFinger() throws Exception {
        calendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        int[] at = new int[2];
        Screens.find(activity, "Year").getLocationInWindow(at);
        touch(activity, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(activity, android.view.MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        Screens.settle();
        return activity;
    }

    /** On the year page swiped to another year, a finger on the button the page then shows brings today's year back on the year page. */
    @Test
    public void yearPagesButtonBringsTodaysYearBack() throws Exception {
        MainActivity activity = openYearPageByFinger();
        int[] at = new int[2];
        View years = activity.findViewById(R.id.year_list_recycler);
        years.getLocationInWindow(at);
        long down = android.os.SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN : step == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 30, action, 100, at[1] + years.getHeight() - 20 - step * (years.getHeight() - 40) / 10, 0));
        }
        Screens.settle();
        int thisYear = activity.getTodayTime().getYear();
        assertTrue(activity.getSelectedTime().getYear() != thisYear);
        View button = activity.findViewById(R.id.calendar_fab2);
        button.getLocationInWindow(at);
        touch(activity, android.view.MotionEvent.ACTION_DOWN, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
        touch(activity, android.view.MotionEvent.ACTION_UP, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
        Screens.settle();
        assertTrue(String.valueOf(activity.getMainFragment().getCurrentFragment()), activity.getMainFragment().getCurrentFragment() instanceof app.calendar.year.YearFragment);
        assertEquals(thisYear, activity.getSelectedTime().getYear());
        Screens.find(activity, String.valueOf(thisYear));
    }

    /** On the month page, a finger held on an event's card opens its menu, whose Edit opens the event's editor and whose Delete asks before deleting it. */
    @Test
    public void monthLongPressEditOpensTheEditPage() throws Exception {
        Application app = calendar();
        CalendarTime day = new CalendarTime();
        day.setDate(17, 2, 2021);
        android.net.Uri gym = insert(app, "Gym", day, false);
        ContentValues writable = new ContentValues();
        writable.put("calendar_access_level", 700);
        app.getContentResolver().update(gym, writable, null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", day.toMillis())).setup().visible().get();
        Screens.settle();
        BoxEventView month = shownMonth(activity.getWindow().getDecorView(), 2);
        int column = new android.util.MonthDisplayHelper(2021, 2, Utils.getFirstDayOfWeek()).getColumnOf(17);
        int[] at = new int[2];
        month.getLocationInWindow(at);
        float x = at[0] + (column + 0.5f) * month.getWidth() / 7;
        float y = at[1] + (month.getRowOfTime(day) + 0.5f) * month.getHeight() / month.getDisplayRowNum();
        touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(activity, android.view.MotionEvent.ACTION_UP, x, y);
        Screens.settle();
        for (String choice : new String[] {"Edit", "Delete"}) {
            // A finger held 900 ms on the card, then on the choice in the menu's own window.
            Screens.find(activity, "Gym").getLocationInWindow(at);
            touch(activity, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
            touch(activity, android.view.MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
            Screens.settle();
            View menu = Shadows.shadowOf(app).getLatestPopupWindow().getContentView().getRootView();
            StringBuilder texts = new StringBuilder();
            Screens.collectTexts(menu, texts);
            View entry = findText(menu, choice);
            assertTrue(texts.toString(), entry != null);
            entry.getLocationInWindow(at);
            long now = android.os.SystemClock.uptimeMillis();
            menu.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
            menu.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
            Screens.settle();
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (choice.equals("Edit")) {
                assertEquals(com.evmerel.calendar.event.EditEventActivity.class.getName(), started == null ? null : started.resolveActivity(app.getPackageManager()).getClassName());
                assertEquals(gym.getLastPathSegment(), started.getData().getLastPathSegment());
            } else {
                assertEquals(null, started);
                StringBuilder asked = new StringBuilder();
                Screens.collectTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), asked);
                assertTrue(asked.toString(), asked.toString().contains("Delete this event?"));
            }
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The year page draws its small months' ordinary days in a plain readable grey, not in a marking colour (they were all pink). */
    @Test
    public void yearPageDrawsOrdinaryDaysInAPlainColour() throws Exception {
        MainActivity activity = openYearPageByFinger();
        int[] at = new int[2];
        activity.findViewById(R.id.year_list_recycler).getLocationInWindow(at);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        assertPlainOn(dayNumbersColour(screen, bitmap), bitmap.getPixel(at[0] + 2, at[1] + 2), 4.5);
    }

    /** Draws the screen into the bitmap, its texts left out, and returns the colour most of its day numbers (texts of one or two digits) are drawn in. */
    private static int dayNumbersColour(View screen, Bitmap bitmap) {
        java.util.Map<Integer, Integer> colours = new java.util.HashMap<>();
        screen.draw(new Canvas(bitmap) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawText(text.subSequence(start, end).toString(), x, y, paint);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.matches("\\d{1,2}")) {
                    colours.merge(paint.getColor(), 1, Integer::sum);
                }
            }
        });
        return java.util.Collections.max(colours.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
    }

    /** The colour is a plain grey (no marking hue) with at least the given contrast on the page. */
    private static void assertPlainOn(int colour, int page, double contrast) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(colour, hsl);
        assertTrue(Integer.toHexString(colour) + " on " + Integer.toHexString(page), hsl[1] < 0.1f && ColorUtils.calculateContrast(colour, page) > contrast);
    }

    /**
     * At 411dp mdpi (a column of 50.714287px), a finger held on 18:00 in Saturday's column of the week page (moving at the
     * same point, as a held finger does) and then moved one hour down and one column back opens quick create for Friday 19:00.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-mdpi")
    public void longPressHeldInSaturdaysWeekColumnAndMovedOpensQuickCreateWhereTheFingerEnds() throws Exception {
        calendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        com.evmerel.calendar.weekview.WeekEventView week = weekInSight(activity);
        int[] win = new int[2];
        CrossHourEventView hours = week.getCrossHourEventView();
        int top = activity.getResources().getDimensionPixelOffset(R.dimen.vw_week_event_view_top);
        int cell = (hours.getHeight() - 2 * top) / 24;
        ((View) hours.getParent().getParent()).scrollTo(0, 17 * cell);
        Screens.settle();
        CalendarTime first = new CalendarTime();
        first.setJulianDay(week.getFirstJulianDay());
        int column = (java.util.Calendar.SATURDAY - first.getDayOfWeek() + 7) % 7;
        hours.getLocationInWindow(win);
        float x = win[0] + (column + 0.5f) * hours.getWidth() / 7;
        float y = win[1] + top + 18.5f * cell;
        hold(activity, x, y);
        touch(activity, android.view.MotionEvent.ACTION_MOVE, x - hours.getWidth() / 7f, y + cell);
        touch(activity, android.view.MotionEvent.ACTION_UP, x - hours.getWidth() / 7f, y + cell);
        Screens.settle();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.evmerel.calendar.event.QuickCreateEventActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        CalendarTime begin = new CalendarTime();
        begin.set(started.getLongExtra("beginTime", 0));
        assertEquals("column " + column + ": " + begin.getDayOfWeek(), java.util.Calendar.FRIDAY, begin.getDayOfWeek());
        assertEquals(19, begin.getHour());
    }

    /** On a large screen the tab bar shows each tab's title whole, and a finger on Week, then (a frame later, as a phone draws) on Month brings the month page back. */
    @Test
    @Config(qualifiers = "w1000dp-h600dp-land-mdpi")
    public void largeScreenTabsShowWholeTitlesAndMonthComesBackFromTheWeek() throws Exception {
        calendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        for (String title : new String[] {"Year", "Month", "Week", "Day", "Agenda"}) {
            android.widget.TextView tab = (android.widget.TextView) Screens.find(activity, title);
            assertTrue(title + " in " + tab.getWidth(), tab.getPaint().measureText(title) <= tab.getWidth() - tab.getPaddingLeft() - tab.getPaddingRight());
        }
        int[] at = new int[2];
        for (String title : new String[] {"Week", "Month"}) {
            View tab = Screens.find(activity, title);
            tab.getLocationInWindow(at);
            touch(activity, android.view.MotionEvent.ACTION_DOWN, at[0] + tab.getWidth() / 2, at[1] + tab.getHeight() / 2);
            touch(activity, android.view.MotionEvent.ACTION_UP, at[0] + tab.getWidth() / 2, at[1] + tab.getHeight() / 2);
            Screens.settle();
            Screens.drawFrame(activity);
        }
        assertTrue(String.valueOf(activity.getMainFragment().getCurrentFragment()), activity.getMainFragment().getCurrentFragment() instanceof com.evmerel.calendar.month.MonthPagerFragment);
    }

    /** The month page draws its day numbers in plain greys that read on the page: coming days dark (they were green), past days lighter (they were a pale olive). */
    @Test
    public void monthPageDrawsDayNumbersReadably() throws Exception {
        Application app = calendar();
        // A March of the past and one to come, whatever today is between them.
        for (int year : new int[] {2021, 2037}) {
            CalendarTime day = new CalendarTime();
            day.setDate(17, 2, year);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", day.toMillis())).setup().visible().get();
            Screens.settle();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            int days = dayNumbersColour(screen, bitmap);
            BoxEventView month = shownMonth(screen, 2);
            int[] at = new int[2];
            month.getLocationInWindow(at);
            assertPlainOn(days, bitmap.getPixel(at[0] + month.getWidth() / 2, at[1] + 2), year == 2021 ? 3 : 4.5);
        }
    }

    /** Turning the phone on the month page recreates the screen (its entry has no configChanges) on the same day: the land week names its year and month whole, and back upright the month page answers a finger. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-mdpi")
    public void turningThePhoneOnTheMonthPageKeepsItsDay() throws Exception {
        Application app = calendar();
        CalendarTime day = new CalendarTime();
        day.setDate(17, 2, 2026);
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", day.toMillis())).setup().visible();
        Screens.settle();
        for (String turn : new String[] {"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turn);
            // As Android does, the screen is made anew and its window shown again.
            screen.configurationChange(app.getResources().getConfiguration()).visible();
            Screens.settle();
            assertEquals(turn, 17, screen.get().getController().getTime().getMonthDay());
            for (int id : turn.equals("+land") ? new int[] {R.id.land_year_text, R.id.land_month_text} : new int[0]) {
                android.widget.TextView label = screen.get().findViewById(id);
                assertTrue(label.getText() + ": " + label.getHeight() + "px of a " + label.getLineHeight() + "px line, to " + label.getBottom() + " in " + ((View) label.getParent()).getHeight(),
                        label.isShown() && label.getHeight() >= label.getLineHeight() && label.getBottom() <= ((View) label.getParent()).getHeight());
            }
        }
        assertTrue(shownMonth(screen.get().getWindow().getDecorView(), 2) != null);
        int[] at = new int[2];
        Screens.find(screen.get(), "Week").getLocationInWindow(at);
        touch(screen.get(), android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(screen.get(), android.view.MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        Screens.settle();
        assertTrue(screen.get().getMainFragment().getCurrentFragment() instanceof com.evmerel.calendar.weekview.WeekViewFragment);
    }

    /** The texts of the shown side pane beside the month, or "" where it does not show. */
    private static String pane(MainActivity activity) {
        StringBuilder texts = new StringBuilder();
        View pane = activity.findViewById(R.id.content_layout);
        if (pane.isShown()) {
            Screens.collectTexts(pane, texts);
        }
        return texts.toString();
    }

    /** At 840dp the day panel stands beside the month, at its own width, with the selected day's events, and a finger on another day moves it there. */
    @Test
    @Config(qualifiers = "w840dp-h1200dp-mdpi")
    public void wideWindowShowsTheDayPanelBesideTheMonthAndItFollowsAFinger() throws Exception {
        Application app = calendar();
        CalendarTime day = new CalendarTime();
        day.setDate(17, 2, 2021);
        insert(app, "Gym", day, false);
        day.setDate(18, 2, 2021);
        insert(app, "Dentist", day, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", day.toMillis() - 86400000L)).setup().visible().get();
        Screens.settle();
        BoxEventView month = shownMonth(activity.getWindow().getDecorView(), 2);
        int[] at = new int[2];
        month.getLocationInWindow(at);
        int[] side = new int[2];
        activity.findViewById(R.id.content_layout).getLocationInWindow(side);
        assertTrue(at[0] + month.getWidth() + " | " + side[0] + ": " + pane(activity), side[0] >= at[0] + month.getWidth() && pane(activity).contains("Gym") && !pane(activity).contains("Dentist"));
        int column = new android.util.MonthDisplayHelper(2021, 2, Utils.getFirstDayOfWeek()).getColumnOf(18);
        float x = at[0] + (column + 0.5f) * month.getWidth() / 7;
        float y = at[1] + (month.getRowOfTime(day) + 0.5f) * month.getHeight() / month.getDisplayRowNum();
        touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(activity, android.view.MotionEvent.ACTION_UP, x, y);
        Screens.settle();
        assertTrue(pane(activity), pane(activity).startsWith("18") && pane(activity).contains("Dentist") && !pane(activity).contains("Gym"));
    }

    /** At 600dp (layout 1) a finger on the split button closes the day panel, and again opens it; the next start keeps the choice. */
    @Test
    @Config(qualifiers = "w600dp-h900dp-mdpi")
    public void splitButtonOpensAndClosesTheDayPanel() throws Exception {
        Application app = calendar();
        CalendarTime day = new CalendarTime();
        day.setDate(17, 2, 2021);
        insert(app, "Gym", day, false);
        Intent open = new Intent(app, MainActivity.class).putExtra("beginTime", day.toMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().visible().get();
        Screens.settle();
        int[] at = new int[2];
        for (boolean shown : new boolean[] {true, false, true}) {
            assertEquals(pane(activity), shown, pane(activity).contains("Gym"));
            View button = activity.findViewById(R.id.calendar_fab2);
            button.getLocationInWindow(at);
            touch(activity, android.view.MotionEvent.ACTION_DOWN, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
            touch(activity, android.view.MotionEvent.ACTION_UP, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
            Screens.settle();
        }
        MainActivity next = Robolectric.buildActivity(MainActivity.class, open).setup().visible().get();
        Screens.settle();
        assertEquals(pane(next), "", pane(next));
    }

    /** On the month page a #3366cc event's chip shows its colour over the page's colour (its body #c6d4ee), with no pink under it. */
    @Test
    public void monthChipShowsItsEventsColourOverThePage() throws Exception {
        Application app = calendar();
        CalendarTime day = new CalendarTime();
        day.setDate(10, 2, 2037);
        ContentValues blue = new ContentValues();
        blue.put("displayColor", 0xFF3366CC);
        app.getContentResolver().update(insert(app, "Gym", day, false), blue, null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", day.toMillis())).setup().visible().get();
        Screens.settle();
        View screen = activity.getWindow().getDecorView();
        BoxEventView month = shownMonth(screen, 2);
        int[] at = new int[2];
        month.getLocationInWindow(at);
        List<Drawn> drawn = draw(month);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        Drawn title = null;
        Drawn chip = null;
        for (Drawn text : drawn) {
            title = text.text.startsWith("G") ? text : title;
        }
        for (Drawn box : drawn) {
            chip = box.text.equals("[]") && Math.abs(box.y - title.y) < 20 ? box : chip;
        }
        // Across its day's cell, through the chip's middle: no pixel is pink (redder than blue), and the body is the event's colour at 0x42 over the page's.
        StringBuilder seen = new StringBuilder();
        boolean body = false;
        for (int x = (int) chip.x - month.getWidth() / 14; x < chip.x + month.getWidth() / 14; x++) {
            int pixel = bitmap.getPixel(at[0] + x, at[1] + (int) chip.y);
            seen.append(Integer.toHexString(pixel)).append(' ');
            assertTrue(seen.toString(), android.graphics.Color.red(pixel) <= android.graphics.Color.blue(pixel));
            body |= Math.abs(android.graphics.Color.red(pixel) - 0xc6) + Math.abs(android.graphics.Color.green(pixel) - 0xd4) + Math.abs(android.graphics.Color.blue(pixel) - 0xee) <= 4;
        }
        assertTrue(seen.toString(), body);
    }

    /**
     * Opened again on the day page after an all-day event was added on its Saturday, the time
     * column's hour lines meet the grid's: the day's events come in before the pages first lay out,
     * and the Sunday page, of the next week, has none yet.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-mdpi")
    public void dayPageColumnMeetsItsGridAfterAnAllDayEventIsAdded() throws Exception {
        Application app = calendar();
        CalendarTime saturday = new CalendarTime();
        saturday.setDate(20, 2, 2021);
        Intent open = new Intent(app, MainActivity.class).putExtra("beginTime", saturday.toMillis());
        org.robolectric.android.controller.ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, open).setup().visible();
        Screens.settle();
        first.get().switchToView(8);
        Screens.settle();
        insert(app, "Holiday trip", saturday, true);
        first.pause().stop().destroy();
        // The day's query answers before the new pages first lay out.
        org.robolectric.android.controller.ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, open).create().start().postCreate(null).resume();
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        again.visible();
        Screens.settle();
        View screen = again.get().getWindow().getDecorView();
        int[] at = new int[2];
        shownViews(screen, com.evmerel.calendar.weekview.TimeLineView.class, new ArrayList<>()).get(0).getLocationInWindow(at);
        String texts = texts(draw(screen));
        assertTrue(texts, texts.contains("\nH"));
        columnMeetsGrid(again.get(), screen, at, "day page");
    }

    /** Upright and turned, the day page's week row draws Christmas's name under the 25th whole, above the hour grid. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void weekRowDrawsAHolidaysNameAboveTheGrid() throws Exception {
        Application app = calendar();
        CalendarTime day = new CalendarTime();
        day.setDate(20, 11, 2026);
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", day.toMillis())).setup().visible();
        Screens.settle();
        screen.get().switchToView(8);
        Screens.settle();
        for (String turn : new String[] {"+port", "+land"}) {
            RuntimeEnvironment.setQualifiers(turn);
            screen.configurationChange(app.getResources().getConfiguration()).visible();
            Screens.settle();
            int[] at = new int[2];
            View row = screen.get().findViewById(R.id.week_pager);
            row.getLocationInWindow(at);
            List<Drawn> drawn = draw(screen.get().getWindow().getDecorView());
            boolean seen = false;
            for (Drawn label : drawn) {
                Paint paint = new Paint();
                paint.setTextSize(label.size);
                if (label.text.startsWith("Chr") && label.x > at[0] && label.x < at[0] + row.getWidth()) {
                    seen = true;
                    assertTrue(turn + ": " + label.text + " down to " + (label.y + paint.descent()) + ", row ends at " + (at[1] + row.getHeight()), label.y + paint.descent() <= at[1] + row.getHeight());
                }
            }
            assertTrue(turn + ": " + texts(drawn), seen);
        }
    }

    /**
     * At 840dp the Week tab takes the day's list out of the pane and shows the event the page picks there; a finger on
     * another event shows that one's details, also after a holiday update, and the Month tab brings the day's list back.
     */
    @Test
    @Config(qualifiers = "w840dp-h1200dp-mdpi")
    public void wideWeekPageShowsEachTouchedEventBesideItAndMonthBringsTheDayListBack() throws Exception {
        Application app = calendar();
        // The details in the pane read the event's calendar row.
        ContentValues phone = new ContentValues();
        phone.put("account_type", "LOCAL");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, phone);
        CalendarTime day = new CalendarTime();
        day.setDate(17, 2, 2021);
        android.net.Uri gym = insert(app, "Gym", day, false);
        day.setDate(18, 2, 2021);
        android.net.Uri dentist = insert(app, "Dentist", day, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", day.toMillis() - 86400000L)).setup().visible().get();
        Screens.settle();
        int[] at = new int[2];
        int top = app.getResources().getDimensionPixelOffset(R.dimen.vw_week_event_view_top);
        // The Week tab (the page picks Gym), fingers on Dentist and, after HolidayUpdater's word, on Gym, then the Month tab.
        for (String title : new String[] {"Week", "Dentist", "Gym", "Month"}) {
            int[] in = {0, 0};
            View target = title.equals("Week") || title.equals("Month") ? Screens.find(activity, title) : eventGrid(activity, top, in, title);
            target.getLocationInWindow(at);
            float[] on = in[1] > 0 ? new float[] {at[0] + in[0], at[1] + in[1]} : new float[] {at[0] + target.getWidth() / 2, at[1] + target.getHeight() / 2};
            touch(activity, android.view.MotionEvent.ACTION_DOWN, on[0], on[1]);
            touch(activity, android.view.MotionEvent.ACTION_UP, on[0], on[1]);
            Screens.settle();
            Screens.drawFrame(activity);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
            android.net.Uri event = title.equals("Dentist") ? dentist : gym;
            boolean listed = shown == activity.getSplitFragment() && shown.getView().isShown() && activity.findViewById(R.id.content_layout).getAlpha() == 1f && pane(activity).startsWith("17");
            assertTrue(title + ": " + shown + " " + pane(activity), title.equals("Month") ? listed : shown instanceof EventDetailFragment && shown.isVisible()
                    && shown.getArguments().getLong("eventId") == Long.parseLong(event.getLastPathSegment()));
            if (title.equals("Dentist")) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("update_disturb_action").putExtra("update_disturb_key", "disturb_data"));
                Screens.settle();
            }
        }
    }

    /** After the Year tab and the Week tab, back on the Month tab the date button is drawn (its container opaque), and a finger on it brings today back. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-mdpi")
    public void dateButtonIsDrawnAfterEachSwitchIntoTheMonthAndBringsTodayBack() throws Exception {
        Application app = calendar();
        CalendarTime day = new CalendarTime();
        day.setDate(17, 2, 2021);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", day.toMillis())).setup().visible().get();
        Screens.settle();
        int[] at = new int[2];
        for (String title : new String[] {"Year", "Month", "Week", "Month", "Date button"}) {
            View target = title.equals("Date button") ? activity.findViewById(R.id.calendar_fab1) : Screens.find(activity, title);
            target.getLocationInWindow(at);
            touch(activity, android.view.MotionEvent.ACTION_DOWN, at[0] + target.getWidth() / 2, at[1] + target.getHeight() / 2);
            touch(activity, android.view.MotionEvent.ACTION_UP, at[0] + target.getWidth() / 2, at[1] + target.getHeight() / 2);
            Screens.settle();
            Screens.drawFrame(activity);
            View button = activity.findViewById(R.id.calendar_fab1);
            assertTrue(title + ": alpha " + activity.findViewById(R.id.fab_container).getAlpha(), title.equals("Year") || button.isShown() && activity.findViewById(R.id.fab_container).getAlpha() == 1f);
        }
        assertEquals(activity.getTodayIndex(), activity.getSelectedDay());
    }

    /**
     * At 411dp mdpi (a column of 50.714287px), a finger held on an empty cell of Wednesday 23 Dec 2026 in the week page's
     * all-day row opens quick create all day on that Wednesday.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-mdpi")
    public void longPressHeldOnWednesdayInTheWeeksAllDayRowOpensQuickCreateAllDayThere() throws Exception {
        Application app = calendar();
        CalendarTime monday = new CalendarTime();
        monday.setDate(21, 11, 2026);
        insert(app, "Holiday trip", monday, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("beginTime", monday.toMillis())).setup().visible().get();
        Screens.settle();
        com.evmerel.calendar.weekview.WeekEventView week = weekInSight(activity);
        int[] win = new int[2];
        View days = week.getCrossDayScrollView();
        CalendarTime first = new CalendarTime();
        first.setJulianDay(week.getFirstJulianDay());
        int column = (java.util.Calendar.WEDNESDAY - first.getDayOfWeek() + 7) % 7;
        days.getLocationInWindow(win);
        float x = win[0] + (column + 0.5f) * days.getWidth() / 7;
        float y = win[1] + days.getHeight() / 2f;
        hold(activity, x, y);
        touch(activity, android.view.MotionEvent.ACTION_UP, x, y);
        Screens.settle();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.evmerel.calendar.event.QuickCreateEventActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("is_all_day", false));
        CalendarTime begin = new CalendarTime();
        begin.set(started.getLongExtra("beginTime", 0));
        assertEquals("column " + column, 23, begin.getDay());
    }
}
