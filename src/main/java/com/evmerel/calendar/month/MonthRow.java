package com.evmerel.calendar.month;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.MonthBoxPainter;
import com.evmerel.calendar.box.NoteBoxPainter;
import com.evmerel.calendar.calendars.FestivalIndex;
import drawing.DrawCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A row of up to seven day boxes keyed by Julian day. Each day box can have one event box, and the
 * row has an optional footer. Subclasses decide through the create hooks which boxes exist.
 */
public abstract class MonthRow {
    private int yearMonth;
    private int firstIndex, lastIndex;
    private final HashMap dayBoxes = new HashMap(7);
    private final HashMap eventBoxes = new HashMap();
    private NoteBoxPainter footer;

    /**
     * Rebuilds the row starting at Julian day firstIndex and returns this so calls can chain.
     * prepare runs first, before any box is created or bound.
     */
    public MonthRow layout(int yearMonth, int firstIndex) {
        this.yearMonth = yearMonth;
        this.firstIndex = firstIndex;
        this.lastIndex = this.firstIndex + 6;
        prepare();
        int pos = this.firstIndex;
        int day = 0;
        BoxPainter p;
        BoxPainter eventBox;
        // New boxes are collected in local maps, so the lookup below still finds boxes from the
        // previous layout. A box is reused whenever its Julian day appears again, and days not in
        // this row are dropped at the swap.
        HashMap dayBoxes = new HashMap();
        HashMap eventBoxes = new HashMap();

        // pos and day only advance for columns that got a box
        for(int i = 0; i < 7; ++i) {
            p = (BoxPainter)this.dayBoxes.get(Integer.valueOf(pos));
            if (p == null) {
                // A null from the factory leaves this column empty, and the same Julian day is
                // tried again in the next column.
                p = createDayBox(this.yearMonth, i, pos);
            }

            if (p != null) {
                p.setState(day);
                bindBox(p, this.yearMonth, i, pos);
                dayBoxes.put(Integer.valueOf(pos), p);
                eventBox = createEventBox(this.yearMonth, i, pos);
                if (eventBox != null) {
                    eventBox.setState(day);
                    // Runs after bindBox, so the event box copies its day box in its bound state.
                    eventBox.copyFrom(p);
                    eventBoxes.put(Integer.valueOf(pos), eventBox);
                }

                ++pos;
                ++day;
            }
        }

        this.dayBoxes.clear();
        this.dayBoxes.putAll(dayBoxes);
        this.eventBoxes.clear();
        this.eventBoxes.putAll(eventBoxes);
        // The footer is created anew on every layout and never reused.
        this.footer = createFooter(yearMonth);
        return this;
    }

    /**
     * Fills each box's day data from maps keyed by Julian day. A null map clears that field on
     * every box instead of leaving it as it was.
     */
    public void bindDayInfo(HashMap infoMap, FestivalIndex festivalMap, HashMap NoteMap, HashMap locationMap) {
        CalendarTime tmp = new CalendarTime();
        Iterator beginIndex = this.dayBoxes.entrySet().iterator();

        while(beginIndex.hasNext()) {
            Map.Entry cnt = (Map.Entry)beginIndex.next();
            Integer iter = (Integer)cnt.getKey();
            BoxPainter it = (BoxPainter)cnt.getValue();
            it.getDayData().lunar = infoMap == null ? null : (String)infoMap.get(iter);
            it.getDayData().festivalGroup = festivalMap == null ? null : festivalMap.getFestivalGroup(iter.intValue());
            // A day with no festival group gets a null abbreviation, which also clears the
            // organizer text below.
            it.getDayData().abbreviation = festivalMap == null ? null : (festivalMap.getFestivalGroup(iter.intValue()) == null ? null : festivalMap.getFestivalGroup(iter.intValue()).getFirstDisplayName());
            it.getDayData().note = NoteMap == null ? null : (String)NoteMap.get(iter);
            it.getDayData().location = locationMap == null ? null : (String)locationMap.get(iter);
            tmp.setJulianDay(iter.intValue());
            it.getDayData().status = Utils.permissionState(tmp.getYear() + "", tmp.getDayOfYear() + "");
            // The location shows only when locationDisplay is positive; otherwise it is set to an
            // empty string, not null.
            it.getInfo().setLocation(it.getEnvironment().locationDisplay > 0 ? it.getDayData().location : "");
            it.getInfo().setOrganizer(it.getDayData().abbreviation);
            it.getInfo().setLunarText(it.getDayData().lunar);
            it.getInfo().setStatus(it.getDayData().status);
            // The annotation is written by setNotes, so notes must be set before this call for a
            // repeat rule to appear.
            it.getInfo().setRepeatRule(it.getEnvironment().annotationDisplay > 0 ? it.getDayData().annotation : null);
        }

        // Event boxes only get day data; their info texts and location are left as they were.
        beginIndex = this.eventBoxes.entrySet().iterator();

        while(beginIndex.hasNext()) {
            Map.Entry cnt1 = (Map.Entry)beginIndex.next();
            Integer iter1 = (Integer)cnt1.getKey();
            BoxPainter it = (BoxPainter)cnt1.getValue();
            it.getDayData().lunar = infoMap == null ? null : (String)infoMap.get(iter1);
            it.getDayData().festivalGroup = festivalMap == null ? null : festivalMap.getFestivalGroup(iter1.intValue());
            it.getDayData().abbreviation = festivalMap == null ? null : (festivalMap.getFestivalGroup(iter1.intValue()) == null ? null : festivalMap.getFestivalGroup(iter1.intValue()).getFirstDisplayName());
            it.getDayData().note = NoteMap == null ? null : (String)NoteMap.get(iter1);
            tmp.setJulianDay(iter1.intValue());
            it.getDayData().status = Utils.permissionState(tmp.getYear() + "", tmp.getDayOfYear() + "");
        }

    }

