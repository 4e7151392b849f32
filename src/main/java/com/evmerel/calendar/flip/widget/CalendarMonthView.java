/*
 * Draws one month as a seven-column grid of day numbers, puts a dot under days that have events,
 * and draws a circle behind the selected day that grows in or fades out. It also records an
 * accessibility box for each day. setMonthTime builds the MonthDisplayHelper that onMeasure,
 * onDraw and the tap handler all read, so it must be called before the view is measured or drawn.
 * onDraw passes every grid cell to drawDay, which rebuilds dayItems for getVirtualViewAt to
 * hit-test. A single tap changes selectedDate, notifies the listener and restarts the selection
 * animation, whose progress drawDay reads through getSelectedAnimFraction.
 */
package com.evmerel.calendar.flip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.PreferenceHelper;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.EmptyPainter;
import com.evmerel.calendar.flip.voice.model.FlipMonthInfo;
import com.evmerel.calendar.util.ScreenUtils;

import drawing.DrawCanvas;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.SystemSettings;
import app.util.TextPaintUtil;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CalendarMonthView extends AccessibilityView {

    private final int columnCount = 7;
    private MonthDisplayHelper monthHelper;
    private final Rect cellRect = new Rect();
    private BoxPainter dayItem;
    /**
     * Maps virtual view ids to the accessibility box of each day. Ids count up from 1 in drawing
     * order, and the map is cleared and refilled on every onDraw.
     */
    private HashMap dayItems = new HashMap<>();
    private Drawable circleDrawable;
    private final Rect circleRect = new Rect();
    private NumberFormat numberFormat = NumberFormat.getInstance();
    private Context context;
    private int viewWidth;
    private int viewHeight;
    private int paddingStart;
    private int paddingEnd;
    private int bottomPadding;
    private int cellWidth;
    private int cellHeight;
    /**
     * True when the usable width divides exactly by seven. When it does not, getCellCenterX shifts
     * every column center right by one pixel.
     */
    private boolean evenWidth;
    /**
     * onDraw always visits six rows of seven cells. drawDay skips cells outside the month, so a
     * month needing fewer rows leaves its trailing cells blank.
     */
    private int weekRows = 6;
    private final Rect eventRect = new Rect();
    private int gridLeft;
    // color resources
    private int eventOffset;
    private int selectedEventTextColor, todayTextColor, futureTextColor, pastTextColor;
    // font sizes
    private int selectedTextSize, textSize;
    private int dayCircleWidth, eventCircleWidth, dayCircleHeight, dayCircleOffset;
    /**
     * The day of month that was selected before the latest tap. drawDay plays the fade-out circle
     * on that day.
     */
    private int lastSelectedDay;
    private Paint dayPaint;
    private Paint otherPaint;
    private int nextItemId = 0;
    /**
     * rowBottomOffset is chosen in onDraw from how many rows the shown month needs, and it sets
     * the text baseline in every cell.
     */
    private int rowHeightSmall, rowHeightMedium, rowHeightLarge, eventDotSize, rowBottomOffset;
    private CalendarMonthView.OnTimeSelectedListener timeSelectedListener;
    private CalendarTime selectedDate, today, monthDate;
    private GestureDetector gestureDetector;
    private Drawable eventDrawable;
    private FlipMonthInfo monthInfo;

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public int getmonth() {
        return 0;
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        // Linear scan in which the first box containing the point wins. Bounds are inclusive on
        // all edges, so a point on the edge shared by two cells matches whichever entry the
        // HashMap yields first.
        Iterator iter = dayItems.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            BoxPainter boxPainter = (BoxPainter) entry.getValue();
            Rect bounds = boxPainter.getInfo().getBounds();
            if (isPointInRect(bounds, x, y)) {
                return (Integer) entry.getKey();
            }
        }
        // Returned when no day box contains the point, including before the first draw when
        // dayItems is empty.
        return Integer.MIN_VALUE;
    }

    @Override
    public void onItemClickAt(int eventPosition, int userType, int virtualViewId) {
    }

    public void setMonthInfo(FlipMonthInfo info) {
        monthInfo = info;
        invalidate();
    }

    /**
     * Values outside 1..7 are replaced by 1, and that 1 is written both to the app preferences and
     * to the system setting before it is returned. For example, 0 becomes 1.
     */
    private int validateFirstDayOfWeek(int firstDayOfWeek) {
        if (firstDayOfWeek < 1 || firstDayOfWeek > 7) {
            PreferenceHelper.getPreferences(context).edit().putInt("calendar_first_day_of_week_local", 1).apply();
            SystemSettings.putSystemInt(context.getContentResolver(), "calendar_first_day_of_week", 1);
            return 1;
        }

        return firstDayOfWeek;
    }

    public void setMonthTime(long selectedTime) {
        monthDate.setMillis(selectedTime);
        // The helper is rebuilt on every call, because it fixes the year, month and first day of
        // week it was created with. drawDay adds one to getMonth for its spoken text, so the month
        // is zero-based here.
        monthHelper = new MonthDisplayHelper(monthDate.getYear(), monthDate.getMonth(),
                validateFirstDayOfWeek(LocaleUtils.getFirstDayOfWeek(getContext())));
        invalidate();
    }

    /**
     * Sets the listener to call when the user selects a time.
     *
     * @param listener The listener to call.
     */
    public void setOnTimeSelectedListener(CalendarMonthView.OnTimeSelectedListener listener) {
        timeSelectedListener = listener;
    }

    /**
     * Sets the selected time.
     *
     * @param timeInMillis The time to specify as selected.
     */
    public void setSelectedTime(long timeInMillis) {
        if (selectedDate == null) {
            selectedDate = new CalendarTime();
        }
        selectedDate.setMillis(timeInMillis);
        // Refreshing today keeps isToday and isPast in drawDay measured against the current date.
        today.setNow();
        updateItems(dayItems, false, 0, 0, false, false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // layoutHelper only holds the platform canvas for this frame and is released at the end.
        layoutHelper.setCanvas(canvas);
        // Rows needed equals the row of the last day plus one. For example, a 31-day month
        // starting on the last column puts day 31 in row 5, which gives 6 rows and rowHeightLarge.
        // Any other count leaves rowBottomOffset at its previous value.
        int daysInMonth = monthHelper.getNumberOfDaysInMonth();
        int rowsInMonth = monthHelper.getRowOf(daysInMonth) + 1;
        switch (rowsInMonth) {
            case 4:
                rowBottomOffset = rowHeightSmall;
                break;
            case 5:
                rowBottomOffset = rowHeightMedium;
                break;
            case 6:
                rowBottomOffset = rowHeightLarge;
                break;
        }
        // Rebuilding from an empty map keeps virtual ids consistent with the cells drawn in this
        // frame.
        dayItems.clear();
        nextItemId = 0;
        int cellCount = weekRows * columnCount;
        for (int i = 0; i < cellCount; i++) {
            int row = i / columnCount;
            // This is just i mod 7; the subtraction already yields the column.
            int column = (i - (row * columnCount)) % columnCount;
            drawDay(row, column, layoutHelper);
        }
        layoutHelper.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight() - bottomPadding;
        // Integer division; the leftover 0..6 pixels are not spread over cells. For example, a
        // usable width of 1000 gives cellWidth 142 with 6 left over, so evenWidth is false.
        cellWidth = (viewWidth - (paddingStart + paddingEnd)) / columnCount;
        evenWidth = ((viewWidth - (paddingStart + paddingEnd)) % columnCount) == 0;
        int rowsInMonth = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth()) + 1;
        // Cell height uses the month's real row count, so a 5-row month gets taller cells than a
        // 6-row one. viewHeight already excludes bottomPadding.
        cellHeight = viewHeight / rowsInMonth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's onDown returns true, so every ACTION_DOWN is reported as handled and the
        // view keeps receiving the rest of the gesture.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void drawDay(int row, int column, DrawCanvas canvas) {
        // Leading and trailing cells that belong to neighbouring months get no drawing and no
        // accessibility box.
        if (!monthHelper.isWithinCurrentMonth(row, column)) {
            return;
        }
        int day = monthHelper.getDayAt(row, column);
        int month = monthHelper.getMonth();
        int year = monthHelper.getYear();
        String number = numberFormat.format(day);
        boolean isToday = today.getYear() == monthHelper.getYear()
                && today.getMonth() == monthHelper.getMonth() && today.getDayOfMonth() == day;
        // Compares by year, then month, then day, so any earlier month of the same year counts as
        // past.
        boolean isPast = (monthHelper.getYear() < today.getYear())
                || (monthHelper.getYear() == today.getYear() && monthHelper.getMonth() < today.getMonth()) || (
                monthHelper.getYear() == today.getYear() && monthHelper.getMonth() == today.getMonth()
                        && (day < today.getDayOfMonth()));
        int cellCenterX = getCellCenterX(column);

        // The cell spans cellWidth around its center. With an odd cellWidth the truncated half
        // makes the cell one pixel narrower.
        cellRect.left = cellCenterX - cellWidth / 2;
        cellRect.right = cellCenterX + cellWidth / 2;
        cellRect.top = row * cellHeight;
        cellRect.bottom = cellRect.top + cellHeight;
        // The box gets its own copy of cellRect, because cellRect is reused for every cell in the
        // frame.
        if (updateAccessibilityState()) {
            dayItem = new EmptyPainter(row, column, null, null);
            Rect cellRectTemp = new Rect();
            cellRectTemp.left = cellRect.left;
            cellRectTemp.top = cellRect.top;
            cellRectTemp.right = cellRect.right;
            cellRectTemp.bottom = cellRect.bottom;
            dayItem.getInfo().setBounds(cellRectTemp);
            dayItem.getInfo().tag = "flip_calendar_view";
        }

        String yearDesc = getResources().getString(R.string.time_year, String.valueOf(year));
        String monthDesc = getResources().getString(R.string.time_month, String.valueOf(month + 1));
        String dayDesc = getResources().getString(R.string.time_day, String.valueOf(day));
        String dateNotSelectedDesc = getResources().getString(R.string.date_not_selected);

        // The number's baseline sits rowBottomOffset above the cell bottom. The circle and the
        // event dot are both placed relative to it.
        int number_y = cellRect.bottom - rowBottomOffset;

        // getMonthEvents is indexed by day minus one, so the array must hold an entry for every
        // day of the shown month.
        if (monthInfo != null && monthInfo.getMonthEvents()[day - 1]) {
            eventRect.left = cellCenterX - eventDotSize / 2;
            // Works out to eventOffset below the number baseline, because number_y is
            // cellRect.bottom - rowBottomOffset.
            eventRect.top = cellRect.bottom + eventOffset - rowBottomOffset;
            eventRect.right = eventRect.left + eventDotSize;
            eventRect.bottom = eventRect.top + eventDotSize;
            eventDrawable.setBounds(eventRect);
            canvas.drawDrawable(eventDrawable);
        }
        circleRect.left = cellCenterX - dayCircleWidth / 2;
        circleRect.right = cellCenterX + dayCircleWidth / 2;
        // The circle starts dayCircleOffset above the baseline, so it wraps the digits.
        circleRect.top = number_y - dayCircleOffset;
        circleRect.bottom = circleRect.top + dayCircleHeight;

        Paint currentPaint;
        // Selected day
        if (selectedDate.getDayOfMonth() == day) {
            currentPaint = scaleTextSize(dayPaint, textSize, selectedTextSize);

            // If today is selected and has events, the circle uses the wider eventCircleWidth and
            // the event circle drawable.
            if (isToday) {
                if (monthInfo != null && monthInfo.getMonthEvents()[day - 1]) {
                    circleRect.left = cellCenterX - eventCircleWidth / 2;
                    circleRect.right = cellCenterX + eventCircleWidth / 2;
                    circleDrawable = context.getResources().getDrawable(R.drawable.flip_choice_circe_event);
                } else {
                    circleDrawable = context.getResources().getDrawable(R.drawable.flip_choice_circe_null);
                }
                currentPaint.setColor(selectedEventTextColor);
            } else {
                circleDrawable = context.getResources().getDrawable(R.drawable.flip_choice_circe_11);
                if (isPast) {
                    currentPaint.setColor(futureTextColor);
                } else {
                    currentPaint.setColor(pastTextColor);
                }
            }
            // A fraction of -1 means no selection animation is running, so the final text size is
            // applied directly.
            if (getSelectedAnimFraction() == -1.0f) {
                currentPaint.setTextSize(selectedTextSize);
            }
            // Passing start 0 and end 1 makes drawAnimatedDrawable grow the circle from its left
            // edge.
            canvas.drawDrawable(drawAnimatedDrawable(circleDrawable, circleRect, 0, 1));

            if (updateAccessibilityState()) {
                if (monthInfo != null && monthInfo.getMonthEvents()[day - 1]) {
                    dayItem.getInfo().setDescription(new StringBuilder((isToday ? getResources().getString(R.string.today) + "," : "") + yearDesc + monthDesc + dayDesc + "," + getResources().getString(R.string.schedule) + "," + getResources().getString(R.string.selected)));
                } else {
                    dayItem.getInfo().setDescription(new StringBuilder((isToday ? getResources().getString(R.string.today) + "," : "") + yearDesc + monthDesc + dayDesc + "," + getResources().getString(R.string.selected)));
                }
            }
        } else {
            // The previously selected day plays the reverse animation: the text shrinks back and
            // the circle fades out.
            if (day == lastSelectedDay) {
                // Cancel selected with animation

                currentPaint = scaleTextSize(dayPaint, selectedTextSize, textSize);

                if (isToday) {
                    if (monthInfo != null && monthInfo.getMonthEvents()[day - 1]) {
                        circleRect.left = cellCenterX - eventCircleWidth / 2;
                        circleRect.right = cellCenterX + eventCircleWidth / 2;
                        circleDrawable = context.getResources().getDrawable(R.drawable.flip_choice_circe_event);
                    } else {
                        circleDrawable = context.getResources().getDrawable(R.drawable.flip_choice_circe_null);
                    }
                    currentPaint.setColor(todayTextColor);
                } else {
                    circleDrawable = context.getResources().getDrawable(R.drawable.flip_choice_circe_11);
                    if (isPast) {
                        currentPaint.setColor(futureTextColor);
                    } else {
                        currentPaint.setColor(pastTextColor);
                    }
                }
                if (getSelectedAnimFraction() == -1.0f) {
                    currentPaint.setTextSize(textSize);
                }
                // Passing start 1 and end 0 makes drawAnimatedDrawable fade the circle out at full
                // size.
                canvas.drawDrawable(drawAnimatedDrawable(circleDrawable, circleRect, 1, 0));

            } else if (isToday) {
                // An unselected today gets no circle, only dayPaint in todayTextColor at normal
                // size.
                currentPaint = dayPaint;
                currentPaint.setColor(todayTextColor);
                currentPaint.setTextSize(textSize);
            } else {
                currentPaint = otherPaint;
                currentPaint.setTextSize(textSize);
                if (isPast) {
                    currentPaint.setColor(futureTextColor);
                } else {
                    currentPaint.setColor(pastTextColor);
                }
            }
            if (updateAccessibilityState()) {
                if (monthInfo != null && monthInfo.getMonthEvents()[day - 1]) {
                    dayItem.getInfo().setDescription(new StringBuilder(yearDesc + monthDesc + dayDesc + "," + getResources().getString(R.string.schedule) + "," + getResources().getString(R.string.accessibility_click_string) + "," + dateNotSelectedDesc));
                } else {
                    dayItem.getInfo().setDescription(new StringBuilder(yearDesc + monthDesc + dayDesc + "," + getResources().getString(R.string.accessibility_click_string) + "," + dateNotSelectedDesc));
                }
            }
        }

        if (updateAccessibilityState()) {
            // The id is pre-incremented, so the first visible day gets id 1. dayItem holds
            // whatever box was last built, so this put depends on the same flag that built it
            // above.
            dayItems.put(++nextItemId, dayItem);
        }
        // Drawn last, so the digits sit on top of the circle and dot. initPaints sets center
        // alignment, so x is the text's center.
        canvas.drawText(number, cellCenterX, number_y, currentPaint);
    }

    /**
     * Without animation, the full bounds are used and alpha is endAlpha times 255. In grow mode
     * the right edge moves with the fraction: left 100, right 140 and fraction 0.5 give a right
     * edge of 120. In fade mode alpha goes from 255 toward 0: fraction 0.25 gives 191.
     */
    private Drawable drawAnimatedDrawable(Drawable icon, Rect rect, int startAlpha, int endAlpha) {
        float animFraction = getSelectedAnimFraction();
        if (animFraction == -1.0f) {
            // No animation
            icon.setBounds(rect);
            icon.setAlpha(endAlpha * 255);
        } else {
            if (startAlpha == 0) {
                // Scale circle
                int size = (int) (rect.left + (rect.right - rect.left) * animFraction);
                icon.setBounds(rect.left, rect.top, size, rect.bottom);
            } else {
                // Fade out circle
                icon.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                icon.setAlpha((int) ((1.0f - animFraction) * 255.0f));
            }
        }
        return icon;
    }

    /**
     * This takes a column and returns the center coordinate for that column
     *
     * @param column The column to compute the coordinate for.
     * @return The center of the column.
     */
    private int getCellCenterX(int column) {
        // For example, paddingStart 20, cellWidth 142 and column 3 give 20 + 71 + 426 = 517, or
        // 518 when the width did not divide evenly.
        if (evenWidth) {
            return paddingStart + (cellWidth / 2) + (cellWidth * column);
        } else {
            return paddingStart + (cellWidth / 2) + (cellWidth * column) + 1;
        }
    }


    private void init() {
        context = getContext();
        // Every dimension, color and drawable below is read once here. Resource changes are only
        // seen by a newly constructed view.
        ScreenUtils.setViewNightMode(this, 0);
        today = new CalendarTime();
        selectedDate = new CalendarTime();
        monthDate = new CalendarTime();
        dayPaint = new Paint();
        otherPaint = new Paint();
        dayCircleWidth = getResources().getDimensionPixelSize(R.dimen.calendar_day_circle_width);
        eventCircleWidth = getResources().getDimensionPixelSize(R.dimen.calendar_event_circle_width);
        dayCircleHeight = getResources().getDimensionPixelSize(R.dimen.calendar_day_circle_height);
        dayCircleOffset = getResources().getDimensionPixelSize(R.dimen.calendar_events_dot_circle_margin);
        eventDotSize = getResources().getDimensionPixelSize(R.dimen.calendar_events_dot_size);
        eventOffset = getResources().getDimensionPixelSize(R.dimen.month_event_offset);
        rowHeightSmall = getResources().getDimensionPixelSize(R.dimen.month_view_row_height_small);
        rowHeightMedium = getResources().getDimensionPixelSize(R.dimen.month_view_row_height_medium);
        rowHeightLarge = getResources().getDimensionPixelSize(R.dimen.month_view_row_height_large);
        bottomPadding = getResources().getDimensionPixelSize(R.dimen.calendar_month_view_bottom_padding);
        circleDrawable = context.getResources().getDrawable(R.drawable.flip_choice_circe_null);
        selectedTextSize = (int) CommonUtils.scaleFontSize(context, 
                5, getResources().getDimensionPixelSize(R.dimen.calendar_day_text_selected_size));
        textSize = (int) CommonUtils.scaleFontSize(context, 
                5, getResources().getDimensionPixelSize(R.dimen.calendar_day_text_size));
        todayTextColor = getResources().getColor(R.color.active_day_text_color, null);
        eventDrawable = context.getResources().getDrawable(R.drawable.flip_event_dot);
        selectedEventTextColor = getResources().getColor(R.color.selectedTextColor, null);
        futureTextColor = getResources().getColor(R.color.future_day_text_color, null);
        pastTextColor = getResources().getColor(R.color.past_day_text_color, null);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Returning true here makes onTouchEvent claim the down event, so onSingleTapUp
                // can fire later.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // Returning false lets onTouchEvent fall through to the superclass for flings.
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                int tappedRow = rowAt(motionEvent);
                int tappedColumn = columnAt(motionEvent);

                // A tap on a blank cell is still consumed, but changes nothing.
                if (!monthHelper.isWithinCurrentMonth(tappedRow, tappedColumn)) {
                    // Tap was not within the current month range - do not create a new selection time
                    return true;
                }

                // Recorded before selectedDate changes, so the next draw can fade out the old day.
                lastSelectedDay = selectedDate.getDayOfMonth();
                if (lastSelectedDay == monthHelper.getDayAt(tappedRow, tappedColumn)) {
                    // Clicked on currently selected day - do not create a new selection time
                    return true;
                }

                // Starts from the currently selected time and then sets the tapped day number on
                // it.
                CalendarTime day = new CalendarTime();
                day.setMillis(getSelectedTime());
                day.setDay(monthHelper.getDayAt(tappedRow, tappedColumn));
                selectedDate.setMillis(day.getMillisTruncated());

                if (timeSelectedListener != null) {
                    timeSelectedListener.onTimeSelected(selectedDate.getMillisTruncated());
                }
                // Any running selection animation is cancelled and restarted from 0, so a quick
                // second tap begins a fresh animation.
                cancelAnimation();
                animateSelection(0.0f);
                invalidate();
                return true;
            }

            /**
             * This takes an {@link MotionEvent} and returns what row on the screen was clicked
             *
             * @param motionEvent The {@link MotionEvent} that recorded the touch
             * @return The row that it represents
             */
            int rowAt(MotionEvent motionEvent) {
                int daysInMonth = monthHelper.getNumberOfDaysInMonth();
                int rows = monthHelper.getRowOf(daysInMonth);
                // View height less the bottom padding, divided by the row count, as in onMeasure.
                // The zero check covers a tap before layout.
                int cellheight = viewHeight / (rows + 1);
                if (cellheight == 0) {
                    return 0;
                }
                // The row is y divided by cell height, clamped to the last row index. For example,
                // viewHeight 600 with 5 rows gives cellheight 120, so y 610 gives 5, which is
                // clamped to 4.
                int row = (int) motionEvent.getY() / cellheight;
                if (row > rows) {
                    row = rows;
                }
                if (row < 0) {
                    row = 0;
                }
                return row;
            }

            /**
             * This takes an {@link MotionEvent} and returns what column on the screen was clicked
             *
             * @param motionEvent The {@link MotionEvent} that recorded the touch
             * @return The column that it represents
             */
            int columnAt(MotionEvent motionEvent) {
                if (cellWidth == 0) {
                    return 0;
                }
                // The x position is offset by gridLeft, then clamped to 0..6.
                int column = ((int) motionEvent.getX() - gridLeft) / cellWidth;
                if (column >= 7) {
                    column = 6;
                }
                if (column < 0) {
                    column = 0;
                }
                // Under RTL the column is mirrored, so the leftmost tap maps to column 6.
                return rtl ? 6 - column : column;
            }
        });
        initPaints();
    }

    private void initPaints() {
        CalLog.debug("CalendarMonthView", "initPaint...");
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setColor(selectedEventTextColor);
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(selectedTextSize);
        // Day numbers drawn with dayPaint use a heavier typeface weight than those drawn with
        // otherPaint.
        dayPaint.setTypeface(TextPaintUtil.getWeightTypeface(80));
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTypeface(TextPaintUtil.getWeightTypeface(75));
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setAntiAlias(true);
        otherPaint.setTextSize(textSize);
    }

    private boolean isPointInRect(Rect rect, float x, float y) {
        // Inclusive on all four edges, matching how getVirtualViewAt hit-tests.
        return rect.left <= x && rect.right >= x && rect.top <= y && rect.bottom >= y;
    }

    /**
     * Gets the time that is currently selected. This time can be in a different month than the one currently being
     * displayed.
     *
     * @return The selected time (milliseconds since epoch).
     */
    private long getSelectedTime() {
        return selectedDate.getMillisTruncated();
    }

    /**
     * An interface for listening to date selections.
     */
    public interface OnTimeSelectedListener {
        /**
         * Called on each new selection with selectedDate's truncated millis, before the animation
         * starts.
         */
        void onTimeSelected(long timeInMillis);
    }
}
