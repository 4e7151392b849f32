/*
 * Builds the course settings list: the semester start date, the current-week picker, the number of
 * weeks, several switches, and the reminder and alert-type rows. Every setting is read from and
 * written to a CourseSettings object created for courseId; changes to the start day also queue a
 * CourseEditTask on the serial AsyncTask executor. Three expandable inputs share one
 * ValueAnimator: expandRow records the clicked view, each frame drives all three inputs, and at
 * the end all three flip their expanded flag. updateWeekRange derives the current week from today
 * and startDay, and applyWeekSelection does the reverse, so the two fields stay consistent.
 * Results from the reminder and alert pages arrive as EventBus events, with registration made in
 * onAttach and removed in onDetach.
 */
package com.evmerel.calendar.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.dialog.AbstractDateTimePicker;
import com.evmerel.calendar.dialog.CalendarLunarDatePickerAllday;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.ReminderSelectionFragment;
import com.evmerel.calendar.uicomponent.BoundaryNumberInput;
import com.evmerel.calendar.uicomponent.EventTimeInput;
import com.evmerel.calendar.uicomponent.NumberInput;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.listitem.VListContent;

import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.listener.NavigationCallback;
import app.threading.ThreadPoolUtil;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import calendar.cell.Refreshable;
import widget.Initializable;
import app.listener.SwitchListener;
import widget.ClickListenerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 课程设置项片段
 */