    /**
     * Same as bindDayInfo, except the abbreviation comes straight from detailsAbbrMap and
     * festivalGroup is left untouched.
     */
    public void bindDetails(HashMap infoMap, HashMap detailsAbbrMap, HashMap NoteMap, HashMap locationMap) {
        CalendarTime tmp = new CalendarTime();
        Iterator beginIndex = this.dayBoxes.entrySet().iterator();

        while(beginIndex.hasNext()) {
            Map.Entry cnt = (Map.Entry)beginIndex.next();
            Integer iter = (Integer)cnt.getKey();
            BoxPainter it = (BoxPainter)cnt.getValue();
            it.getDayData().lunar = infoMap == null ? null : (String)infoMap.get(iter);
            it.getDayData().abbreviation = detailsAbbrMap == null ? null : (String)detailsAbbrMap.get(iter);
            it.getDayData().note = NoteMap == null ? null : (String)NoteMap.get(iter);
            it.getDayData().location = locationMap == null ? null : (String)locationMap.get(iter);
            tmp.setJulianDay(iter.intValue());
            it.getDayData().status = Utils.permissionState(tmp.getYear() + "", tmp.getDayOfYear() + "");
            it.getInfo().setLocation(it.getEnvironment().locationDisplay > 0 ? it.getDayData().location : "");
            it.getInfo().setOrganizer(it.getDayData().abbreviation);
            it.getInfo().setLunarText(it.getDayData().lunar);
            it.getInfo().setStatus(it.getDayData().status);
            it.getInfo().setRepeatRule(it.getEnvironment().annotationDisplay > 0 ? it.getDayData().annotation : null);
        }

        beginIndex = this.eventBoxes.entrySet().iterator();

        while(beginIndex.hasNext()) {
            Map.Entry cnt1 = (Map.Entry)beginIndex.next();
            Integer iter1 = (Integer)cnt1.getKey();
            BoxPainter it = (BoxPainter)cnt1.getValue();
            it.getDayData().lunar = infoMap == null ? null : (String)infoMap.get(iter1);
            it.getDayData().abbreviation = detailsAbbrMap == null ? null : (String)detailsAbbrMap.get(iter1);
            it.getDayData().note = NoteMap == null ? null : (String)NoteMap.get(iter1);
            tmp.setJulianDay(iter1.intValue());
            it.getDayData().status = Utils.permissionState(tmp.getYear() + "", tmp.getDayOfYear() + "");
        }

    }

    /**
     * Day boxes paint first, then event boxes, then the footer, so later ones cover earlier ones.
     * HashMap order means day boxes are not painted in column order.
     */
    public void draw(DrawCanvas canvas) {
        Iterator iterator = this.dayBoxes.values().iterator();

        while(iterator.hasNext()) {
            BoxPainter p = (BoxPainter)iterator.next();
            if (p instanceof MonthBoxPainter) {
                MonthBoxPainter boxPainter = (MonthBoxPainter)p;
                // scaled today boxes are skipped here
                if (p.getEnvironment().scale != -1.0F && boxPainter.isHighlightDrawn() && (boxPainter.isToday() || boxPainter.isTodayDate())) {
                    continue;
                }

                p.draw(canvas);
            } else {
                p.draw(canvas);
            }
        }

        Iterator iterator1 = this.eventBoxes.values().iterator();

        while(iterator1.hasNext()) {
            BoxPainter boxPainter1 = (BoxPainter)iterator1.next();
            boxPainter1.draw(canvas);
        }

        if (this.footer != null) {
            this.footer.draw(canvas);
        }

    }

