package com.evmerel.calendar.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.core.content.ContextCompat;

import app.analytics.VcdTracker;
import calendar.cell.CellDetails;
import drawing.DrawCanvas;
import calendar.sync.SyncLock;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.box.BoxData;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.EmptyPainter;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.util.TextLayoutUtils;
import com.evmerel.calendar.weekview.WeekEventStyle;
import com.evmerel.calendar.weekview.WeekLayoutHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Extends AccessibilityView so that the boxes in courseViews act as virtual views:
 * getVirtualViewAt maps a point to a slot key, and onItemClickAt turns that key back into a course
 * dialog or a blank-cell selection.
 */
public class CourseContentView extends AccessibilityView {
    private final String TAG = "CourseContentView";
    /**
     * Matches the tag written on empty-session boxes in buildCourseBoxes; getVirtualViewAt and
     * onItemClickAt compare against it to tell blank cells from course boxes.
     */
    private final String blankLabelKey = "blank_course_label";

    /**
     * Used without null checks by resetState, dialogs, drags and loading toggles, so setFragment
     * must be called before any data or touch reaches the view.
     */
    private CourseViewCallbacks fragment;
    private Context hostContext;

    private int viewWidth;
    private int viewHeight;
    /**
     * Session counts per section, read in initResources; their sum is the number of rows each day
     * column gets in the empty-box pass of buildCourseBoxes.
     */
    private int morningSessions;
    private int afternoonSessions;
    private int eveningSessions;
    private int bottomPadding;
    /**
     * Width of one day column, set in onMeasure to viewWidth divided by 5 or 7; it stays zero
     * until the first measure, and drawGrid and onSingleTapUp return early while it is zero.
     */
    private float columnWidth;
    /**
     * Vertical gap above the grid: touch y values have it subtracted before hit testing, course
     * drawing is translated by it, and overlay ranges add it into their own bounds.
     */
    private float headerOffset;
    private int screenHeight;
    /**
     * Subtracted from the band width when centering a section label, shifting the text left of the
     * band's true center.
     */
    private int labelOffset;

    private String topLabel;
    private String bottomLabel;

    private boolean isSevenDays;
    private boolean dataLoaded = false;
    /**
     * Set by onConfigurationChanged and consumed by the next onMeasure, which re-places the
     * overlay and rescales an active fade renderer with the new column width.
     */
    private boolean configChanged;
    private CourseGridLayout layout;
    private GestureDetector gestureDetector;

    /**
     * The single idle renderer; resetState always returns currentState to this instance, and touch
     * and overlay drawing only proceed while currentState is of this class.
     */
    private final CourseCellRenderer idleState = new CourseCellRenderer();
    private CourseCellRenderer currentState = idleState;

    /**
     * The course whose dialog was last shown; resumePendingCourse plays its exit animation later
     * and clears it.
     */
    private CourseEvent pendingCourse;
    /**
     * Cleared when an exit animation starts and set again 200 ms after it ends, so onTouchEvent
     * swallows every event in between.
     */
    private boolean touchEnabled = true;
    /**
     * topRect is the band just above the afternoon section and bottomRect the band just above the
     * evening section, both in grid coordinates and set in onMeasure.
     */
    private final Rect topRect = new Rect();
    private final Rect bottomRect = new Rect();
    private final Paint linePaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint5 = new Paint();

    /**
     * Each new selection moves the current overlay into previousOverlay so the old one can fade
     * out while the new one fades in; both are drawn until replaced.
     */
    private SelectionOverlay currentOverlay;
    private SelectionOverlay previousOverlay;
    private WeekEventStyle cellStyler;
    private CourseSettings courseSettingData;
    private CourseInfo courseData;
    /**
     * Maps slot numbers to BoxPainters: course boxes take 1..n in event order, then empty-session
     * boxes continue the same count.
     */
    private HashMap courseViews = new HashMap();
    /**
     * Maps a day column number (weekIndex + 1) to the session numbers taken by courses on that
     * day; buildCourseBoxes fills it and then skips those sessions when adding empty boxes.
     */
    private HashMap sessionMap = new HashMap();
    private final BoxExternalEnvironment boxEnvironment = new BoxExternalEnvironment();
    /**
     * Set in onDataChanged when accessibility is active and the event count grows; a
     * QUERY_TYPE_ALL update rebuilds boxes only while this is set, and a flag set by another query
     * type stays set until such an update clears it.
     */
    private boolean needsRebuild = false;

