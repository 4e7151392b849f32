/*
 * Shared helper for the month fragment's card list. loadCards filters and sorts the day's events,
 * then pushes them into the RecyclerView's CardListAdapter. Other methods open the festival and
 * subjects screens, route card clicks to booking or VcdTracker reporting, and start
 * EventsReportService with the values built by buildCardArgs. One instance is created by
 * double-checked locking, and release tears down the card cache, the subscription assistant and
 * DataLoader before dropping it.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import ads2.BrandVcdAssistant;
import app.calendar.cards.CardListAdapter;
import app.cardcache.CardCacheManager;
import cards.SubscribeCardsAssistant;
import app.util.CalLog;
import app.util.CommonUtils;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.EventsReportService;
import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.discover.ui.CalendarSubjectsActivity;
import com.evmerel.calendar.discover.ui.FestivalInfosActivity;
import com.evmerel.calendar.month.MonthFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CardHelper {
    private static volatile CardHelper instance = null;

    private CardHelper() {
    }

    /**
     * Compares by calendar day, not by millisecond: both instants become Julian day numbers using
     * time's own GMT offset, so two moments on the same local day count as equal.
     */
    private boolean isOnOrAfter(CalendarTime time, long otherMillis) {
        long myJulianDay = CalendarTime.julianDayOffset(time.getMillisChecked(true), time.getGmtOffset());
        long otherJulianDay = CalendarTime.julianDayOffset(otherMillis, time.getGmtOffset());
        return myJulianDay >= otherJulianDay;
    }

    public static CardHelper getInstance() {
        if (instance == null) {
            synchronized (CardHelper.class) {
                if (instance == null) {
                    instance = new CardHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Mutates events in place and returns the same list, and loadCards relies on that by ignoring
     * the return value. Events whose compareDay is below zero are dropped. So are events whose
     * compareDay is above zero and whose day falls after time's day: an event on Julian day
     * 2460001 with time on 2460000 gives 2460000 >= 2460001 false, so it is removed. With a null
     * time nothing is removed and the list is only sorted, which needs the elements to be mutually
     * Comparable.
     */
    private ArrayList filterEvents(ArrayList events, CalendarTime time) {
        if (time != null) {
            Iterator it = events.iterator();
            while (it.hasNext()) {
                Event event = (Event) it.next();
                int relationship = event.compareDay(time);
                if (relationship < 0 || (relationship > 0 && !isOnOrAfter(time, event.getTimeMillis()))) {
                    it.remove();
                }
            }
        }
        Collections.sort(events);
        return events;
    }

    public static void startFestivalActivity(Context ctx, Festival festival) {
        Intent intent = new Intent();
        intent.setClass(ctx, FestivalInfosActivity.class);
        intent.putExtra("festivalName", festival.getName());
        intent.putExtra("festivalNameCn", festival.getIconName());
        intent.putExtra("festivalTime", festival.getSolarDate().getMillisChecked(true));
        intent.putExtra("festivalType", festival.getType());
        intent.putExtra("mIconUrl", festival.getNote());
        intent.putExtra("festivalDesc", festival.getDescription());
        ctx.startActivity(intent);
    }

    public void clearCardCache() {
        CardCacheManager.getInstance().clear();
    }

    /**
     * Returns null for any adapter that is not a CardListAdapter. Otherwise it returns the item
     * count minus one as a decimal string and the card text, so 5 items give {"4", text}.
     */
    public String[] buildCardArgs(RecyclerView.Adapter adapter) {
        String[] result = null;
        if (adapter instanceof CardListAdapter) {
            CardListAdapter listAdapter = (CardListAdapter) adapter;
            result = new String[]{
                adapter.getItemCount() - 1 + "",
                listAdapter.getCardText()
            };
        }
        return result;
    }

    public void startSubjectsActivity(Context ctx) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(ctx, CalendarSubjectsActivity.class);
        ctx.startActivity(intent);
    }

    public void loadCards(Lifecycle lifecycle, RecyclerView recyclerView, ArrayList prevList, List curList, ArrayList newList, int state, int type, MonthFragment.UpdateCallback callback) {
        if (recyclerView == null) {
            return;
        }
        // The cast throws ClassCastException if the list holds another adapter type; a null
        // adapter just ends the call.
        CardListAdapter adapter = (CardListAdapter) recyclerView.getAdapter();
        CalLog.debug("ExpendAdapter", "loadCards adpater : " + adapter);
        if (adapter == null) {
            return;
        }
        CalendarTime time = CalendarController.getInstance(recyclerView.getContext()).getTime();
        // Only newList is filtered against the controller's current time; prevList and curList go
        // to the adapter as given.
        filterEvents(newList, time);
        adapter.setSelectedDate(time);
        adapter.onDestroyCards();
        adapter.updateEvents(state, type, prevList, curList, newList);
        adapter.refreshDiscover();
        adapter.stopWeatherUpdates();
        adapter.notifyWeatherSystem();
        adapter.refreshDisturb();
        if (callback != null) {
            // Posting queues the callback on the view's message queue, so it runs after this
            // method and the adapter updates above have returned.
            recyclerView.post(new Runnable() {
                public void run() {
                    callback.update();
                }
            });
        }
    }

    public void performCardClick(MonthFragment fragment, Object data, int offset) {
        Activity act = fragment.getActivity();
        // getActivity() is null once the fragment is detached; that case and a finishing activity
        // both end the click without action.
        if (act == null || act.isFinishing()) {
            return;
        }
        if (data instanceof Event) {
            CommonUtils.openTicketBooking(act, 1);
        } else if (data instanceof Festival) {
            Festival festival = (Festival) data;
            VcdTracker tracker = VcdTracker.getInstance(act);
            // Position is reported 1-based: offset 0 is sent as 1.
            tracker.reportCardPosition(offset + 1, "1", festival.getName(), "", "FestivalCard", 1);
        } else {
            CalLog.warn("ExpendAdapter", "performCardClick unknown card data");
        }
    }

    public void release(Context ctx) {
        CardCacheManager.getInstance().release();
        SubscribeCardsAssistant.getInstance().release();
        DataLoader.getInstance(ctx).release();
        // Clearing the singleton makes the next getInstance build a new CardHelper.
        instance = null;
    }

    public void initTracker(Context ctx) {
        BrandVcdAssistant.getInstance().reportAppOpen(ctx);
    }

    public void reportEvents(Context ctx, String[] args) {
        // args may be null, which sends no extras; otherwise it needs at least two entries. Any
        // exception from reading args or starting the service, such as one from a short array, is
        // logged and swallowed.
        try {
            Intent i = new Intent();
            if (args != null) {
                i.putExtra("card_count", args[0]);
                i.putExtra("card_name", args[1]);
            }
            i.setClass(ctx, EventsReportService.class);
            ctx.startService(i);
        } catch (Exception e) {
            CalLog.error("ExpendAdapter", "startToReportEvents catch exception");
        }
    }

}
