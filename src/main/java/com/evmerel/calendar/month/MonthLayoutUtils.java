/*
 * Assigns vertical layers to the bars of one week row, then lets single-day bars in each column
 * whose titles overflow take spare layers. layoutRow must run on a sorted row: each bar gets the
 * layer Event.firstFreeBit picks among the layers still held by bars that have not ended. It also
 * records bits per column and files single-day bars by column. arrangeDayColumn reads those bits
 * together with the counts from MonthWeekRow.computeLayout, so it must follow both.
 */
package com.evmerel.calendar.month;

import android.graphics.Paint;
import android.text.TextUtils;

import com.evmerel.calendar.Event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

abstract class MonthLayoutUtils {
    static void layoutRow(MonthEventsLayer.MonthWeekRow row, Object... params) {
        if (row == null || row.events.isEmpty()) {
            return;
        }

        boolean calculateTextWidth = false;
        if (params.length >= 2 && params[0] instanceof Float && params[1] instanceof Paint) {
            calculateTextWidth = true;
        }

        ArrayList activeEvents = new ArrayList();
        long layerBitmask = 0L;

        for (int i = 0; i < row.events.size(); i++) {
            MonthEvent event = (MonthEvent) row.events.get(i);

            // Frees the layers of earlier bars that ended before this one starts, relying on the
            // start-day sort.
            layerBitmask = removeEndedEvents(event, activeEvents.iterator(), layerBitmask);

            if (activeEvents.isEmpty()) {
                layerBitmask = 0L;
            }

            int assignedLayer = Event.firstFreeBit(layerBitmask);
            // Java masks a long shift count to six bits, so a shift by 64 would set bit 0;
            // clamping to 63 keeps the layer on the top bit.
            if (assignedLayer == 64) {
                assignedLayer = 63;
            }

            layerBitmask |= (1L << assignedLayer);
            event.setLayer(assignedLayer);
            activeEvents.add(event);

            int startCol = event.getStartColumn();
            row.primaryBitSet.setBits(event.getLayer(), startCol, event.getEndColumn());

            if (event.isMultiDay()) {
                row.setPrimaryRange(event.getLayer(), startCol, event.getEndColumn());
                event.setTruncated(false);
            } else {
                // A single-day bar is marked truncated when its title is wider than the given
                // width; without width parameters, none are.
                if (calculateTextWidth) {
                    float maxWidth = (Float) params[0];
                    Paint paint = (Paint) params[1];
                    boolean isTruncated = isTextTooWide(maxWidth, paint, event.getTitle2());
                    event.setTruncated(isTruncated);
                } else {
                    event.setTruncated(false);
                }

                row.markSecondaryBit(event.getLayer(), startCol);

                ArrayList column = (ArrayList) row.columnLists.get(startCol);
                column.add(event);
            }
        }

        // The secondary set starts equal to the primary one and is trimmed later for hidden bars.
        row.secondaryBitSet.copyBitsFrom(row.primaryBitSet);
    }