    /**
     * Like draw, but day boxes and the footer receive the refresh listener before painting; event
     * boxes do not.
     */
    public void drawSelected(DrawCanvas canvas, BoxPainter.OnRefreshListener refreshListener) {
        Iterator iterator = this.dayBoxes.values().iterator();

        while(iterator.hasNext()) {
            BoxPainter p = (BoxPainter)iterator.next();
            if (p instanceof MonthBoxPainter) {
                MonthBoxPainter boxPainter = (MonthBoxPainter)p;
                // scaled today boxes are skipped here
                if (p.getEnvironment().scale != -1.0F && boxPainter.isHighlightDrawn() && (boxPainter.isToday() || boxPainter.isTodayDate())) {
                    continue;
                }

                p.setRefreshListener(refreshListener);
                p.draw(canvas);
            } else {
                p.setRefreshListener(refreshListener);
                p.draw(canvas);
            }
        }

        Iterator iterator1 = this.eventBoxes.values().iterator();

        while(iterator1.hasNext()) {
            BoxPainter boxPainter1 = (BoxPainter)iterator1.next();
            boxPainter1.draw(canvas);
        }

        if (this.footer != null) {
            this.footer.setRefreshListener(refreshListener);
            this.footer.draw(canvas);
        }

    }

    public abstract BoxPainter createDayBox(int yearMonth, int column, int julianDay);

    /**
     * Returns the live map, which each layout clears and refills.
     */
    public HashMap getDayBoxes() {
        return this.dayBoxes;
    }

    public abstract BoxPainter createEventBox(int yearMonth, int column, int julianDay);

    public abstract NoteBoxPainter createFooter(int yearMonth);

    public void setPressed(boolean pressed) {
        Iterator iterator = this.dayBoxes.values().iterator();

        while(iterator.hasNext()) {
            BoxPainter p = (BoxPainter)iterator.next();
            if (p instanceof MonthBoxPainter) {
                ((MonthBoxPainter)p).setFlipping(pressed);
            }
        }

    }

    public abstract void prepare();

    public void refresh() {
        Iterator iterator = this.dayBoxes.values().iterator();

        while(iterator.hasNext()) {
            BoxPainter p = (BoxPainter)iterator.next();
            if (p instanceof MonthBoxPainter) {
                ((MonthBoxPainter)p).startFlip();
            }
        }

    }

    public void resetState() {
        Iterator iterator = this.dayBoxes.values().iterator();

        while(iterator.hasNext()) {
            BoxPainter p = (BoxPainter)iterator.next();
            if (p instanceof MonthBoxPainter) {
                ((MonthBoxPainter)p).stopFlip();
            }
        }

    }

    public abstract void bindBox(BoxPainter box, int yearMonth, int column, int julianDay);

    /**
     * events must not be null. Each box gets the list for its Julian day, or null when that day
     * has none.
     */
    public void setEvents(HashMap events) {
        Iterator iterator = this.dayBoxes.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Integer em = (Integer)entry.getKey();
            BoxPainter p = (BoxPainter)entry.getValue();
            p.getDayData().events = (ArrayList)events.get(em);
            p.getInfo().setEventsInfo(false, p.getDayData().events);
            // Only a box whose day equals its environment's rowIndex recomputes selectedFlag; the
            // others keep their flag.
            if (em.intValue() != p.getEnvironment().rowIndex) {
                continue;
            }

            p.getEnvironment().selectedFlag = false;
            if (p.getDayData().events != null && p.getDayData().events.size() > 0) {
                long time = System.currentTimeMillis();
                Iterator eventIterator = p.getDayData().events.iterator();
                while(eventIterator.hasNext()) {
                    Event ev = (Event)eventIterator.next();
                    // One event later than the current moment is enough to set the flag; past
                    // events never set it.
                    if (ev.startMillis > time) {
                        p.getEnvironment().selectedFlag = true;
                        break;
                    }
                }
            }
        }

        Iterator iterator1 = this.eventBoxes.entrySet().iterator();