public class CourseSettingItemsFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag passed to every CalLog.debug call in this class.
     */
    private static final String FRAG_TAG = "CourseSettingItemsFrag";
    // 动画时长
    private final long ANIM_DURATION = 400L;
    /**
     * One 0-to-1 animator is shared by the three expandable inputs. Because expandRow refuses to
     * start it while it is running, only one row animation can be in progress at a time.
     */
    private final ValueAnimator expandAnimator = ValueAnimator.ofFloat(0f, 1f);
    // 从哪个页面跳转过来
    private String fromTag;
    /**
     * Read from the "_id" argument and defaulting to 0. Values above 0 are treated as an existing
     * course, so calendar visibility is also read and written through CourseUtils; otherwise only
     * CourseSettings holds the value.
     */
    private long courseId;
    // 是否是创建课程表课程
    private boolean isCreateCourseClass;
    // 动画播放时，播放动画的View
    private View animatingView;
    /**
     * Inflated in onCreateView. Every setup method looks its rows up here, so none of them can run
     * before inflation.
     */
    private View rootView;
    // 课程周数选择组件
    private BoundaryNumberInput weekRangeInput;
    // 学期开始时间选择组件
    private EventTimeInput semesterStartInput;
    // 学期时长选择组件
    private NumberInput weekCountInput;
    /**
     * Shows the default reminder as a label looked up by updateReminderSummary; clicks go to
     * onClick.
     */
    private VListContent reminderRow;
    /**
     * Shows the alert type chosen on CourseAlertSettingFragment, as set by updateAlertTypeSummary.
     */
    private VListContent alertTypeRow;
    /**
     * Opens CourseStartSettingFragment through onCourseDetailClick.
     */
    private VListContent courseDetailRow;
    /**
     * Mirrors CourseSettings.showAgenda, or the calendar visibility read in the background for an
     * existing course.
     */
    private VLoadingMoveBoolButton courseNotifySwitch;
    /**
     * Created in onCreate from the activity and courseId; every read and write of a setting in
     * this fragment goes through it.
     */
    private CourseSettings courseSettings;
    /**
     * Captured in onCreate and set to null in onDetach; the input listeners check
     * Utils.isActivityAlive before they touch it.
     */
    private FragmentActivity activity;
    /**
     * Used three ways: it is refreshed on every animation frame when it is Refreshable, it picks
     * the card background style, and it decides whether the semester-ended dialog may appear.
     */
    private Fragment parentFragment;
    private VListContent weekendToggleRow;
    private VListContent secondaryToggleRow;
    private VListContent courseNotifyRow;
    /**
     * Set only by markEdited, and only when fromTag is "coursemng".
     */
    public long lastEditTime;
    /**
     * Holds weekCount + 2 labels: index 0 is the past label, the last index is the future label,
     * and the indexes between are numbered weeks.
     */
    private String[] weekLabels;
    /**
     * The week count that weekLabels was last built for. It starts at 0, so the first
     * updateWeekRange call with a non-zero count builds the array.
     */
    private int weekCount;
    // 当前显示的周数
    private int selectedWeek;
    /**
     * Loaded in onCreate. The week-range listener compares the selected label with it for equality
     * and maps a match to Integer.MIN_VALUE.
     */
    private String pastWeekLabel;
    /**
     * Loaded in onCreate; a selected label equal to this one maps to Integer.MAX_VALUE.
     */
    private String futureWeekLabel;
    /**
     * Julian day of the semester start, and the basis of every current-week calculation in
     * updateWeekRange.
     */
    private int startDay;
    /**
     * CalendarTime copy of startDay, used for display and for looking up the start's Monday-based
     * weekday; it is created lazily.
     */
    private CalendarTime semesterStartDate;
    /**
     * Reused by each updateWeekRange call to take today's Julian day.
     */
    private CalendarTime currentDate;
    // 今天的日期记录（儒略日）
    private int todayDay;
    /**
     * Set together with lastEditTime by markEdited.
     */
    public boolean needsRefresh = false;

    // 更新当前课程通知状态
    private void updateCourseNotify(final boolean enabled) {
        // The flag is stored in CourseSettings first, so a course that is still being created (id
        // 0 or less) keeps it there. An existing course also has its visibility written on the
        // shared thread pool.
        courseSettings.setShowAgenda(enabled);
        if (courseId > 0) {
            // 编辑课程
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CourseUtils.setCourseVisible(activity,
                            courseId, enabled);
                }
            });
        }
        // The analytics click is reported on every toggle, whatever the courseId.
        VcdTracker.getInstance(activity).reportBtClick98("10");
    }

    // 设置课程设置页展开动画
    private void setupExpandAnimator() {
        // Clearing the old listeners first means that calling this again does not stack duplicate
        // listeners on the shared animator.
        expandAnimator.removeAllUpdateListeners();
        expandAnimator.removeAllListeners();
        expandAnimator.setDuration(ANIM_DURATION);
        expandAnimator.setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1f));
        // On each frame all three inputs receive the progress. The direction comes from
        // isExpanded, which flips only in onAnimationEnd, so an expanded row collapses and a
        // collapsed row expands. The last argument is true for every input except the clicked one.
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The elapsed play time is passed along with the interpolated value, so each input
                // gets both progress and timing.
                long currentPlayTime = animation.getCurrentPlayTime();
                // 课程周数设置页
                boolean isExpandingWeekCount = !weekCountInput.isExpanded();
                weekCountInput.setExpandProgress(value, ANIM_DURATION, currentPlayTime, isExpandingWeekCount, animatingView != weekCountInput);
                // 学期开始时间设置页
                boolean isExpandingSemesterStart = !semesterStartInput.isExpanded();
                semesterStartInput.updateAnimationFrame(value, currentPlayTime, isExpandingSemesterStart, animatingView != semesterStartInput);
                // 学期周数设置页
                boolean isExpandingWeekRange = !weekRangeInput.isExpanded();
                weekRangeInput.applyExpandProgress(value, ANIM_DURATION, currentPlayTime, isExpandingWeekRange, animatingView != weekRangeInput);
                // The parent is refreshed on every frame so it can follow the changing row
                // heights.
                if (parentFragment instanceof Refreshable) {
                    // 通知父视图刷新
                    ((Refreshable) parentFragment).refresh();
                }
            }
        });

        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Only the clicked input gets setExpandStatus, based on whether its current hidden
                // height is non-zero. The top divider or line of any other input that is already
                // expanded is hidden.
                if (animatingView == weekCountInput) {
                    weekCountInput.setExpandStatus(weekCountInput.getCurrentHideHeight() != 0);
                    if (semesterStartInput.isExpanded()) {
                        semesterStartInput.setShowOrHideTopLine(false);
                    }

                    if (weekRangeInput.isExpanded()) {
                        weekRangeInput.setTopDividerVisibility(false);
                    }
                } else if (animatingView == semesterStartInput) {
                    semesterStartInput.setExpandStatus(semesterStartInput.getCurrentHideHeight() != 0);
                    if (weekCountInput.isExpanded()) {
                        weekCountInput.setTopDividerVisibility(false);
                    }

                    if (weekRangeInput.isExpanded()) {
                        weekRangeInput.setTopDividerVisibility(false);
                    }
                } else if (animatingView == weekRangeInput) {
                    weekRangeInput.setExpandStatus(weekRangeInput.getCurrentHideHeight() != 0);
                    if (semesterStartInput.isExpanded()) {
                        semesterStartInput.setShowOrHideTopLine(false);
                    }

                    if (weekCountInput.isExpanded()) {
                        weekCountInput.setTopDividerVisibility(false);
                    }
                }
                // Lets the clicked view inflate its hidden layout before it starts to grow.
                if (animatingView instanceof Initializable) {
                    ((Initializable) animatingView).inflateHideLayout();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // All three inputs flip their expanded flag, which matches the directions the
                // update listener derived from isExpanded on each frame.
                weekCountInput.toggleExpanded();
                semesterStartInput.toggleExpanded();
                weekRangeInput.toggleExpanded();
            }
        });
    }

    // 设置周数范围选择设置项
    private void setupWeekRangeInput() {
        // Must be set up after setupStartTimeInput, because updateWeekRange reads startDay and
        // semesterStartDate.
        weekRangeInput = rootView.findViewById(R.id.week_range_input);
        // 设置设置项标题
        weekRangeInput.setDisplaySubtitle(activity.getString(R.string.course_title_setting_week));
        // 设置设置项数据项显示左对齐
        weekRangeInput.alignStart();
        // 更新可供选择的周数范围
        updateWeekRange(courseSettings.getWeekSum());
        // Maps the chosen label to selectedWeek. The past label gives Integer.MIN_VALUE and the
        // future label gives Integer.MAX_VALUE. Any other label is parsed from its first run of
        // digits, so a label containing "5" gives 5.
        weekRangeInput.setListener(new BoundaryNumberInput.ValueChangeListener() {
            // 提取周数的正则
            private Pattern pattern = Pattern.compile("\\d+");

            @Override
            public void onValueChanged(String currentWeek) {
                // The activity is null after onDetach, and a late callback must not write
                // settings.
                if (!Utils.isActivityAlive(activity)) {
                    return;
                }
                if (pastWeekLabel.equals(currentWeek)) {
                    // 选的是过去时
                    selectedWeek = Integer.MIN_VALUE;
                } else if (futureWeekLabel.equals(currentWeek)) {
                    // 选的将来时
                    selectedWeek = Integer.MAX_VALUE;
                } else {
                    try {
                        // 当前周处理
                        Matcher matcher = pattern.matcher(currentWeek);
                        // find() is used instead of matches() so that text around the number in
                        // the label is ignored.
                        if (matcher.find()) {
                            selectedWeek = Integer.parseInt(matcher.group());
                        } else {
                            selectedWeek = Integer.MIN_VALUE;
                        }
                    } catch (NumberFormatException e) {
                        // Thrown when the digit run does not fit in an int; the selection is then
                        // treated as the past week.
                        selectedWeek = Integer.MIN_VALUE;
                    }
                }
                // 更新课程开始时间
                applyWeekSelection(selectedWeek);
                // After startDay has been recomputed and saved, the edit is recorded for the
                // course-management caller.
                markEdited();
            }
        });
        // 设置点击监听
        weekRangeInput.setDisplayRowClickListener(this::onWeekRangeClick);
    }

    // 设置学期开始时间设置项
    private void setupStartTimeInput() {
        // 设置输入框标题
        semesterStartInput = rootView.findViewById(R.id.semester_start_time_input);
        // Set up first among the inputs: it loads startDay and semesterStartDate, which the week
        // range needs.
        semesterStartInput.announceTitle();
        // Lazily created. applyWeekSelection also creates this object if it is missing, so both
        // paths share one instance.
        if (semesterStartDate == null) {
            semesterStartDate = new CalendarTime();
        }
        // The stored Julian day becomes the working start day before anything derives a week from
        // it.
        startDay = courseSettings.getSemesterStartDay();
        semesterStartDate.setJulianDay(startDay);
        // 设置初始显示时间
        semesterStartInput.setTimeWithFormat(semesterStartDate, true, false, false);
        // 设置可选日期范围
        semesterStartInput.setDateBoundary(
                AbstractDateTimePicker.Boundary.DATE19010101,
                AbstractDateTimePicker.Boundary.DATE20991231);
        // A click on the collapsed row runs the shared expand animation for this input.
        semesterStartInput.setDisplayRowClickListener(this::onStartTimeClick);
        // 设置时间观察
        semesterStartInput.setInputListener(new EventTimeInput.InputListener() {
            // Only onTimeSelected does anything; the other callbacks in this listener are
            // deliberately empty.
            @Override
            public void onExpandToggled(EventTimeInput widget, boolean expanded) {
            }

            @Override
            public void onTimeSelected(EventTimeInput widget, int day, int month, int year,
                                       int hour,
                                       int minute, boolean isStart, boolean isAllDay) {
                // Ignores a selection that arrives after the activity has gone.
                if (!Utils.isActivityAlive(activity)) {
                    return;
                }
                // The Julian day is recomputed from the truncated millis and the GMT offset, so
                // startDay matches the picked local date.
                semesterStartDate.setDate(year, month, day);
                semesterStartInput.setTimeWithFormat(semesterStartDate, true, false, false);
                startDay = CalendarTime.julianDayOffset(semesterStartDate.getMillisTruncated(),
                        semesterStartDate.getGmtOffset());
                // 持久化开始时间
                courseSettings.setSemesterStartDay(startDay);
                // 修改课程数据库中的开始时间
                new CourseEditTask(activity, 6,
                        startDay, -1L, null)
                        .executeOnExecutor(
                                AsyncTask.SERIAL_EXECUTOR,
                                courseId
                        );
                // Recomputes the current week against the new start. It reuses weekCount, so the
                // label list stays the same and only the default selection changes.
                updateWeekRange(weekCount);
                markEdited();
            }

            @Override
            public void onExpandStart(EventTimeInput widget, int initialHeight,
                                      boolean expandPanel) {
            }

            @Override
            public void onExpandEnd(EventTimeInput widget, boolean isExpanded) {
            }

            @Override
            public void onExpandProgress(EventTimeInput widget, float progress,
                                         long durationMillis, long currentTimeMillis, boolean shouldExpand) {
            }

            @Override
            public void onBirthYearToggled(EventTimeInput widget, boolean checked) {
            }

            @Override
            public void onLunarToggled(EventTimeInput widget, boolean isChecked) {
            }

            @Override
            public void onTimeZoneClicked(EventTimeInput widget) {
            }
        });
    }

    // 设置课程周数设置项
    private void setupWeekCountInput() {
        // Its initial value is the stored week sum, within a range of 1 to 30.
        weekCountInput = rootView.findViewById(R.id.week_count_input);
        // 启用提示
        weekCountInput.showTip();
        // 设置范围
        weekCountInput.setRange(1, 30,
                courseSettings.getWeekSum(),
                R.string.common_period, false, getString(R.string.course_num_all));
        // Saves the new count, moves the selection into range if needed, and rebuilds the week
        // labels.
        weekCountInput.setListener(new NumberInput.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                // 修改课程周数
                if (!Utils.isActivityAlive(activity)) {
                    return;
                }
                courseSettings.setWeekSum(value);
                // For example, if the current week is 12 and the count drops to 10,
                // applyWeekSelection(10) moves the start so that today falls in week 10.
                // Integer.MAX_VALUE is always greater than the count, so a future selection also
                // becomes the last numbered week.
                if (selectedWeek > value) {
                    // 当前周超过课程总周数，手动调用修正
                    applyWeekSelection(value);
                }
                // A changed count makes updateWeekRange rebuild weekLabels with value + 2 entries.
                updateWeekRange(value);
                markEdited();
            }
        });
        weekCountInput.setDisplayRowClickListener(this::onWeekCountClick);
    }

    // 设置所有设置项
    private void setupSettingRows() {
        // The order matters: the start time must come first because setupWeekRangeInput calls
        // updateWeekRange, which reads startDay and semesterStartDate.
        setupStartTimeInput();
        setupWeekRangeInput();
        setupWeekCountInput();
        // This row's switch stores the weekend-course setting.
        weekendToggleRow = rootView.findViewById(R.id.course_notify_row);
        VLoadingMoveBoolButton loadingMoveBoolButton = Utils.getLoadingMoveBoolButton(weekendToggleRow);
        // The switch starts from the stored value before any listener is attached.
        loadingMoveBoolButton.setChecked(courseSettings.hasWeekendCourse());
        // Both the switch listener and the accessibility delegate below write the weekend setting
        // and report the same click.
        loadingMoveBoolButton.setCompatCheckedChangedListener(
                new VLoadingMoveBoolButton.OnCompatCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(VLoadingMoveBoolButton buttonView, boolean isChecked) {
                        // 修改课程周末有无课程
                        courseSettings.setHaveWeekend(isChecked);
                        markEdited();
                        VcdTracker.getInstance(activity).reportBtClick98("5");
                    }
                });
        // Routes accessibility toggles of the row to the same setting as a touch on the switch.
        AccessibilityDelegateUtils.setupSwitchAccessibility(activity,
                weekendToggleRow, loadingMoveBoolButton, new SwitchListener() {
                    @Override
                    public void onCheckedChanging(boolean newState) {

                    }

                    @Override
                    public void onCheckedChanged(boolean newState) {
                        // 修改课程周末有无课程
                        courseSettings.setHaveWeekend(newState);
                        VcdTracker.getInstance(activity).reportBtClick98("5");
                    }
                });
        // 课表详情
        courseDetailRow = rootView.findViewById(R.id.reminder_row);
        // Without card style the row gets the default style; card styling is applied later in
        // applyLayoutAdjustments.
        if (!CommonUtils.isCardStyleEnabled()) {
            courseDetailRow.applyDefaultStyle();
        }
        courseDetailRow.setOnClickListener(this::onCourseDetailClick);
        // This row's switch controls whether courses outside the current week are shown.
        secondaryToggleRow = rootView.findViewById(R.id.non_week_course_display_row);
        VLoadingMoveBoolButton commonLoadingSwitch = Utils.getLoadingMoveBoolButton(secondaryToggleRow);
        commonLoadingSwitch.setChecked(courseSettings.showNonWeekCourse());
        commonLoadingSwitch.setCompatCheckedChangedListener(
                new VLoadingMoveBoolButton.OnCompatCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(VLoadingMoveBoolButton buttonView, boolean isChecked) {
                        // 设置非本周课程是否显示
                        courseSettings.setShowNonWeekCourse(isChecked);
                        markEdited();
                        VcdTracker.getInstance(activity).reportBtClick98("7");
                    }
                });
        AccessibilityDelegateUtils.setupSwitchAccessibility(activity,
                secondaryToggleRow, commonLoadingSwitch, new SwitchListener() {
                    @Override
                    public void onCheckedChanging(boolean newState) {

                    }

                    @Override
                    public void onCheckedChanged(boolean newState) {
                        // 设置非本周课程是否显示
                        courseSettings.setShowNonWeekCourse(newState);
                        VcdTracker.getInstance(activity).reportBtClick98("7");
                    }
                });

        // 默认课程提醒
        reminderRow = rootView.findViewById(R.id.default_course_reminder_row);
        // 课程提醒方式
        alertTypeRow = rootView.findViewById(R.id.course_alert_type_row);
        // Same default styling rule as the detail row.
        if (!CommonUtils.isCardStyleEnabled()) {
            reminderRow.applyDefaultStyle();
            alertTypeRow.applyDefaultStyle();
        }
        // Both rows use this fragment's onClick, which dispatches by view id.
        reminderRow.setOnClickListener(this);
        alertTypeRow.setOnClickListener(this);
        // 课程提醒汇总显示
        updateReminderSummary(courseSettings.getDefaultReminder());
        // 课程通知汇总显示
        updateAlertTypeSummary(courseSettings.getAlertsType());
        // 课表通知
        courseNotifyRow = rootView.findViewById(R.id.course_detail_display_row);
        // Takes the switch from the course_detail_display_row row; its state comes from one of two
        // sources below.
        courseNotifySwitch = Utils.getLoadingMoveBoolButton(courseNotifyRow);
        // For an existing course, visibility is read on the thread pool and stored in settings.
        // setChecked is then posted to the switch so the view is changed on the UI thread. A new
        // course uses the stored flag directly.
        if(courseId > 0) {
            // 编辑课程
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final boolean enabled = CourseUtils.isCalendarVisible(activity, courseId);
                    courseSettings.setShowAgenda(enabled);
                    courseNotifySwitch.post(new Runnable() {
                        @Override
                        public void run() {
                            courseNotifySwitch.setChecked(enabled);
                        }
                    });
                }
            });
        } else {
            courseNotifySwitch.setChecked(courseSettings.showAgenda());
        }
        // Touch and accessibility toggles both go through updateCourseNotify.
        courseNotifySwitch.setCompatCheckedChangedListener(
                new VLoadingMoveBoolButton.OnCompatCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(VLoadingMoveBoolButton buttonView, boolean isChecked) {
                        updateCourseNotify(isChecked);
                    }
                });
        AccessibilityDelegateUtils.setupSwitchAccessibility(activity,
                courseNotifyRow, courseNotifySwitch, new SwitchListener() {
                    @Override
                    public void onCheckedChanging(boolean newState) {

                    }

                    @Override
                    public void onCheckedChanged(boolean newState) {
                        updateCourseNotify(newState);
                    }
                });

    }

    // 课程周数点击事件
    private void onWeekRangeClick(View v) {
        // expandRow ignores the click while another row is still animating; the click is reported
        // either way.
        expandRow(weekRangeInput);
        VcdTracker.getInstance(activity).reportBtClick98("3");
    }

    // 学期开始时间点击事件
    private void onStartTimeClick(View v) {
        expandRow(semesterStartInput);
        VcdTracker.getInstance(activity).reportBtClick98("2");
    }

    // 课程周数点击事件
    private void onWeekCountClick(View v) {
        expandRow(weekCountInput);
        VcdTracker.getInstance(activity).reportBtClick98("4");
    }

    // 课表详情点击
    private void onCourseDetailClick(View v) {
        // The detail page receives the course id and the create flag. The activity must implement
        // NavigationCallback, or the cast throws ClassCastException.
        Bundle args = new Bundle();
        args.putLong("_id", courseId);
        args.putBoolean("is_create_course_class", isCreateCourseClass);
        ((NavigationCallback) activity).startPage(args, CourseStartSettingFragment.class);
        VcdTracker.getInstance(activity).reportBtClick98("6");
    }

    // 加载提醒时间集合
    private ArrayList<Integer> loadIntegerList(Resources resources, int arrayRes) {
        // The first resource item is dropped, so {a, b, c} yields [b, c]. loadStringList drops its
        // first item too, which keeps value and label indexes aligned.
        int[] intArray = resources.getIntArray(arrayRes);
        int length = intArray.length;
        // A raw ArrayList is created with the array length as its capacity.
        ArrayList<Integer> result = new ArrayList(length);
        // 跳过第一项
        for (int i = 1; i < length; i++) {
            result.add(intArray[i]);
        }
        return result;
    }

    // 加载提醒标签集合
    private ArrayList<String> loadStringList(Resources resources, int arrayRes) {
        String[] stringArray = resources.getStringArray(arrayRes);
        // Copies the view returned by subList into a new ArrayList. For an empty resource array,
        // subList(1, 0) throws IndexOutOfBoundsException.
        return new ArrayList(Arrays.asList(stringArray).subList(1, stringArray.length));
    }

    // 标记编辑状态
    private void markEdited() {
        // Only a page opened with from_tag "coursemng" records edits; any other origin leaves both
        // fields unchanged.
        if (TextUtils.equals(fromTag, "coursemng")) {
            lastEditTime = System.currentTimeMillis();
            needsRefresh = true;
        }
    }

    // 设置判定学期时间弹窗
    private void showSemesterTimeDialog() {
        // Called from onCreate, before onCreateView, so the view fields may still be null while it
        // runs.
        CalLog.debug(FRAG_TAG, "showDetermineSemesterTimeDialog .");

        AlertDialogBuilder builder = new AlertDialogBuilder(
                getContext(),
                -2
        );
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.calendar_time_picker,
                null);
        CalendarLunarDatePickerAllday lunarPicker = layout.findViewById(R.id.lunarDatePicker);
        // Presets the picker to the stored semester start day.
        CalendarTime time = new CalendarTime();
        time.setJulianDay(courseSettings.getSemesterStartDay());
        // An alias of lunarPicker, used inside the anonymous listeners.
        CalendarLunarDatePickerAllday finalLunarPicker = lunarPicker;
        // This listener only logs picker changes; the value is read when OK is pressed.
        finalLunarPicker.setOnTimeChangedListener(
                new AbstractDateTimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(AbstractDateTimePicker timePicker,
                                              String time) {
                        CalLog.debug(FRAG_TAG, "dialog update semester time . time : " + time);
                    }
                });
        lunarPicker.setBoundaries(AbstractDateTimePicker.Boundary.DATE19010101,
                AbstractDateTimePicker.Boundary.DATE20991231);
        // Initializes the picker with the stored year, month and day and a time of 00:00.
        lunarPicker.initialize(time.getYear(), time.getMonth(), time.getDayOfMonth(), 0, 0, false,
                true,
                true);
        builder.setView(layout);
        AlertDialogBuilder mAlertDialogBuilder = builder.setTitle(R.string.calendar_dtstart)
                .setPositiveButton(R.string.button_ok,
                        new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Saves the picked Julian day to settings. The display is updated
                                // only if the start input exists, since the dialog may be answered
                                // before the views are created.
                                courseSettings.setSemesterStartDay(finalLunarPicker.getJulianDay());

                                if (semesterStartInput != null && semesterStartDate != null) {
                                    semesterStartDate.setJulianDay(
                                            finalLunarPicker.getJulianDay());
                                    semesterStartInput.setTimeWithFormat(semesterStartDate, true, false, false);
                                }
                                dialog.dismiss();
                            }
                        }));

        mAlertDialogBuilder.setNegativeButton(R.string.calendar_cancel,
                new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }));
        CompatDialog dialog = builder.create();
        // Touching outside does not dismiss the dialog, so only the two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 设置设置项展开动画
    private void expandRow(View row) {
        // A click during an animation is dropped instead of retargeting the running animator.
        if (expandAnimator.isRunning()) {
            return;
        }
        // The update and start listeners compare against this field to tell the clicked input from
        // the others.
        animatingView = row;
        expandAnimator.start();
    }

    // 设置课程提醒汇总显示
    private void updateReminderSummary(int reminderMinutes) {
        // Finds the minutes in the values list and shows the label at the same index. For example,
        // minutes at index 2 of the values show the label at index 2. If the minutes are not
        // found, the summary is empty.
        ArrayList<Integer> timeList = loadIntegerList(getResources(),
                R.array.event_info_reminder_times_values);
        ArrayList<String> options = loadStringList(getResources(),
                R.array.event_info_reminder_times_labels);
        String summary = "";
        int index = timeList.indexOf(reminderMinutes);
        if (index >= 0) {
            summary = options.get(index);
        }
        reminderRow.setSummary(summary);
    }

    // 设置课程通知汇总显示
    private void updateAlertTypeSummary(String alertType) {
        // "2" shows the do-not-alert text and, from course management, adds the course to the
        // no-reminder list. "1" shows shake and "3" shows ring. Any other value, including null,
        // leaves the summary unchanged but still removes the course from that list.
        if (TextUtils.equals(alertType, "2")) {
            alertTypeRow.setSummary(getResources().getString(R.string.do_not_alert));
            // 添加到关闭提醒列表
            if ("coursemng".equals(fromTag)) {
                CourseSettings.addToNoReminderList(activity, courseId);
            }
        } else {
            if (TextUtils.equals(alertType, "1")) {
                alertTypeRow.setSummary(getResources().getString(R.string.alert_type_shake));
            } else if (TextUtils.equals(alertType, "3")) {
                alertTypeRow.setSummary(getResources().getString(R.string.ring));
            }
            // 从关闭提醒列表中移除（如果有）
            if ("coursemng".equals(fromTag)) {
                CourseSettings.removeFromNoReminderList(activity, courseId);
            }
        }
    }

    /**
     * 更新周数范围
     * @param weeks 周数范围
     */
    private void updateWeekRange(int weeks) {
        // A single CalendarTime is reused across calls.
        if (currentDate == null) {
            currentDate = new CalendarTime();
        }
        String defaultWeek;
        // Today is taken again on every call, so the week follows the real date.
        currentDate.setMillis(System.currentTimeMillis());
        todayDay = CalendarTime.julianDayOffset(currentDate.getMillisTruncated(),
                currentDate.getGmtOffset());
        // 今天就是课程开始日，算在上课周中
        if (todayDay < startDay) {
            // A semester that has not started yet selects the past label; on the start day itself
            // todayDay equals startDay, which falls into week 1.
            selectedWeek = Integer.MIN_VALUE;
            defaultWeek = pastWeekLabel;
        } else {
            // Subtracts the start's Monday-based weekday to get the first day of its week, then
            // counts whole weeks. For example, startDay 1000 with weekday 2 gives a base of 998,
            // and a today of 1010 gives (1010 - 998) / 7 + 1 = 2.
            int currentWeek = (todayDay
                    - (startDay - semesterStartDate.getMondayBasedDayOfWeek()))
                    / 7 + 1;
            // A today past the last of the given weeks selects the future label.
            if (currentWeek > weeks) {
                selectedWeek = Integer.MAX_VALUE;
                defaultWeek = futureWeekLabel;
            } else {
                selectedWeek = currentWeek;
                defaultWeek = String.format(activity.getString(R.string.course_current_week),
                        Integer.valueOf(selectedWeek));

            }
        }
        // Labels are rebuilt only when the count changes. For example, weeks 3 gives [past, week
        // 1, week 2, week 3, future].
        if (weekCount != weeks) {
            weekCount = weeks;
            weekLabels = new String[weeks + 2];
            for (int i = 0; i < weekLabels.length; i++) {
                if (i == 0) {
                    weekLabels[i] = pastWeekLabel;
                } else if (i == weekLabels.length - 1) {
                    weekLabels[i] = futureWeekLabel;
                } else {
                    weekLabels[i] = String.format(activity.getString(R.string.course_current_week),
                            Integer.valueOf(i));
                }
            }
        }
        // Sends the labels and the computed default to the picker.
        weekRangeInput.setScrollData(weekLabels, defaultWeek, R.string.course_current_week, false, null);
    }


    // 根据周选择编辑课程表开始时间到数据库
    private void applyWeekSelection(int week) {
        // The reverse of updateWeekRange: it picks a startDay so that today falls in the chosen
        // week.
        selectedWeek = week;
        // Past: a start one day after today makes todayDay < startDay, which updateWeekRange maps
        // back to the past label. Future: the start is placed weekCount - 1 weeks back and then
        // moved further, as shown below.
        if (week == Integer.MIN_VALUE) {
            // 过去时
            startDay = todayDay + 1;
        } else if (week == Integer.MAX_VALUE) {
            // 将来时
            startDay = todayDay - 7 * (weekCount - 1);
        } else {
            // For example, week 3 with today 1000 gives 986, which is then moved back to the first
            // day of its week.
            startDay = todayDay - 7 * (week - 1);
        }
        // Lazily created for the case where the start input has not set it up.
        if (semesterStartDate == null) {
            semesterStartDate = new CalendarTime();
        }
        semesterStartDate.setJulianDay(startDay);
        // Future moves back one day more than the weekday alignment. This puts the start a week
        // earlier, so today's computed week exceeds weekCount.
        if (selectedWeek == Integer.MAX_VALUE) {
            int mondayBasedDayOfWeek = semesterStartDate.getMondayBasedDayOfWeek();
            startDay -= (mondayBasedDayOfWeek + 1);
            semesterStartDate.setJulianDay(startDay);
        } else if (selectedWeek != Integer.MIN_VALUE) {
            int mondayBasedDayOfWeek = semesterStartDate.getMondayBasedDayOfWeek();
            startDay -= mondayBasedDayOfWeek;
            semesterStartDate.setJulianDay(startDay);
        }
        // 持久化开始时间
        courseSettings.setSemesterStartDay(startDay);
        // 修改课程数据库中的开始时间
        new CourseEditTask(activity, 6,
                startDay, -1L, null)
                .executeOnExecutor(
                        AsyncTask.SERIAL_EXECUTOR,
                        courseId
                );
        // Shows the new start date in the collapsed row.
        semesterStartInput.setTimeWithFormat(semesterStartDate, true, false, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The guard prevents a second registration if the fragment is attached again, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Setup runs in a fixed order: the rows must be found before the animator listeners and
        // the layout adjustments use them.
        rootView = inflater.inflate(R.layout.course_setting_items, container, false);
        setupSettingRows();
        setupExpandAnimator();
        applyLayoutAdjustments();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        int id = v.getId();

        // Opens the reminder picker with at most one choice, the current default preselected, and
        // the value and label lists with their first items dropped. Request code 1001 is matched
        // in onReceiveReminderSetResult.
        if (id == R.id.default_course_reminder_row) {
            ArrayList<CalendarEventModel.ReminderEntry> selectedEntries = new ArrayList<>();
            // 设置提醒标题
            args.putInt("reminder_max_num", 1);
            args.putString("reminder_title", getString(R.string.reminder));
            selectedEntries.add(CalendarEventModel.ReminderEntry.valueOf(courseSettings.getDefaultReminder()));
            args.putSerializable("reminder_selected", selectedEntries);
            args.putString("reminder_opt", "reminder_opt_set");

            ArrayList<Integer> reminderValues = loadIntegerList(getResources(),
                    R.array.event_info_reminder_times_values);
            ArrayList<String> reminderLabels =
                    loadStringList(getResources(),
                            R.array.event_info_reminder_times_labels);
            // 携带提醒标签和提醒值
            args.putStringArrayList("reminder_labels", reminderLabels);
            args.putIntegerArrayList("reminder_values", reminderValues);
            args.putInt("requestCode", 1001);
            args.putBoolean("is_create_course_class", isCreateCourseClass);
            ((NavigationCallback) activity).startPage(args, ReminderSelectionFragment.class);
            VcdTracker.getInstance(activity).reportBtClick98("8");
        } else if (id == R.id.course_alert_type_row) {

            // Request code 1002 brings the chosen alert type back through
            // onReceiveReminderSetResult.
            args.putInt("requestCode", 1002);
            args.putLong("_id", courseId);
            args.putBoolean("is_create_course_class", isCreateCourseClass);
            ((NavigationCallback) activity).startPage(args, CourseAlertSettingFragment.class);
            VcdTracker.getInstance(activity).reportBtClick98("9");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, courseId stays 0 and fromTag stays null, so edits are not recorded.
        Bundle args = getArguments();
        if (args != null) {
            courseId = args.getLong("_id", 0L);
            fromTag = args.getString("from_tag");
        }
        // The activity is taken here, before CourseSettings is built with it.
        activity = getActivity();
        courseSettings = new CourseSettings(activity, courseId);
        parentFragment = getParentFragment();
        // The labels are loaded before onCreateView, because updateWeekRange and the week listener
        // compare against them.
        pastWeekLabel = getString(R.string.course_last);
        futureWeekLabel = getString(R.string.course_next);
        // Only under CoursePreviewFragment2 and for an existing course: the start day is moved
        // forward by weekSum weeks and compared with today at hour 0, minute 0. A semester that
        // has already ended opens the date dialog.
        if (parentFragment instanceof CoursePreviewFragment2) {
            if (courseId > 0) {
                CalendarTime semesterStart = new CalendarTime();
                semesterStart.setJulianDay(courseSettings.getSemesterStartDay());
                semesterStart.addField(Calendar.WEEK_OF_YEAR, courseSettings.getWeekSum());
                CalendarTime currentTime = new CalendarTime();
                currentTime.setMillis(System.currentTimeMillis());
                currentTime.setHour(0);
                currentTime.setMinute(0);
                if (semesterStart.isBefore(currentTime)) {
                    showSemesterTimeDialog();
                }
            }
        }
    }

    // 课程开始时间设置成功
    @Subscribe
    public void onReceiveCourseTimeSetResult(ActivityResultHolder result) {
        // EventBus delivers every ActivityResultHolder to both subscribers; this one acts only on
        // RESULT_OK with request code 31.
        int resultCode = result.getResultCode();
        int requestCode = result.getRequestCode();
        if (resultCode == Activity.RESULT_OK && requestCode == 31) {
            markEdited();
        }
    }

    // 默认提醒设置成功
    @Subscribe
    public void onReceiveReminderSetResult(ActivityResultHolder result) {
        // Needs RESULT_OK and non-null data; any request code other than 1001 or 1002 is only
        // logged.
        int resultCode = result.getResultCode();
        int requestCode = result.getRequestCode();
        Intent data = result.getData();
        if (resultCode == Activity.RESULT_OK && data != null) {
            CalLog.debug(FRAG_TAG, "requestCode");
            switch (requestCode) {
                case 1001:
                    ArrayList<CalendarEventModel.ReminderEntry> selectedEntries =
                            (ArrayList<CalendarEventModel.ReminderEntry>) data.getSerializableExtra(
                                    "reminder_selected");
                    // An empty or missing selection leaves the default reminder unchanged.
                    if (selectedEntries == null || selectedEntries.size() == 0) {
                        return;
                    }
                    // Only the first entry is used, which matches the reminder_max_num of 1 sent
                    // in onClick.
                    int selectedTime = selectedEntries.get(0).getMinutes();
                    courseSettings.setDefaultReminder(selectedTime);
                    updateReminderSummary(selectedTime);
                    markEdited();
                    break;
                case 1002:
                    // A missing extra gives null, which updateAlertTypeSummary handles in its
                    // non-"2" branch.
                    String alertType = data.getStringExtra("alert_type");
                    updateAlertTypeSummary(alertType);
                    markEdited();
                    break;
                default:
                    CalLog.debug(FRAG_TAG, "requestCode is wrong");
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the activity makes the listeners' Utils.isActivityAlive checks fail.
        activity = null;
        // Null checks are needed because the fragment can be detached before onCreateView has
        // created the inputs.
        if (weekRangeInput != null) {
            weekRangeInput.setListener(null);
        }
        if (weekCountInput != null) {
            weekCountInput.setListener(null);
        }
        if (semesterStartInput != null) {
            semesterStartInput.setInputListener(null);
        }
        // Matches the registration made in onAttach.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes effect only with card style. The background style of the start input depends on
     * whether the parent is CourseSettingFragment. Several row dividers are turned off, two
     * section titles are hidden, and the top margins of secondaryToggleRow and reminderRow are
     * widened.
     */
    protected void applyLayoutAdjustments() {
        if(CommonUtils.isCardStyleEnabled()) {
            if(parentFragment instanceof CourseSettingFragment) {
                semesterStartInput.updateBackgroundStyle(4);
            } else {
                semesterStartInput.updateBackgroundStyle(2);
            }
            semesterStartInput.getDisplayRow().setDividerLines(false, false);
            semesterStartInput.setDisplayRowMarginStartAndEnd(this.getResources().getDimensionPixelSize(R.dimen.card_style_list_item_margin_horizontal));
            semesterStartInput.setDividerVisibility(View.VISIBLE);
            CardBackgroundUtils.applyCardBackgroundSimple(weekRangeInput, false, false, false);

            CardBackgroundUtils.applyCardListItem(weekRangeInput.getDisplayRow(), false, true, false, false, true);weekRangeInput.getDisplayRow().setDividerLines(false, false);
            weekRangeInput.setDividerVisibility(View.VISIBLE);
            weekRangeInput.setDisplayRowMarginStartAndEnd(this.getResources().getDimensionPixelSize(R.dimen.card_style_list_item_margin_horizontal));
            CardBackgroundUtils.applyCardBackgroundSimple(weekCountInput, false, false, true);

            CardBackgroundUtils.applyCardListItem(weekCountInput.getDisplayRow(), false, true, false, false, true);weekCountInput.getDisplayRow().setDividerLines(false, false);
            weekCountInput.setDividerVisibility(View.VISIBLE);
            weekCountInput.setDisplayRowMarginStartAndEnd(this.getResources().getDimensionPixelSize(R.dimen.card_style_list_item_margin_horizontal));
            CardBackgroundUtils.applyCardListItem(weekendToggleRow, false, true, false, false, false);

            CardBackgroundUtils.applyCardListItem(courseDetailRow, false, false, true, false, true);
            ViewGroup.MarginLayoutParams secondaryToggleRowLayoutParams = ((ViewGroup.MarginLayoutParams)secondaryToggleRow.getLayoutParams());
            secondaryToggleRowLayoutParams.topMargin =  this.getResources().getDimensionPixelSize(R.dimen.card_style_list_item_margin_bottom_large);
            CardBackgroundUtils.applyCardListItem(secondaryToggleRow, false, false, false, true, false);
            this.rootView.findViewById(R.id.default_course_reminder_title).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.course_alert_type_title).setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams reminderRowLayoutParams = ((ViewGroup.MarginLayoutParams)reminderRow.getLayoutParams());
            reminderRowLayoutParams.topMargin =  this.getResources().getDimensionPixelSize(R.dimen.card_style_list_item_margin_bottom_large);
            CardBackgroundUtils.applyCardListItem(reminderRow, true, false, false, false, true);

            CardBackgroundUtils.applyCardListItem(alertTypeRow, false, true, false, false, true);

            CardBackgroundUtils.applyCardListItem(courseNotifyRow, false, false, true, false, false);
        }
    }
}