    public CourseContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        hostContext = context;
    }

    /**
     * Rebuilds both maps from scratch in two passes: one box per course with a spoken title and
     * description, then one box per unoccupied session in each day column. For example, a course
     * with weekIndex 0 and lessons 2 to 3 gets slot 1 and records sessionMap {1: [2, 3]}; with
     * four sessions a day, day 1 then gets empty boxes for sessions 1 and 4 in slots 2 and 3.
     */
    private void buildCourseBoxes() {
        CalendarViewStyle style = new CalendarViewStyle(getContext());
        boxEnvironment.setup(0, 0, style);
        courseViews.clear();
        sessionMap.clear();
        int slot = 0;

        if (courseData != null && courseData.hasEvents()) {
            for (int i = 0; i < courseData.getEvents().size(); i++) {
                CourseEvent course = (CourseEvent) courseData.getEvents().get(i);
                slot++;
                ArrayList occupied = new ArrayList();
                BoxPainter painter = new EmptyPainter(0, 0, boxEnvironment, new BoxData());
                StringBuilder weekText = new StringBuilder();
                int start = course.getLessonStart();
                int end = course.getLessonEnd();
                // Column number 7 takes the saturday string as its prefix; every other column
                // takes the week string followed by its number, then the formatted start lesson.
                if (course.getWeekIndex() + 1 == 7) {
                    weekText.append(hostContext.getString(R.string.saturday) + String.format(hostContext.getString(R.string.lesson), Integer.valueOf(course.getLessonStart())));
                } else {
                    weekText.append(hostContext.getString(R.string.week) + (course.getWeekIndex() + 1) + String.format(hostContext.getString(R.string.lesson), Integer.valueOf(course.getLessonStart())));
                }
                // Only a multi-lesson course appends the "to" part and the end lesson, so a
                // one-lesson course reads as a single lesson.
                if (end > start) {
                    weekText.append(getContext().getResources().getString(R.string.to));
                    weekText.append(String.format(hostContext.getString(R.string.lesson), Integer.valueOf(course.getLessonEnd())));
                }
                painter.getInfo().setTitle(weekText.toString());
                // Builds a comma-joined description from the course label and subject, location
                // label and room, teacher, and the school string when the course is not in the
                // current week; a comma goes in front of a part only when text already precedes
                // it, so missing parts leave no stray commas.
                StringBuffer desc = new StringBuffer();
                CharSequence subject = course.getDisplayTitle();
                if (!TextUtils.isEmpty(subject)) {
                    desc.append(hostContext.getString(R.string.course));
                    desc.append(",");
                    desc.append(subject);
                }
                CharSequence room = course.getLocation();
                if (!TextUtils.isEmpty(room)) {
                    String location = hostContext.getString(R.string.location);
                    if (desc.length() > 0) {
                        desc.append(",");
                    }
                    desc.append(location);
                    desc.append(",");
                    desc.append(room);
                }
                CharSequence teacher = course.getTeacher();
                if (!TextUtils.isEmpty(teacher)) {
                    if (desc.length() > 0) {
                        desc.append(",");
                    }
                    desc.append(teacher);
                }
                if (!course.isInWeek()) {
                    String school = hostContext.getString(R.string.school);
                    if (desc.length() > 0) {
                        desc.append(",");
                    }
                    desc.append(school);
                }
                painter.getInfo().setDetail(desc.toString());
                // Spacing must be set from the current column width (startScale, set in onMeasure)
                // before computeBounds, so the box rectangle follows the measured layout; the
                // result is copied into a new Rect for the painter.
                course.setSpacing(cellStyler.getStartScale(), course.getWeekIndex());
                Rect frame = course.computeBounds(cellStyler);
                Rect bounds = new Rect(frame);
                painter.getInfo().setBounds(bounds);
                // Records every lesson in the inclusive start..end range; when end is not greater
                // than start only the start lesson is marked taken.
                if (end > start) {
                    for (int j = start; j <= end; j++) {
                        occupied.add(Integer.valueOf(j));
                    }
                } else {
                    occupied.add(Integer.valueOf(start));
                }
                int week = course.getWeekIndex() + 1;
                painter.setCourseInfo(course);
                // keep the sessions of earlier courses on the same day
                ArrayList existing = (ArrayList) sessionMap.get(week);
                if (existing != null) {
                    occupied.addAll(existing);
                }
                // Keys are boxed Integers, so the later get(week2) with an int finds the same
                // entries.
                sessionMap.put(week, occupied);
                courseViews.put(slot, painter);
            }
        }

        // Second pass: every session of every visible day that no course occupies gets a blank
        // box, carrying the blank tag and the indices that onItemClickAt forwards.
        int columns = isSevenDays ? 7 : 5;
        for (int week2 = 1; week2 <= columns; week2++) {
            ArrayList occupied2 = (ArrayList) sessionMap.get(week2);
            int sessions = morningSessions + afternoonSessions + eveningSessions;
            for (int session = 1; session <= sessions; session++) {
                // contains boxes the int session, matching the Integers stored in the first pass;
                // a day with no courses has no list and all its sessions become blank boxes.
                if (occupied2 == null || !occupied2.contains(session)) {
                    slot++;
                    BoxPainter painter = new EmptyPainter(0, 0, boxEnvironment, new BoxData());
                    String text;
                    if (week2 == 7) {
                        text = hostContext.getString(R.string.saturday) + String.format(hostContext.getString(R.string.lesson), Integer.valueOf(session));
                    } else {
                        text = hostContext.getString(R.string.week) + week2 + String.format(hostContext.getString(R.string.lesson), Integer.valueOf(session));
                    }
                    painter.getInfo().setTitle(text);
                    // rowIndex holds the day value from nextWeekDay, and columnIndex and dayIndex
                    // both hold the session, so onItemClickAt reports a one-session range on that
                    // day.
                    painter.getInfo().rowIndex = CourseEvent.nextWeekDay(week2 - 1);
                    painter.getInfo().columnIndex = session;
                    painter.getInfo().dayIndex = session;
                    painter.getInfo().tag = "blank_course_label";
                    Rect bounds = new Rect();
                    int extra = 0;
                    // Afternoon sessions sit one edgePadding lower and evening sessions two,
                    // leaving room for the label bands. With 4 morning, 4 afternoon and 2 evening
                    // sessions, session 6 falls in 4 < 6 <= 8 and gets one padding; session 9
                    // falls in 8 < 9 <= 10 and gets two.
                    if (morningSessions < session && session <= morningSessions + afternoonSessions) {
                        extra = layout.edgePadding;
                    } else if (morningSessions + afternoonSessions < session && session <= morningSessions + afternoonSessions + eveningSessions) {
                        extra = layout.edgePadding * 2;
                    }
                    // Box edges in grid coordinates, without headerOffset. For example, with
                    // itemHeight 100 and itemGap 2, morning session 3 spans top 200 + 4 = 204 to
                    // bottom 300 + 6 = 306.
                    bounds.left = (int) (cellStyler.getStartScale() * (week2 - 1));
                    bounds.right = (int) (cellStyler.getStartScale() * week2);
                    bounds.top = (layout.itemHeight * (session - 1)) + extra + ((session - 1) * layout.itemGap);
                    bounds.bottom = (layout.itemHeight * session) + extra + (session * layout.itemGap);
                    painter.getInfo().setBounds(bounds);
                    courseViews.put(slot, painter);
                }
            }
        }
    }

    /**
     * Re-places the current overlay after a configuration change, at the center of its column and
     * half a row above its end row. For example, column 2 with columnWidth 100 gives x = 250, and
     * endRow 3 with itemHeight 80 gives y = 200; showAt then recomputes the range from that point.
     */
    private void activateOverlay() {
        if (currentOverlay != null && currentOverlay.targetCell != null) {
            int x = (int) ((((double) currentOverlay.column) + 0.5d) * ((double) columnWidth));
            int y = (int) ((((double) currentOverlay.targetCell.endRow) - 0.5d) * ((double) layout.itemHeight));
            currentOverlay.showAt(x, y);
            if (previousOverlay != null) {
                previousOverlay.fadeOut();
            }
        }
    }

    /**
     * Overlays are drawn only while the idle renderer is active, and before the header
     * translation, because their ranges already include headerOffset.
     */
    private void drawOverlays(DrawCanvas canvas) {
        if (!CourseCellRenderer.isSameClass(currentState)) {
            return;
        }
        if (previousOverlay != null) {
            previousOverlay.drawSelection(canvas);
        }
        if (currentOverlay != null) {
            currentOverlay.drawSelection(canvas);
        }
    }

    /**
     * Fills bottomRect, the band above the evening section, and centers bottomLabel in it. For
     * example, a band 1080 wide with labelOffset 40 and text 120 wide gives x = (1080 - 40 - 120)
     * / 2 = 460; y is the band's middle plus half the font offset, shifted down by headerOffset.
     */
    private void drawTopLabel(DrawCanvas canvas) {
        canvas.drawRect(bottomRect.left, bottomRect.top + headerOffset, bottomRect.right, bottomRect.bottom + headerOffset, linePaint);
        int width = (int) textPaint5.measureText(bottomLabel);
        int offset = (int) com.evmerel.calendar.util.TextLayoutUtils.getFontOffset(textPaint5.getFontMetrics());
        int x = (int) (bottomRect.left + ((bottomRect.right - bottomRect.left) - labelOffset - width) / 2.0f);
        int y = (int) (bottomRect.top + (bottomRect.bottom - bottomRect.top) / 2.0f + offset / 2.0f + headerOffset);
        canvas.drawText(bottomLabel, x, y, textPaint5);
    }

    /**
     * Draws vertical lines itemGap wide at the left edge of each column over the full height, then
     * horizontal lines between rows of each section. For example, with itemHeight 100 and itemGap
     * 2, the first morning line (i = 1) has y = 100 + 4 = 104 and fills 102..104. Afternoon and
     * evening lines are measured from each section's top; the evening loop also draws one line
     * below its last row.
     */
    private void drawGrid(DrawCanvas canvas) {
        CourseGridLayout gridLayout;
        if (0.0f == columnWidth) {
            return;
        }
        gridLayout = layout;
        for (int i = 0; i < (isSevenDays ? 7 : 5); i++) {
            canvas.drawRect(((float) i) * columnWidth, 0.0f, (((float) i) * columnWidth) + ((float) gridLayout.itemGap), ((float) gridLayout.totalHeight) + headerOffset + ((float) bottomPadding), linePaint);
        }
        for (int i = 1; i < gridLayout.morningCount; i++) {
            int y = (gridLayout.itemHeight * i) + ((i + 1) * gridLayout.itemGap);
            canvas.drawRect(0.0f, ((float) y) - ((float) gridLayout.itemGap) + headerOffset, (float) viewWidth, ((float) y) + headerOffset, linePaint);
        }
        for (int i = 0; i < gridLayout.afternoonCount - 1; i++) {
            int y2 = gridLayout.afternoonTop + ((gridLayout.itemHeight + gridLayout.itemGap) * (i + 1));
            canvas.drawRect(0.0f, ((float) y2) - ((float) gridLayout.itemGap) + headerOffset, (float) viewWidth, ((float) y2) + headerOffset, linePaint);
        }
        for (int i = 0; i < gridLayout.eveningCount; i++) {
            int y3 = gridLayout.eveningTop + ((gridLayout.itemHeight + gridLayout.itemGap) * (i + 1));
            canvas.drawRect(0.0f, ((float) y3) - ((float) gridLayout.itemGap) + headerOffset, (float) viewWidth, ((float) y3) + headerOffset, linePaint);
        }
    }

    /**
     * Fills topRect, the band above the afternoon section, and centers topLabel in it, with the
     * same arithmetic as drawTopLabel.
     */
    private void drawBottomLabel(DrawCanvas canvas) {
        canvas.drawRect(topRect.left, topRect.top + headerOffset, topRect.right, topRect.bottom + headerOffset, linePaint);
        int width = (int) textPaint5.measureText(topLabel);
        int offset = (int) com.evmerel.calendar.util.TextLayoutUtils.getFontOffset(textPaint5.getFontMetrics());
        int x = (int) (topRect.left + ((topRect.right - topRect.left) - labelOffset - width) / 2.0f);
        int y = (int) (topRect.top + (topRect.bottom - topRect.top) / 2.0f + offset / 2.0f + headerOffset);
        canvas.drawText(topLabel, x, y, textPaint5);
    }

    /**
     * Linear scan that returns the first event whose contains test hits, so overlapping courses
     * resolve to the earlier one in the list; y must already have headerOffset removed. Returns
     * null for no data or an empty list.
     */
    private CourseEvent findCourseAt(float x, float y) {
        if (courseData == null) {
            return null;
        }
        ArrayList list1 = courseData.getEvents();
        if (list1 == null || list1.isEmpty()) {
            return null;
        }
        for (int i = 0; i < list1.size(); i++) {
            CourseEvent event1 = (CourseEvent) list1.get(i);
            if (event1.contains(layoutHelper, x, y)) {
                return event1;
            }
        }
        return null;
    }

    /**
     * The dismiss listener plays the exit animation for the same course, and pendingCourse keeps
     * it so resumePendingCourse can do that later; the click report value depends on which
     * fragment type hosts the view and, for preview, on scanning mode.
     */
    private void showCourseDialog(CourseEvent course) {
        if (course != null) {
            fragment.showDialog(course, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    CalLog.debug("CourseContentView", "showCourseDetailSheetDialog is dismiss ");
                    startExitAnimation(course);
                }
            });
            pendingCourse = course;
            if ((fragment instanceof CourseOverviewFragment)) {
                VcdTracker.getInstance(getContext()).reportBtClick68("3");
            } else if (fragment instanceof CoursePreviewFragment) {
                CoursePreviewFragment fragment1 = (CoursePreviewFragment) fragment;
                if (fragment1.isScanningMode()) {
                    VcdTracker.getInstance(this.getContext()).reportBtClick94("3");
                } else {
                    VcdTracker.getInstance(this.getContext()).reportBtClick96("3");
                }
            }
        }
    }

    /**
     * Starts only from the idle state: it sets loading, swaps in a new fade renderer prepared for
     * the course, and animates it in, with each frame updating the fraction and redrawing. The
     * listener is null on the tap path and onLongPressCourse on the long-press path.
     */
    private void startPressAnimation(CourseEvent course, AnimatorListenerAdapter listener) {
        if (course == null) {
            return;
        }
        if (CourseCellRenderer.isSameClass(currentState)) {
            fragment.setLoading(true);
            CourseFadeRenderer renderer = new CourseFadeRenderer();
            renderer.addUpdateListener(animation -> onPressFrame(renderer, animation));
            renderer.addAnimationListener(listener);
            renderer.prepare(getContext(), course, cellStyler);
            currentState = renderer;
            renderer.animateIn();
        }
    }

    /**
     * Runs when the long-press animation ends, and only if the fade renderer is still current. It
     * finishes that animation, hands the event, course, styled cell, weekend flag and grid height
     * to the drag view, restores the cell style, and takes the sync lock under the overview
     * activity's class name.
     */
    private void onLongPressCourse(MotionEvent event, CourseEvent course) {
        CalLog.error("CourseContentView", "long click, event: " + course);
        if (course == null) {
            return;
        }
        if (currentState instanceof CourseFadeRenderer) {
            fragment.setLoading(true);
            CourseFadeRenderer renderer = (CourseFadeRenderer) currentState;
            WeekEventStyle cellDetails = renderer.getTargetRenderer();
            if (cellDetails == null) {
                return;
            }
            renderer.finishAnimation();
            DragView view = fragment.getDragView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.startDrag(event, course, cellDetails, courseSettingData.hasWeekendCourse(), layout.totalHeight);
            }
            cellDetails.restoreStyle();
            invalidate();
            SyncLock.getInstance().lock(CourseOverviewActivity.class.getName());
        }
    }

    /**
     * Reuses the active fade renderer, re-prepares it for the event and animates it out; touch is
     * blocked until 200 ms after the animation ends, when the state resets and the refresh toast
     * shows. When no fade renderer is active, the state resets at once.
     */
    private void startExitAnimation(CourseEvent event) {
        if (event == null) {
            CalLog.debug("CourseContentView", "event is null ");
            return;
        }

        if (CourseFadeRenderer.isSameClass(currentState)) {
            fragment.setLoading(true);
            CourseFadeRenderer fadeRenderer = (CourseFadeRenderer) currentState;
            fadeRenderer.addUpdateListener(animation -> onExitFrame(fadeRenderer, animation));
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                private void enableTouch() {
                    touchEnabled = true;
                }

                public void onAnimationEnd(Animator animation) {
                    CalLog.debug("CourseContentView", "Exit the background animation ");
                    resetState();
                    fragment.showToast(getContext(), CourseOverviewFragment.QUERY_TYPE_REFRESH);
                    postDelayed(() -> enableTouch(), 200L);
                }
            };
            fadeRenderer.addAnimationListener(listener);
            fadeRenderer.prepare(getContext(), event, cellStyler);
            currentState = fadeRenderer;
            fadeRenderer.animateOut();
            touchEnabled = false;

        } else {
            CalLog.debug("CourseContentView", "It's not the click of the current painter ");
            resetState();
        }
    }

    /**
     * Called from setCourseSettingData; it needs courseSettingData set and hostContext to be an
     * Activity, because of the cast below.
     */
    private void initResources() {
        screenHeight = ScreenUtils.getActivityWindowState((Activity) hostContext);
        ScreenUtils.setViewNightMode(this, 0);
        layout = new CourseGridLayout(hostContext, courseSettingData);

        backgroundPaint.setColor(hostContext.getColor(R.color.course_bg_color));
        linePaint.setColor(hostContext.getColor(R.color.colorPrimary));
        textPaint5.setColor(hostContext.getColor(R.color.calendar_history_title_font_day));
        textPaint5.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                CommonUtils.scaleFontSize(hostContext, 5, hostContext.getResources().getDimensionPixelSize(R.dimen.date_datail_center_font_large)), hostContext.getResources().getDisplayMetrics()));
        textPaint5.setTypeface(TextPaintUtil.getWeightTypeface(50));

        topLabel = hostContext.getString(R.string.am);
        bottomLabel = hostContext.getString(R.string.evening);
        labelOffset = hostContext.getResources().getDimensionPixelOffset(R.dimen.course_label_offset);
        headerOffset = getResources().getDimension(R.dimen.course_top_offset);
        bottomPadding = getResources().getDimensionPixelOffset(R.dimen.course_bottom_offset);

        // End scale is fixed at 1.0 here; the start scale is set to the column width on every
        // onMeasure.
        cellStyler = new CourseCellStyler(getContext());
        cellStyler.setEndScale(1.0f);
        morningSessions = courseSettingData.getSessionCount("course_session_num_shangwu");
        afternoonSessions = courseSettingData.getSessionCount("course_session_num_xiawu");
        eveningSessions = courseSettingData.getSessionCount("course_session_num_wanshang");

        gestureDetector = new GestureDetector(hostContext, new GestureDetector.SimpleOnGestureListener() {
            // Long press: the course under the finger, in grid coordinates, gets the press
            // animation, and the drag begins only when that animation ends.
            public void onLongPress(MotionEvent event) {
                CourseEvent pressed = findCourseAt(event.getX(), event.getY() - headerOffset);
                if (pressed == null) {
                    return;
                }
                startPressAnimation(pressed, new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        onLongPressCourse(event, pressed);
                    }
                });
            }

            // Always returns false. It ignores taps above the grid, inside either label band or in
            // the bottom padding; an empty spot gets a new overlay at the grid point, and a course
            // fades the overlay, plays the press animation and opens the dialog.
            public boolean onSingleTapUp(MotionEvent event) {
                if (columnWidth == 0.0d) {
                    return false;
                }
                int x = (int) event.getX();
                int y = (int) (event.getY() - headerOffset);
                if (y < 0) {
                    return false;
                }
                // viewHeight - headerOffset - bottomPadding equals layout.totalHeight, so any y
                // below the grid also falls into this ignored branch; band edges themselves are
                // not excluded because the comparisons are strict.
                if (((y > topRect.top && y < topRect.bottom) || (y > bottomRect.top && y < bottomRect.bottom)) || y > viewHeight - (int) headerOffset - bottomPadding) {
                    // 点击在顶部或底部标签区域，不做处理
                } else {
                    CourseEvent tapped = findCourseAt(x, y);
                    if (tapped == null) {
                        previousOverlay = currentOverlay;
                        currentOverlay = new SelectionOverlay(getContext());
                        currentOverlay.showAt(x, y);
                        if (previousOverlay != null) {
                            previousOverlay.fadeOut();
                        }
                    } else {
                        if (currentOverlay != null) {
                            currentOverlay.fadeOut();
                        }
                        startPressAnimation(tapped, null);
                        showCourseDialog(tapped);
                    }
                }
                return false;
            }
        });
        isSevenDays = courseSettingData.hasWeekendCourse();
    }

    /**
     * Inclusive on all four edges, so a point on the shared border of two boxes matches whichever
     * box is checked first.
     */
    private boolean containsPoint(Rect rect, float x, float y) {
        return rect.left <= x && rect.right >= x && rect.top <= y && rect.bottom >= y;
    }

    private void onPressFrame(CourseFadeRenderer fadeRenderer, ValueAnimator valueAnimator) {
        fadeRenderer.updateFraction();
        invalidate();
    }

    private void onExitFrame(CourseFadeRenderer fadeRenderer, ValueAnimator valueAnimator) {
        fadeRenderer.updateFraction();
        invalidate();
    }

    private void onTransitionFrame(CourseTransitionRenderer transitionRenderer, ValueAnimator valueAnimator) {
        transitionRenderer.updateAnimation();
        invalidate();
    }

    /**
     * Assumes currentState is a CourseSelectionRenderer because of the cast; onDataChanged checks
     * that before calling. The transition takes the selection holder and courseData as they are at
     * the moment of the call, and resets the state when it ends.
     */
    private CourseTransitionRenderer createTransition(boolean enableAnimation) {
        CourseTransitionRenderer transitionRenderer = new CourseTransitionRenderer();
        transitionRenderer.setAnimationEnabled(enableAnimation);
        transitionRenderer.setCellHolder(((CourseSelectionRenderer) currentState).getHolder());
        transitionRenderer.setCourseProvider(courseData);
        transitionRenderer.addUpdateListener(animation -> onTransitionFrame(transitionRenderer, animation));
        transitionRenderer.addAnimationListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                resetState();
            }
        });
        return transitionRenderer;
    }

    /**
     * Mutates the event in place and returns nothing; callers read the snapped fields back from
     * the same object.
     */
    void adjustLessonRange(CourseEvent event) {
        // The top and bottom of the returned bounds are stored as the event's top and bottom y,
        // and its lesson range comes from the same bounds.
        CourseGridLayout.CellBounds bounds = layout.computeBounds(event.startMinute, event.endMinute, true);
        event.startMinute = bounds.top;
        event.endMinute = bounds.bottom;
        event.setLessonStart(bounds.startIndex);
        event.setLessonEnd(bounds.endIndex);
    }

    public int getmonth() {
        return 0;
    }

    /**
     * When accessibility is active and the new data has more events than the old, the boxes are
     * marked for rebuild. For example, going from 3 events to 4 sets needsRebuild. An active
     * selection renderer is replaced by an animated transition; otherwise the data is swapped and
     * the state reset.
     */
    public void onDataChanged(CourseInfo courseInfo, String queryType) {
        if (updateAccessibilityState()) {
            int oldSize = 0;
            int newSize = 0;
            if (courseInfo != null && courseInfo.hasEvents()) {
                newSize = courseInfo.getEvents().size();
            }
            if (courseData != null && courseData.hasEvents()) {
                oldSize = courseData.getEvents().size();
            }
            if (newSize > oldSize) {
                needsRebuild = true;
            }
        }

        if (CourseSelectionRenderer.isSameClass(currentState)) {
            CourseTransitionRenderer transitionRenderer = createTransition(true);
            courseData = courseInfo;
            currentState = transitionRenderer;
            fragment.setLoading(true);
            transitionRenderer.startAnimation();
        } else {
            courseData = courseInfo;
            resetState();
        }
        dataLoaded = true;

        // A QUERY_TYPE_ALL update rebuilds the accessibility boxes only when marked; any other
        // query type always rebuilds them.
        if (CourseOverviewFragment.QUERY_TYPE_ALL.equals(queryType)) {
            if (needsRebuild) {
                needsRebuild = false;
                buildCourseBoxes();
                super.updateItems(courseViews, false, 0, 0, false, false);
            }
        } else {
            buildCourseBoxes();
            super.updateItems(courseViews, false, 0, 0, false, false);
        }
    }

    /**
     * No-op when no dialog course is pending; the field is cleared after the exit animation
     * starts, so a second call does nothing.
     */
    public void resumePendingCourse() {
        if (pendingCourse == null) {
            return;
        }
        startExitAnimation(pendingCourse);
        pendingCourse = null;
    }

    /**
     * Clears the loading flag, returns to the idle renderer and redraws; it needs fragment set.
     */
    public void resetState() {
        fragment.setLoading(false);
        currentState = idleState;
        invalidate();
    }

    /**
     * Reports the chosen day and inclusive lesson range to the fragment, then fades the current
     * overlay.
     */
    void onBlankCellClick(int week, int startRow, int endRow) {
        fragment.onTimeSelected(week, startRow, endRow);
        VcdTracker.getInstance(getContext()).reportFrom68("2");
        if (currentOverlay != null) {
            currentOverlay.fadeOut();
        }
    }

    /**
     * After dimensions change, each extra-list event's y range is rebuilt from its lesson indices,
     * the top of the start lesson and the bottom of the end lesson, and configChanged lets the
     * next onMeasure refresh overlay and column width.
     */
    protected void onConfigurationChanged(Configuration config) {
        screenHeight = ScreenUtils.getActivityWindowState((Activity) hostContext);
        super.onConfigurationChanged(config);
        configChanged = true;
        layout.updateDimens();
        if (courseData != null) {
            ArrayList events = courseData.getExtraList();
            if (events != null) {
                for (int i = 0; i < events.size(); i++) {
                    CourseEvent event = (CourseEvent) events.get(i);
                    int start = event.getLessonStart();
                    int end = event.getLessonEnd();
                    event.startMinute = layout.getPosition(start, true);
                    event.endMinute = layout.getPosition(end, false);
                }
            }
        }
    }

    /**
     * Grid, bands and overlays are drawn in view coordinates first; then the canvas is translated
     * by headerOffset so the current renderer draws courses in grid coordinates. The canvas is
     * detached from layoutHelper at the end.
     */
    protected void onDraw(Canvas canvas) {
        layoutHelper.setCanvas(canvas);
        canvas.save();
        drawGrid(layoutHelper);
        drawBottomLabel(layoutHelper);
        drawTopLabel(layoutHelper);
        drawOverlays(layoutHelper);
        canvas.restore();
        canvas.save();
        canvas.translate(0.0f, headerOffset);
        currentState.drawCourses(layoutHelper, cellStyler, courseData);
        canvas.restore();
        layoutHelper.setCanvas(null);
    }

    /**
     * The height spec is ignored: height is always the grid height plus headerOffset and
     * bottomPadding. For example, a width of 1080 with seven columns gives columnWidth of about
     * 154.29.
     */
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        viewWidth = getMeasuredWidth();
        Rect rect = this.topRect;
        int bottom = this.layout.afternoonTop;
        // topRect spans one edgePadding up to afternoonTop, and bottomRect does the same above
        // eveningTop.
        rect.set(0, bottom - this.layout.edgePadding, viewWidth, bottom);
        this.bottomRect.set(0, this.layout.eveningTop - this.layout.edgePadding, viewWidth, this.layout.eveningTop);
        this.viewHeight = this.layout.totalHeight + ((int) this.headerOffset) + this.bottomPadding;
        setMeasuredDimension(this.viewWidth, this.viewHeight);
        this.columnWidth = ((float) this.viewWidth) / (this.isSevenDays ? 7.0f : 5.0f);
        this.cellStyler.setStartScale(this.columnWidth);
        if (this.configChanged) {
            activateOverlay();
            if (CourseFadeRenderer.isSameClass(this.currentState)) {
                ((CourseFadeRenderer) this.currentState).getTargetRenderer().setStartScale(this.columnWidth);
            }
            this.configChanged = false;
        }
    }

    /**
     * Consumes every event. Handling stops while touch is blocked, while accessibility is active
     * or while a non-idle renderer runs, then gives the overlay the first chance to take a drag,
     * and finally passes the event to the gesture detector.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.touchEnabled) {
            return true;
        }
        if (updateAccessibilityState()) {
            return true;
        }
        if (!CourseCellRenderer.isSameClass(this.currentState)) {
            return true;
        }
        if (this.currentOverlay != null && this.currentOverlay.onSelectionTouch(event)) {
            return true;
        }
        this.gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Returns the key of the first box containing the point, in HashMap iteration order, or
     * Integer.MIN_VALUE when none does. Hitting a blank box with no course under the point also
     * places a new overlay there as a side effect.
     */
    @Override
    public int getVirtualViewAt(float x, float y) {
        Iterator coursesIterator = this.courseViews.entrySet().iterator();
        while (coursesIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) coursesIterator.next();
            CellDetails cellDetails = ((BoxPainter) entry.getValue()).getInfo();
            if (containsPoint(cellDetails.getBounds(), x, y)) {
                CourseEvent courseEvent = findCourseAt(x, y);
                if (blankLabelKey.equals(cellDetails.tag) && courseEvent == null) {
                    this.previousOverlay = this.currentOverlay;
                    this.currentOverlay = new SelectionOverlay(getContext());
                    this.currentOverlay.showAt((int) x, (int) y);
                    if (this.previousOverlay != null) {
                        this.previousOverlay.fadeOut();
                    }
                }
                return (int) entry.getKey();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Triggers initResources, so it must come before the first measure, which reads layout and
     * cellStyler.
     */
    public void setCourseSettingData(CourseSettings courseSettings) {
        this.courseSettingData = courseSettings;
        initResources();
    }

    /**
     * A non-null holder switches to a selection renderer, which also blocks tap handling because
     * it is not the idle class; null returns to idle.
     */
    void setCrossHourEventEditing(WeekLayoutHolder holder) {
        if (holder != null) {
            CourseSelectionRenderer selectionRenderer = new CourseSelectionRenderer();
            selectionRenderer.setHolder(holder);
            this.currentState = selectionRenderer;
            invalidate();
        } else {
            resetState();
        }
    }

    /**
     * A first add shows an overlay at the center of the first column's first row, in grid
     * coordinates; otherwise any current overlay fades out.
     */
    public void setFirstAddInfo(boolean isFirst) {
        if (isFirst) {
            this.previousOverlay = this.currentOverlay;
            this.currentOverlay = new SelectionOverlay(getContext());
            this.currentOverlay.showAt((int) (this.columnWidth / 2.0f), this.layout.itemHeight / 2);
            if (this.previousOverlay != null) {
                this.previousOverlay.fadeOut();
            }
        } else if (this.currentOverlay != null) {
            this.currentOverlay.fadeOut();
        }
    }

    public void setFragment(CourseViewCallbacks callbacks) {
        this.fragment = callbacks;
    }

    /**
     * A course box plays the press animation and opens the dialog; a blank box reports its day and
     * one-session range. The key must be present in courseViews, because the painter is read
     * without a check.
     */
    @Override
    public void onItemClickAt(int touchIndex, int textCenter, int lineY) {
        BoxPainter boxPainter = (BoxPainter) this.courseViews.get(touchIndex);
        CourseEvent courseEvent = boxPainter.getCourseInfo();
        if (courseEvent != null) {
            startPressAnimation(courseEvent, null);
            showCourseDialog(courseEvent);
        } else if (blankLabelKey.equals(boxPainter.getInfo().tag)) {
            onBlankCellClick(boxPainter.getInfo().rowIndex, boxPainter.getInfo().columnIndex, boxPainter.getInfo().dayIndex);
        }
    }

    /**
     * A placed selection cell that fades in and out and can be dragged to a lesson range.
     * targetCell is the placed cell, dragCell the dragged range, startSpan and endSpan the layout
     * bounds under the press and under the finger, and row and column the day the range belongs
     * to; alpha runs from 0 to 255.
     */
    class SelectionOverlay {
        private SelectionRange targetCell;
        private SelectionRange dragCell;
        private CourseGridLayout.CellBounds startSpan;
        private CourseGridLayout.CellBounds endSpan;
        private int row;
        private int column;
        private int alpha;

        private final Path path = new Path();

        /**
         * Both animators run for 250 ms on the same easing curve, one raising alpha from 0 to 255
         * and the other lowering it back.
         */
        private final ValueAnimator showAnimator = ValueAnimator.ofInt(0, 255);
        private final ValueAnimator hideAnimator = ValueAnimator.ofInt(255, 0);
        private PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

        private final int ringAlpha;
        private final int fillAlpha;

        private final int handleRadius;
        private final int strokeWidth;
        private final int lineLength;
        private final int inset;

        private final Paint fillPaint;
        private final Paint strokePaint;
        private final Paint ringPaint;

        SelectionOverlay(Context context) {
            handleRadius = context.getResources().getDimensionPixelSize(R.dimen.course_handle_radius);
            strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.course_stroke_width);
            lineLength = context.getResources().getDimensionPixelSize(R.dimen.course_line_length);
            inset = context.getResources().getDimensionPixelSize(R.dimen.common_selection_inset);

            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(context.getColor(R.color.course_select_screen_bg_color));
            fillPaint.setAntiAlias(true);

            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(context.getColor(R.color.course_select_area_color));
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);

            ringPaint = new Paint();
            ringPaint.setStyle(Paint.Style.FILL);
            ringPaint.setColor(ContextCompat.getColor(context, R.color.course_select_line_color));
            ringPaint.setAntiAlias(true);

            // The base alphas are kept so the animated alpha scales them instead of replacing
            // them. For example, a fill alpha of 128 at alpha 64 draws at 128 * 64 / 255 = 32.
            ringAlpha = ringPaint.getAlpha();
            fillAlpha = Color.alpha(fillPaint.getColor());

            showAnimator.setDuration(250L);
            showAnimator.setInterpolator(interpolator);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    alpha = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });

            hideAnimator.setDuration(250L);
            hideAnimator.setInterpolator(interpolator);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    alpha = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });

            // Clearing every range after the fade leaves drawSelection with nothing to draw and
            // makes ACTION_DOWN fall through.
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    targetCell = null;
                    dragCell = null;
                    startSpan = null;
                    endSpan = null;
                }
            });
        }

        /**
         * Jumps the show animation to full alpha before fading, so the fade always starts from
         * 255.
         */
        void fadeOut() {
            showAnimator.end();
            hideAnimator.start();
        }

        /**
         * Draws the dragged range as a filled rounded rectangle inset on all sides, then the
         * placed cell as a rounded ring with a plus sign of lineLength at its center, all scaled
         * by the current alpha.
         */
        void drawSelection(DrawCanvas canvas) {
            if (targetCell == null) {
                return;
            }
            Rect targetBounds = targetCell.bounds;
            if (dragCell != null) {
                canvas.save();
                Rect dragBounds = new Rect();
                dragBounds.left = dragCell.bounds.left + inset;
                dragBounds.right = dragCell.bounds.right - inset;
                dragBounds.top = dragCell.bounds.top + inset;
                dragBounds.bottom = dragCell.bounds.bottom - inset;
                fillPaint.setAlpha((fillAlpha * alpha) / 255);
                canvas.drawRoundRect(dragBounds.left, dragBounds.top, dragBounds.right, dragBounds.bottom, handleRadius, handleRadius, fillPaint);
                canvas.restore();
            }
            Rect bounds = new Rect();
            bounds.left = targetBounds.left + inset;
            bounds.right = targetBounds.right - inset;
            bounds.top = targetBounds.top + inset;
            bounds.bottom = targetBounds.bottom - inset;
            int a = (alpha * 255) / 255;
            ringPaint.setAlpha((ringAlpha * a) / 255);
            canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, handleRadius, handleRadius, ringPaint);
            strokePaint.setAlpha(a);
            float centerY = (targetBounds.top + targetBounds.bottom) / 2.0f;
            float x = (targetBounds.left + targetBounds.right) / 2.0f;
            // The horizontal and vertical strokes are each lineLength long and cross at the cell's
            // center.
            canvas.drawLine((targetBounds.left + targetBounds.right - lineLength) / 2.0f, centerY, (targetBounds.left + targetBounds.right + lineLength) / 2.0f, centerY, strokePaint);
            canvas.drawLine(x, (targetBounds.top + targetBounds.bottom - lineLength) / 2.0f, x, (targetBounds.top + targetBounds.bottom + lineLength) / 2.0f, strokePaint);
        }

        /**
         * Returns true, swallowing the event, while either animation runs. ACTION_DOWN starts a
         * drag only inside the placed cell; ACTION_MOVE extends the range from the finger's grid
         * y; ACTION_UP or ACTION_CANCEL reports the range and lets the parent intercept again.
         * Returning false lets the gesture detector see the event.
         */
        boolean onSelectionTouch(MotionEvent ev) {
            if (showAnimator.isRunning() || hideAnimator.isRunning()) {
                return true;
            }
            int touchX = (int) ev.getX();
            int touchY = (int) ev.getY();
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (targetCell == null || startSpan == null || !targetCell.containsPoint(touchX, touchY)) {
                        return false;
                    }
                    // The drag range starts as the single span that was placed; endSpan is
                    // recomputed from each finger position with headerOffset removed.
                    endSpan = layout.computeBounds(touchY - (int) headerOffset, touchY - (int) headerOffset, false);
                    dragCell = new SelectionRange();
                    dragCell.setColumnFromX(touchX);
                    dragCell.updateRange(startSpan, startSpan);
                    invalidate();
                    fragment.requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragCell == null || endSpan == null) {
                        return false;
                    }
                    endSpan = layout.computeBounds(touchY - (int) headerOffset, touchY - (int) headerOffset, false);
                    dragCell.updateRange(startSpan, endSpan);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragCell == null || endSpan == null) {
                        return false;
                    }
                    onBlankCellClick(row, dragCell.startRow, dragCell.endRow);
                    fragment.requestDisallowInterceptTouchEvent(false);
                    return true;
            }
            return true;
        }

        /**
         * y is in grid coordinates. Ending the hide animation first keeps its end listener from
         * clearing the ranges set here, and the placed cell starts as one span.
         */
        void showAt(int x, int y) {
            hideAnimator.end();
            startSpan = layout.computeBounds(y, y, false);
            targetCell = new SelectionRange();
            targetCell.setColumnFromX(x);
            targetCell.updateRange(startSpan, startSpan);
            showAnimator.start();
        }

        class SelectionRange {
            int startRow;
            int endRow;
            Rect bounds;

            SelectionRange() {
                bounds = new Rect();
            }

            /**
             * The column is the mirrored x divided by columnWidth, rounded down, and the left edge
             * moves right by itemGap to clear the grid line. For example, columnWidth 150 and a
             * mirrored x of 320 give column 2, left 302 and right 450; row takes the matching day
             * value.
             */
            private void setColumnFromX(int x) {
                column = (int) (mirrorIntX(x) / columnWidth);
                bounds.left = (int) ((((float) column) * columnWidth) + ((float) layout.itemGap));
                bounds.right = (int) (((float) (column + 1)) * columnWidth);
                row = CourseEvent.nextWeekDay(column);
            }

            /**
             * Inclusive test against bounds that already include headerOffset, so y is a raw view
             * coordinate, and x goes through mirrorIntX just as in setColumnFromX.
             */
            boolean containsPoint(int x, int y) {
                if (bounds.left <= mirrorIntX(x) && bounds.right >= mirrorIntX(x) && bounds.top <= y && bounds.bottom >= y) {
                    return true;
                }
                return false;
            }

            /**
             * Dragging down keeps the start lesson and stretches the end, capped at the end of the
             * start's section and stopping just before the first lesson already taken on this day;
             * dragging up mirrors this. For example, start 2 dragged to 5 in a section ending at 4
             * gives 2..4, and if lesson 3 is taken the range shrinks to 2..2.
             */
            void updateRange(CourseGridLayout.CellBounds startBounds, CourseGridLayout.CellBounds endBounds) {
                CourseGridLayout layout = CourseContentView.this.layout;
                if (startBounds.top <= endBounds.top) {
                    this.startRow = startBounds.startIndex;
                    this.endRow = Math.min(layout.getSectionEnd(this.startRow), endBounds.endIndex);
                    if (courseData != null) {
                        int i = this.startRow + 1;
                        while (i <= this.endRow) {
                            if (courseData.isIndexSelected(i, row)) {
                                this.endRow = i - 1;
                                break;
                            }
                            i++;
                        }
                    }
                } else {
                    this.endRow = startBounds.endIndex;
                    this.startRow = Math.max(layout.getSectionStart(this.endRow), endBounds.startIndex);
                    if (courseData != null) {
                        int i = this.endRow - 1;
                        while (i >= this.startRow) {
                            if (courseData.isIndexSelected(i, row)) {
                                this.startRow = i + 1;
                                break;
                            }
                            i--;
                        }
                    }
                }
                // Bounds come from the lesson positions plus headerOffset, so drawSelection can
                // draw them without the header translation.
                this.bounds.top = layout.getPosition(this.startRow, true) + ((int) headerOffset);
                this.bounds.bottom = layout.getPosition(this.endRow, false) + ((int) headerOffset);
            }
        }
    }
}
