/*
 * Groups a start and an end EventTimeInput in one layout and relays their callbacks to one
 * optional outer listener. Construction inflates the pair, flags the end input, registers this
 * class as listener of both inputs and applies the card-mode divider and background styles, which
 * setColorGroupVisible later re-applies. During expand callbacks it keeps the other input's top
 * line and animation frame in step with the input that moves, then forwards the event.
 * setTimeRange pushes a start and end time into both inputs and shifts a midnight end time by one
 * minute in either direction.
 */
package com.evmerel.calendar.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.torviria.widget.components.divider.VDivider;

import java.util.Calendar;

import app.util.CommonUtils;

public class EventTimeInputPair extends RelativeLayout implements EventTimeInput.InputListener {
    private EventTimeInput startInput;
    private EventTimeInput endInput;
    private VDivider startDivider;  // 第一行的分割线
    private VDivider endDivider;    // 第二行（結束時間）的分割线
    private EventTimeInput.InputListener mInputListener;
    private boolean colorGroupVisible;

    public EventTimeInputPair(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.event_time_input_pair, this);
        startInput = (EventTimeInput) findViewById(R.id.start_input);
        endInput = (EventTimeInput) findViewById(R.id.end_input);
        // Only the end input gets this flag; isStartInput tells the two apart by view id, not by
        // this flag.
        endInput.setIsEndTimeInput(true);
        startInput.setInputListener(this);
        endInput.setInputListener(this);

        startInput.announceTitle();
        endInput.announceTitle();

        startDivider = findViewById(R.id.divider);
        endDivider = findViewById(R.id.end_divider);