    static int findHighestBit(int bitmask, int maxBit) {
        for (int i = maxBit; i >= 0; i--) {
            if ((bitmask & (1L << i)) != 0L) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts set bits walking down from startBit to endBit inclusive. For example, 0b1011 from 3
     * to 1 gives 2. A negative endBit, or a startBit below endBit, gives 0.
     */
    static int countBitsInRange(int bitmask, int startBit, int endBit) {
        int count = 0;
        if (endBit < 0) {
            return 0;
        }

        for (int i = startBit; i >= endBit; i--) {
            if ((bitmask & (1L << i)) != 0L) {
                count++;
            }
        }
        return count;
    }

    static boolean isTextTooWide(float maxWidth, Paint paint, CharSequence text) {
        // Empty text, or a width of zero or less, never counts as too wide.
        return !TextUtils.isEmpty(text) && !(maxWidth <= 0.0f) && paint.measureText(text, 0, text.length()) > maxWidth;
    }

    /**
     * Moves single-day bars in one column upward so that truncated ones gain an extra slot. P is
     * MonthFragment.sPendingDayPosition; primaryBits holds the column's multi-day layers and
     * secondaryBits its single-day layers.
     */
    public static void arrangeDayColumn(MonthEventsLayer.MonthWeekRow row, int column) {
        ArrayList columnEvents = (ArrayList) row.columnLists.get(column);
        if (columnEvents != null && !columnEvents.isEmpty()) {
            HashMap layerToEventMap = new HashMap();
            int primaryBits = row.getPrimaryBits()[column];
            int secondaryBits = row.getSecondaryBits()[column];
            int primaryCount = countBitsInRange(primaryBits, MonthFragment.sPendingDayPosition - 1, 0);
            int secondaryCount = countBitsInRange(secondaryBits, MonthFragment.sPendingDayPosition - 1, 0);

            // Proceeds only when fewer than P of layers 0 to P−1 are taken and the column has at
            // least one single-day layer.
            if ((primaryCount + secondaryCount < MonthFragment.sPendingDayPosition) && secondaryCount >= 1) {
                // 按图层排序
                columnEvents.sort(new Comparator<MonthEvent>() {
                    @Override
                    public int compare(MonthEvent e1, MonthEvent e2) {
                        return e1.getLayer() - e2.getLayer();
                    }
                });

                for (int i = 0; i < columnEvents.size(); i++) {
                    MonthEvent event = (MonthEvent) columnEvents.get(i);
                    layerToEventMap.put(event.getLayer(), event);
                }

                // The loop walks pairs of adjacent multi-day layers from the top. Between each
                // pair lie topBit − nextBit − 1 layers, less those already held by single-day
                // bars.
                int highestBit = findHighestBit(primaryBits, MonthFragment.sPendingDayPosition - 1);
                int nextBit = findHighestBit(primaryBits, highestBit - 1);
                int maxRows = row.getMaxRows()[column];
                int eventCount = row.getDayEventCounts()[column];

                int topBit = highestBit;
                boolean hasGap = false;

                while (nextBit != topBit && -1 != topBit) {
                    int gapSize = topBit - nextBit - 1 - countBitsInRange(secondaryBits, topBit - 1, nextBit + 1);
                    // When the day's maxRows falls strictly between the pair, one free slot is
                    // held back unless topBit is the top layer P−1.
                    hasGap = maxRows > nextBit && maxRows < topBit;

                    if (hasGap && MonthFragment.sPendingDayPosition - 1 != topBit) {
                        gapSize--;
                    }

                    if (gapSize <= 0) {
                        topBit = nextBit;
                        nextBit = findHighestBit(primaryBits, topBit - 1);
                        continue;
                    }

                    // Example: with nextBit 0, topBit 4 and truncated bars on layers 1 and 2, the
                    // gap is 1. The bar on layer 1 is expanded and stays put, allocated becomes 1,
                    // and the bar on layer 2 moves to 3. Each expanded bar pushes the later bars
                    // in the gap up by one.
                    int allocated = 0;
                    for (int j = nextBit + 1; j < topBit; j++) {
                        MonthEvent event = (MonthEvent) layerToEventMap.get(j);
                        if (event != null) {
                            if (!event.isTruncated() || allocated >= gapSize) {
                                event.setLayer(event.getLayer() + allocated);
                            } else {
                                event.setExpanded(true);
                                event.setLayer(event.getLayer() + allocated);
                                allocated++;
                            }
                        }
                    }

                    if (hasGap) {
                        row.setMaxRows(column, maxRows + allocated);
                    }

                    topBit = nextBit;
                    nextBit = findHighestBit(primaryBits, topBit - 1);
                }

                // The layers above the highest multi-day layer are then handled the same way, or
                // all P layers when the column has no multi-day layer. This is skipped when the
                // day's event count is positive and maxRows is already P−1.
                if (eventCount <= 0 || maxRows != MonthFragment.sPendingDayPosition - 1) {
                    int spaceBefore = MonthFragment.sPendingDayPosition - 1 - highestBit;
                    int available = spaceBefore - countBitsInRange(secondaryBits, MonthFragment.sPendingDayPosition - 1, highestBit + 1);

                    if (spaceBefore >= 1 && available >= 1) {
                        // One slot is kept back when the day has leftover events and the last pair
                        // checked in the loop did not hold maxRows.
                        if (eventCount > 0 && !hasGap) {
                            available--;
                        }

                        int arranged = 0;
                        for (int j = highestBit + 1; j < MonthFragment.sPendingDayPosition; j++) {
                            MonthEvent event = (MonthEvent) layerToEventMap.get(j);
                            if (event != null) {
                                if (!event.isTruncated() || arranged >= available) {
                                    event.setLayer(event.getLayer() + arranged);
                                } else {
                                    event.setExpanded(true);
                                    event.setLayer(event.getLayer() + arranged);
                                    arranged++;
                                }
                            }
                        }

                        if (eventCount > 0 && !hasGap) {
                            row.setMaxRows(column, maxRows + arranged);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares against the row-clipped end day; removing through the iterator keeps the active
     * list consistent during the scan.
     */
    private static long removeEndedEvents(MonthEvent currentEvent, Iterator eventIterator, long currentMask) {
        long updatedMask = currentMask;

        while (eventIterator.hasNext()) {
            MonthEvent event = (MonthEvent) eventIterator.next();
            if (event.getEndJulianDay() < currentEvent.getStartJulianDay()) {
                updatedMask &= ~(1L << event.getLayer());
                eventIterator.remove();
            }
        }

        return updatedMask;
    }
}