        while(iterator1.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator1.next();
            Integer em = (Integer)entry.getKey();
            BoxPainter p = (BoxPainter)entry.getValue();
            p.getDayData().events = (ArrayList)events.get(em);
            if (em.intValue() != p.getEnvironment().rowIndex) {
                continue;
            }

            p.getEnvironment().selectedFlag = false;
            if (p.getDayData().events != null && p.getDayData().events.size() > 0) {
                long time1 = System.currentTimeMillis();
                Iterator eventIterator = p.getDayData().events.iterator();
                while(eventIterator.hasNext()) {
                    Event ev = (Event)eventIterator.next();
                    if (ev.startMillis > time1) {
                        p.getEnvironment().selectedFlag = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets two flags on every event box. pressed is set when today has an event still ahead, and
     * selectedFlag when the selected day has an event after now.
     */
    protected void updateEventFlags(int todayJD, int selectJD) {
        boolean selectedValue = false;
        boolean pressedValue = false;
        Iterator iterator = this.eventBoxes.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            int day = ((Integer)entry.getKey()).intValue();
            BoxPainter box = (BoxPainter)entry.getValue();
            // Only today and the selected day are looked at, and only when they have at least one
            // event.
            if (day != todayJD && day != selectJD || box.getDayData().events == null || box.getDayData().events.size() <= 0) {
                continue;
            }

            // When todayJD equals selectJD, this branch wins, so only pressed can be set from that
            // day.
            if (day == todayJD) {
                // the current time of day, placed on todayJD
                CalendarTime tmpToday = new CalendarTime();
                tmpToday.setToNow();
                CalendarTime tmpItem = new CalendarTime();
                tmpItem.setJulianDay(todayJD);
                tmpItem.setHour(tmpToday.getHour());
                tmpItem.setMinute(tmpToday.getMinute());
                tmpItem.setSecond(tmpToday.getSecond());
                // Today's events are compared against today's date at the current clock time.
                long dpi = tmpItem.getMillisTruncated();

                for(int itemIndex = 0; itemIndex < box.getDayData().events.size(); ++itemIndex) {
                    if (((Event)box.getDayData().events.get(itemIndex)).startMillis > dpi) {
                        pressedValue = true;
                        break;
                    }
                }
                continue;
            }

            long dpi = System.currentTimeMillis();

            for(int itemIndex = 0; itemIndex < box.getDayData().events.size(); ++itemIndex) {
                if (((Event)box.getDayData().events.get(itemIndex)).startMillis > dpi) {
                    selectedValue = true;
                    break;
                }
            }
        }

        // Both results are ORed over all boxes and then written to every event box's environment,
        // not just the matching day.
        iterator = this.eventBoxes.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            BoxPainter box = (BoxPainter)entry.getValue();
            box.getEnvironment().pressed = pressedValue;
            box.getEnvironment().selectedFlag = selectedValue;
        }
    }

    /**
     * Notes are indexed by Julian day minus beginIndex. With beginIndex 100, day 103 takes
     * notes[3]. Day 99, or any day past the list's end, keeps its old annotation.
     */
    public void setNotes(int beginIndex, ArrayList notes) {
        Iterator iterator = this.dayBoxes.entrySet().iterator();

        Map.Entry entry;
        int cnt;
        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            cnt = ((Integer)entry.getKey()).intValue() - beginIndex;
            if (cnt >= 0 && cnt < notes.size()) {
                ((BoxPainter)entry.getValue()).getDayData().annotation = (WeatherInfo2)notes.get(cnt);
            }
        }

        iterator = this.eventBoxes.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            cnt = ((Integer)entry.getKey()).intValue() - beginIndex;
            if (cnt >= 0 && cnt < notes.size()) {
                ((BoxPainter)entry.getValue()).getDayData().annotation = (WeatherInfo2)notes.get(cnt);
            }
        }

    }

    /**
     * The same environment object is handed to every day box, every event box and the footer.
     */
    public void setEnvironment(BoxExternalEnvironment environment) {
        Iterator iterator = this.dayBoxes.values().iterator();

        BoxPainter p;
        while(iterator.hasNext()) {
            p = (BoxPainter)iterator.next();
            p.setEnvironment(environment);
        }

        iterator = this.eventBoxes.values().iterator();

        while(iterator.hasNext()) {
            p = (BoxPainter)iterator.next();
            p.setEnvironment(environment);
        }

        if (this.footer != null) {
            this.footer.setEnvironment(environment);
        }

    }
}