        // The first styling treats the pair as first: end divider hidden and end background style
        // 3, until setColorGroupVisible calls setCardStyle again.
        setCardStyle(true);
    }

    /**
     * In card mode the start input always gets background style 4; isFirstInPair true hides
     * endDivider and gives the end input style 3, false shows endDivider and gives it style 4.
     */
    private void setCardStyle(boolean isFirstInPair) {
            // 卡片样式 - 两个EventTimeInput作为一组
        if (CommonUtils.isCardStyleEnabled()) {
            // 第一行显示上面的分割线，第二行的分割线按参数决定是否显示
            startDivider.setVisibility(View.VISIBLE);
            endDivider.setVisibility(isFirstInPair ? GONE : View.VISIBLE);
            startInput.getDisplayRow().showDivider(false, false);

            startInput.updateBackgroundStyle(4);
            endInput.updateBackgroundStyle(isFirstInPair ? 3 : 4);

        } else {
            // Outside card mode both pair dividers are hidden and no background style is applied.
            startDivider.setVisibility(GONE);
            endDivider.setVisibility(GONE);
        }
    }

    @Override
    public void onExpandToggled(EventTimeInput timeInput, boolean isScroll) {
        // Every forwarding callback returns early when no outer listener is set, so the listener
        // is optional.
        if (mInputListener == null) {
            return;
        }
        mInputListener.onExpandToggled(timeInput, isScroll);
    }

    @Override
    public void onBirthYearToggled(EventTimeInput timeInput, boolean isExpanding) {

    }

    @Override
    public void onExpandStart(EventTimeInput timeInput, int yOffset, boolean isExpanding) {
        // The input that starts expanding hides its top line, and shows it again when collapsing;
        // if the other input is already expanded, its top line is hidden too. Example: start
        // expands while end is open, so both top lines end up hidden.
        if (isStartInput(timeInput)) {
            // 如果是開始時間，更新頂部分割線的顯示
            if (startInput != null) {
                startInput.setShowOrHideTopLine(!isExpanding);

                if (endInput != null && endInput.isExpanded()) {
                    endInput.setShowOrHideTopLine(false);
                }
            }
        } else {
            if (endInput != null) {
                endInput.setShowOrHideTopLine(!isExpanding);

                if (startInput != null && startInput.isExpanded()) {
                    startInput.setShowOrHideTopLine(false);
                }
            }
        }

        if (mInputListener == null) {
            return;
        }
        mInputListener.onExpandStart(timeInput, yOffset, isExpanding);
    }

    @Override
    public void onExpandEnd(EventTimeInput timeInput, boolean isExpanding) {
        if (mInputListener == null) {
            return;
        }
        mInputListener.onExpandEnd(timeInput, isExpanding);
    }

    @Override
    public void onTimeZoneClicked(EventTimeInput timeInput) {
        if (mInputListener == null) {
            return;
        }
        mInputListener.onTimeZoneClicked(timeInput);
    }

    @Override
    public void onLunarToggled(EventTimeInput timeInput, boolean isScroll) {
        if (mInputListener == null) {
            return;
        }
        mInputListener.onLunarToggled(timeInput, isScroll);
    }

    @Override
    public void onExpandProgress(EventTimeInput timeInput, float progress, long currentHeight, long maxHeight, boolean isScroll) {
        // The progress of the moving input is replayed on the other input, so both animate
        // together; isScroll is inverted before it is passed on.
        if (isStartInput(timeInput)) {
            endInput.updateAnimationFrame(progress, currentHeight, !isScroll, true);
        }
        else {
            startInput.updateAnimationFrame(progress, currentHeight, !isScroll, true);
        }

        if (mInputListener == null) {
            return;
        }
        mInputListener.onExpandProgress(timeInput, progress, currentHeight, maxHeight, isScroll);
    }

    @Override
    public void onTimeSelected(EventTimeInput timeInput, int hour, int minute, int year, int month, int day, boolean isImmediate, boolean isDateChanged) {
        if (mInputListener == null) {
            return;
        }
        mInputListener.onTimeSelected(timeInput, hour, minute, year, month, day, isImmediate, isDateChanged);
    }

    /**
     * Any input whose id differs from startInput's id counts as the end input; startInput must
     * already be inflated.
     */
    public boolean isStartInput(EventTimeInput timeInput) {
        int id = timeInput.getId();

        return id == startInput.getId();
    }

    public void setTimeRange(CalendarTime startTime, CalendarTime endTime, boolean isAsync, boolean endAsStartTime) {
        // When endAsStartTime is false, endInput gets no setEndTime call and only the setTime call
        // below.
        if (endAsStartTime) {
            // 结束时间是0时0分且与开始时间不同时，要减一分钟
            if (endTime.getHour() == 0 && endTime.getMinute() == 0 && (startTime.getYear() != endTime.getYear() || startTime.getMonth() != endTime.getMonth() || startTime.getMonthDay() != endTime.getMonthDay() || startTime.getHour() != endTime.getHour() || startTime.getMinute() != endTime.getMinute())) {
                endTime.add(Calendar.MINUTE, -1);
                endInput.setEndTime(endTime);
            } else {
                endInput.setEndTime(endTime);
            }
        }

        startInput.setTime(startTime, endAsStartTime, isAsync);

        // 结束输入当前为0时0分而结束时间为23:59时，加一分钟后设置
        if (endInput.getCurrentTime().getHour() == 0 && endInput.getCurrentTime().getMinute() == 0 && endTime.getHour() == 23 && endTime.getMinute() == 59) {
            CalendarTime curTime = new CalendarTime();
            curTime.set(endTime);
            curTime.add(Calendar.MINUTE, 1);
            endInput.setTime(curTime, endAsStartTime, isAsync);
        } else {
            endInput.setTime(endTime, endAsStartTime, isAsync);
        }

    }

    /**
     * visible=true gives setCardStyle(false), which shows endDivider and gives the end background
     * style 4; visible=false marks the end input as last card, hides endDivider and gives style 3.
     */
    public void setColorGroupVisible(boolean visible) {
        colorGroupVisible = visible;

        startInput.setIsLastCard(false);
        endInput.setIsLastCard(!visible);

        setCardStyle(!visible);
    }

    public void setInputListener(EventTimeInput.InputListener listener) {
        mInputListener = listener;
    }

    /**
     * Both inputs share the same touch listener and, below, the same time zone summary.
     */
    public void setOnTouchListener(EventTimeInput.TouchListener listener) {
        startInput.setOnTouchListener(listener);
        endInput.setOnTouchListener(listener);
    }

    public void setTimeZoneSummary(String summary) {
        startInput.setTimeZoneSummary(summary);
        endInput.setTimeZoneSummary(summary);
    }
}
