/*
 * Converts between one-based class sessions and pixel offsets in a vertical timetable split into
 * morning, afternoon and evening blocks whose sizes come from CourseSettings. The constructor
 * fixes each block's first and last session and, from dimension resources, each block's height and
 * top. updateDimens recomputes heights and tops after the item height changes. getPosition maps a
 * session to its top or bottom pixel, getOffset maps a pixel back to a fractional session, and
 * computeBounds combines both to snap a dragged span to whole sessions inside one block.
 */
package com.evmerel.calendar.course;

import android.content.Context;

import com.evmerel.calendar.R;

public class CourseGridLayout {
    public final int morningCount;
    public final int afternoonCount;
    public final int eveningCount;
    public int itemHeight;
    public final int itemGap;
    public final int edgePadding;
    private Context context;
    final int firstSessionPos;
    final int morningEnd;
    final int afternoonStart;
    final int afternoonEnd;
    final int eveningStart;
    final int totalSessions;
    private int morningHeight;
    private int afternoonHeight;
    private int eveningHeight;
    public int afternoonTop;
    public int eveningTop;
    public int totalHeight;

    public CourseGridLayout(Context context, CourseSettings config) {
        this.context = context;
        this.morningCount = config.getSessionCount("course_session_num_shangwu");
        this.afternoonCount = config.getSessionCount("course_session_num_xiawu");
        this.eveningCount = config.getSessionCount("course_session_num_wanshang");
        this.firstSessionPos = 1;
        // With counts 4, 4 and 3: morningEnd 4, afternoonStart 5, afternoonEnd 8, eveningStart 9,
        // totalSessions 11.
        this.morningEnd = this.morningCount;
        this.afternoonStart = morningEnd + 1;
        this.afternoonEnd = this.morningCount + this.afternoonCount;
        this.eveningStart = morningCount + afternoonCount + 1;
        this.totalSessions = morningCount + afternoonCount + eveningCount;
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.course_grid_item_height);
        this.itemGap = context.getResources().getDimensionPixelSize(R.dimen.course_grid_item_gap);
        this.edgePadding = context.getResources().getDimensionPixelSize(R.dimen.course_grid_edge_padding);
        // Morning and evening heights count one gap per item, afternoon one gap fewer. With item
        // height 100, gap 10, padding 20 and counts 4, 4, 3: morning 440, afternoon 430, evening
        // 330, afternoonTop 460, eveningTop 910, totalHeight 1240.
        this.morningHeight = itemHeight * morningCount + itemGap * morningCount;
        this.afternoonHeight = itemHeight * afternoonCount + itemGap * (afternoonCount-1);
        this.eveningHeight = itemHeight * eveningCount + itemGap * eveningCount;

