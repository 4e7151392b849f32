/*
 * Holds the day's events for a card list: groupEvents sorts the raw events into a fixed section
 * order, tags each with a cardPosition and stores the result. The adapter then reads items through
 * getItem, getItemViewType and getCellType, using positions offset by getStartPosition. View types
 * combine the owner account with cardPosition, so the first, last and single rows of each account
 * kind get their own holders. onTimeChanged only asks the adapter to rebind; it does not regroup.
 */
package app.calendar.card;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.CalendarTime;

import app.calendar.cards.base.BaseCard2;
import base.CardSource;

import java.util.ArrayList;

public class EventsCard extends BaseCard2 implements CardSource {
    /**
     * View type ids for the first, last and single rows of each account kind; a middle row
     * (cardPosition 4) falls through to a layout resource id instead.
     */
    public static int defaultFirstType = 101;
    public static int defaultLastType = 102;
    public static int defaultSingleType = 103;
    public static int anniversaryFirstType = 104;
    public static int anniversaryLastType = 105;
    public static int anniversarySingleType = 106;
    public static int birthdayFirstType = 107;
    public static int birthdayLastType = 108;
    public static int birthdaySingleType = 109;
    public static int othersFirstType = 113;
    public static int othersLastType = 114;
    public static int othersSingleType = 115;
    public static int reservedTypeOne = 116;
    public static int reservedTypeTwo = 117;
    public static int reservedTypeThree = 118;
    public static int daysFirstType = 110;
    public static int daysLastType = 111;
    public static int daysSingleType = 112;

    /**
     * Number of sections counted by the last groupEvents call; all-day and timed events share one
     * section.
     */
    private int sectionCount = 0;

    @Override
    public Object getItem(int position) {
        // Positions are card-relative after subtracting getStartPosition; positions past the end,
        // or a null list, give null.
        int pos = position - getStartPosition();
        if (items == null || pos >= items.size()) {
            return null;
        }
        return items.get(pos);
    }

    // cardPosition: 1 single, 2 first, 3 last
    @Override
    public int getItemViewType(int position) {
        // Subscription events use alert_item whatever their position. Any other cardPosition,
        // including 4 for middle rows, returns the account's layout resource id, and a null item
        // returns event_list_item.
        Event ev = (Event) getItem(position);

        if (ev != null) {
            if ("Subscribe account".equals(ev.getOwnerAccount())) {
                return R.layout.alert_item;
            } else if ("Vivo Anniversary".equals(ev.getOwnerAccount())) {
                switch (ev.cardPosition) {
                    case 1: {
                        return anniversarySingleType;
                    }
                    case 2: {
                        return anniversaryFirstType;
                    }
                    case 3: {
                        return anniversaryLastType;
                    }
                    default: {
                        return R.layout.type_anniversary_layout;
                    }
                }
            } else if ("Birthday".equals(ev.getOwnerAccount())) {

                switch (ev.cardPosition) {
                    case 1: {
                        return birthdaySingleType;
                    }
                    case 2: {
                        return birthdayFirstType;
                    }
                    case 3: {
                        return birthdayLastType;
                    }
                    default: {
                        return R.layout.type_birthday_layout;
                    }
                }
            } else if ("Vivo Days Matter".equals(ev.getOwnerAccount())) {
                // The days-matter account uses type_lunar_birthday_layout as its middle-row type.
                switch (ev.cardPosition) {
                    case 1: {
                        return daysSingleType;
                    }
                    case 2: {
                        return daysFirstType;
                    }
                    case 3: {
                        return daysLastType;
                    }
                    default: {
                        return R.layout.type_lunar_birthday_layout;
                    }
                }
            } else if ("Vivo Others".equals(ev.getOwnerAccount())) {
                switch (ev.cardPosition) {
                    case 1: {
                        return othersSingleType;
                    }
                    case 2: {
                        return othersFirstType;
                    }
                    case 3: {
                        return othersLastType;
                    }
                    default: {
                        return R.layout.type_other_layout2;
                    }
                }
            } else {
                switch (ev.cardPosition) {
                    case 1: {
                        return defaultSingleType;
                    }
                    case 2: {
                        return defaultFirstType;
                    }
                    case 3: {
                        return defaultLastType;
                    }
                    default: {
                        return R.layout.event_list_item;
                    }
                }
            }
        } else {
            return R.layout.event_list_item;
        }
    }

    @Override
    public int getCardType() {
        return 3;
    }

    @Override
    public String getCardName() {
        return "EventsCard";
    }

