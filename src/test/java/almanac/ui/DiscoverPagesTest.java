package almanac.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.discover.bean.response.ConstellationData;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;
import com.evmerel.calendar.discover.bean.response.SolarData;
import com.evmerel.calendar.discover.ui.AlmanacInfosActivity;
import com.evmerel.calendar.discover.ui.ConsInfoActivity;
import com.evmerel.calendar.discover.ui.FestivalInfosActivity;
import com.evmerel.calendar.discover.ui.DailyTextActivity;
import com.evmerel.calendar.discover.ui.TodayInHistoryActivity;
import com.evmerel.calendar.discover.ui.CalendarSubjectsActivity;
import com.evmerel.calendar.discover.ui.cards.subscribe.SubscribeCard;
import com.evmerel.calendar.discover.ui.views.AlmanacView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.calendar.model.EventInfo2;
import app.util.TimeZoneUtils;
import caldav.model.AccountInfo;
import calendar.uri.CalendarUris;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class DiscoverPagesTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The discover page's own card list, whose adapter makes each card as the page does. */
    private static androidx.recyclerview.widget.RecyclerView subjectsList(Object subjectsPage) throws ReflectiveOperationException {
        java.lang.reflect.Field listField = SubjectsFragment.class.getDeclaredField("recyclerView");
        listField.setAccessible(true);
        return (androidx.recyclerview.widget.RecyclerView) listField.get(subjectsPage);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The subscribe button lies below the page's title bar (in the subscribe bar at the page's foot), not over it. */
    private static void assertSubscribeBelowTitleBar(FragmentActivity activity) {
        int[] at = new int[2];
        activity.findViewById(R.id.btn_subscribe).getLocationInWindow(at);
        assertTrue("subscribe button at " + at[1], at[1] >= activity.findViewById(R.id.blur_title_layout).getHeight());
    }

    /** A day's text as the daily-text loader hands it on: the day, the sentence, its author and its picture. */
    private static AccountInfo dailyText(int julianDay, String sentence, String author) {
        AccountInfo text = new AccountInfo();
        text.setCode(julianDay);
        text.setUserName(sentence);
        text.setEmail(author);
        text.setMessage("file:///nonexistent.png");
        return text;
    }

    @Test
    public void theDiscoverPagesShowWhatTheirLoadersHandOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        FragmentActivity activity = Robolectric.buildActivity(DailyTextActivity.class).setup().visible().get();
        idle();
        DailyTextFragment page = (DailyTextFragment) activity.getSupportFragmentManager().getFragments().get(0);
        CalendarTime today = new CalendarTime();
        today.setNow();
        int day = CalendarTime.julianDay(today.getYear(), today.getMonth() + 1, today.getDayOfMonth());
        ArrayList<AccountInfo> texts = new ArrayList<>();
        texts.add(dailyText(day - 1, "Well begun is half done", "Aristotle"));
        texts.add(dailyText(day, "Seize the day", "Horace"));
        page.dismissLoading();
        page.showDailyText(texts);
        idle();
        StringBuilder shown = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.indexOf("Seize the day") >= 0);
        assertTrue(shown.toString(), shown.indexOf("Horace") >= 0);
        assertFalse(activity.findViewById(R.id.progress_bar).isShown());
        // The sentence starts below the toolbar.
        int[] sentence = new int[2];
        int[] bar = new int[2];
        Screens.find(activity, "Seize the day").getLocationInWindow(sentence);
        activity.findViewById(R.id.title_layout).getLocationInWindow(bar);
        assertTrue(sentence[1] + " under " + bar[1], sentence[1] >= bar[1] + activity.findViewById(R.id.title_layout).getHeight());
        // The title bar ("Back", the title) stays shown with the page at its top.
        assertTrue(activity.findViewById(R.id.title_layout).getAlpha() == 1f);
        // The day's date and its sentence lie on the day's shadowed card, as DailyTextView frames them.
        View dayCard = Screens.find(activity, "Seize the day");
        while (!(dayCard instanceof com.evmerel.calendar.discover.ui.views.DailyTextView)) {
            dayCard = (View) dayCard.getParent();
        }
        int[] cardFrameAt = new int[2];
        int[] dayDateAt = new int[2];
        View cardFrame = dayCard.findViewById(R.id.festival_Relative_layout);
        cardFrame.getLocationInWindow(cardFrameAt);
        dayCard.findViewById(R.id.daily_text_date).getLocationInWindow(dayDateAt);
        assertTrue(dayDateAt[1] + " on the card at " + cardFrameAt[1] + "+" + cardFrame.getHeight(), dayDateAt[1] >= cardFrameAt[1] && dayDateAt[1] < cardFrameAt[1] + cardFrame.getHeight() && sentence[1] > dayDateAt[1] && sentence[1] < cardFrameAt[1] + cardFrame.getHeight());

        // Today in history: its top event and its list, as its loader hands them on.
        activity = Robolectric.buildActivity(TodayInHistoryActivity.class).setup().visible().get();
        idle();
        TodayInHistoryFragment history = (TodayInHistoryFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ArrayList<TodayInHistoryInfo> events = new ArrayList<>();
        events.add(historyEvent("1969-07-20", "The first steps on the Moon"));
        events.add(historyEvent("1903-12-17", "The first powered flight"));
        for (int i = 0; i < 20; i++) {
            events.add(historyEvent((1901 + i) + "-12-17", "Event of " + (1901 + i)));
        }
        history.showTopEvent(events.get(0));
        history.showEvents(events);
        // The sources' logos go into the list's footer and the copy pinned below the list.
        history.showSourceIcons("file:///nonexistent.png", "file:///nonexistent.png", null);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        shown = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.indexOf("The first steps on the Moon") >= 0);
        assertTrue(shown.toString(), shown.indexOf("The first powered flight") >= 0);
        // An event's year reads as large as its title.
        float yearSize = ((TextView) Screens.find(activity, "1969")).getTextSize();
        assertTrue(yearSize + "px year", yearSize >= ((TextView) Screens.find(activity, "The first steps on the Moon")).getTextSize());
        Screens.drawFrame(activity);
        assertSubscribeBelowTitleBar(activity);
        // The top event heads the page, above the list (not drawn under it).
        int[] topEvent = new int[2];
        int[] eventsList = new int[2];
        activity.findViewById(R.id.important_event_title).getLocationInWindow(topEvent);
        activity.findViewById(R.id.events_list).getLocationInWindow(eventsList);
        assertTrue(topEvent[1] + " over " + eventsList[1], topEvent[1] + activity.findViewById(R.id.important_event_title).getHeight() <= eventsList[1]);
        // A finger's swipe up scrolls the list.
        long time = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 200, 600, 0));
        for (int y = 580; y >= 200; y -= 20) {
            activity.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 600 - y, android.view.MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 400, android.view.MotionEvent.ACTION_UP, 200, 200, 0));
        idle();
        assertTrue(activity.findViewById(R.id.scroll_container).getScrollY() > 0);

        // The constellation page, opened online: today's reading, as its loader reads it from its response.
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        activity = Robolectric.buildActivity(ConsInfoActivity.class).setup().visible().get();
        Screens.settle();
        JsonObject reading = new JsonObject();
        reading.addProperty("name", "Aries");
        reading.addProperty("all", "75%");
        reading.addProperty("summary", "Good day to finish old work");
        reading.addProperty("qfriend", "Taurus");
        reading.addProperty("datetime", "2026-12-17");
        ConstellationData cons = new Gson().fromJson(reading, ConstellationData.class);
        ConsInfoFragment consPage = (ConsInfoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The page asks for the reading when the network comes up; the request fails here (no server) and shows the
        // error page, then a later request's reading takes its place.
        consPage.onNetworkChanged(true);
        for (int i = 0; i < 25 && activity.findViewById(R.id.layout_net_error) == null; i++) {
            idle();
        }
        assertTrue(activity.findViewById(R.id.layout_net_error).isShown());
        consPage.onTodayDataLoaded(cons);
        idle();
        shown = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.indexOf("Good day to finish old work") >= 0);
        assertTrue(shown.toString(), shown.indexOf("Taurus") >= 0);
        Screens.drawFrame(activity);
        // The reading and the day tabs lie within the screen, the subscribe bar is back, and the error page is gone.
        assertTrue(activity.findViewById(R.id.tab_layout_content).isShown() && activity.findViewById(R.id.subscribe_layout).isShown());
        View screen = activity.getWindow().getDecorView();
        for (String text : new String[] {"Good day to finish old work", "Today", "This year"}) {
            int[] at = new int[2];
            View view = Screens.find(activity, text);
            view.getLocationInWindow(at);
            assertTrue(text + " at " + at[0] + "," + at[1], at[1] < screen.getHeight() && at[0] + view.getWidth() <= screen.getWidth());
        }
        assertFalse(activity.findViewById(R.id.layout_net_error).isShown());
        assertFalse(activity.findViewById(R.id.progress_bar).isShown());
        assertSubscribeBelowTitleBar(activity);
        // Tomorrow's rating reads to one decimal, as today's does: 75% of 5 is 3.8.
        consPage.onTomorrowDataLoaded(cons);
        assertEquals("3.8", ((TextView) activity.findViewById(R.id.tv_integrated_rate_tomorrow)).getText().toString());

        // The almanac: today's entry in its table, read by the page's own loader (its pages are built only online).
        ContentValues almanac = new ContentValues();
        almanac.put("data_key", CalendarTime.julianDayOffset(today.getMillis(true), today.getGmtOffset()));
        almanac.put("tiangandizhi", "Eleventh month, eighth day");
        almanac.put("yi", "Travel and weddings");
        app.getContentResolver().update(CalendarUris.almanac, almanac, "data_key=?", new String[] {almanac.getAsString("data_key")});
        activity = Robolectric.buildActivity(AlmanacInfosActivity.class).setup().visible().get();
        idle();
        shown = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.indexOf("Travel and weddings") >= 0);
        assertFalse(activity.findViewById(R.id.progress_bar).isShown());
        // The day's lines start below the title bar.
        int[] first = new int[2];
        Screens.find(activity, "Eleventh month, eighth day").getLocationInWindow(first);
        assertTrue(first[1] + " under the title bar", first[1] >= activity.findViewById(R.id.title_layout).getHeight());
        // The day's twelve hours share one row, the first hour at its start and the last at its end.
        int[] last = new int[2];
        activity.findViewById(R.id.tv_jixiong0).getLocationInWindow(first);
        activity.findViewById(R.id.tv_jixiong11).getLocationInWindow(last);
        assertTrue(first[0] + "," + first[1] + " and " + last[0] + "," + last[1], first[1] == last[1] && last[0] > first[0]);

        // A festival: its name, kind and slogan from the intent, its details as the solar loader reads them.
        activity = Robolectric.buildActivity(FestivalInfosActivity.class, new android.content.Intent(app, FestivalInfosActivity.class)
                .putExtra("festivalName", "Winter Solstice").putExtra("festivalNameCn", "Winter Solstice")
                .putExtra("festivalType", 3).putExtra("festivalDesc", "Longest night")).setup().visible().get();
        idle();
        JsonObject solar = new JsonObject();
        solar.addProperty("category", "Solar term");
        solar.add("alias", new Gson().toJsonTree(new String[] {"Midwinter", "Yule"}));
        solar.addProperty("abstracts", "The shortest day of the year");
        FestivalDetailsFragment festival = (FestivalDetailsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // A failed request first shows the error page with its own title bar; the data comes with the retry.
        festival.onNetworkError();
        festival.onSolarDataLoaded(new Gson().fromJson(solar, SolarData.class));
        festival.onFestivalLoaded("Winter Solstice", "Winter Solstice");
        idle();
        shown = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.indexOf("The shortest day of the year") >= 0);
        assertTrue(shown.toString(), shown.indexOf("Midwinter,Yule") >= 0);
        Screens.drawFrame(activity);
        // The banner names the festival and gives its slogan, each a whole line high.
        for (int id : new int[] {R.id.icon_festival_name, R.id.icon_festival_desc}) {
            TextView text = activity.findViewById(id);
            assertTrue(text.getText() + " is " + text.getHeight() + "px high", text.isShown() && text.getHeight() >= text.getLineHeight());
        }
        assertFalse(activity.findViewById(R.id.progress_bar).isShown());
        // The shared card holds the festival: its date at the picture's top, its details under the picture.
        View festivalCard = activity.findViewById(R.id.festival_Relative_layout);
        int[] festivalCardAt = new int[2];
        int[] festivalDateAt = new int[2];
        int[] festivalDetailsAt = new int[2];
        festivalCard.getLocationInWindow(festivalCardAt);
        activity.findViewById(R.id.festival_date).getLocationInWindow(festivalDateAt);
        Screens.find(activity, "The shortest day of the year").getLocationInWindow(festivalDetailsAt);
        int pictureBottom = festivalCardAt[1] + activity.findViewById(R.id.festival_image_layout).getBottom();
        assertTrue(festivalCardAt[1] + "," + festivalDateAt[1] + "," + pictureBottom + "," + festivalDetailsAt[1], festivalDateAt[1] >= festivalCardAt[1]
                && festivalDateAt[1] < pictureBottom && festivalDetailsAt[1] >= pictureBottom && festivalDetailsAt[1] < festivalCardAt[1] + festivalCard.getHeight());
        assertSubscribeBelowTitleBar(activity);

        // The subjects page: a subscribed channel in its table, read by the page's own loader once the calendar
        // policy is agreed; its card is fed as its own loader hands its data on (that loader stays silent while
        // its server can't be reached).
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_calendar_policy", true).commit();
        app.getSharedPreferences("http_request_time", 0).edit().putLong("req_sublist", System.currentTimeMillis()).commit();
        // (The channel table outlives a test, so the rows are replaced here and removed at the end.)
        for (int id : new int[] {3, 5, 9}) {
            app.getContentResolver().delete(CalendarUris.channelList, "channelId=" + id, null);
            ContentValues channel = new ContentValues();
            channel.put("channelId", id);
            channel.put("channelName", id == 3 ? "Almanac" : id == 5 ? "Constellations" : "Daily text");
            channel.put("status", 1);
            app.getContentResolver().insert(CalendarUris.channelList, channel);
            channel = new ContentValues();
            channel.put("channelId", id);
            channel.put("subState", 1);
            app.getContentResolver().update(CalendarUris.channelInfo, channel, "channelId=" + id, null);
        }
        activity = Robolectric.buildActivity(CalendarSubjectsActivity.class).setup().visible().get();
        idle();
        SubjectsFragment subjectsPage = (SubjectsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        java.lang.reflect.Field cardsField = SubjectsFragment.class.getDeclaredField("cards");
        cardsField.setAccessible(true);
        ArrayList<?> cards = (ArrayList<?>) cardsField.get(subjectsPage);
        // The cards load one after another: the constellation's comes first (its reading, unless its request failed already).
        for (Object card : cards) {
            ((SubscribeCard) card).onTodayDataLoaded(cons);
        }
        idle();
        for (Object card : cards) {
            ((SubscribeCard) card).showDailyText(texts);
        }
        idle();
        shown = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), shown);
        for (String text : new String[] {"Daily text", "Seize the day", "Unsubscribe"}) {
            assertTrue(shown.toString(), shown.indexOf(text) >= 0);
        }
        assertFalse(activity.findViewById(R.id.progress_bar).isShown());
        // The card's title reads at least as large as its sentence.
        float titleSize = ((TextView) Screens.find(activity, "Daily text")).getTextSize();
        assertTrue(titleSize + "px title", titleSize >= ((TextView) Screens.find(activity, "Seize the day")).getTextSize());
        // The almanac card's label and its lines read at least 12px.
        for (TextView text : new TextView[] {activity.findViewById(R.id.tv_card_title), (TextView) Screens.find(activity, "Travel and weddings")}) {
            assertTrue(text.getText() + " at " + text.getTextSize() + "px", text.getTextSize() >= 12);
        }
        // The almanac card is white.
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) ((View) activity.findViewById(R.id.tv_card_title).getParent()).getBackground()).getColor());
        // The constellation card (dropped above once its request fails), as the page's adapter makes and binds it and
        // its list lays it out: the sign's name sits on the title's line, the rating lines in the detail column.
        androidx.recyclerview.widget.RecyclerView list = subjectsList(subjectsPage);
        almanac.card.CardViewHolder consCard = (almanac.card.CardViewHolder) list.getAdapter().onCreateViewHolder(list, SubjectsFragment.CardType.CONSTELLATION_CARD);
        consCard.bind(cons, 0, 0);
        consCard.itemView.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        consCard.itemView.layout(0, 0, consCard.itemView.getMeasuredWidth(), consCard.itemView.getMeasuredHeight());
        TextView name = consCard.consNameText;
        int nameMiddle = name.getTop() + name.getHeight() / 2;
        assertTrue(name.getText() + " at " + nameMiddle, "Aries".contentEquals(name.getText()) && name.getParent() == consCard.titleText.getParent()
                && nameMiddle > consCard.titleText.getTop() && nameMiddle < consCard.titleText.getBottom());
        int lineStart = 0;
        for (View v = consCard.itemView.findViewById(R.id.today_all_index); v != consCard.itemView; v = (View) v.getParent()) {
            lineStart += v.getLeft();
        }
        View column = consCard.itemView.findViewById(R.id.cons_detail_layout);
        assertTrue(lineStart + "px", lineStart == ((ViewGroup.MarginLayoutParams) column.getLayoutParams()).getMarginStart());
        // The almanac, today-in-history, daily-text and festival cards, as the adapter makes them, bound and shown: the
        // yi line sits beside its icon, and each card's text starts at the start padding its holder gives its container.
        app.calendar.model.EventInfo2 almanacDay = new app.calendar.model.EventInfo2();
        almanacDay.setCreateTime(day);
        almanacDay.setTitle("Travel and weddings");
        int[] cardTypes = {SubjectsFragment.CardType.ALMANAC_CARD, SubjectsFragment.CardType.TODAY_HISTORY_CARD, SubjectsFragment.CardType.DAILY_TEXT_CARD, SubjectsFragment.CardType.FESTIVAL_CARD};
        Object[] cardData = {almanacDay, events.get(0), texts.get(1), new Gson().fromJson(solar, SolarData.class)};
        int[][] textInContainer = {{R.id.tv_yi_details, R.id.tv_yi_layout}, {R.id.tv_event_content, R.id.today_history_content_layout}, {R.id.tv_daily_content, R.id.daily_content_layout}, {R.id.tv_festival_content, R.id.tv_festival_layout}};
        for (int c = 0; c < cardTypes.length; c++) {
            almanac.card.CardViewHolder shownCard = (almanac.card.CardViewHolder) list.getAdapter().onCreateViewHolder(list, cardTypes[c]);
            shownCard.bind(cardData[c], 0, 3);
            android.widget.FrameLayout cardHost = new android.widget.FrameLayout(activity);
            activity.addContentView(cardHost, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cardHost.addView(shownCard.itemView);
            for (int pass = 0; pass < 2; pass++) {
                cardHost.measure(View.MeasureSpec.makeMeasureSpec(activity.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                cardHost.layout(0, 0, cardHost.getMeasuredWidth(), cardHost.getMeasuredHeight());
                idle();
            }
            int[] textAt = new int[2];
            int[] containerAt = new int[2];
            View cardText = shownCard.itemView.findViewById(textInContainer[c][0]);
            View textContainer = shownCard.itemView.findViewById(textInContainer[c][1]);
            cardText.getLocationInWindow(textAt);
            textContainer.getLocationInWindow(containerAt);
            if (c == 0) {
                int[] iconAt = new int[2];
                View yiIcon = shownCard.itemView.findViewById(R.id.icon_yi);
                yiIcon.getLocationInWindow(iconAt);
                assertTrue("yi icon at " + iconAt[1] + ", its line at " + textAt[1], iconAt[1] + yiIcon.getHeight() / 2 > textAt[1] && iconAt[1] + yiIcon.getHeight() / 2 < textAt[1] + cardText.getHeight() && textAt[0] >= iconAt[0] + yiIcon.getWidth());
            } else {
                assertTrue(cardTypes[c] + ": text at " + textAt[0] + ", its container at " + containerAt[0], textAt[0] - containerAt[0] == textContainer.getPaddingStart() && textContainer.getPaddingStart() > 0);
            }
            ((ViewGroup) cardHost.getParent()).removeView(cardHost);
        }
        // The month view's today-in-history card, as the discover adapter of the month's card list makes it: it shows its
        // main variant (the year and the event) within the card and hides the discover page's variant with its title.
        discover.adapter.SubscribeCardAdapter monthCards = new discover.adapter.SubscribeCardAdapter(activity.getLifecycle(), activity, true, false);
        almanac.card.CardViewHolder monthHistoryCard = (almanac.card.CardViewHolder) monthCards.onCreateViewHolder(list, discover.adapter.SubscribeCardAdapter.CardType.TODAY_HISTORY);
        monthHistoryCard.bind(events.get(0), 0, 0);
        android.widget.FrameLayout monthCardHost = new android.widget.FrameLayout(activity);
        activity.addContentView(monthCardHost, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthCardHost.addView(monthHistoryCard.itemView);
        monthCardHost.measure(View.MeasureSpec.makeMeasureSpec(activity.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        monthCardHost.layout(0, 0, monthCardHost.getMeasuredWidth(), monthCardHost.getMeasuredHeight());
        View monthEventTitle = monthHistoryCard.itemView.findViewById(R.id.tv_event_content_main);
        int[] monthTitleAt = new int[2];
        int[] monthCardAt = new int[2];
        monthEventTitle.getLocationInWindow(monthTitleAt);
        monthHistoryCard.itemView.getLocationInWindow(monthCardAt);
        assertTrue(monthTitleAt[1] + "+" + monthEventTitle.getHeight() + " in a card of " + monthHistoryCard.itemView.getHeight(), monthEventTitle.isShown()
                && !monthHistoryCard.itemView.findViewById(R.id.tv_event_title).isShown() && monthTitleAt[1] + monthEventTitle.getHeight() <= monthCardAt[1] + monthHistoryCard.itemView.getHeight());
        // The month view's almanac card likewise: its yi line lies within the card, the other variant's date is hidden.
        almanac.card.CardViewHolder monthAlmanacCard = (almanac.card.CardViewHolder) monthCards.onCreateViewHolder(list, discover.adapter.SubscribeCardAdapter.CardType.ALMANAC);
        monthAlmanacCard.bind(almanacDay, 0, 0);
        monthCardHost.removeAllViews();
        monthCardHost.addView(monthAlmanacCard.itemView);
        monthCardHost.measure(View.MeasureSpec.makeMeasureSpec(activity.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        monthCardHost.layout(0, 0, monthCardHost.getMeasuredWidth(), monthCardHost.getMeasuredHeight());
        View monthYiLine = monthAlmanacCard.itemView.findViewById(R.id.tv_yi_details);
        monthYiLine.getLocationInWindow(monthTitleAt);
        monthAlmanacCard.itemView.getLocationInWindow(monthCardAt);
        assertTrue(monthTitleAt[1] + "+" + monthYiLine.getHeight() + " in a card of " + monthAlmanacCard.itemView.getHeight(), monthYiLine.isShown()
                && !monthAlmanacCard.itemView.findViewById(R.id.tv_almanac_year_month_date).isShown() && monthTitleAt[1] + monthYiLine.getHeight() <= monthCardAt[1] + monthAlmanacCard.itemView.getHeight());
        // The month view's horoscope card: the day's five rating stars form one row.
        cards.ItemViewHolder monthConsCard = (cards.ItemViewHolder) monthCards.onCreateViewHolder(list, discover.adapter.SubscribeCardAdapter.CardType.CONSTELLATION);
        monthConsCard.bind(cons, 0, 0);
        monthCardHost.removeAllViews();
        monthCardHost.addView(monthConsCard.itemView);
        monthCardHost.measure(View.MeasureSpec.makeMeasureSpec(activity.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        monthCardHost.layout(0, 0, monthCardHost.getMeasuredWidth(), monthCardHost.getMeasuredHeight());
        View firstStar = monthConsCard.itemView.findViewById(R.id.star1);
        View lastStar = monthConsCard.itemView.findViewById(R.id.star5);
        assertTrue(firstStar.getLeft() + "," + firstStar.getTop() + " and " + lastStar.getLeft() + "," + lastStar.getTop(), lastStar.getLeft() > firstStar.getRight() && lastStar.getTop() < firstStar.getBottom() && firstStar.getTop() < lastStar.getBottom());
        app.getContentResolver().delete(CalendarUris.channelList, "channelId in (3, 5, 9)", null);
        app.getContentResolver().delete(CalendarUris.almanac, "data_key=?", new String[] {almanac.getAsString("data_key")});
    }

    /** Opened offline, the page shows its no-network page; once online, a finger's tap on its Retry takes that page away. */
    private static void assertOfflineRetryTaken(Class<? extends FragmentActivity> offlinePageClass, android.content.Intent offlineIntent) throws InterruptedException {
        Application offlineApp = RuntimeEnvironment.getApplication();
        offlineApp.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).putBoolean("sp_key_calendar_policy", true).commit();
        org.robolectric.Shadows.shadowOf(offlineApp).denyPermissions("android.permission.ACCESS_NETWORK_STATE");
        FragmentActivity offlinePage = Robolectric.buildActivity(offlinePageClass, offlineIntent).setup().visible().get();
        Screens.settle();
        assertTrue(offlinePage.findViewById(R.id.layout_net_not_connect).isShown());
        org.robolectric.Shadows.shadowOf(offlineApp).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        View retry = Screens.find(offlinePage, "Retry");
        int[] retryAt = new int[2];
        retry.getLocationInWindow(retryAt);
        long downAt = android.os.SystemClock.uptimeMillis();
        offlinePage.dispatchTouchEvent(android.view.MotionEvent.obtain(downAt, downAt, android.view.MotionEvent.ACTION_DOWN, retryAt[0] + retry.getWidth() / 2f, retryAt[1] + retry.getHeight() / 2f, 0));
        offlinePage.dispatchTouchEvent(android.view.MotionEvent.obtain(downAt, downAt + 50, android.view.MotionEvent.ACTION_UP, retryAt[0] + retry.getWidth() / 2f, retryAt[1] + retry.getHeight() / 2f, 0));
        Screens.settle();
        assertFalse(offlinePage.findViewById(R.id.layout_net_not_connect).isShown());
    }

    /** The daily text's error pages lie over its pager, so their Retry takes a tap. */
    @Test
    public void theDailyTextsRetryTakesATap() throws Exception {
        assertOfflineRetryTaken(DailyTextActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), DailyTextActivity.class));
    }

    /** Opened offline, the daily text's no-network page goes once the network comes back. */
    @Test
    public void theDailyTextsNoNetworkPageGoesWhenTheNetworkComesBack() throws Exception {
        Application offlineApp = RuntimeEnvironment.getApplication();
        offlineApp.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).putBoolean("sp_key_calendar_policy", true).commit();
        org.robolectric.Shadows.shadowOf(offlineApp).denyPermissions("android.permission.ACCESS_NETWORK_STATE");
        // The platform keeps its last connectivity change and hands it to each receiver that registers for it.
        offlineApp.sendStickyBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        FragmentActivity offlinePage = Robolectric.buildActivity(DailyTextActivity.class).setup().visible().get();
        Screens.settle();
        assertTrue(offlinePage.findViewById(R.id.layout_net_not_connect).isShown());
        org.robolectric.Shadows.shadowOf(offlineApp).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        offlineApp.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle();
        assertFalse(offlinePage.findViewById(R.id.layout_net_not_connect).isShown());
    }

    /** The festival's card stays hidden until its festival loads, so the error pages' Retry under it takes a tap. */
    @Test
    public void theFestivalsRetryTakesATap() throws Exception {
        assertOfflineRetryTaken(FestivalInfosActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), FestivalInfosActivity.class)
                .putExtra("festivalName", "Winter Solstice").putExtra("festivalNameCn", "Winter Solstice").putExtra("festivalType", 3));
    }

    /** On a dense screen the festival banner's title is as large as its dimension says, not scaled by the density twice. */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void theFestivalsTitleIsScaledOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        FragmentActivity activity = Robolectric.buildActivity(FestivalInfosActivity.class, new android.content.Intent(app, FestivalInfosActivity.class)
                .putExtra("festivalName", "Winter Solstice").putExtra("festivalNameCn", "Winter Solstice").putExtra("festivalType", 3)).setup().visible().get();
        idle();
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.discover_festival_lunar_title_size), ((TextView) activity.findViewById(R.id.icon_festival_name)).getTextSize(), 0.5f);
    }

    /** On a wide (unfolded) screen the month view's today-in-history card takes its fold layout and shows its event. */
    @Test
    @Config(qualifiers = "w700dp-h900dp")
    public void theMonthViewsWideCardShowsItsEvent() {
        FragmentActivity wideActivity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        android.widget.FrameLayout wideHost = new android.widget.FrameLayout(wideActivity);
        wideActivity.setContentView(wideHost);
        discover.adapter.SubscribeCardAdapter wideCards = new discover.adapter.SubscribeCardAdapter(wideActivity.getLifecycle(), wideActivity, true, false);
        almanac.card.CardViewHolder wideCard = (almanac.card.CardViewHolder) wideCards.onCreateViewHolder(wideHost, discover.adapter.SubscribeCardAdapter.CardType.TODAY_HISTORY);
        wideCard.bind(historyEvent("1969-07-20", "The first steps on the Moon"), 0, 0);
        wideHost.addView(wideCard.itemView);
        wideHost.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wideHost.layout(0, 0, wideHost.getMeasuredWidth(), wideHost.getMeasuredHeight());
        View wideTitle = wideCard.itemView.findViewById(R.id.tv_event_content_main);
        int[] wideTitleAt = new int[2];
        int[] wideCardAt = new int[2];
        wideTitle.getLocationInWindow(wideTitleAt);
        wideCard.itemView.getLocationInWindow(wideCardAt);
        assertTrue(wideTitleAt[1] + "+" + wideTitle.getHeight() + " in a card of " + wideCard.itemView.getHeight(), wideTitle.isShown()
                && !wideCard.itemView.findViewById(R.id.tv_event_title).isShown() && wideTitleAt[1] + wideTitle.getHeight() <= wideCardAt[1] + wideCard.itemView.getHeight());
    }

    /** The discover page's weather card hides its no-weather note with its layout when the day's weather is bound, and shows it without; bound again with weather, the recycled card shows its condition, its title at its pixel size on a dense screen. */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void theWeatherCardShowsTheWeatherOrItsNote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).putBoolean("sp_key_calendar_policy", true).commit();
        FragmentActivity weatherActivity = Robolectric.buildActivity(CalendarSubjectsActivity.class).setup().visible().get();
        idle();
        androidx.recyclerview.widget.RecyclerView weatherList = subjectsList(weatherActivity.getSupportFragmentManager().getFragments().get(0));
        android.widget.FrameLayout weatherHost = new android.widget.FrameLayout(weatherActivity);
        weatherActivity.addContentView(weatherHost, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String lisbon = "{\"city\":\"Lisbon\",\"futureEntryList\":[],\"liveEntry\":{\"condition\":\"Clouds\",\"liveNewIcon\":2,\"new_bg\":1},\"weatherCurWhitOutTemp\":\"21\",\"HLTemp\":\"15/23\"}";
        String[] weathers = {lisbon, "{}", lisbon};
        almanac.card.CardViewHolder weatherCard = (almanac.card.CardViewHolder) weatherList.getAdapter().onCreateViewHolder(weatherList, SubjectsFragment.CardType.WEATHER_CARD);
        weatherHost.addView(weatherCard.itemView);
        for (int w = 0; w < weathers.length; w++) {
            weatherCard.bind(new Gson().fromJson(weathers[w], com.evmerel.calendar.discover.bean.response.CalendarWeatherInfo.class), 0, 0);
            weatherHost.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            weatherHost.layout(0, 0, weatherHost.getMeasuredWidth(), weatherHost.getMeasuredHeight());
            idle();
            View note = weatherCard.itemView.findViewById(R.id.iv_without_info);
            View temperature = weatherCard.itemView.findViewById(R.id.iv_weather_temperature);
            TextView status = weatherCard.itemView.findViewById(R.id.iv_weather_status);
            assertTrue(w + " " + weathers[w], w != 1 ? temperature.isShown() && !note.isShown() && status.isShown() && "Clouds".contentEquals(status.getText())
                    : note.isShown() && !temperature.isShown());
        }
        TextView title = weatherCard.itemView.findViewById(R.id.tv_title);
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.discover_weather_bottom_title_size), title.getTextSize(), 1f);
    }

    /** The festival card bound again to a festival whose picture loads shows the picture alone, not the name of the festival before. */
    @Test
    public void aFestivalCardsLoadedPictureHidesTheNameBoundBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).putBoolean("sp_key_calendar_policy", true).commit();
        FragmentActivity activity = Robolectric.buildActivity(CalendarSubjectsActivity.class).setup().visible().get();
        idle();
        androidx.recyclerview.widget.RecyclerView list = subjectsList(activity.getSupportFragmentManager().getFragments().get(0));
        almanac.card.CardViewHolder card = (almanac.card.CardViewHolder) list.getAdapter().onCreateViewHolder(list, SubjectsFragment.CardType.FESTIVAL_CARD);
        com.evmerel.calendar.calendars.Festival spring = new com.evmerel.calendar.calendars.Festival();
        spring.setName("Spring Day");
        spring.setType(1);
        ((calendar.decor.FestivalCardHolder) card).bindCalendar(spring);
        card.bind(new SolarData(), 0, 3);
        TextView name = card.itemView.findViewById(R.id.icon_festival_name);
        assertTrue(name.getVisibility() == View.VISIBLE && "Spring Day".contentEquals(name.getText()));
        android.widget.ImageView background = card.itemView.findViewById(R.id.tv_festival_background);
        android.graphics.drawable.Drawable springPicture = background.getDrawable();

        java.io.File picture = new java.io.File(app.getCacheDir(), "lantern.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.evmerel.calendar.calendars.Festival lantern = new com.evmerel.calendar.calendars.Festival();
        lantern.setName("Lantern Day");
        lantern.setNote(picture.getPath());
        ((calendar.decor.FestivalCardHolder) card).bindCalendar(lantern);
        card.bind(new SolarData(), 0, 3);
        idle();
        idle();
        assertTrue(background.getDrawable() != springPicture);
        assertEquals(name.getText().toString(), View.GONE, name.getVisibility());
    }

    /** An event as the history loader reads it from its response. */
    private static TodayInHistoryInfo historyEvent(String date, String title) {
        JsonObject event = new JsonObject();
        event.addProperty("eventDate", date);
        event.addProperty("title", title);
        event.addProperty("content", title + ", told at length");
        return new Gson().fromJson(event, TodayInHistoryInfo.class);
    }

    /** The history page's no-network page lies over its scroll view, so its Retry takes a finger. */
    @Test
    public void theHistorysRetryTakesAFinger() throws Exception {
        assertOfflineRetryTaken(TodayInHistoryActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), TodayInHistoryActivity.class));
    }

    /** An almanac page shows only the day it is given: its month, and no hour left from the day before. */
    @Test
    public void theAlmanacPageShowsOnlyTheDayItIsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        FragmentActivity activity = Robolectric.buildActivity(AlmanacInfosActivity.class).setup().visible().get();
        idle();
        // The current page, looked up as the page's fragment does: by its position.
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.almanac_pager);
        AlmanacView page = pager.findViewById(pager.getCurrentItem());
        CalendarTime january = new CalendarTime();
        january.set(0, 0, 12, 10, 0, 2026);
        EventInfo2 fullDay = new EventInfo2();
        fullDay.setCode("[good1,good2,good3,good4,good5,good6,good7,good8,good9,good10,good11,good12]");
        page.setData(fullDay, january);
        idle();
        TextView lastHour = page.findViewById(R.id.tv_jixiong11);
        assertEquals("good12", lastHour.getText().toString());

        // The next day lists two hours only: the other ten show no data, not the day before's.
        EventInfo2 shortDay = new EventInfo2();
        shortDay.setCode("[ill1,ill2]");
        page.setData(shortDay, january);
        idle();
        assertEquals("ill2", ((TextView) page.findViewById(R.id.tv_jixiong1)).getText().toString());
        assertFalse(lastHour.getText().toString(), lastHour.getText().toString().contains("good"));

        // A day in March with no almanac shows March in its header.
        CalendarTime march = new CalendarTime();
        march.set(0, 0, 12, 10, 2, 2026);
        page.setData(null, march);
        idle();
        assertEquals(TimeZoneUtils.formatDateRange(activity, march.getMillisChecked(true), march.getMillisChecked(true), 20),
                ((TextView) page.findViewById(R.id.tv_date_year_month)).getText().toString());
    }
}
