/*
 * Keeps one month grid of day painters keyed by Julian day, plus an optional header painter and
 * optional secondary painters for the same days. layout builds or reuses the painters through the
 * subclass hooks. The bind methods then fill each painter's day data and display info from maps
 * keyed by the same day numbers. draw paints the header, then the main painters, then the
 * secondary ones. The bind and draw methods read each painter's environment, so painters need one
 * first; attachEnvironment sets it on every painter present at call time.
 */
package com.evmerel.calendar.month;

import app.util.CalLog;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.box.BoxData;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.MonthBoxPainter;
import com.evmerel.calendar.calendars.FestivalIndex;

import drawing.DrawCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Subclasses decide the cells: prepareCells runs first in each layout, then createBox and
 * createExtraBox supply painters per cell and configureBox adjusts each placed one.
 */
public abstract class MonthBoxGrid implements Cloneable {

    /**
     * Number of week rows placed by the last layout; each row has seven cells.
     */
    private int rows;

    /**
     * Set by layout to the key of the first cell; later cells count up from it, and getEnvironment
     * reads the painter stored at this key.
     */
    private int columns;

    /**
     * Key of the last cell of a full grid, set by layout.
     */
    private int lastDay;

    /**
     * 星期
     */
    private BoxPainter headerBox;

    /**
     * 日期
     */
    private HashMap boxes = new HashMap();

    /**
     * 副日期
     */
    private HashMap extraBoxes = new HashMap();

    /**
     * Returns the painter for a day that has none from the previous layout; returning null leaves
     * the cell empty, and the same day is offered to the next cell.
     */
    public abstract BoxPainter createBox(int row, int column, int cell);

    /**
     * Called at the start of every layout, after rows and columns are set and before the header
     * and any painter are created.
     */
    public abstract void prepareCells();

    /**
     * Called for every placed painter, reused or new, after its row and state are set and before
     * it is stored.
     */
    public abstract void configureBox(BoxPainter box, int row, int column, int cell);

    /**
     * Default has no header, so draw and attachEnvironment skip it; called on each layout,
     * replacing the previous header.
     */
    public BoxPainter createHeader() {
        return null;
    }

    /**
     * Default makes no secondary painters. Unlike main painters these are not reused: a fresh one
     * is requested for each placed cell on every layout.
     */
    public BoxPainter createExtraBox(int row, int column, int cell) {
        return null;
    }

