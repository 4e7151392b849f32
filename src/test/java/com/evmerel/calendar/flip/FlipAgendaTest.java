/*
 * Runs the cover screen's home-screen widget, its month-grid cell factory, its activity and its
 * voice bars against an in-memory Instances provider registered under the calendar authority.
 * setUp grants the calendar permissions, marks the privacy policy accepted, registers the provider
 * and inserts two of today's events out of time order. tearDown clears the WidgetAgendaManager
 * instance so one test's data does not carry into the next. Each test then builds a widget,
 * factory or activity and checks what it shows or how it lays out.
 */
package com.evmerel.calendar.flip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.TestProvider;
import com.evmerel.calendar.flip.infos.EventInfoActivityFlip;
import com.evmerel.calendar.flip.widget.CalendarAgendaWidgetProvider;
import com.evmerel.calendar.flip.widget.VoiceAnimatedView;
import com.evmerel.calendar.flip.widget.WidgetAgendaManager;
import com.evmerel.calendar.flip.widget.WidgetService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** The cover screen's agenda: its home-screen widget and its activity, over the calendar provider's instances. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlipAgendaTest {

    /** The instances the cover screen queries, one row an event, with the extended properties its projection reads. */
    public static class Instances extends TestProvider {
        /**
         * Created in onCreate, this database holds the Events table that every query, insert and
         * delete below uses.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives a database in memory, so each new provider starts empty.
            db = SQLiteDatabase.create(null);
            // The column defaults supply every value the test rows do not set themselves. Untyped
            // columns take whatever is stored.
            db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, event_id INTEGER, title, begin INTEGER, end INTEGER, "
                    + "startDay INTEGER, endDay INTEGER, allDay INTEGER DEFAULT 0, eventLocation, calendar_color INTEGER DEFAULT -16776961, "
                    + "selfAttendeeStatus INTEGER DEFAULT 1, ownerAccount DEFAULT 'local', dtstart INTEGER, calendar_displayName, "
                    + "createTime INTEGER DEFAULT 0, BirthdayState, hasAlarm INTEGER DEFAULT 0, visible INTEGER DEFAULT 1, "
                    + "Bir_privacy INTEGER DEFAULT 0, instance_status)");
            db.execSQL("CREATE TABLE ExtendedProperties (event_id INTEGER, name, value)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query reads Events, passing through the caller's
            // projection, selection and order.
            return db.query("Events", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is copied into event_id, so each row's event_id equals its _id. The
            // returned URI ends with that id.
            long id = db.insert("Events", null, values);
            values.put("event_id", id);
            db.update("Events", values, "_id=" + id, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes from Events only. A null selection removes every row, which the empty-widget
            // test relies on.
            return db.delete("Events", selection, args);
        }
    }

    private Application app;

    /**
     * Adds one hour-long event today at the given hour. Its startDay and endDay are the Julian day
     * of its start at the local offset.
     */
    private void insert(String title, int hour) {
        CalendarTime start = new CalendarTime();
        start.setNow();
        // The hour goes on today's date with minutes and seconds zeroed, so hour 0 starts at the
        // first instant of the day and hour 23 fills its last hour.
        start.setHour(hour);
        start.setMinute(0);
        start.setSecond(0);
        long begin = start.toMillis();
        // Taking the day from begin and the GMT offset keeps the day columns in step with begin in
        // local time.
        int day = CalendarTime.julianDayOffset(begin, start.getGmtOffset());
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("begin", begin);
        values.put("dtstart", begin);
        values.put("end", begin + 3600000L);
        values.put("startDay", day);
        values.put("endDay", day);
        // The insert reaches the Instances provider registered in setUp through the content
        // resolver.
        app.getContentResolver().insert(CalendarContract.Instances.CONTENT_URI, values);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        // Each test starts with the privacy-policy flag set to accepted. One test sets it back to
        // false to reach the dialog.
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        // The provider is registered before the inserts, since they go through it.
        Robolectric.setupContentProvider(Instances.class, CalendarContract.AUTHORITY);
        // Inserted out of time order: the rows come in the order of the day.
        insert("Lunch with Ann", 23);
        insert("Stand-up", 0);
    }

    @After
    public void tearDown() {
        // WidgetAgendaManager is fetched as a single instance, so clearing it keeps one test's
        // state out of the next.
        WidgetAgendaManager.getInstance(app).clearInstance();
    }

    @Test
    public void theWidgetListsTheDaysEventsInTimeOrder() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Robolectric builds the widget provider for a new widget with the app_appwidget layout
        // and calls its update.
        int id = Shadows.shadowOf(manager).createWidget(CalendarAgendaWidgetProvider.class, R.layout.app_appwidget);
        Screens.settle();
        View widget = Shadows.shadowOf(manager).getViewFor(id);
        // Stand-up at hour 0 fills row 1 though it was inserted second, so rows follow the start
        // time.
        assertEquals("Stand-up", ((TextView) widget.findViewById(R.id.row1_text1)).getText().toString());
        assertEquals("Lunch with Ann", ((TextView) widget.findViewById(R.id.row2_text1)).getText().toString());
        // Two events fill two sections: the second section shows and the third is hidden.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.section2).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.section3).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.no_schedule).getVisibility());
    }

    @Test
    public void theWidgetsMonthDaysReadOnTheWidgetAndTodayOnItsCircle() {
        // The factory comes from a service built directly, not through the widget, and is given a
        // bare intent.
        RemoteViewsService.RemoteViewsFactory days = Robolectric.buildService(WidgetService.class).create().get().onGetViewFactory(new Intent());
        days.onDataSetChanged();
        // The layout's root background colour is what lies under any day number drawn without its
        // circle.
        int background = ((ColorDrawable) LayoutInflater.from(app).inflate(R.layout.app_appwidget, null).getBackground()).getColor();
        FrameLayout grid = new FrameLayout(app);
        for (int i = 0; i < days.getCount(); i++) {
            View day = days.getViewAt(i).apply(app, grid);
            TextView number = day.findViewById(R.id.text_date_number);
            ImageView circle = day.findViewById(R.id.text_date_number_circle);
            Bitmap behind = circle.getVisibility() == View.VISIBLE ? ((BitmapDrawable) circle.getDrawable()).getBitmap() : null;
            // Under a number is the centre pixel of its circle bitmap when the circle shows,
            // otherwise the widget background.
            int under = behind == null ? background : behind.getPixel(behind.getWidth() / 2, behind.getHeight() / 2);
            // Cells whose card_list_item_layout_invisible view is not visible are skipped. Every
            // other number needs a contrast of at least 3 against what lies under it.
            assertTrue("day " + number.getText(), day.findViewById(R.id.card_list_item_layout_invisible).getVisibility() != View.VISIBLE
                    || androidx.core.graphics.ColorUtils.calculateContrast(number.getCurrentTextColor(), under) >= 3);
        }
    }

    @Test
    public void theCoverScreenShowsTheDaysAgendaAndHasNoAssistantToListen() throws Exception {
        FlipActivity activity = Robolectric.buildActivity(FlipActivity.class).setup().visible().get();
        Screens.settle();
        Screens.find(activity, "Stand-up");
        Screens.find(activity, "Lunch with Ann");
        // No voice assistant is installed: a tap on the voice icon leaves the agenda as it was.
        activity.findViewById(R.id.voice_icon).performClick();
        Screens.settle();
        assertFalse(activity.isFinishing());
        // Tapping the row must start the details activity, which Robolectric records as the next
        // started activity.
        Screens.clickRow(activity, "Stand-up");
        Intent details = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(EventInfoActivityFlip.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void withTouchExplorationTheNextMonthsSelectedFirstDayIsReadAsSelectedNotAsToday() throws Exception {
        AccessibilityManager accessibility = app.getSystemService(AccessibilityManager.class);
        Shadows.shadowOf(accessibility).setEnabled(true);
        // Touch exploration is switched on before the activity is built, so the month pages start
        // with it on.
        Shadows.shadowOf(accessibility).setTouchExplorationEnabled(true);
        FlipActivity activity = Robolectric.buildActivity(FlipActivity.class).setup().visible().get();
        Screens.settle();
        ViewPager2 months = activity.findViewById(R.id.month_pager);
        // Moves one page forward, to the next month, without a smooth scroll.
        months.setCurrentItem(months.getCurrentItem() + 1, false);
        Screens.settle();
        Screens.drawFrame(activity);
        // Month pages are tagged with their pager position, so the current item finds the shown
        // page.
        View month = months.findViewWithTag(months.getCurrentItem());
        // Virtual node 1 is read as the month's first day.
        String first = month.getAccessibilityNodeProvider().createAccessibilityNodeInfo(1).getContentDescription().toString();
        // The description read is the message, so a failure shows it.
        assertTrue(first, first.contains("Day 1,Selected") && !first.contains("Today"));
    }

    @Test
    public void theCoverScreenShowsTheThirdOfTodaysEventsWithItsTitleAndTime() throws Exception {
        // A third event at hour 12 falls between the two from setUp.
        insert("Gym class", 12);
        FlipActivity activity = Robolectric.buildActivity(FlipActivity.class).setup().visible().get();
        Screens.settle();
        // Three rows, which the list holds at 320x470 whatever the hour; it scrolls the first that has
        // not ended to its top. The third row is narrowed beside the voice icon and still holds its title and time.
        RecyclerView list = activity.findViewById(R.id.events_container);
        assertEquals(3, list.getAdapter().getItemCount());
        // The last child on screen is adapter position 2, so all three rows are laid out.
        assertEquals(2, list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)));
        // The rows' total height fits within the list, so none needs scrolling to be seen.
        assertTrue(list.computeVerticalScrollRange() + " in " + list.getHeight(), list.computeVerticalScrollRange() <= list.getHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.event_title, R.id.event_time}) {
                TextView text = list.getChildAt(i).findViewById(id);
                // Each title and time must be at least as wide as its text measured with its own
                // paint, otherwise the text is cut.
                assertTrue(text.getText() + " is cut", text.getWidth() >= text.getPaint().measureText(text.getText().toString()));
            }
        }
    }

    @Test
    public void theCoverScreenListsTheDaysEventsWhenTheDialogThatAsksAgainIsAgreedTo() throws Exception {
        // Overrides the flag set in setUp, so the activity starts with the policy not accepted.
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", false).commit();
        FlipActivity activity = Robolectric.buildActivity(FlipActivity.class).setup().visible().get();
        Screens.settle();
        // btn_left opens the dialog, and its positive button agrees to the policy.
        activity.findViewById(R.id.btn_left).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        Screens.find(activity, "Stand-up");
        Screens.find(activity, "Lunch with Ann");
    }

    @Test
    public void startedVoiceBarsKeepAskingForTheNextFrame() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        VoiceAnimatedView bars = new VoiceAnimatedView(host, null);
        host.setContentView(bars);
        // Idling before the start lets the layout's pending work finish, so it is not mistaken for
        // the animation's request.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        bars.startAnimation(0);
        // Clearing after the start means only an invalidation caused by the drawn frame counts.
        Shadows.shadowOf(bars).clearWasInvalidated();
        Screens.drawFrame(host);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After one drawn frame and an idle main looper, the bars must have asked to be drawn
        // again.
        assertTrue(Shadows.shadowOf(bars).wasInvalidated());
    }

    @Test
    public void theWidgetsGridShowsEveryWeekOfAMonthThatStartsMidWeek() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The widget is created and its view kept. The factory is built separately, as in the
        // contrast test.
        View widgetView = Shadows.shadowOf(widgets).getViewFor(Shadows.shadowOf(widgets).createWidget(CalendarAgendaWidgetProvider.class, R.layout.app_appwidget));
        Screens.settle();
        RemoteViewsService.RemoteViewsFactory cells = Robolectric.buildService(WidgetService.class).create().get().onGetViewFactory(new Intent());
        cells.onDataSetChanged();
        // December 2026: its 1st a Tuesday, so the first two of its five weeks' cells lie outside it and are hidden.
        ReflectionHelpers.setField(cells, "monthHelper", new MonthDisplayHelper(2026, Calendar.DECEMBER, Calendar.SUNDAY));
        // Five rows of seven cells give positions 0 to 34.
        ReflectionHelpers.setField(cells, "rowCount", 5);
        GridView monthGrid = widgetView.findViewById(R.id.agenda_list);
        // The launcher's adapter: each cell from the factory.
        monthGrid.setAdapter(new BaseAdapter() {
            public int getCount() { return cells.getCount(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View old, ViewGroup parent) { return cells.getViewAt(position).apply(app, parent); }
        });
        float dp = app.getResources().getDisplayMetrics().density;
        // The widget is measured and laid out at exactly 320 by 300 dp, converted with the display
        // density.
        widgetView.measure(View.MeasureSpec.makeMeasureSpec(Math.round(320 * dp), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Math.round(300 * dp), View.MeasureSpec.EXACTLY));
        widgetView.layout(0, 0, widgetView.getMeasuredWidth(), widgetView.getMeasuredHeight());
        // Position 34, the last of the 35 cells, must be on screen.
        assertEquals(34, monthGrid.getLastVisiblePosition());
        // With the month's first day at position 2, its 31st is at 2 plus 30, which is 32.
        // Subtracting the first visible position turns that into a child index.
        View december31 = monthGrid.getChildAt(32 - monthGrid.getFirstVisiblePosition());
        // That cell must have a height and end within the grid.
        assertTrue(december31.getBottom() + " in " + monthGrid.getHeight(), december31.getHeight() > 0 && december31.getBottom() <= monthGrid.getHeight());
    }

    @Test
    public void aLongTitleKeepsToOneRowOfTheWidgetAtItsMinimumSize() throws Exception {
        // The long title at hour 12 falls in row 2, after Stand-up at hour 0 and before the
        // hour-23 event.
        insert("Quarterly planning with the design and research teams", 12);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        View smallWidget = Shadows.shadowOf(widgets).getViewFor(Shadows.shadowOf(widgets).createWidget(CalendarAgendaWidgetProvider.class, R.layout.app_appwidget));
        Screens.settle();
        float dp = app.getResources().getDisplayMetrics().density;
        // Measured at exactly 250 by 260 dp, the size the test name calls the widget's minimum.
        smallWidget.measure(View.MeasureSpec.makeMeasureSpec(Math.round(250 * dp), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Math.round(260 * dp), View.MeasureSpec.EXACTLY));
        smallWidget.layout(0, 0, smallWidget.getMeasuredWidth(), smallWidget.getMeasuredHeight());
        TextView longTitle = smallWidget.findViewById(R.id.row2_text1);
        assertEquals("Quarterly planning with the design and research teams", longTitle.getText().toString());
        // Wrapped, it would push the month grid's last week off the widget.
        assertEquals(1, longTitle.getLineCount());
    }

    @Test
    public void theWidgetsRowsReadNoEventsOnceTheDaysEventsAreDeletedAndListOneAddedAgain() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = Shadows.shadowOf(manager).createWidget(CalendarAgendaWidgetProvider.class, R.layout.app_appwidget);
        Screens.settle();
        // A null selection deletes every row.
        app.getContentResolver().delete(CalendarContract.Instances.CONTENT_URI, null, null);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, CalendarAgendaWidgetProvider.class);
        // The update broadcast names this widget's id, so the provider redraws it.
        app.sendBroadcast(update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        Screens.settle();
        View widget = Shadows.shadowOf(manager).getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.no_schedule).getVisibility());
        assertEquals("No events", ((TextView) widget.findViewById(R.id.no_schedule)).getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.section_container).getVisibility());
        insert("Gym class", 12);
        // The same intent, still carrying the id extra, is sent again after the insert.
        app.sendBroadcast(update);
        Screens.settle();
        widget = Shadows.shadowOf(manager).getViewFor(id);
        // Gym class is then the only event, so it takes row 1.
        assertEquals("Gym class", ((TextView) widget.findViewById(R.id.row1_text1)).getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.no_schedule).getVisibility());
    }
}
