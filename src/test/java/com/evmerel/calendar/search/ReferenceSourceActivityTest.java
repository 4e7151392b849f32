/*
 * Robolectric tests of the bottom sheet listing the events found for a search, run on a tall
 * screen of 411 by 1500 dp. Each test builds events from a hand-written parcel and passes them,
 * with the search text "visit", to ReferenceSourceActivity. It then inspects the sheet through the
 * latest dialog. The tests check the titles shown, the sheet's layout, a tap opening event
 * details, a year header after scrolling, and the list's item animator.
 */
package com.evmerel.calendar.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Parcel;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.EventInfoActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.torviria.widget.sheet.BottomSheetDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1500dp")
public class ReferenceSourceActivityTest {
    // An event as the search hands it on: parcelled in writeToParcel's order.
    private static AiEvent event(int eventId, String title, long begin) {
        // This is the begin time's Julian day with no offset, written below as both the start day
        // and the end day.
        int day = CalendarTime.julianDayOffset(begin, 0);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeInt(eventId);
        parcel.writeString(title);
        parcel.writeInt(0);
        parcel.writeLong(begin);
        // Every event ends one hour after it begins.
        parcel.writeLong(begin + 3600000L);
        parcel.writeInt(day);
        parcel.writeInt(day);
        parcel.writeString("UTC");
        parcel.writeString("Room");
        parcel.writeLong(begin);
        parcel.writeString("Cal");
        parcel.writeLong(begin);
        parcel.writeString("0");
        parcel.writeInt(0xff3366cc);
        // Rewinding to the start lets CREATOR read back the values just written; the parcel is
        // recycled once the event exists.
        parcel.setDataPosition(0);
        AiEvent event = AiEvent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return event;
    }

    /** Opens the sheet of the events found for "visit". */
    private static void openSheet(ArrayList<AiEvent> events) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReferenceSourceActivity.class);
        intent.putParcelableArrayListExtra("ai_event_list", events);
        intent.putExtra("ai_event_search_text", "visit");
        // Only setup is run. The events show in a dialog, which the tests reach through
        // ShadowDialog.
        Robolectric.buildActivity(ReferenceSourceActivity.class, intent).setup();
        Screens.settle();
    }

    @Test
    public void sheetShowsTheEventsTitles() throws InterruptedException {
        ArrayList<AiEvent> events = new ArrayList<>();
        events.add(event(7, "Dentist visit", System.currentTimeMillis()));
        events.add(event(7, "Team lunch", System.currentTimeMillis() + 86400000L));
        openSheet(events);

        StringBuilder texts = new StringBuilder();
        Screens.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.indexOf("Dentist visit") >= 0 && texts.indexOf("Team lunch") >= 0);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // Equal heights for the content and the list mean the list fills the whole sheet.
        assertEquals("the sheet shows more than the list", sheet.getContent().getHeight(), sheet.findViewById(R.id.recycler_view).getHeight());
    }

    @Test
    public void aTapOnTheSecondEventOpensItsDetails() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the accepted privacy-policy preference are set as for a user who granted
        // them, since the tap goes on to open a details page.
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        ArrayList<AiEvent> events = new ArrayList<>();
        events.add(event(7, "Dentist visit", 1797674400000L)); // Sat 19 Dec 2026, 10:00 UTC
        events.add(event(8, "Team lunch visit", 1797847200000L)); // Mon 21 Dec 2026, 10:00 UTC
        openSheet(events);

        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> titles = new ArrayList<>();
        // Collects the views whose text contains "Team lunch visit" and takes the first as the row
        // to tap.
        sheet.getWindow().getDecorView().findViewsWithText(titles, "Team lunch visit", View.FIND_VIEWS_WITH_TEXT);
        View title = titles.get(0);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the title's centre, in window coordinates, make a tap on the
            // second event.
            sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + title.getWidth() / 2f, at[1] + title.getHeight() / 2f, 0));
        }
        Screens.settle();
        Intent details = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", details);
        assertEquals(EventInfoActivity.class.getName(), details.getComponent().getClassName());
        // The details intent points at the event URI ending in 8, the second event's id.
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 8), details.getData());
    }

    /** The next year's header, scrolled to past a month of days, shows its year. */
    @Test
    public void theNextYearsHeaderShowsItsYearAfterScrolling() throws InterruptedException {
        ArrayList<AiEvent> events = new ArrayList<>();
        // Thirty daily events make the list long enough to need scrolling before the January event
        // is reached.
        for (int i = 0; i < 30; i++) {
            events.add(event(7, "Visit " + i, 1796119200000L + i * 86400000L)); // from Tue 1 Dec 2026, 10:00 UTC
        }
        events.add(event(8, "New year visit", 1799402400000L)); // Fri 8 Jan 2027, 10:00 UTC
        openSheet(events);

        androidx.recyclerview.widget.RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // A finger's scroll down to the end: rows leaving the top are bound again below.
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 300);
            Screens.settle();
        }
        ArrayList<View> years = new ArrayList<>();
        list.findViewsWithText(years, "2027", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view contains "2027", and it is laid out with a height, so the header bound
        // again after scrolling is not collapsed.
        assertEquals(1, years.size());
        assertTrue("the year is " + years.get(0).getHeight() + " px high", years.get(0).getHeight() > 0);
    }

    /** The list's animator fades an added item in from transparent, a removed one out from opaque, and shows a changed one again. */
    @Test
    public void itemsFadeInAndOut() throws InterruptedException {
        ArrayList<AiEvent> events = new ArrayList<>();
        events.add(event(7, "Dentist visit", System.currentTimeMillis()));
        openSheet(events);

        androidx.recyclerview.widget.RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        androidx.recyclerview.widget.RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(0);
        androidx.recyclerview.widget.SimpleItemAnimator animator = (androidx.recyclerview.widget.SimpleItemAnimator) list.getItemAnimator();
        // animateAdd sets the item fully transparent at once, before any animation runs.
        animator.animateAdd(item);
        assertEquals(0f, item.itemView.getAlpha(), 0f);
        // A change with no new holder, once run and settled, leaves the item fully opaque again.
        animator.animateChange(item, null, 0, 0, 0, 0);
        animator.runPendingAnimations();
        Screens.settle();
        assertEquals("a changed item stays faded out", 1f, item.itemView.getAlpha(), 0f);
        animator.animateRemove(item);
        // animateRemove starts from opaque, because the fade out has not run yet.
        assertEquals(1f, item.itemView.getAlpha(), 0f);
    }
}