    /**
     * Hands out weather entries: element i of weatherData goes to the painter whose day key is
     * begin + i, in both maps. For begin 2459000, day 2459003 gets element 3; days before begin or
     * past the list end keep their previous weather. Elements must be WeatherInfo2 or the cast
     * throws.
     */
    public void assignEvents(int begin, ArrayList weatherData) {
        Entry entry;
        Iterator it;

        it = boxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            final int index = ((Integer) entry.getKey()).intValue() - begin;
            if (index >= 0 && index < weatherData.size()) {
                // 分发天气并绑定数据
                ((BoxPainter) entry.getValue()).getDayData().weatherInfo = (WeatherInfo2) weatherData
                    .get(index);
            }
        }
        it = extraBoxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();
            // 分发天气
            final int index = ((Integer) entry.getKey()).intValue() - begin;
            if (index >= 0 && index < weatherData.size()) {
                ((BoxPainter) entry.getValue()).getDayData().weatherInfo = (WeatherInfo2) weatherData
                    .get(index);
            }
        }
    }

    /**
     * Recomputes only workLeaveType for main painters, from the year and day of year of each key's
     * Julian day; info and secondary painters are not updated.
     */
    public void updateDateLabels() {

        // One CalendarTime is reused for every key; each setJulianDay overwrites it.
        CalendarTime time = new CalendarTime();
        Entry entry;
        Iterator it;

        it = boxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();
            time.setJulianDay(((Integer) entry.getKey()).intValue());
            ((BoxPainter) entry.getValue()).getDayData().workLeaveType = Utils.permissionState(""
                + time.getYear(), "" + time.getDayOfYear());
        }
    }

    /**
     * Sets env on the header and on every main and secondary painter currently stored; painters
     * created by a later layout do not get it from this call.
     */
    public void attachEnvironment(BoxExternalEnvironment env) {
        Iterator it;

        if (headerBox != null) {
            headerBox.setEnvironment(env);
        }

        it = boxes.values().iterator();
        while (it.hasNext()) {
            ((BoxPainter) it.next()).setEnvironment(env);
        }

        it = extraBoxes.values().iterator();
        while (it.hasNext()) {
            ((BoxPainter) it.next()).setEnvironment(env);
        }
    }

    /**
     * Passes env to applyAlpha on main and secondary painters; unlike attachEnvironment it does
     * not touch the header.
     */
    public void detachEnvironment(BoxExternalEnvironment env) {
        Iterator it;

        it = boxes.values().iterator();
        while (it.hasNext()) {
            ((BoxPainter) it.next()).applyAlpha(env);
        }

        it = extraBoxes.values().iterator();
        while (it.hasNext()) {
            ((BoxPainter) it.next()).applyAlpha(env);
        }
    }

    /**
     * Builds rowCount rows of 7 cells keyed by consecutive days starting at columnCount and
     * returns this for chaining. Painters already stored for a day are reused, others come from
     * createBox, and days outside the new range are dropped.
     */
    public MonthBoxGrid layout(int rowCount, int columnCount) {
        BoxPainter box;
        BoxPainter extraBox;

        rows = rowCount;
        columns = columnCount;
        // For a start of 2459000 and 6 rows this is 2459000 + 42 - 1 = 2459041.
        lastDay = columns + 7 * rows - 1;
        prepareCells();
        headerBox = createHeader();
        // New painters go into fresh maps so that lookups in boxes during the loop still see the
        // previous layout; the stored maps are replaced only after the loop.
        final HashMap boxMap = new HashMap();
        HashMap extraMap = new HashMap();

        // Counts placed painters from 0, so a full six-row grid gives states 0 to 41.
        int dayState = 0;
        // day advances only when a painter is placed, so a null from createBox shifts later days
        // one cell further along.
        for (int row = 0, day = columns; row < rows; row++) {
            for (int column = 0; column < 7; column++) {
                // The autoboxed Integer key matches the Integer keys stored by put.
                box = (BoxPainter) boxes.get(day);
                if (box == null) {
                    box = createBox(row, column, day);
                }

                if (box != null) {
                    if (box.getRow() != row) {
                        box.setRow(row);
                    }

                    box.setState(dayState);
                    configureBox(box, row, column, day);
                    boxMap.put(day, box);

                    // The secondary painter takes the same state and copies from the main painter
                    // only after configureBox has run on it.
                    extraBox = createExtraBox(row, column, day);
                    if (extraBox != null) {
                        extraBox.setState(dayState);
                        extraBox.copyFrom(box);
                        extraMap.put(day, extraBox);
                    }
                    day++;
                    ++dayState;
                }
            }
        }

        // Replacing contents rather than the map objects keeps the map returned by getBoxes valid.
        boxes.clear();
        boxes.putAll(boxMap);
        extraBoxes.clear();
        extraBoxes.putAll(extraMap);

        return this;
    }

    /**
     * Sets each main and secondary painter's events to the list stored under its day key, or null
     * when absent. id selects how a main painter's info is rebuilt; any other id only sets the
     * events. Every painter must already have an environment, as it is read for each one.
     */
    public void bindEventsForView(HashMap events, String id) {
        Entry entry;
        Iterator it;

        it = boxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            Integer key = (Integer) entry.getKey();
            BoxPainter box = (BoxPainter) entry.getValue();

            box.getDayData().events = (ArrayList) events.get(key);
            // These two views get the full event list; MonthTypeCFragment goes through bindEvents,
            // which may turn it into a title string.
            if ("BoxMultiMonthsView".equals(id) || "MonthTypeAFragment".equals(id)) {
                box.getInfo().setEventsInfo(false, box.getDayData().events);
            } else if ("MonthTypeCFragment".equals(id)) {
                bindEvents(entry, events);
            }

            // Only the painter whose key equals the environment's rowIndex updates selectedFlag:
            // true when any of its events starts after the current time, false when none does or
            // there are none.
            if (key.intValue() == box.getEnvironment().rowIndex) {
                box.getEnvironment().selectedFlag = false;

                if (box.getDayData().events != null
                    && box.getDayData().events.size() > 0) {
                    long now = System.currentTimeMillis();
                    for (int i = 0; i < box.getDayData().events.size(); i++) {
                        if (((Event) box.getDayData().events.get(i)).startMillis > now) {
                            box.getEnvironment().selectedFlag = true;
                            break;
                        }
                    }
                }
            }
        }

        // Secondary painters get the same events and selectedFlag handling, but no info update.
        it = extraBoxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            Integer key = (Integer) entry.getKey();
            BoxPainter box = (BoxPainter) entry.getValue();

            box.getDayData().events = (ArrayList) events.get(key);
            if (key.intValue() == box.getEnvironment().rowIndex) {
                box.getEnvironment().selectedFlag = false;

                if (box.getDayData().events != null
                    && box.getDayData().events.size() > 0) {
                    long now = System.currentTimeMillis();
                    for (int i = 0; i < box.getDayData().events.size(); i++) {
                        if (((Event) box.getDayData().events.get(i)).startMillis > now) {
                            box.getEnvironment().selectedFlag = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds info for one painter from the events under its key; with no events the info is left
     * as it was.
     */
    public void bindEvents(Entry entry, HashMap events) {
        Integer key = (Integer) entry.getKey();
        BoxPainter box = (BoxPainter) entry.getValue();
        ArrayList list = (ArrayList) events.get(key);
        if (list == null || list.isEmpty()) return;
        // With more events than MonthFragment.sPendingDayPosition, the first size minus that value
        // titles become a description, each preceded by a comma: 5 events and a value of 3 give
        // the first 2 titles as ",A,B". Otherwise the full list is used.
        if (list.size() > MonthFragment.sPendingDayPosition) {
            StringBuilder mDayEventStr = new StringBuilder();
            int pEventSum = list.size() - MonthFragment.sPendingDayPosition;
            Event pendingEvent;
            for (int i = 0; i < pEventSum; i++) {
                pendingEvent = (Event) list.get(i);
                mDayEventStr.append(",");
                mDayEventStr.append(pendingEvent.getTitle());
            }
            box.getInfo().setDescription(mDayEventStr);
        } else {
            box.getInfo().setEventsInfo(true, list);
        }
    }

    /**
     * Fills each main painter's day data from maps keyed by day, where a null map sets that field
     * to null, then copies the values into its info. Secondary painters get the same day data
     * except dayLabel, and no info update.
     */
    public void bindData(HashMap dayLabels, FestivalIndex fIndex, HashMap dayLunars,
        HashMap dayFestivalDays) {
        Entry entry;
        Iterator it;

        CalendarTime time = new CalendarTime();
        it = boxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            Integer key = (Integer) entry.getKey();
            BoxPainter box = (BoxPainter) entry.getValue();

            box.getDayData().holidays = (dayLabels == null) ? null : (String) dayLabels.get(key);

            // lunarInfo is the whole festival group for the day; festivalDay is its first display
            // name, or null when there is no group.
            box.getDayData().lunarInfo = (fIndex == null) ? null : fIndex.getFestivalGroup(key
                .intValue());

            box.getDayData().festivalDay = (fIndex == null || fIndex.getFestivalGroup(key
                .intValue()) == null) ? null : fIndex.getFestivalGroup(key.intValue()).getFirstDisplayName();

            box.getDayData().dayLunar = (dayLunars == null) ? null : (String) dayLunars.get(key);
            box.getDayData().dayLabel = (dayFestivalDays == null) ? null
                : (String) dayFestivalDays.get(key);

            time.setJulianDay(key.intValue());
            box.getDayData().workLeaveType = Utils.permissionState("" + time.getYear(),
                "" + time.getDayOfYear());

            box.getInfo().setStatus(box.getDayData().workLeaveType);
            // location shows dayLabel only while showEventText is positive, else an empty string;
            // repeatRule carries weather only while weatherAlpha is positive, else null.
            box.getInfo().setLocation((box.getEnvironment().showEventText > 0) ? box.getDayData().dayLabel : "");
            box.getInfo().setLunarText(box.getDayData().holidays);
            box.getInfo().setOrganizer(box.getDayData().getFestivalName());
            box.getInfo().setRepeatRule(
                (box.getEnvironment().weatherAlpha > 0) ? box.getDayData().weatherInfo : null);

        }

        it = extraBoxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            Integer key = (Integer) entry.getKey();
            BoxPainter box = (BoxPainter) entry.getValue();

            box.getDayData().holidays = (dayLabels == null) ? null : (String) dayLabels.get(key);

            box.getDayData().lunarInfo = (fIndex == null) ? null : fIndex.getFestivalGroup(key
                .intValue());

            box.getDayData().festivalDay = (fIndex == null || fIndex.getFestivalGroup(key
                .intValue()) == null) ? null : fIndex.getFestivalGroup(key.intValue()).getFirstDisplayName();

            box.getDayData().dayLunar = (dayLunars == null) ? null : (String) dayLunars
                .get(key);

            time.setJulianDay(key.intValue());
            box.getDayData().workLeaveType = Utils.permissionState("" + time.getYear(),
                "" + time.getDayOfYear());
        }
    }

    /**
     * Same as bindData, except that festivalDay falls back to festivalDays when fIndex is null or
     * has no group for the day.
     */
    public void bindDataWithSubtitle(HashMap dayLabels, FestivalIndex fIndex,
        HashMap festivalDays, HashMap dayLunars, HashMap dayFestivalDays) {
        Entry entry;
        Iterator it;

        CalendarTime time = new CalendarTime();
        it = boxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            Integer key = (Integer) entry.getKey();
            BoxPainter box = (BoxPainter) entry.getValue();

            box.getDayData().holidays = (dayLabels == null) ? null : (String) dayLabels.get(key);

            box.getDayData().lunarInfo = (fIndex == null) ? null : fIndex.getFestivalGroup(key
                .intValue());

            // Nested ternary: fIndex's first display name when a group exists, otherwise the
            // festivalDays entry, otherwise null when that map is null.
            box.getDayData().festivalDay = (fIndex == null || fIndex.getFestivalGroup(key
                .intValue()) == null) ? festivalDays == null ? null : (String) (festivalDays
                    .get(key)) : fIndex.getFestivalGroup(key.intValue()).getFirstDisplayName();

            box.getDayData().dayLunar = (dayLunars == null) ? null : (String) dayLunars.get(key);
            box.getDayData().dayLabel = (dayFestivalDays == null) ? null
                : (String) dayFestivalDays.get(key);

            time.setJulianDay(key.intValue());
            box.getDayData().workLeaveType = Utils.permissionState("" + time.getYear(),
                "" + time.getDayOfYear());

            box.getInfo().setStatus(box.getDayData().workLeaveType);
            box.getInfo().setLocation((box.getEnvironment().showEventText > 0) ? box.getDayData().dayLabel : "");
            box.getInfo().setLunarText(box.getDayData().holidays);
            box.getInfo().setOrganizer(box.getDayData().getFestivalName());
            box.getInfo().setRepeatRule(
                (box.getEnvironment().weatherAlpha > 0) ? box.getDayData().weatherInfo : null);
        }

        it = extraBoxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            Integer key = (Integer) entry.getKey();
            BoxPainter box = (BoxPainter) entry.getValue();

            box.getDayData().holidays = (dayLabels == null) ? null : (String) dayLabels.get(key);

            box.getDayData().lunarInfo = (fIndex == null) ? null : fIndex.getFestivalGroup(key
                .intValue());

            box.getDayData().festivalDay = (fIndex == null || fIndex.getFestivalGroup(key
                .intValue()) == null) ? festivalDays == null ? null : (String) (festivalDays
                    .get(key)) : fIndex.getFestivalGroup(key.intValue()).getFirstDisplayName();

            box.getDayData().dayLunar = (dayLunars == null) ? null : (String) dayLunars
                .get(key);

            time.setJulianDay(key.intValue());
            box.getDayData().workLeaveType = Utils.permissionState("" + time.getYear(),
                "" + time.getDayOfYear());
        }
    }

    /**
     * Variant without a festival index: festivalDay comes straight from dayFestivals and is also
     * the organizer text, and lunarInfo is left unchanged.
     */
    public void bindDataSimple(HashMap dayLabels, HashMap dayFestivals, HashMap dayLunars,
        HashMap dayFestivalDays) {
        Entry entry;
        Iterator it;

        CalendarTime time = new CalendarTime();
        it = boxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            Integer key = (Integer) entry.getKey();
            BoxPainter box = (BoxPainter) entry.getValue();

            box.getDayData().holidays = (dayLabels == null) ? null : (String) dayLabels.get(key);
            box.getDayData().festivalDay = (dayFestivals == null) ? null
                : (String) dayFestivals.get(key);
            box.getDayData().dayLunar = (dayLunars == null) ? null : (String) dayLunars.get(key);
            box.getDayData().dayLabel = (dayFestivalDays == null) ? null
                : (String) dayFestivalDays.get(key);

            time.setJulianDay(key.intValue());
            box.getDayData().workLeaveType = Utils.permissionState("" + time.getYear(),
                "" + time.getDayOfYear());
            box.getInfo().setStatus(box.getDayData().workLeaveType);
            box.getInfo().setLocation(((box.getEnvironment().showEventText > 0) ? box.getDayData().dayLabel : ""));
            box.getInfo().setLunarText(box.getDayData().holidays);
            box.getInfo().setOrganizer(box.getDayData().festivalDay);
            box.getInfo().setRepeatRule(
                (box.getEnvironment().weatherAlpha > 0) ? box.getDayData().weatherInfo : null);

        }

        it = extraBoxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            Integer key = (Integer) entry.getKey();
            BoxPainter box = (BoxPainter) entry.getValue();

            box.getDayData().holidays = (dayLabels == null) ? null : (String) dayLabels.get(key);
            box.getDayData().festivalDay = (dayFestivals == null) ? null
                : (String) dayFestivals.get(key);
            box.getDayData().dayLunar = (dayLunars == null) ? null : (String) dayLunars
                .get(key);

            time.setJulianDay(key.intValue());
            box.getDayData().workLeaveType = Utils.permissionState("" + time.getYear(),
                "" + time.getDayOfYear());
        }
    }

    /**
     * Copies the grid with super.clone, then gives the copy its own maps filled with cloned
     * painters, so the two grids do not share main or secondary painter objects. headerBox is not
     * cloned, so both grids hold the same header. Returns null if super.clone throws.
     */
    @Override
    public Object clone() {
        MonthBoxGrid c = null;
        Entry e;
        try {
            c = (MonthBoxGrid) super.clone();

            c.boxes = new HashMap();
            c.extraBoxes = new HashMap();
            Iterator it = boxes.entrySet().iterator();
            while (it.hasNext()) {
                e = (Entry) it.next();
                c.boxes.put((Integer) e.getKey(), (BoxPainter) ((BoxPainter) (e.getValue()))
                    .clone());
            }
            for (it = extraBoxes.entrySet().iterator(); it.hasNext(); ) {
                e = (Entry) it.next();
                c.extraBoxes.put((Integer) e.getKey(), (BoxPainter) ((BoxPainter) (e.getValue()))
                    .clone());
            }
        }
        catch (CloneNotSupportedException ex) {
            CalLog.error("MonthConfig", "clone exception");
        }

        return c;
    }

    /**
     * Draws with a null listener, which is set on every painter drawn.
     */
    public void draw(DrawCanvas canvas) {
        drawWithCallback(canvas, null);
    }

    /**
     * Paints the header, then main painters, then secondary painters, so secondary ones are drawn
     * over the others. Within each map the order follows HashMap iteration, not day order.
     */
    public void drawWithCallback(DrawCanvas canvas, BoxPainter.OnRefreshListener listener) {
        BoxPainter painter;
        if (headerBox != null) {
            headerBox.draw(canvas);
        }
        Iterator it;
        it = boxes.values().iterator();

        while (it.hasNext()) {
            painter = (BoxPainter) it.next();
            // 高亮的今日格子不在此绘制
            boolean useSpecialDrawing = false;
            // With scale at -1.0f the highlighted today cell is drawn here like the rest; a
            // skipped cell also keeps its previous listener.
            if (painter instanceof MonthBoxPainter && painter.getEnvironment().scale != -1.0f) {
                MonthBoxPainter currPainter = (MonthBoxPainter) painter;
                if (currPainter.isHighlightDrawn()
                    && (currPainter.isToday() || currPainter.isTodayDate())) {
                    useSpecialDrawing = true;
                }
            }

            if (!useSpecialDrawing) {
                painter.setRefreshListener(listener);
                painter.draw(canvas);
            }
        }
        it = extraBoxes.values().iterator();
        while (it.hasNext()) {
            painter = (BoxPainter) it.next();
            painter.setRefreshListener(listener);
            painter.draw(canvas);
        }
    }

    /**
     * Returns the live map, not a copy; layout keeps the same map object.
     */
    public HashMap getBoxes() {
        return boxes;
    }

    /**
     * Reads the environment of the first cell's painter, so layout must have placed a painter at
     * the key in columns.
     */
    public BoxExternalEnvironment getEnvironment() {
        BoxPainter selectedBox = (BoxPainter) boxes.get(columns);
        return selectedBox.getEnvironment();
    }

    public BoxPainter getHeaderBox() {
        return headerBox;
    }

    /**
     * Counts visible main painters only; secondary painters are ignored.
     */
    public int countActiveBoxes() {
        Entry entry;
        Iterator it;

        int count = 0;
        it = boxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();
            if (((BoxPainter) entry.getValue()).isVisible()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns true as soon as one main MonthBoxPainter reports isHighlightDrawn; other painter
     * types leave the result unchanged.
     */
    public boolean isAnimating() {
        Entry entry;
        Iterator it;

        boolean isAnimating = false;
        it = boxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            BoxPainter box = (BoxPainter) entry.getValue();
            if (box instanceof MonthBoxPainter) {
                isAnimating = ((MonthBoxPainter) box).isHighlightDrawn();
            }
            if (isAnimating) {
                break;
            }
        }
        return isAnimating;
    }

    /**
     * True when the rounded sum of topOffset and contentHeight does not exceed the rounded sum of
     * cellHeight and rowExtraHeight: 30.4 + 50.3 = 80.7 and 60.2 + 20.4 = 80.6 both round to 81,
     * so it fits.
     */
    public boolean isFitting() {
        BoxExternalEnvironment env = getEnvironment();
        if (env != null) {
            return Math.round(env.topOffset + env.contentHeight) <= Math
                .round(env.cellHeight + env.rowExtraHeight);
        }
        return true;
    }

    /**
     * Passes flag to setFlipping on main MonthBoxPainter instances only; secondary painters and
     * other types are skipped.
     */
    public void setBoxFlag(boolean flag) {
        Iterator it;

        it = boxes.values().iterator();
        while (it.hasNext()) {
            BoxPainter painter = (BoxPainter) it.next();
            if(painter instanceof MonthBoxPainter) {
                ( (MonthBoxPainter) painter).setFlipping(flag);
            }
        }

    }

    /**
     * Calls startFlip, again on main MonthBoxPainter instances only.
     */
    public void resetBoxes() {
        Iterator it;

        it = boxes.values().iterator();
        while (it.hasNext()) {
            BoxPainter painter = (BoxPainter) it.next();
            if(painter instanceof MonthBoxPainter) {
                ( (MonthBoxPainter) painter).startFlip();
            }
        }
    }

    /**
     * Calls stopFlip, again on main MonthBoxPainter instances only.
     */
    public void refreshBoxes() {
        Iterator it;

        it = boxes.values().iterator();
        while (it.hasNext()) {
            BoxPainter painter = (BoxPainter) it.next();
            if(painter instanceof MonthBoxPainter) {
                ( (MonthBoxPainter) painter).stopFlip();
            }
        }
    }

    /**
     * Checks the secondary painters for startJulianDay and todayJulianDay, then sets the resulting
     * pressed and selectedFlag values on every secondary painter's environment.
     */
    protected void updateNowFlags(int startJulianDay, int todayJulianDay) {
        Entry entry;
        Iterator it;

        BoxPainter box;
        boolean todayFlag = false;
        boolean flag = false;
        int julianDay;

        it = extraBoxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();

            julianDay = ((Integer) entry.getKey()).intValue();
            box = (BoxPainter) entry.getValue();

            // When startJulianDay equals todayJulianDay, the start-day branch wins and flag stays
            // false.
            if (julianDay == startJulianDay || julianDay == todayJulianDay) {
                if (box.getDayData().events != null && box.getDayData().events.size() > 0) {
                    if (julianDay == startJulianDay) {
                        // The threshold is startJulianDay at the current hour, minute and second:
                        // at 14:30:05 with start on the next day, only that day's events starting
                        // after 14:30:05 set todayFlag.
                        CalendarTime now = new CalendarTime();
                        now.setNow();

                        CalendarTime current = new CalendarTime();
                        current.setJulianDay(startJulianDay);
                        current.setHour(now.getHourOfDay());
                        current.setMinute(now.getMinuteOfHour());
                        current.setSecond(now.getSecond());

                        long then = current.getMillisTruncated();
                        for (int i = 0; i < box.getDayData().events.size(); i++) {
                            if (((Event) box.getDayData().events.get(i)).startMillis > then) {
                                todayFlag = true;
                                break;
                            }
                        }
                    } else {
                        long now = System.currentTimeMillis();
                        for (int i = 0; i < box.getDayData().events.size(); i++) {
                            if (((Event) box.getDayData().events.get(i)).startMillis > now) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Applied after the scan, so all secondary painters get the same pair of values.
        it = extraBoxes.values().iterator();
        while (it.hasNext()) {
            box = (BoxPainter) it.next();
            box.getEnvironment().pressed = todayFlag;
            box.getEnvironment().selectedFlag = flag;
        }
    }

    /**
     * Copies day data from grid's main painters onto this grid's main painters that have the same
     * keys.
     */
    public void copyStatesFrom(MonthBoxGrid grid) {
        applyStates(grid.getBoxes());
    }

    /**
     * states maps day keys to BoxPainter values; null means nothing is done.
     */
    public void applyStates(HashMap states) {
        if (states == null) {
            return;
        }
        BoxData dayData;
        Entry entry;
        Iterator it = boxes.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Entry) it.next();
            // Copies dayLunar, festivalDay, workLeaveType, weatherInfo, events and holidays by
            // reference, so both painters share the same event list. It then refreshes the info.
            // dayLabel and lunarInfo stay as they were, and location uses this painter's own
            // dayLabel.
            if (states.containsKey(entry.getKey())) {
                dayData = ((BoxPainter) entry.getValue()).getDayData();
                dayData.dayLunar = ((BoxPainter) states.get(entry.getKey())).getDayData().dayLunar;
                dayData.festivalDay = ((BoxPainter) states.get(entry.getKey())).getDayData().festivalDay;
                dayData.workLeaveType = ((BoxPainter) states.get(entry.getKey())).getDayData().workLeaveType;
                dayData.weatherInfo = ((BoxPainter) states.get(entry.getKey())).getDayData().weatherInfo;
                dayData.events = ((BoxPainter) states.get(entry.getKey())).getDayData().events;
                dayData.holidays = ((BoxPainter) states.get(entry.getKey())).getDayData().holidays;

                ((BoxPainter) entry.getValue()).getInfo().setOrganizer(dayData.festivalDay);
                ((BoxPainter) entry.getValue()).getInfo().setLocation((((BoxPainter) entry.getValue())
                    .getEnvironment().showEventText > 0) ? dayData.dayLabel : "");
                ((BoxPainter) entry.getValue()).getInfo().setLunarText(dayData.holidays);
                ((BoxPainter) entry.getValue()).getInfo().setStatus(dayData.workLeaveType);
                ((BoxPainter) entry.getValue()).getInfo().setRepeatRule(
                    (((BoxPainter) entry.getValue()).getEnvironment().weatherAlpha > 0) ? dayData.weatherInfo : null);
            }
        }
    }
}