    @Override
    public int getSpanCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getCellType(int position) {
        int count = getCount();
        int pos = position - getStartPosition();
        if (count == 1) {
            return 3;
        } else if (pos == 0) {
            return 0;
        } else if (pos == (count - 1)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void setItems(ArrayList list) {
        super.setItems(list);
    }

    /**
     * A time change rebinds the current items without regrouping, so cardPosition and order stay
     * as last grouped.
     */
    @Override
    public void onTimeChanged(CalendarTime time) {
        refreshCard();
    }

    public void refreshCard() {
        // Without an attached adapter the change is dropped.
        if (adapter != null) {
            adapter.onCardDataChanged(this);
        }
    }

    /**
     * Rebuilds items from scratch: events are split by owner account, the rest by allDay, and
     * appended in the order subscription, all-day, birthday, anniversary, days, others, timed.
     * Days-matter events enter only through daysEvents. Example: 2 all-day, 1 birthday and 3 timed
     * events give 6 items in that order and a sectionCount of 2. The Event objects are mutated
     * through cardPosition.
     */
    public void groupEvents(ArrayList events, ArrayList daysEvents) {
        ArrayList sortedEvents = new ArrayList();
        ArrayList<Event> timedEvents = new ArrayList();
        ArrayList<Event> subscriptionEvents = new ArrayList();
        ArrayList<Event> birthdayEvents = new ArrayList();
        ArrayList<Event> anniversaryEvents = new ArrayList();
        ArrayList<Event> othersEvents = new ArrayList();
        ArrayList<Event> allDayEvents = new ArrayList();
        boolean hasAllDayEvents = false;
        sectionCount = 0;

        // Separate events
        if (events != null) {
            for (int i = 0; i < events.size(); ++i) {
                // Every element is cast to Event, so the list must hold only Event objects.
                Event event = (Event) events.get(i);

                if ("Subscribe account".equals(event.getOwnerAccount())) {
                    subscriptionEvents.add(event);
                } else if ("Birthday".equals(event.getOwnerAccount())) {
                    birthdayEvents.add(event);
                } else if ("Vivo Anniversary".equals(event.getOwnerAccount())) {
                    anniversaryEvents.add(event);
                } else if ("Vivo Days Matter".equals(event.getOwnerAccount())) {
                    // 倒数日不做处理
                } else if ("Vivo Others".equals(event.getOwnerAccount())) {
                    othersEvents.add(event);
                } else if (event.allDay) {
                    allDayEvents.add(event);
                } else {
                    timedEvents.add(event);
                }
            }
        }

        // Subscribed accounts
        if (!subscriptionEvents.isEmpty()) {
            sectionCount++;
            sortedEvents.addAll(subscriptionEvents);
        }

        // Add all-day events
        if (!allDayEvents.isEmpty()) {
            sectionCount++;
            sortedEvents.addAll(allDayEvents);
            hasAllDayEvents = true;
        }

        // Add birthday events
        if (!birthdayEvents.isEmpty()) {
            sectionCount++;
            sortedEvents.addAll(birthdayEvents);
        }

        // Add anniversary events
        if (!anniversaryEvents.isEmpty()) {
            sectionCount++;
            sortedEvents.addAll(anniversaryEvents);
        }

        // Add days events
        if (daysEvents != null && !daysEvents.isEmpty()) {
            sectionCount++;
            sortedEvents.addAll(daysEvents);
        }

        // Add others events
        if (!othersEvents.isEmpty()) {
            sectionCount++;
            sortedEvents.addAll(othersEvents);
        }

        // Add timed events
        if (!timedEvents.isEmpty()) {
            // Timed events only open a new section when no all-day events exist; otherwise they
            // are counted with the all-day section.
            if (!hasAllDayEvents) {
                sectionCount++;
            }
            sortedEvents.addAll(timedEvents);
        }

        // cardPosition: 1 single, 2 first, 3 last, 4 middle
        if (sortedEvents.size() == 1) {
            ((Event) sortedEvents.get(0)).cardPosition = 1;
        } else if (sortedEvents.size() >= 2) {
            // Every item is first marked middle (4), then the ends are overwritten, so with two
            // items there is no middle and the result is first then last. An empty list assigns
            // nothing.
            for (int i = 0; i < sortedEvents.size(); ++i) {
                ((Event) sortedEvents.get(i)).cardPosition = 4;
            }
            ((Event) sortedEvents.get(0)).cardPosition = 2;
            ((Event) sortedEvents.get(sortedEvents.size() - 1)).cardPosition = 3;
        }
        // setItems receives the same Event objects, so any holder reading cardPosition sees these
        // values.
        setItems(sortedEvents);
    }
}
