/*
 * Places cross-hour events side by side in a day column and picks which course events to show.
 * layoutEvents walks the list in order and keeps a running group of events that still overlap.
 * Each member of a group gets a column from a bit mask, and each finished group goes to
 * packColumns, which folds events past the column limit into the last shown slot.
 * resolveCrossHourEvents attaches overlapping course events as children of the regular ones. For a
 * narrow grid it also runs the leftover events through layoutEvents with one column and keeps one
 * event per group.
 */
package com.evmerel.calendar.weekview;

import android.content.Context;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.course.CourseEvent;
import com.evmerel.calendar.course.CourseGridLayout;
import com.evmerel.calendar.course.CourseSettings;
import com.evmerel.calendar.course.CourseUtils;

import app.util.CalLog;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class EventLayoutUtils {
    /**
     * Moves one finished overlap group from events into packedList, then empties events so the
     * caller can start the next group. Every member gets a column count of min(size, columnCount).
     * When the group is larger than that, the entry at columnCount - 1 absorbs itself and every
     * later entry through mergeWith and is appended last. Example: 5 events with a limit of 3 give
     * a count of 3; entries 0 and 1 are appended as they are, and entries 2, 3 and 4 are merged
     * into entry 2, which follows them.
     */
    private static void packColumns(ArrayList<CrossHourEvent> packedList, ArrayList<CrossHourEvent> events, int columnCount) {
        int size = events.size();
        int maxShown = Math.min(size, columnCount);
        CrossHourEvent lastEntry = null;
        if (size > columnCount) {
            lastEntry = events.get(columnCount - 1);
        }
        for (int j = 0; j < size; j++) {
            CrossHourEvent entry = events.get(j);
            entry.setColumnCount(maxShown);
            if (lastEntry != null && j >= columnCount - 1) {
                lastEntry.mergeWith(entry);
            } else {
                packedList.add(entry);
            }
        }
        if (lastEntry != null) {
            packedList.add(lastEntry);
        }
        events.clear();
    }

    /**
     * Returns null rather than an empty list when there is nothing to lay out, so callers must
     * check for null.
     */
    public static ArrayList<CrossHourEvent> layoutEvents(ArrayList<CrossHourEvent> events, int maxColumns) {
        if (events == null || events.isEmpty()) {
            return null;
        }
        ArrayList<CrossHourEvent> sortedEvents = new ArrayList<>();
        ArrayList<CrossHourEvent> overlappingEvents = new ArrayList<>();

        long usedColumns = 0;
        for (CrossHourEvent event : events) {

            // A new event that starts no earlier than the end of every event in the current group
            // closes that group, which is flushed before the new event opens the next one.
            if (canPlaceInColumn(event, overlappingEvents)) {
                if (overlappingEvents.size() > 0) {
                    packColumns(sortedEvents, overlappingEvents, maxColumns);
                }
            }
            if (overlappingEvents.isEmpty()) {
                usedColumns = 0;
            }

            // usedColumns is a bit mask of the columns taken in the current overlap group
            int column = Event.firstFreeBit(usedColumns);

            // Bits are only added until the group is flushed, so a column is not reused within a
            // group even after its event has ended. Example: A 9:00-10:00 and B 9:30-11:00 take
            // two columns; C from 10:30 still overlaps B and joins the group, and A's bit stays
            // set.
            usedColumns |= 1L << column;
            event.setColumnIndex(column);
            overlappingEvents.add(event);
        }

        // The last group is never closed inside the loop, so it is flushed here.
        packColumns(sortedEvents, overlappingEvents, maxColumns);

        return sortedEvents;
    }

    /**
     * Builds the course events to draw for cross-hour lessons. Every regular event is kept at full
     * width and collects, as children, the entries of allCrossHourEvents whose lesson ranges
     * overlap its own; those entries are marked with a column count of 2. A wide grid stops there,
     * while a narrow grid also groups the unmarked entries and adds one event per group.
     */
    public static ArrayList<CrossHourEvent> resolveCrossHourEvents(Context context, ArrayList<CourseEvent> regularCrossHourEvents, ArrayList<CourseEvent> allCrossHourEvents, int startPeriod, boolean forNarrowGrid, CourseSettings courseSettings, CourseGridLayout lastCourseGridLayout) {
        ArrayList<CrossHourEvent> resultList = new ArrayList<>();
        Iterator<CourseEvent> iterator = regularCrossHourEvents.iterator();
        while (iterator.hasNext()) {
            CourseEvent crossHour = iterator.next();
            for (int j = 0; j < allCrossHourEvents.size(); j++) {
                // This is a closed-interval test on lesson numbers, so touching ranges count:
                // lessons 3-4 and 4-5 overlap because 3 <= 5 and 4 <= 4.
                if (crossHour.getLessonStart() <= allCrossHourEvents.get(j).getLessonEnd() && allCrossHourEvents.get(j).getLessonStart() <= crossHour.getLessonEnd()) {
                    crossHour.addChild(allCrossHourEvents.get(j));
                    (allCrossHourEvents.get(j)).setColumnCount(2);
                }
            }
            crossHour.setColumnCount(1);
            crossHour.setColumnIndex(0);
            resultList.add(crossHour);
        }

        if (!forNarrowGrid) {
            return resultList;
        }

        ArrayList<CrossHourEvent> righthalfCrossHourEvents = new ArrayList<>();
        Iterator<CourseEvent> iterator2 = allCrossHourEvents.iterator();

        while (iterator2.hasNext()) {
            CourseEvent courseEvent = iterator2.next();
            // The column count of 2 set above marks entries already attached to a regular event,
            // so only the rest are grouped here.
            if (courseEvent.getColumnCount() != 2) {
                courseEvent.setColumnCount(1);
                courseEvent.setColumnIndex(0);
                righthalfCrossHourEvents.add(courseEvent);
            }
        }
        // With a limit of one column, packColumns merges each group of two or more into its first
        // member, so each returned entry stands for one overlap group.
        ArrayList<CrossHourEvent> calculatedRighthalfCrossHourEvents = layoutEvents(righthalfCrossHourEvents, 1);
        if (calculatedRighthalfCrossHourEvents != null) {
            for (int j2 = 0; j2 < calculatedRighthalfCrossHourEvents.size(); j2++) {
                CrossHourEvent event = calculatedRighthalfCrossHourEvents.get(j2);
                if (event instanceof CourseEvent) {
                    ArrayList<CrossHourEvent> righthalfGroupedEvents = event.getGroupedEvents();
                    ArrayList<CourseEvent> tmpChildren = new ArrayList<>();
                    if (righthalfGroupedEvents != null && righthalfGroupedEvents.size() > 0) {
                        int min = -1;
                        CourseEvent targetEvent = null;
                        int k = 0;
                        while (k < righthalfGroupedEvents.size()) {
                            // Fields after the first comma are read as lesson numbers; the first
                            // field is skipped.
                            String[] s = CourseUtils.parseCourseRruleByStart(context, righthalfGroupedEvents.get(k).getEvent().rrule, righthalfGroupedEvents.get(k).getEvent().startMillis, righthalfGroupedEvents.get(k).getDescription(), courseSettings).split(",");
                            for (int m = 1; m < s.length; m++) {
                                try {
                                    int lesson = Integer.parseInt(s[m]);
                                    // Keeps the grouped event whose lesson after startPeriod is
                                    // nearest to it. Example: with startPeriod 3, one event
                                    // listing lessons 5 and 7 and another listing 4 give distances
                                    // 2, 4 and 1, so the second event wins. If no lesson lies
                                    // after startPeriod, the first event to reach this check is
                                    // kept.
                                    if (lesson > startPeriod && (min == -1 || min > lesson - startPeriod)) {
                                        min = lesson - startPeriod;
                                        targetEvent = (CourseEvent) righthalfGroupedEvents.get(k);
                                    } else if (targetEvent == null) {
                                        targetEvent = (CourseEvent) righthalfGroupedEvents.get(k);
                                    }
                                } catch (Exception exception) {
                                    // A field that is not a number is logged and skipped, and the
                                    // event's other fields are still checked.
                                    CalLog.error("CrossHourEventCaculator", exception.toString());
                                }
                            }
                            // Every grouped course event, the chosen one included, becomes a child
                            // of the chosen event.
                            if (righthalfGroupedEvents.get(k) instanceof CourseEvent) {
                                tmpChildren.add((CourseEvent) righthalfGroupedEvents.get(k));
                            }
                            k++;
                        }
                        if (targetEvent != null) {
                            targetEvent.getChildren().clear();
                            targetEvent.getChildren().addAll(tmpChildren);
                            targetEvent.startMinute = lastCourseGridLayout.getPosition(targetEvent.getLessonStart(), true);
                            targetEvent.endMinute = lastCourseGridLayout.getPosition(targetEvent.getLessonEnd(), false);
                            targetEvent.setColumnCount(1);
                            targetEvent.setColumnIndex(0);
                            resultList.add(targetEvent);
                        }
                    } else {
                        // A group of one keeps its own event, which becomes its own only child.
                        CourseEvent courseEvent2 = (CourseEvent) event;
                        courseEvent2.getChildren().clear();
                        ((CourseEvent) event).getChildren().add(courseEvent2);
                        event.setColumnCount(1);
                        event.setColumnIndex(0);
                        resultList.add(courseEvent2);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Returns true when every event in eventList ends at or before nodeEvent starts, so an empty
     * list gives true. Example: ends of 600 and 660 against a start of 660 give true; a start of
     * 650 gives false.
     */
    private static boolean canPlaceInColumn(CrossHourEvent nodeEvent, ArrayList<CrossHourEvent> eventList) {
        for (int i = 0; i < eventList.size(); i++) {
            if (eventList.get(i).getEndMinute2() > nodeEvent.getStartMinute2()) {
                return false;
            }
        }
        return true;
    }
}
