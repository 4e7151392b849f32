/*
 * Forwards card-exposure reports to the application's shared VcdTracker while holding back
 * repeats: shownCards remembers the last duration reported for each id, and setCardType with a new
 * type clears it. The single instance keeps the application context only weakly, and release
 * empties its state and drops the singleton.
 */
package app.analytics;

import android.content.Context;

import com.evmerel.calendar.CalendarApplication;

import app.util.CalLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class CardMonitor {
    private WeakReference contextRef;
    private Integer cardType;
    private HashMap shownCards;
    private static volatile CardMonitor instance;

    private CardMonitor(Context ctx) {
        this.contextRef = new WeakReference(ctx.getApplicationContext());
        this.shownCards = new HashMap();
    }

    public static CardMonitor getInstance(Context ctx) {
        if (instance == null) {
            synchronized (CardMonitor.class) {
                if (instance == null) {
                    instance = new CardMonitor(ctx);
                }
            }
        }
        return instance;
    }

    public void setCardType(int type) {
        if (cardType != null && cardType.intValue() == type) {
            return;
        }
        cardType = type;
        if (shownCards != null) {
            shownCards.clear();
        }
    }

    public void release() {
        if (shownCards != null) {
            shownCards.clear();
            shownCards = null;
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        instance = null;
    }

    public void reportCard(int count, String key, String title, String type, int duration, String extra) {
        reportCardEvent(count, key, title, type, duration, extra, "2", "3", "2");
    }

    /**
     * A report is skipped when its key+type+extra1 id was already sent with the same duration. A
     * second call with duration 3 is dropped, but one with duration 4 replaces the entry and is
     * sent. When extra is "1", duration also acts as the card type: the first such call adopts it,
     * and calls with another value are dropped.
     */
    public void reportCardEvent(int count, String key, String title, String type, int duration, String extra, String extra1, String extra2, String extra3) {
        if ("1".equals(extra)) {
            if (cardType == null) {
                cardType = duration;
            } else if (cardType.intValue() != duration) {
                return;
            }
        }
        String id = key + type + extra1;
        boolean shown = shownCards.containsKey(id);
        if (shown && duration == ((Integer) shownCards.get(id)).intValue()) {
            CalLog.info("CardMonitor", "same card, return!");
            return;
        }
        // The entry is recorded before the context check, so a report lost because the context is
        // gone still holds back a later identical one.
        shownCards.put(id, duration);
        if (contextRef != null && contextRef.get() != null) {
            ((CalendarApplication) contextRef.get()).getLazyHelper().getVcdTracker().reportCardClick017(count, key, title, type, duration, extra, extra1, extra2, extra3);
        }
    }

}
