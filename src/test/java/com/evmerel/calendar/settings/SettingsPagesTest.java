/*
 * Robolectric tests open the calendar's settings pages, work them through their visible rows, and
 * then check stored preferences, provider rows or what was laid out and drawn. The pages covered
 * are reminder style, default reminders, the month's extra info, the holiday page, ringtone choice
 * and calendar tab order. Most tests build an activity, call Screens.settle so pending work runs,
 * and find views by their shown text. The row helper climbs from such a text to its whole list
 * item. InternalAudio answers queries under the media authority so the ringtone tests have three
 * sounds to list.
 */
package com.evmerel.calendar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CalendarContract.Calendars;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.DefaultRemindersActivity;
import com.evmerel.calendar.EventInfoActivityTest;
import com.evmerel.calendar.PreferenceHelper;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.TestProvider;
import com.evmerel.calendar.event.CalendarsSortActivity;
import com.evmerel.calendar.holiday.HolidaySettingActivity;
import com.evmerel.calendar.selectcalendars.SelectVisibleCalendarsTest;
import com.evmerel.calendar.settings.preference.CalRadioButtonPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    /** The media store's internal audio, answering as the platform's provider does across processes. */
    public static class InternalAudio extends TestProvider {
        /**
         * In-memory table filled in onCreate, so each provider setup starts from the same three
         * rows.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives a database held only in memory, with nothing left over between
            // tests.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
            // Each sound is stored as a notification and alarm sound but not a ringtone. The _id
            // values follow insertion order, so Bell is 1, Chime is 2 and Drops is 3, which are
            // the ids the ringtone tests expect in their URIs.
            for (String title : new String[] {"Bell", "Chime", "Drops"}) {
                db.execSQL("INSERT INTO audio (title, title_key, is_ringtone, is_notification, is_alarm) VALUES (?, ?, 0, 1, 1)", new Object[] {title, title.toLowerCase()});
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // For a URI ending in digits, such as .../audio/media/2, the query is narrowed to that
            // _id and the caller's selection is dropped; any other URI uses the caller's
            // selection.
            String id = uri.getLastPathSegment();
            Cursor rows = db.query("audio", projection, id.matches("\\d+") ? "_id=" + id : selection, args, null, null, order);
            // A cursor from another process finds a repeated column name at its first place.
            MatrixCursor answer = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Every value is read with getString, so numbers such as _id come back as
                    // text, for example "2".
                    row[i] = rows.getString(i);
                }
                answer.addRow(row);
            }
            // The source cursor is closed once copied, because the answer holds its own rows.
            rows.close();
            return answer;
        }
    }

    /**
     * Climbs from the view showing this text to the RecyclerView's direct child, so callers can
     * click or long-press the whole list item. The text must sit inside a RecyclerView for the
     * loop to stop.
     */
    private static View row(Activity activity, String text) {
        View row = Screens.find(activity, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void theReminderStyleRowsSaveTheChosenStyleAndTheSwitchTurnsRemindersOff() throws Exception {
        // setup() runs create, start and resume, and visible() attaches the window so views get a
        // size and a place; settle then runs the work they posted.
        RemindAlertSettingActivity activity = Robolectric.buildActivity(RemindAlertSettingActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, activity.getString(R.string.alert_alarm_clock));
        // Choosing the alarm clock style stores "3" under preferences_alerts_type.
        assertEquals("3", CalendarSettingsFragment2.getPreferences(activity).getString("preferences_alerts_type", null));

        // The row's switch is the shown one: a tap on the row turns reminders off and hides the styles.
        Screens.clickRow(activity, activity.getString(R.string.open_calendar_remind));
        // With reminders switched off the stored type becomes "2".
        assertEquals("2", CalendarSettingsFragment2.getPreferences(activity).getString("preferences_alerts_type", null));
        assertEquals(View.GONE, activity.findViewById(R.id.alert_notify_options).getVisibility());
    }

    @Test
    public void theAllDayDefaultReminderOffersDaysBeforeAtATime() throws Exception {
        DefaultRemindersActivity activity = Robolectric.buildActivity(DefaultRemindersActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, activity.getString(R.string.preferences_all_day_default_reminders));
        // Opening the all-day row must show this option text for the lookup to find it.
        Screens.find(activity, "1 day before at 9:00 AM");
    }

    @Test
    public void theMonthAddInfoSwitchSavesTheHolidayFlag() throws Exception {
        MonthAddInfoSettingActivity activity = Robolectric.buildActivity(MonthAddInfoSettingActivity.class).setup().visible().get();
        Screens.settle();
        // The default of 0 means a missing preference counts as no flags set.
        int before = PreferenceHelper.getPreferences(activity).getInt("preference_calendar_add_info", 0);
        Screens.clickRow(activity, activity.getString(R.string.show_holiday_info));
        int after = PreferenceHelper.getPreferences(activity).getInt("preference_calendar_add_info", 0);
        // XOR keeps only the bits that changed, and the mask tests the holiday bit. For example,
        // before 0 and after HOLIDAY_INFO_FLAG gives a nonzero result, so the test passes
        // whichever way the flag flipped.
        assertTrue(((before ^ after) & PreferenceHelper.HOLIDAY_INFO_FLAG) != 0);
    }

    /**
     * Native graphics mode renders for real, which the coordinate-based tap relies on.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theHolidayPageListsTheCategoriesOfTheShippedHolidays() throws Exception {
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        // Public holidays shows its holidays, New Year's Day among them, without any tap, while
        // Festivals must be opened by the tap below.
        Screens.find(activity, "Public holidays");
        Screens.find(activity, "New Year's Day");
        // A tap on the closed category's name opens it.
        EventInfoActivityTest.tap(activity, Screens.find(activity, "Festivals"));
        Screens.find(activity, "Valentine's Day");
    }

    @Test
    public void aTapOnAHolidayInSelectionModeSelectsItToo() throws Exception {
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        // A long press enters selection mode with this holiday selected.
        row(activity, "International Workers' Day").performLongClick();
        Screens.settle();
        Screens.find(activity, "1 holiday selected");
        // In selection mode a plain tap on another holiday adds it, so the count goes from 1 to 2.
        Screens.clickRow(activity, "National Day");
        Screens.find(activity, "2 holidays selected");
    }

    @Test
    public void inSelectionModeACategoryCountMovesBesideItsCheckBoxAsTheHolidaysDo() throws Exception {
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        // getLocationInWindow fills x then y; only x, the sideways move, is compared.
        int[] count = new int[2];
        int[] holiday = new int[2];
        Screens.find(activity, "3 holidays").getLocationInWindow(count);
        Screens.find(activity, "New Year's Day").getLocationInWindow(holiday);
        int countBefore = count[0];
        int holidayBefore = holiday[0];
        row(activity, "International Workers' Day").performLongClick();
        Screens.settle();
        Screens.find(activity, "3 holidays").getLocationInWindow(count);
        Screens.find(activity, "New Year's Day").getLocationInWindow(holiday);
        // Both views must shift by the same amount: if the holiday moved 48 px right for the check
        // box, the count must move 48 px too.
        assertEquals("count moved as the holiday did", holiday[0] - holidayBefore, count[0] - countBefore);
    }

    /** Whether the check box that the row of this view draws (EditControl.draw) shows its checked state. */
    private static boolean holidayBoxDrawsChecked(View view) {
        // Climbs from any view in the row to the row's checkable layout.
        while (!(view instanceof com.evmerel.calendar.vsideslip.CheckableRelativeLayout)) {
            view = (View) view.getParent();
        }
        int[] state = ((com.evmerel.calendar.vsideslip.CheckableRelativeLayout) view).getEditControl().getCheckBox().getDrawable(true).getState();
        // The drawable's state is an array of attribute ids; the box counts as checked when
        // state_checked is among them.
        return java.util.Arrays.stream(state).anyMatch(s -> s == android.R.attr.state_checked);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void inSelectionModeAClosedHeadersTapChecksItsBoxAndASecondTapUnchecksItsHolidays() throws Exception {
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        // Enters selection mode with one holiday selected.
        row(activity, "International Workers' Day").performLongClick();
        Screens.settle();
        // A tap on the closed Festivals header selects its holidays, so the selected count must
        // then read 3.
        EventInfoActivityTest.tap(activity, Screens.find(activity, "Festivals"));
        Screens.find(activity, "3 holidays selected");
        assertTrue("the Festivals box draws checked", holidayBoxDrawsChecked(Screens.find(activity, "Festivals")));
        // The second tap clears them again, and the expand arrow then opens Festivals so its
        // holiday rows exist to inspect.
        EventInfoActivityTest.tap(activity, Screens.find(activity, "Festivals"));
        EventInfoActivityTest.tap(activity, row(activity, "Festivals").findViewById(R.id.img_expand));
        // R.id.list inside the Festivals item holds that category's holiday rows.
        android.view.ViewGroup festivals = row(activity, "Festivals").findViewById(R.id.list);
        // Requires at least one row so that the loop below cannot pass with nothing checked.
        assertTrue(festivals.getChildCount() > 0);
        for (int i = 0; i < festivals.getChildCount(); i++) {
            assertTrue("a festival's box draws checked", !holidayBoxDrawsChecked(festivals.getChildAt(i)));
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theOpenCategorysHeaderStaysPinnedUnderTheToolbarAndATapOnItClosesTheCategory() throws Exception {
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        // Festivals is opened before scrolling.
        EventInfoActivityTest.tap(activity, Screens.find(activity, "Festivals"));
        RecyclerView pinnedList = activity.findViewById(R.id.holiday_list);
        // A 100 px scroll followed by a drawn frame and a settle lets the sticky header update to
        // the category at the top.
        pinnedList.scrollBy(0, 100);
        Screens.drawFrame(activity);
        Screens.settle();
        View pinnedName = ((com.evmerel.calendar.holiday.StickyHeader) activity.findViewById(R.id.sticky_header)).getHeader().findViewById(R.id.title);
        // After the scroll the pinned header names Public holidays and is on screen.
        assertEquals("Public holidays", ((android.widget.TextView) pinnedName).getText().toString());
        assertTrue(pinnedName.isShown());
        // Tapping the pinned header closes Public holidays, so its New Year's Day must vanish from
        // every text under the list.
        EventInfoActivityTest.tap(activity, pinnedName);
        StringBuilder pinnedTexts = new StringBuilder();
        Screens.collectTexts(pinnedList, pinnedTexts);
        org.junit.Assert.assertFalse(pinnedTexts.toString(), pinnedTexts.toString().contains("New Year's Day"));
    }

    @Test
    public void deletingOneSelectedHolidayAsksWithItsNameAsTheTitle() throws Exception {
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        row(activity, "International Workers' Day").performLongClick();
        Screens.settle();
        // Delete is clicked from the menu shown in selection mode.
        Screens.clickRow(activity, activity.getString(R.string.vcalendar_delete));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // With one holiday selected, the dialog title puts that holiday's name in curly quotes.
        assertEquals("Delete “International Workers' Day”?", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theHolidaysDeleteBarShowsOnlyInSelectionModeAndTheLastHolidayScrollsClearOfIt() throws Exception {
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        // Before selection mode a finger on the lowest header reaches the header, not the delete bar.
        EventInfoActivityTest.tap(activity, Screens.find(activity, "International days"));
        row(activity, "Earth Day").performLongClick();
        Screens.drawFrame(activity);
        Screens.settle();
        ((RecyclerView) activity.findViewById(R.id.holiday_list)).scrollBy(0, 5000);
        int[] lastAt = new int[2];
        int[] barAt = new int[2];
        View earthDay = Screens.find(activity, "Earth Day");
        earthDay.getLocationInWindow(lastAt);
        activity.findViewById(R.id.linear_menu).getLocationInWindow(barAt);
        // The bottom of Earth Day, its top plus its height, must be at or above the delete bar's
        // top.
        assertTrue("Earth Day ends at " + (lastAt[1] + earthDay.getHeight()) + ", the delete bar starts at " + barAt[1], lastAt[1] + earthDay.getHeight() <= barAt[1]);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void searchingTheHolidayPageListsTheMatchingHoliday() throws Exception {
        // The permissions and the privacy flag are set before the activity is built, so the page
        // opens with them already in place.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        // New Year's Day's place is recorded before the search covers it, for the pixel check
        // below.
        View covered = Screens.find(activity, "New Year's Day");
        int[] at = new int[2];
        covered.getLocationInWindow(at);
        // The text field is the first child of the search container.
        android.widget.TextView field = (android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(R.id.search_view4)).getChildAt(0);
        // The field is clicked and settled before text is set, so search mode is open when the
        // query arrives.
        field.performClick();
        Screens.settle();
        field.setText("Christmas");
        Screens.settle();
        StringBuilder found = new StringBuilder();
        Screens.collectTexts(activity.findViewById(R.id.list_search_result), found);
        assertTrue(found.toString(), found.toString().contains("Christmas Day"));
        // The holiday list under the results is masked: its rows draw nothing through.
        View window = activity.getWindow().getDecorView();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(drawn));
        // Every pixel in New Year's Day's former rectangle must equal the rectangle's top-left
        // pixel: one flat colour, with no row text drawn through.
        for (int x = at[0]; x < at[0] + covered.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + covered.getHeight(); y++) {
                assertEquals("New Year's Day shows through the search at " + x + "," + y, drawn.getPixel(at[0], at[1]), drawn.getPixel(x, y));
            }
        }
        // Cancel fades the holiday list back in.
        Screens.clickRow(activity, activity.getString(android.R.string.cancel));
        // The sticky header must be back at full alpha exactly, with a tolerance of 0.
        assertEquals(1f, activity.findViewById(R.id.sticky_header).getAlpha(), 0f);
    }

    @Test
    public void aStoredStatusBarStyleZeroOpensTheReminderSettingsWithTheStatusBarRowChecked() throws Exception {
        // A stored "0" is written before the page opens.
        CalendarSettingsFragment2.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("preferences_alerts_type", "0").commit();
        RemindNewSettingActivity activity = Robolectric.buildActivity(RemindNewSettingActivity.class).setup().visible().get();
        Screens.settle();
        // Opening the page rewrites "0" to "1" and checks the status bar row, not the alarm row.
        assertEquals("1", CalendarSettingsFragment2.getPreferences(activity).getString("preferences_alerts_type", null));
        assertTrue(((CalRadioButtonPreference) activity.findViewById(R.id.reminder_status_bar_radio_button)).isRadioChecked());
        assertFalse(((CalRadioButtonPreference) activity.findViewById(R.id.reminder_alarm_radio_button)).isRadioChecked());
    }

    @Test
    public void theRingtonePickerOfTheReminderSettingsSavesTheChosenRingtone() throws Exception {
        Robolectric.setupContentProvider(InternalAudio.class, "media");
        RemindNewSettingActivity activity = Robolectric.buildActivity(RemindNewSettingActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, activity.getString(R.string.message_ringtone));
        row(activity, "Chime").performClick();
        Screens.settle();
        // Chime has _id 2, so the saved URI ends in /2 under the calendar_sound system setting.
        assertEquals("content://media/internal/audio/media/2", Settings.System.getString(activity.getContentResolver(), "calendar_sound"));
        // Going back to the reminder page must show the chosen sound's name.
        activity.onBackPressed();
        Screens.settle();
        Screens.find(activity, "Chime");
    }

    /** A ringtone of the list that the custom chooser hands back is the one checked in the list. */
    @Test
    public void aListedRingtoneFromTheChooserIsCheckedInTheList() throws Exception {
        Robolectric.setupContentProvider(InternalAudio.class, "media");
        RemindNewSettingActivity activity = Robolectric.buildActivity(RemindNewSettingActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, activity.getString(R.string.message_ringtone));
        // As the chooser page hands back its pick.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.evmerel.calendar.event.ActivityResultHolder(0, Activity.RESULT_OK,
                new android.content.Intent().putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/3"))));
        Screens.settle();
        // Its one row is the list's own, checked; no second row of it stands above the list.
        com.evmerel.calendar.uicomponent.CheckItem drops = row(activity, "Drops").findViewById(R.id.list_check);
        // The null check turns a missing check item into a failed assertion rather than an
        // exception.
        assertTrue(drops != null && drops.isChecked());
    }

    @Test
    public void draggingACalendarTabSavesTheNewOrder() throws Exception {
        // Registers the calendar test tables under the Calendars authority, which also serves the
        // tab table below.
        Robolectric.setupContentProvider(SelectVisibleCalendarsTest.CalendarTables.class, Calendars.CONTENT_URI.getAuthority());
        CalendarSettingsFragment2.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The tab table holds one row per shown calendar, with its calendar_id, a status and a
        // position.
        Uri tabs = Uri.parse("content://com.vivo.calendar.ex/calendars");
        String[] names = {"Work", "Home", "Sport"};
        // Inserts Work, Home and Sport in that order. Each tab row uses calendar_id i + 1, so they
        // are expected as ids 1, 2 and 3, at positions 0, 1 and 2 with status 1.
        for (int i = 0; i < names.length; i++) {
            ContentValues calendar = new ContentValues();
            calendar.put("calendar_displayName", names[i]);
            calendar.put("account_name", "me@example.com");
            calendar.put("account_type", "com.example.mail");
            // 700 is the calendar owner access level in CalendarContract.
            calendar.put("calendar_access_level", 700);
            resolver.insert(Calendars.CONTENT_URI, calendar);
            ContentValues tab = new ContentValues();
            tab.put("calendar_id", i + 1);
            tab.put("status", 1);
            tab.put("position", i);
            resolver.insert(tabs, tab);
        }
        CalendarsSortActivity activity = Robolectric.buildActivity(CalendarsSortActivity.class).setup().visible().get();
        Screens.settle();

        // A finger on Sport's handle lifts it just above Home.
        View handle = row(activity, "Sport").findViewById(R.id.drag_handle);
        int[] from = new int[2];
        int[] to = new int[2];
        handle.getLocationInWindow(from);
        Screens.find(activity, "Home").getLocationInWindow(to);
        // The finger goes down at the centre of Sport's drag handle.
        float x = from[0] + handle.getWidth() / 2f;
        float y = from[1] + handle.getHeight() / 2f;
        // Ends 12 px above Home's top edge, so the drop lands above Home.
        float endY = to[1] - 12;
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, step evenly from y to endY, with i = 5 at the halfway point. The
        // main looper advances 20 ms after each move so the drag sees time pass.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 10, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The finger lifts at endY 300 ms after going down.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, endY, 0));
        Screens.settle();

        StringBuilder order = new StringBuilder();
        // Reads the shown tabs by position and joins their calendar ids into one string.
        try (Cursor saved = resolver.query(tabs, new String[] {"calendar_id"}, "status=1", null, "position")) {
            while (saved.moveToNext()) {
                order.append(saved.getLong(0));
            }
        }
        // "132" means Work, then Sport, then Home.
        assertEquals("132", order.toString());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSearchResultsButtonScrollsToTheHolidayUnderAnOpaqueTitleBar() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        android.widget.TextView field = (android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(R.id.search_view4)).getChildAt(0);
        field.performClick();
        Screens.settle();
        field.setText("Christmas");
        Screens.settle();
        // Taps the button of the first search result's row.
        EventInfoActivityTest.tap(activity, activity.findViewById(R.id.list_search_result).findViewById(R.id.state_layout));
        Screens.drawFrame(activity);
        Screens.settle();
        // The list has scrolled under the title bar and search field: their backdrop covers it.
        Screens.find(activity, "Christmas Day");
        // An alpha of 255 means the title bar's backdrop is fully opaque over the scrolled list.
        assertEquals(255, activity.findViewById(R.id.blur_tool_layout).getBackground().getAlpha());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void afterASearchResultIsOpenedTheOpenCategoriesStillListTheirHolidays() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        // International days opened and closed again, then a festival found through the search.
        EventInfoActivityTest.tap(activity, Screens.find(activity, "International days"));
        Screens.settle();
        EventInfoActivityTest.tap(activity, Screens.find(activity, "International days"));
        Screens.settle();
        android.widget.TextView field = (android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(R.id.search_view4)).getChildAt(0);
        field.performClick();
        Screens.settle();
        field.setText("Christmas");
        Screens.settle();
        EventInfoActivityTest.tap(activity, activity.findViewById(R.id.list_search_result).findViewById(R.id.state_layout));
        Screens.drawFrame(activity);
        Screens.settle();
        Screens.find(activity, "Christmas Day");
        // Public holidays, which was open all along, must still list New Year's Day after the
        // search result is opened.
        Screens.find(activity, "New Year's Day");
    }
}