        this.afternoonTop = morningHeight + edgePadding;
        this.eveningTop = morningHeight+afternoonHeight+ edgePadding*2;
        this.totalHeight = morningHeight+afternoonHeight+eveningHeight+ edgePadding*2;
    }

    public void updateDimens() {
        // Only itemHeight is re-read; itemGap and edgePadding keep their constructor values.
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.course_grid_item_height);
        this.morningHeight = itemHeight * morningCount + itemGap * morningCount;
        this.afternoonHeight = itemHeight * afternoonCount + itemGap * (afternoonCount-1);
        this.eveningHeight = itemHeight * eveningCount + itemGap * eveningCount;
        this.afternoonTop = morningHeight + edgePadding;
        this.eveningTop = morningHeight+afternoonHeight+ edgePadding*2;
        this.totalHeight = morningHeight+afternoonHeight+eveningHeight+ edgePadding*2;
    }

    public int getPosition(int session, boolean top) {
        // Sessions below 1 and sessions past the evening block both map to 0.
        if (session <= 0) {
            return 0;
        }

        if (session <= morningCount) {
            int baseTop = itemGap;
            if (!top) {
                baseTop = itemGap + itemHeight;
            }
            // Morning sessions start one gap down: with the numbers above, session 1 spans 10 to
            // 110 and session 4 spans 340 to 440.
            return baseTop + (itemHeight + itemGap) * (session - 1);
        } else if (session <= afternoonCount + morningCount) {
            int baseTop = afternoonTop;
            if (!top) {
                baseTop = itemHeight +  afternoonTop;
            }

            // Afternoon sessions start right at afternoonTop, so session 5 spans 460 to 560.
            return baseTop + (itemHeight + itemGap) * (session - 1 - morningCount);
        } else if (session <= afternoonCount + morningCount + eveningCount) {
            int baseTop = eveningTop;
            if (!top) {
                baseTop = itemHeight + eveningTop;
            }
            return baseTop + (itemHeight + itemGap) * (session - 1 - morningCount - afternoonCount);
        } else {
            // Session out of range
            return 0;
        }
    }

    float getOffset(int y, boolean top) {
        // A negative y reads as session 1.
        if (y < 0) return 1;

        int startSession = firstSessionPos;
        int endSession = morningEnd;
        // The block is chosen by the pixel half an item below y, so a y up to half an item above a
        // block's top already counts as inside that block.
        if (y + itemHeight / 2 >= getPosition(afternoonStart, true)) {
            startSession = afternoonStart;
            endSession = afternoonEnd;
        }
        if (y + itemHeight / 2 >= getPosition(eveningStart, true)) {
            startSession = eveningStart;
            endSession = totalSessions;
        }

        float offset;
        if (top) {
            // Top edge: the session plus the fraction of a row pitch past its top; y 470 gives 5 +
            // 10/110, about 5.09. A y above that top gives less than startSession.
            offset = startSession + 1f * ((float) (y - getPosition(startSession, top))) / ((float) (itemHeight + itemGap));
        } else {
            // Bottom edge is measured from the block's first bottom and never drops below
            // startSession; y 780 gives 5 + 220/110 = 7.
            offset = 1f * ((float) (y - getPosition(startSession, top))) / ((float) (itemHeight + itemGap));
            if (offset < 0) {
                offset = startSession;
            } else {
                offset = startSession + offset;
            }
        }
        offset = Math.min(offset, endSession);
        return offset;
    }

    /**
     * Any session past afternoonEnd, including ones beyond totalSessions, counts as evening;
     * getSectionStart below uses the same rule.
     */
    int getSectionEnd(int startSession) {
        if (startSession <= morningEnd) {
            return morningEnd;
        } else if (startSession <= afternoonEnd) {
            return afternoonEnd;
        } else {
            return totalSessions;
        }
    }

    int getSectionStart(int startSession) {
        if (startSession <= morningEnd) {
            return firstSessionPos;
        } else if (startSession <= afternoonEnd) {
            return afternoonStart;
        } else {
            return eveningStart;
        }
    }

    /**
     * Single-column drags round to the nearest session; otherwise the start is floored and kept at
     * least 1, and the end is floored. A single-column top of 470 and bottom of 780 give sessions
     * 5 to 7, pixels 460 to 780.
     */
    CellBounds computeBounds(int ddTop, int ddBottom, boolean isSingleColumn) {
        int sessionStart;
        int sessionEnd;
        if (isSingleColumn) {
            sessionStart = Math.round(getOffset(ddTop, true));
            sessionEnd = Math.round(getOffset(ddBottom, false));
        } else {
            sessionStart = Math.max((int) Math.floor(getOffset(ddTop, true)), firstSessionPos);
            sessionEnd = (int) Math.floor(getOffset(ddBottom, false));
        }

        // The end is clamped to the start's block, so a span never crosses a block boundary.
        if (sessionStart <= morningEnd) {
            sessionEnd = Math.min(sessionEnd, morningEnd);
        } else if (sessionStart <= afternoonEnd) {
            sessionEnd = Math.min(sessionEnd, afternoonEnd);
        } else if (sessionStart <= totalSessions) {
            sessionEnd = Math.min(sessionEnd, totalSessions);
        }
        // An end before the start collapses the span to one session.
        sessionEnd = Math.max(sessionEnd, sessionStart);
        int top = getPosition(sessionStart, true);
        int bottom = getPosition(sessionEnd, false);
        CellBounds cellBounds = new CellBounds();
        cellBounds.top = top;
        cellBounds.bottom = bottom;
        cellBounds.startIndex = sessionStart;
        cellBounds.endIndex = sessionEnd;
        return cellBounds;
    }
    /**
     * Pixel top and bottom of the snapped span, with its first and last sessions inclusive.
     */
    class CellBounds {
        int top;
        int bottom;
        int startIndex;
        int endIndex;
    }
}
