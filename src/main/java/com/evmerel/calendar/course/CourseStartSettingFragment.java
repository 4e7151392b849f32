/*
 * Edits a course's daily timetable: lesson length, break length, and the number and start and end
 * times of the morning, afternoon and evening sessions. onCreate copies the saved CourseSettings
 * into a separate editing store, and every change goes into that store and into sessionInputs, a
 * list of row controls kept in the same order as the three row containers. The count steppers call
 * onIncrease and onDecrease, which add or remove a row and renumber the rows after it. The
 * duration and time pickers share one reused ActionSheetDialog; their confirm handlers recompute
 * rows through refreshSessions or hand off to SessionSaveClickListener. After each change,
 * checkOverlaps and updateConfirmState run, so Save is enabled only while no row reports an error;
 * Save copies the edits back and, if the basic settings changed, queues a serial CourseEditTask.
 */
package com.evmerel.calendar.course;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import app.controller.BasePermissionFragment;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import widget.ClickListenerWrapper;
import highlight.HighlightHelper;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.dialog.ActionSheetDialog;
import com.evmerel.calendar.dialog.SessionStartTimePicker;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.uicomponent.SessionStartTimeInput;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.AddSubtractView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程作息时间设置界面
 * 用于设置一节课时长、课间休息时长以及上午、下午、晚上的节次与开始时间
 */
public class CourseStartSettingFragment extends BasePermissionFragment implements AddSubtractView.OnAddSubtractClickListener, AddSubtractView.OnNumberChangeListener {

    /**
     * Log tag used when a picker item fails to parse as a number.
     */
    private final String tag = "CourseStartSettingFragment";
    /** 课程ID */
    private long courseId;
    
    /** 是否来自总览页 */
    private boolean fromOverview;
    /** 课程设置数据（课程已保存的数据） */
    private CourseSettings currentCourseStore;
    /** 课程设置数据（编辑中的临时数据） */
    private CourseSettings courseSettingStore;
    
    /** 创建课程或编辑课程类型 */
    private boolean isCreatingCourse;
    
    /** 上午和下午课程节数 */
    private int morningSessionCount;
    /**
     * Each count must equal the child count of its container, because onIncrease, onDecrease,
     * hasConflictBetween and onNumberChanged turn these counts into indices of sessionInputs.
     */
    private int afternoonSessionCount;
    /** 晚上课程节数 */
    private int eveningSessionCount;
    /** 一节课的时长（分钟） */
    private int oneLessonDuration;
    /** 课间休息时间（分钟） */
    private int breakDuration;
    /** 是否允许课间休息不固定 */
    private boolean lessonFlag;
    /** 存储作息时间段（课间休息在第几节上课后进行，持续多长时间），key 是第几节课后，value 是休息时间 */
    private Map sessionSlotMap = new HashMap();

    private final long animationDuration = 400;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    
    // UI组件
    private LayoutInflater layoutInflater;
    /** 一节课时长控件 */
    private  VListContent durationContent;
    /** 课间休息时长控件 */
    private VListContent breakContent;

    /** 上午节和下午节容器位置 */
    private VListContent morningContent;
    /**
     * Holds the morning rows; addSessionInput and removeSessionView read its child count to work
     * out a row's index in sessionInputs.
     */
    private LinearLayout morningContainer;

    private VListContent afternoonContent;
    private LinearLayout afternoonContainer;

    /** 对应的晚上容器和节数控制控件 **/
    private VListContent eveningContent;
    private LinearLayout eveningContainer;

    /** 上午节和下午节节数控制控件 */
    private AddSubtractView morningCounter;
    /**
     * Each stepper is limited to 1 to 10 sessions in its init method, and this fragment listens to
     * it both for add and subtract clicks and for number changes.
     */
    private AddSubtractView afternoonCounter;
    private AddSubtractView eveningCounter;

    /** 主滚动区域 */
    private VFastNestedScrollView scrollView;
    /** 冲突警告对话框 */
    private CompatDialog conflictDialog;
    /** 课程设置弹窗 */
    ActionSheetDialog courseSettingDialog;
    /** 对话框确认按钮 */
    private VButton pickerConfirmButton;
    
    private boolean initialized = false;
    /** 所有节次输入控件，按顺序排列 */
    final List sessionInputs = new ArrayList<>();

    /** 时长选择器类型：0 = 一节课时长，1 = 课间休息 */
    private int pickerType;
    /** 临时保存时长选择器的值，用于延迟更新UI */
    private int tempLessonDuration;
    /** 临时保存时长选择器的值，用于延迟更新UI */
    private int tempBreakDuration;
    
    /** 开始时间选择器的小时 */
    int startHour;
    /** 开始时间选择器的分钟 */
    int startMinute;
    /** 结束时间选择器的小时 */
    int endHour;
    /** 结束时间选择器的分钟 */
    int endMinute;

    /* 冲突处理时需要刷新的节次范围（起止下标） */
    private int conflictStart = 0, conflictEnd = 0;
    /* 是否存在类型为1的节次错误，用于选择弹窗副标题 */
    private boolean hasConflict = false;
    /** 冲突提示文本 */
    private CharSequence conflictWarningText;
    /** 普通提示文本 */
    private CharSequence normalHintText;

    /**
     * Cancel path: goes back without copying courseSettingStore into currentCourseStore, unlike
     * the Save handler. It does nothing while the fragment is detached and getActivity returns
     * null.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = CourseStartSettingFragment.this.getActivity();
            if (activity == null) return;
            activity.onBackPressed();
        }
    };

    /**
     * Applies card styling only while isNightMode is set. The scroll view's flags follow the
     * inverse of isDialogMode, the duration and break rows and the three section headers get card
     * list item backgrounds, and each header gets the standard top margin above it.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();

        if (isNightMode){
            CommonUtils.setCardBackground(getActivity(), this.contentView);

            // 主滚动容器
            scrollView.I(!isDialogMode);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setCardStyle(!isDialogMode);
            // In dialog mode the grid indent and card style are switched off above, and horizontal
            // padding is added instead.
            if (isDialogMode) setHorizontalPadding(scrollView);
            super.applyFullColumn(scrollView);

            CardBackgroundUtils.applyCardListItem(durationContent,  true, false, false, false, true);
            CardBackgroundUtils.applyCardListItem(breakContent,  false, false, true, false, true);
            
            // 上午区域 - 添加margin
            ((ViewGroup.MarginLayoutParams) morningContent.getLayoutParams()).topMargin =
                    getResources().getDimensionPixelSize(R.dimen.card_list_margin_top_bottom_dp);
            CardBackgroundUtils.applyCardListItem(morningContent,  true, false, false, false, false);

            CardBackgroundUtils.applyCardBackgroundSimple(morningContainer, false, true, false);

            ((ViewGroup.MarginLayoutParams) afternoonContent.getLayoutParams()).topMargin =
                    getResources().getDimensionPixelSize(R.dimen.card_list_margin_top_bottom_dp);
            CardBackgroundUtils.applyCardListItem(afternoonContent,true, false, false, false, false);
            // 下午布局卡片背景
            CardBackgroundUtils.applyCardBackgroundSimple(afternoonContainer, false, true, false);

            ((ViewGroup.MarginLayoutParams) eveningContent.getLayoutParams()).topMargin =
                    getResources().getDimensionPixelSize(R.dimen.card_list_margin_top_bottom_dp);
            CardBackgroundUtils.applyCardListItem(eveningContent,true, false, false, false, false);
            // 晚上节次卡片背景
            CardBackgroundUtils.applyCardBackgroundSimple(eveningContainer, false, true, false);

            // 隐藏三个分区前的视图
            contentView.findViewById(R.id.comment2_other).setVisibility(View.GONE);
            contentView.findViewById(R.id.comment2).setVisibility(View.GONE);
            contentView.findViewById(R.id.comment3_other).setVisibility(View.GONE);
        }
    }



    /**
     * 添加节次输入框
     */
    private void addSessionInput(int timeSlot) {
        // Appends one row at the end of the given slot (0 morning, 1 afternoon, any other value
        // evening). indexInSection is the row's index in the whole sessionInputs list, counted
        // from the containers' current child counts; sessionPosition is its place within its own
        // slot. For example, with 4 morning and 2 afternoon rows, adding an afternoon row gives
        // indexInSection 6, slot number 3 and overall position 7. Later slots read the earlier
        // containers, so those containers must already be set.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int sessionPosition, indexInSection;
        if (timeSlot == 0) {
            indexInSection = morningContainer.getChildCount();
            sessionPosition = morningContainer.getChildCount();
        } else if (timeSlot == 1) {
            indexInSection = morningContainer.getChildCount() + afternoonContainer.getChildCount();
            sessionPosition = afternoonContainer.getChildCount();
        } else {
            indexInSection = morningContainer.getChildCount() + afternoonContainer.getChildCount() + eveningContainer.getChildCount();
            sessionPosition = eveningContainer.getChildCount();
        }
        SessionStartTimeInput sessionInput = createSessionInput(timeSlot, sessionPosition + 1);
        sessionInput.setCourseSettingData(this.courseSettingStore);
        // 设置时段和序号
        sessionInput.setSessionPosition(indexInSection + 1);
        
        // loadFromSettings receives the row just before this one in the whole list. For a slot's
        // first row that is the last row of an earlier slot, and at index 0 it is null.
        SessionStartTimeInput previousInput = indexInSection > 0 ? (SessionStartTimeInput) sessionInputs.get(indexInSection - 1) : null;
        sessionInput.loadFromSettings(previousInput); 
        // 添加到项目时间输入控件和展示结构(视图以及数据)中
        sessionInputs.add(indexInSection, sessionInput);
        SessionStartTimeInput.checkOverlaps(sessionInputs);
        switch (timeSlot) {
            case 0: morningContainer.addView(sessionInput, params); break;
            case 1: afternoonContainer.addView(sessionInput, params); break;
            default: eveningContainer.addView(sessionInput, params);
        }
        // updateConfirmState uses toolbar, so the toolbar must exist before the first row is
        // added.
        updateConfirmState();
    }

    /**
     * 判断是否存在冲突状态
     */
    private boolean hasConflictBetween(SessionStartTimeInput previous, SessionStartTimeInput current) {
        // Returns true only when both rows share a slot and some row from current up to the last
        // row of that slot reports error type 256 or 4096. lastTodoPosition is the 1-based overall
        // position of the slot's last row, found by summing the counts. For example, with 4
        // morning rows and current at position 3, the loop checks list indices 2 and 3. A current
        // position past the slot's end gives false.
        int currentPosition = current.getSessionPosition();
        boolean hasSectionConflict = false;
        int lastTodoPosition;
        if (previous.getTimeSlot() != current.getTimeSlot()) return false;
        switch (current.getTimeSlot()) {
            case 0:
                lastTodoPosition = morningSessionCount; break;
            case 1:
                lastTodoPosition = morningSessionCount + afternoonSessionCount; break;
            default:
                lastTodoPosition = morningSessionCount + afternoonSessionCount + eveningSessionCount;
        }
        if (currentPosition > lastTodoPosition) {
            return false;
        }
        for (int position = currentPosition - 1; position <= lastTodoPosition - 1; position++) {
            SessionStartTimeInput start = (SessionStartTimeInput) sessionInputs.get(position);
            if (start.hasErrorType(256)) {
                hasSectionConflict = true;
                break;
            }
            if (start.hasErrorType(4096)) {
                hasSectionConflict = true;
                break;
            }
        }
        return hasSectionConflict;
    }

    /**
     * 仅当开始或结束时间超出当天时，返回截断到 23:59 后的分钟差，否则返回 -1
     */
    private int calcMinutesBetween(int startHour, int startMinute, int endHour, int endMinute) {
        // Minutes carry into the hour by integer division, so 23:75 counts as past midnight. The
        // parameters shadow the fields of the same name, so clamping here never changes the times
        // that SessionSaveClickListener later reads. Example: start 23:30 and end 24:10 clamp the
        // end to 23:59 and return 29. If both overflow, the result is 0.
        boolean outOfRange = false;
        if (startHour + startMinute / 60 >= 24) {
            startHour = 23;
            startMinute = 59;
            outOfRange = true;
        }
        if (endHour + endMinute / 60 >= 24) {
            endHour = 23;
            endMinute = 59;
            outOfRange = true;
        }
        if (!outOfRange) return -1;
        // 换算成分钟并做差
        return (endHour - startHour) * 60 + endMinute - startMinute;
    }

    /**
     * Builds a row for the slot, passing its 1-based number within that slot and the current
     * lesson and break lengths. Tapping the row's display area opens the start and end time picker
     * for that row.
     */
    private SessionStartTimeInput createSessionInput(int timeSlot, int index) {
        SessionStartTimeInput input = new SessionStartTimeInput(getContext(), timeSlot, index);
        input.setOneLessonDuration(oneLessonDuration);
        input.setBreakDuration(breakDuration);
        input.getDisplayRow().setOnClickListener(view -> {
            onSessionRowClick(input, view);
        });
        return input;

    }

    /**
     * Returns picker labels as strings from startRange up to and including endRange. For example,
     * (5, 180, 5) gives "5", "10" … "180", which is 36 entries. stepRange must be positive for the
     * loop to end.
     */
    private ArrayList buildNumberList(int startRange, int endRange, int stepRange) {
        ArrayList numbers = new ArrayList<>();
        int i = startRange;
        while ( i <= endRange) {
            numbers.add(String.valueOf(i));
            i += stepRange;
        }
        return numbers;
    }


    /**
     * 初始化下午节区域
     */
    private void initAfternoonSection(View contentView) {
        // Must run after initMorningSection, because addSessionInput(1) reads the morning
        // container's child count. One row is added for each saved afternoon session before the
        // stepper is wired.
        afternoonContent = contentView.findViewById(R.id.afternoon_content);
        afternoonContainer = contentView.findViewById(R.id.afternoon_container);

        // 恢复之前的下午课程开始节次
        for (int i = 0; i < afternoonSessionCount; i++) {
            addSessionInput(1);
        }
        // 初始化下午节次数控制
        afternoonCounter = (AddSubtractView) afternoonContent.getCustomWidget();
        afternoonCounter.setOnAddSubtractClickListener(this);
        afternoonCounter.setNumberChangeListener(this);
        // The stepper's value is set last, from the count read in onCreate, so it matches the rows
        // just added.
        afternoonCounter.setMinNumber(1);
        afternoonCounter.setMaxNumber(10);
        afternoonCounter.setUnit(hostActivity.getString(R.string.add_subtract_unit));
        afternoonCounter.setNumber(afternoonSessionCount);
    }

    /**
     * Same steps as the other two sections, for the evening slot. It must run last, because
     * addSessionInput(2) reads both earlier containers.
     */
    private void initEveningSection(View contentView) {
        eveningContent = contentView.findViewById(R.id.evening_content);
        eveningContainer = contentView.findViewById(R.id.evening_container);
        for (int i = 0; i < eveningSessionCount; i++) {
            addSessionInput(2);
        }
        eveningCounter = (AddSubtractView) eveningContent.getCustomWidget();
        eveningCounter.setOnAddSubtractClickListener(this);
        eveningCounter.setNumberChangeListener(this);
        eveningCounter.setMinNumber(1);
        eveningCounter.setMaxNumber(10);
        eveningCounter.setUnit(hostActivity.getString(R.string.add_subtract_unit));
        eveningCounter.setNumber(eveningSessionCount);
    }


    /**
     * 初始化上午节区域
     */
    private void initMorningSection(View contentView) {
        // Runs first of the three sections, so the morning rows take list indices 0 to
        // morningSessionCount - 1.
        morningContent = contentView.findViewById(R.id.morning_content);
        morningContainer = contentView.findViewById(R.id.morning_container);
        // 恢复之前的上午课程开始节次
        for (int i = 0; i < morningSessionCount; i++) {
            addSessionInput(0);
        }
        // 初始化上午节次数控制
        morningCounter = (AddSubtractView) morningContent.getCustomWidget();
        morningCounter.setOnAddSubtractClickListener(this);
        morningCounter.setNumberChangeListener(this);
        morningCounter.setMinNumber(1);
        morningCounter.setMaxNumber(10);
        morningCounter.setUnit(hostActivity.getString(R.string.add_subtract_unit));
        morningCounter.setNumber(morningSessionCount);
    }


    /**
     * 配置数字滚轮选择器
     */
    private void setupNumberPicker(VScrollNumberPicker picker, ArrayList numbers, int value, String pickText) {
        // value is the current duration in minutes and is used to scroll the picker to the
        // matching entry. The gap between the number and its unit text is 5 dp, converted to
        // pixels for this display.
        picker.setData(numbers);
        picker.setVibrateNumber(105);
        picker.setVisibleItemCount(5);
        picker.setPickText(pickText);
        picker.setScrollItemPositionByRange(value);
        picker.setUnitTextGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics()));
    }


    /**
     * 初始化标题栏
     */
    private void initToolbar(View contentView) {
        // Sets up the edit-mode toolbar. The left button leaves through backClickListener, the
        // right button saves, and tapping the title scrolls the page to the top.
        toolbar = contentView.findViewById(R.id.view_toolbar);
        toolbar.setEditMode(true);
        toolbar.setCenterTitleText(getString(R.string.course_title_start_setting));
        toolbar.setLeftButtonText(getResources().getString(R.string.label_common_cancel));
        toolbar.setLeftButtonContentDescription(getResources().getString(R.string.label_common_cancel));
        toolbar.setLeftButtonClickListener(backClickListener);
        toolbar.setRightButtonText(getResources().getString(R.string.string_save));
        toolbar.setRightButtonContentDescription(getResources().getString(R.string.string_save));

        // 右侧的保存按钮
        toolbar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 基础设置是否未变
                boolean isNotModifySettings = courseSettingStore.isSameBasicSettings(currentCourseStore);
                // 将修改的课程信息保存入修改的信息中
                courseSettingStore.copyAllSessionsTo(currentCourseStore);
                // The comparison above must be taken before copyAllSessionsTo, or it would compare
                // against data already overwritten by the edits. Session data is copied on every
                // save, but the edit task runs only when the basic settings differ.
                if (!isNotModifySettings) {
                    // Queued on AsyncTask.SERIAL_EXECUTOR with -1 and null as arguments. The
                    // callback posts ActivityResultHolder event 32 when saving starts and event 33
                    // when it finishes.
                    new CourseEditTask(hostActivity, 3, currentCourseStore.getSemesterStartDay(), courseId,
                            new CourseSaveTask.SaveCallback() {
                                @Override
                                public void onSaved(boolean z) {
                                    // 保存完成后发送事件
                                    EventBus.getDefault().post(new ActivityResultHolder(33, Activity.RESULT_OK, null));
                                }
                                @Override
                                public void onStart() {
                                    // 开始保存时发送事件
                                    EventBus.getDefault().post(new ActivityResultHolder(32, Activity.RESULT_OK, null));
                                }
                            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, Integer.valueOf(-1), null);
                    // Event 31 is posted right after the task is queued, and the page then goes
                    // back without waiting for the task.
                    EventBus.getDefault().post(new ActivityResultHolder(31, Activity.RESULT_OK, null));
                }
                // 保存后，回退到上一个页面
                CourseStartSettingFragment.this.hostActivity.onBackPressed();
            }
        });
        toolbar.setCenterTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollView != null) {
                    // 点击标题滚动到顶部
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            }
        });
    }

    /**
     * 初始化UI组件
     */
    private void initViews(Context ms, View contentView) {
        // 导航栏占位
        navBarView = contentView.findViewById(R.id.CourseStartSettingFragment_foot);
        // Reads the duration and break rows and shows the current lesson and break lengths as
        // plural minute strings. Tapping either row opens the matching duration picker.
        durationContent = contentView.findViewById(R.id.lesson_duration_content);     // 单节课程的时长
        breakContent = contentView.findViewById(R.id.break_time_content);       // 课间休息的时长
        // 设置初始值
        durationContent.setSummary(getResources().getQuantityString(R.plurals.plural_minute_text, oneLessonDuration, oneLessonDuration)); 
        breakContent.setSummary(getResources().getQuantityString(R.plurals.plural_minute_text, breakDuration, breakDuration));

        // 时长设置点击事件
        durationContent.setOnClickListener(view -> {
            onLessonDurationClick(view);
        });
        // 课间休息时间的点击事件
        breakContent.setOnClickListener(view -> {
            onBreakDurationClick(view);
        });

        // The list is cleared before the sections rebuild it. Building them in morning, afternoon,
        // evening order is what keeps list indices in line with overall session positions.
        sessionInputs.clear();
        initMorningSection(contentView);
        initAfternoonSection(contentView);
        initEveningSection(contentView);
        
        // One-shot listener: after the first layout, the morning header's widget width is applied
        // to all three steppers so they line up. It removes itself first, so later layouts do not
        // repeat the work.
        morningContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                morningContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float maxWidth = morningContent.getWidgetMaxWidth();
                morningCounter.setMaxWidth(maxWidth);
                afternoonCounter.setMaxWidth(maxWidth);
                eveningCounter.setMaxWidth(maxWidth);
            }
        });
        updateContentDescriptions();

        // 初始化主滚动区域
        scrollView = contentView.findViewById(R.id.CourseStartSettingFragment_scroll_view);
        scrollView.setOnScrollChangeListener(this);
        nestedScrollLayout = contentView.findViewById(R.id.nested_scroll_layout);
        nestedScrollLayout.setNestedListener(this);
        scrollView.setScrollBarEnabled(true);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollBarShow(true);
            }
        });
        if (this.isNightMode) {
            addPadding(this.scrollView.getChildAt(0), this.getResources().getDimensionPixelSize(R.dimen.calendar_divider_height), 0);
        }
        // Scroll requests from the shared padding helper are forwarded to scrollToPosition.
        setupPaddingWithListener(scrollView, 0, null, (position, offset) -> {
            scrollToPosition(position, offset);
        }, toolbar);
    }

    /**
     * Tells whether any slot would run past midnight with the value now shown in the open duration
     * picker. The length being edited (pickerType 0 means lesson, anything else means break) comes
     * from its temp field, and the other length comes from its saved field. For each slot the end
     * is start + n lessons + (n - 1) breaks, where n is read into the variable named endHour.
     * Example: an evening start of 19:00 with 4 lessons of 45 and breaks of 10 adds 210 minutes,
     * giving hour 22 and no overflow. With 90-minute lessons it adds 390 minutes, giving hour 25,
     * so the result is true.
     */
    private boolean isTimeOverflow() {
        int courseDurations;
        int breakDurations;
        if (this.pickerType == 0) {
            courseDurations = tempLessonDuration;
            breakDurations = breakDuration;
        } else {
            courseDurations = oneLessonDuration;
            breakDurations = tempBreakDuration;
        }
        int startHour;
        int startMin;
        int endHour;

        // 上午
        startHour = courseSettingStore.getSessionTime("course_session_start_sw_h", 1);
        startMin = courseSettingStore.getSessionTime("course_session_start_sw_m", 1);
        endHour = courseSettingStore.getSessionCount("course_session_num_shangwu");
        startMin += endHour * courseDurations + (endHour - 1) * breakDurations;
        startHour += startMin / 60;
        if (startHour >= 24) {
            return true;
        }
        // 下午
        startHour = courseSettingStore.getSessionTime("course_session_start_xw_h", 1);
        startMin = courseSettingStore.getSessionTime("course_session_start_xw_m", 1);
        endHour = courseSettingStore.getSessionCount("course_session_num_xiawu");
        startMin += endHour * courseDurations + (endHour - 1) * breakDurations;
        startHour += startMin / 60;
        if (startHour >= 24) {
            return true;
        }
        // 晚上
        startHour = courseSettingStore.getSessionTime("course_session_start_ws_h", 1);
        startMin = courseSettingStore.getSessionTime("course_session_start_ws_m", 1);
        endHour = courseSettingStore.getSessionCount("course_session_num_wanshang");
        startMin += endHour * courseDurations + breakDurations * (endHour - 1);
        startHour += startMin / 60;
        if (startHour >= 24) {
            return true;
        }
        return false;
    }

    private void onSessionRowClick(SessionStartTimeInput input, View view) {
        showSessionTimePicker(input);
    }

    private void onLessonDurationClick(View view) {
        this.showDurationPicker(0);
    }

    private void onBreakDurationClick(View view) {
        this.showDurationPicker(1);
    }

    private void scrollToPosition(int verticalOffset, int deltaValue) {
        scrollView.O(verticalOffset, deltaValue);
    }

    /**
     * Removes the last row of a slot from both its container and sessionInputs. The list index is
     * computed from child counts before the view is removed. For example, with 4 morning and 3
     * afternoon rows, removing an afternoon row removes list index 4 + 3 - 1 = 6. The slot must
     * hold at least one row.
     */
    private void removeSessionView(int timeSlot) {
        int indexToRemove;
        if (timeSlot == 0) {
            indexToRemove = morningContainer.getChildCount() - 1;
            morningContainer.removeViewAt(morningContainer.getChildCount() - 1);
        } else if (timeSlot == 1) {
            indexToRemove = morningContainer.getChildCount() + afternoonContainer.getChildCount() - 1;
            afternoonContainer.removeViewAt(afternoonContainer.getChildCount() - 1);
        } else {
            indexToRemove = morningContainer.getChildCount() + afternoonContainer.getChildCount() + eveningContainer.getChildCount() - 1;
            eveningContainer.removeViewAt(eveningContainer.getChildCount() - 1);
        }
        sessionInputs.remove(indexToRemove);
        SessionStartTimeInput.checkOverlaps(sessionInputs);
        updateConfirmState();
    }

    /**
     * 显示时长选择对话框
     */
    private void showDurationPicker(int type) {
        showPickerDialog(type, null);
    }

    /**
     * type 0 edits the lesson length, type 1 edits the break length, and any other type edits the
     * start and end time of input. Each call inflates a fresh picker layout and resets the title,
     * subtitle and content, so the listeners and the confirm button belong to that one showing.
     */
    private void showPickerDialog(int type, SessionStartTimeInput input) {
        this.pickerType = type;
        // The dialog is created on first use and reused afterwards. Its show listener fits it to
        // the screen each time it opens.
        if (courseSettingDialog == null) {
            courseSettingDialog = new ActionSheetDialog(hostActivity);
            courseSettingDialog.setCancelable(true);
            courseSettingDialog.setCancelOnTouchOutside(true);

            courseSettingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ScreenUtils.fitDialogToScreen(courseSettingDialog, hostActivity);
                }
            });
        }
        String title = "";
        View dialogView = null;
        CharSequence subtitle = "";
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(hostActivity);
        }
        if (this.pickerType == 0) {
            // 编辑课程时长
            title = getString(R.string.lesson_duration_label);
            courseSettingDialog.setTitleText(title);
            // hasConflict is whatever updateConfirmState last computed, so the dialog opens with
            // the warning subtitle while any row reports error type 1.
            subtitle = hasConflict ? conflictWarningText : normalHintText;
            courseSettingDialog.setSubtitle(subtitle);
            // 上述 -- 顶部标题和副标题
             dialogView = layoutInflater.inflate(R.layout.dialog_duration_picker, null);
            VScrollNumberPicker numberPicker = dialogView.findViewById(R.id.dialog_drum);
            String customUnitChar = getString(R.string.duration_unit_min);
            ArrayList durationList = buildNumberList(5, 180, 5);
            setupNumberPicker(numberPicker, durationList, oneLessonDuration, customUnitChar);

            // 设置选择器监听器，只更新临时值
            tempLessonDuration = oneLessonDuration;
            // The temp value starts at the saved length, so confirming without scrolling changes
            // nothing. Scrolling changes only the temp value and the subtitle, which switches to
            // the warning whenever isTimeOverflow finds a slot past midnight.
            numberPicker.setOnItemSelectedListener(new VScrollNumberPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(VScrollNumberPicker picker, Object item, int position) {
                    try {
                        // 只更新临时值，不立即更新UI和设置弹窗状态
                        String pickerDurationCalManual = (String) item;
                        // Items are the strings from buildNumberList. If parsing fails, the error
                        // is logged and the previous temp value is kept.
                        tempLessonDuration = Integer.parseInt(pickerDurationCalManual);
                        
                        // 实时判断是否超出当天并更新副标题
                        boolean hasConflict = isTimeOverflow();
                        CharSequence subtitle = hasConflict ? conflictWarningText : normalHintText;
                        courseSettingDialog.setSubtitle(subtitle);
                    } catch (NumberFormatException e) {
                        CalLog.error(tag, "parse error ", e);
                    }
                }
            });

            pickerConfirmButton = dialogView.findViewById(R.id.custom_dialog_btn_confirm);
            pickerConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 只有在值真正改变时才更新课程表数据和刷新显示
                    if (tempLessonDuration != oneLessonDuration) {
                        // Only a real change touches the editing store and recomputes every row.
                        // refreshSessions resets each row from the row before it, so it has to
                        // start at index 0.
                        oneLessonDuration = tempLessonDuration;
                        courseSettingStore.setSessionDuration(oneLessonDuration);
                        // 更新显示值
                        durationContent.setSummary(getResources().getQuantityString(R.plurals.plural_minute_text, oneLessonDuration, oneLessonDuration));
                        // 重新校验
                        refreshSessions(0, sessionInputs.size() - 1);
                    }                
                    // The dialog closes whether or not the value changed.
                    courseSettingDialog.cancel();
                }
            });
            // 编辑课程休息间隔
        } else if (this.pickerType == 1) {
            // Same flow as the lesson branch, applied to the break length, setBreakTime and the
            // break row's summary.
            title = getString(R.string.limit_break_label);
            courseSettingDialog.setTitleText(title);
            subtitle = hasConflict ? conflictWarningText : normalHintText;
            courseSettingDialog.setSubtitle(subtitle);

            dialogView = layoutInflater.inflate(R.layout.dialog_duration_picker, null);
            VScrollNumberPicker breakPicker = dialogView.findViewById(R.id.dialog_drum);
            String unitChar = getString(R.string.duration_unit_min);
            ArrayList breakList = buildNumberList(5, 180, 5);
            setupNumberPicker(breakPicker, breakList, breakDuration, unitChar);
            
            // 设置选择器监听器，只更新临时值
            tempBreakDuration = breakDuration;
            breakPicker.setOnItemSelectedListener(new VScrollNumberPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(VScrollNumberPicker picker, Object item, int position) {
                    try {
                        // 只更新临时值，不立即更新UI和设置弹窗状态
                        String pickerBreakCalManual = (String) item;
                        tempBreakDuration = Integer.parseInt(pickerBreakCalManual);
                        
                        // 实时判断是否超出当天并更新副标题
                        boolean hasConflict = isTimeOverflow();
                        CharSequence subtitle = hasConflict ? conflictWarningText : normalHintText;
                        courseSettingDialog.setSubtitle(subtitle);
                    } catch (NumberFormatException e) {
                        CalLog.error(tag, "parse error ", e);
                    }
                }
            });

            pickerConfirmButton = dialogView.findViewById(R.id.custom_dialog_btn_confirm);
            pickerConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                            // 只有在值真正改变时才更新课程表数据和刷新显示
        if (tempBreakDuration != breakDuration) {
            // As in the lesson branch, the store, the summary and all rows are updated only when
            // the picked break length differs from the saved one.
            breakDuration = tempBreakDuration;
            courseSettingStore.setBreakTime(breakDuration);
                    // 更新显示值
        breakContent.setSummary(getResources().getQuantityString(R.plurals.plural_minute_text, breakDuration, breakDuration));
                    // 重新校验
        refreshSessions(0, sessionInputs.size() - 1);
        }                
                    courseSettingDialog.cancel();
                }
            });
        } else {
            // The time branch needs a row; with null, nothing is shown.
            if (input == null) {
                return;
            }
            // The fields startHour to endMinute hold the picker's working times. The picker
            // callback updates them, and SessionSaveClickListener reads them when confirm is
            // pressed.
            startHour = input.getStartHour();
            startMinute = input.getStartMinute();
            endHour = input.getEndHour();
            endMinute = input.getEndMinute();
            // Duration in minutes; for example, 08:00 to 08:45 gives 0 * 60 + 45 - 0 = 45. The
            // title shows the row's text followed by this value in parentheses.
            int duration = (endHour - startHour) * 60 + endMinute - startMinute;
            title = input.getDisplayTitleText() + "（" + getResources().getQuantityString(R.plurals.plural_minute_text, duration, duration) + "）";
            courseSettingDialog.setTitleText(title);

            int titleResId;
            // The subtitle string is chosen by the row's slot: 0, 1, or any other value.
            if (input.getTimeSlot() == 0) {
                titleResId = R.string.zeroStartCourseTime;
            } else if (input.getTimeSlot() == 1) {
                titleResId = R.string.oneStartCourseTime;
            } else {
                titleResId = R.string.twoStartCourseTime;
            }
            subtitle = getString(titleResId);
            courseSettingDialog.setSubtitle(subtitle);
            dialogView = layoutInflater.inflate(R.layout.dialog_session_start_time_picker, null);
            SessionStartTimePicker timePicker = dialogView.findViewById(R.id.picker_container);
            timePicker.setTime(startHour, startMinute, endHour, endMinute);
            timePicker.setListener(new SessionStartTimePicker.TimeChangeListener() {
                @Override
                public void onTimeChanged(int startHour2, int startMinute2, int endHour2, int endMinute2) {
                    // Changes are ignored once the activity is gone, since the title needs its
                    // resources.
                    if (!Utils.isActivityAlive(hostActivity)) {
                        return;
                    }
                    startHour = startHour2;
                    startMinute = startMinute2;
                    endHour = endHour2;
                    endMinute = endMinute2;
                    int calDuration = (endHour - startHour) * 60 + endMinute - startMinute;
                    String currentStartCourseFromOffset = input.getDisplayTitleText()
                            + "（" + hostActivity.getResources().getQuantityString(R.plurals.plural_minute_text, calDuration, calDuration) + "）";
                    courseSettingDialog.setTitleText(currentStartCourseFromOffset);
                    // pickerConfirmButton is read when the callback runs, by which time it refers
                    // to this showing's confirm button. Confirm stays disabled while the end is
                    // not after the start.
                    pickerConfirmButton.setEnabled(calDuration > 0);
                }
            });

            pickerConfirmButton = dialogView.findViewById(R.id.custom_dialog_btn_confirm);
            // When the start or end is at or past 24:00, the title is rebuilt from the clamped
            // minutes. A zero result, such as both times clamped to 23:59, also disables confirm.
            // A result of -1 keeps the title set above.
            int diffTime = calcMinutesBetween(startHour, startMinute, endHour, endMinute);
            if (diffTime == 0) {
                pickerConfirmButton.setEnabled(false);
                String currentStartCourseAppointment = input.getDisplayTitleText() +
                        "（" + getResources().getQuantityString(R.plurals.plural_minute_text, diffTime, diffTime)
                        + "）";
                courseSettingDialog.setTitleText(currentStartCourseAppointment);
            } else if (diffTime > 0) {
                // 按截断后的时间重新计算标题
                String currentStartCourseAppointment = input.getDisplayTitleText() +
                        "（" + getResources().getQuantityString(R.plurals.plural_minute_text, diffTime, diffTime)
                        + "）";
                courseSettingDialog.setTitleText(currentStartCourseAppointment);
            }
            // Confirm saves through SessionSaveClickListener, which copies the field times into
            // input and closes the dialog.
            pickerConfirmButton.setOnClickListener(new SessionSaveClickListener(this, input));
        }
        // The freshly inflated view is set before showing, so the reused dialog never shows the
        // previous picker.
        if (dialogView != null) {
            courseSettingDialog.setContentView(dialogView);
            courseSettingDialog.E();
            courseSettingDialog.show();
        }
    }

    private void showSessionTimePicker(SessionStartTimeInput input) {
        showPickerDialog(2, input);
    }

    /**
     * Recomputes rows from startIndex through endIndex inclusive, in order, using the current
     * lengths and overall positions. Each row is reset from the row before it (null for index 0),
     * so going forward means each predecessor is already updated. i = sessionPosition steps i by
     * one. An empty list called with (0, -1) skips the loop but still rechecks overlaps and the
     * Save state.
     */
    private void refreshSessions(int startIndex, int endIndex) {
        int i = startIndex;
        while (i <= endIndex) {
            SessionStartTimeInput input = (SessionStartTimeInput) sessionInputs.get(i);
            int sessionPosition = i + 1;
            input.setOneLessonDuration(oneLessonDuration);
            input.setBreakDuration(breakDuration);
            input.setSessionPosition(sessionPosition);
            input.resetTimeFromPrevious(i > 0  ? (SessionStartTimeInput) sessionInputs.get(i - 1) : null);
            i = sessionPosition;
        }
        SessionStartTimeInput.checkOverlaps(sessionInputs);
        updateConfirmState();
    }

    /**
     * Accessibility text for each section header: the section name, a comma, then the count
     * followed by the unit string.
     */
    private void updateContentDescriptions() {
        this.morningContent.setContentDescription(this.getString(R.string.morning_section)
                + "," +
                this.morningSessionCount + this.getString(R.string.add_subtract_unit));
        this.afternoonContent.setContentDescription(this.getString(R.string.afternoon_section)
                + "," +
                this.afternoonSessionCount + this.getString(R.string.add_subtract_unit));
        this.eveningContent.setContentDescription(this.getString(R.string.evening_section)
                + "," +
                this.eveningSessionCount + this.getString(R.string.add_subtract_unit));
    }

    /**
     * Runs when a stepper lowers its value to number. The stored start of the removed session is
     * dropped (for example, going from 4 to 3 morning sessions passes 4), its row is removed, and
     * every row after it is renumbered because its overall position fell by one. For example,
     * morning going from 4 to 3 with 2 afternoon and 2 evening rows renumbers list indices 3 to 6
     * as positions 4 to 7.
     */
    @Override
    public void onDecrease(View view, int number) {
        if (view == morningCounter) {
            morningSessionCount = number;
            courseSettingStore.setSessionCount("course_session_num_shangwu", morningSessionCount);
            // 移除该时段最后一节的存储数据
            courseSettingStore.removeSessionStart(0, morningSessionCount + 1);
            removeSessionView(0);
            int i = morningSessionCount;
            int totalAfter = morningSessionCount + afternoonSessionCount + eveningSessionCount;
            while (i < totalAfter) {
                SessionStartTimeInput input = (SessionStartTimeInput) sessionInputs.get(i);
                // 更新显示序号
                input.setSessionPosition(i + 1);
                input.updateTitleText();
                i++;
            }
            view.announceForAccessibility(morningSessionCount + getString(R.string.add_subtract_unit));
        }
        if (view == afternoonCounter) {
            afternoonSessionCount = number;
            courseSettingStore.setSessionCount("course_session_num_xiawu", afternoonSessionCount);
            // 移除该时段最后一节的存储数据
            courseSettingStore.removeSessionStart(1, afternoonSessionCount + 1);
            removeSessionView(1);
            // For an afternoon removal only the evening rows follow, so only they are renumbered.
            // An evening removal has nothing after it to renumber.
            int start = morningSessionCount + afternoonSessionCount;
            int end = start + eveningSessionCount;
            for (int j = start; j < end; j++) {
                SessionStartTimeInput input = (SessionStartTimeInput) sessionInputs.get(j);
                // 更新显示序号
                input.setSessionPosition(j + 1);
                input.updateTitleText();
            }
            view.announceForAccessibility(afternoonSessionCount + getString(R.string.add_subtract_unit));
        }
        if (view == eveningCounter) {
            eveningSessionCount = number;
            courseSettingStore.setSessionCount("course_session_num_wanshang", eveningSessionCount);
            // 移除该时段最后一节的存储数据
            courseSettingStore.removeSessionStart(2, eveningSessionCount + 1);
            removeSessionView(2);
            view.announceForAccessibility(eveningSessionCount + getString(R.string.add_subtract_unit));
        }
        updateContentDescriptions();
    }


    /**
     * Mirrors onDecrease. The count is stored first, addSessionInput appends a row to the slot,
     * and the rows of later slots are renumbered because they moved up one index. Each loop starts
     * at the slot's new end, which is now the list index of the first row after that slot.
     */
    @Override
    public void onIncrease(View view, int newCount) {
        if (view == morningCounter) {
            morningSessionCount = newCount;
            courseSettingStore.setSessionCount("course_session_num_shangwu", morningSessionCount);
            addSessionInput(0);
            // morning occupies indices [0, morningSessionCount-1]
            int i = morningSessionCount;
            int totalAfter = morningSessionCount + afternoonSessionCount + eveningSessionCount;
            while (i < totalAfter) {
                SessionStartTimeInput input = (SessionStartTimeInput) sessionInputs.get(i);
                input.setSessionPosition(i + 1);
                input.updateTitleText();
                i++;
            }
            view.announceForAccessibility(morningSessionCount + getString(R.string.add_subtract_unit));
        } else if (view == afternoonCounter) {
            afternoonSessionCount = newCount;
            courseSettingStore.setSessionCount("course_session_num_xiawu", afternoonSessionCount);
            addSessionInput(1);
            // afternoon occupies indices [morningSessionCount, morningSessionCount+afternoonSessionCount-1]
            int start = morningSessionCount + afternoonSessionCount;
            int end = start + eveningSessionCount;
            int i = start;
            while (i < end) {
                SessionStartTimeInput input = (SessionStartTimeInput) sessionInputs.get(i);
                input.setSessionPosition(i + 1);
                input.updateTitleText();
                i++;
            }
            view.announceForAccessibility(afternoonSessionCount + getString(R.string.add_subtract_unit));
        } else if (view == eveningCounter) {
            eveningSessionCount = newCount;
            courseSettingStore.setSessionCount("course_session_num_wanshang", eveningSessionCount);
            addSessionInput(2);
            view.announceForAccessibility(eveningSessionCount + getString(R.string.add_subtract_unit));
        }
        updateContentDescriptions();
    }

    
    /**
     * 滚动至指定范围内的最后一节，并高亮该范围内的节次
     */
    public void scrollToSession(int startPosition, int endPosition) {
        // Scrolls just enough for the bottom of the row at endPosition to reach the bottom edge of
        // the scroll view, then highlights the range. The offset adds the row's bottom to its
        // container's top. For example, an offset of 1500, scrollY of 200 and height of 1000 give
        // 1300 > 1000, so it scrolls by 300.
        SessionStartTimeInput input = (SessionStartTimeInput) sessionInputs.get(endPosition);
        int offsetY = input.getBottom() + ((ViewGroup)input.getParent()).getTop();
        if (offsetY - scrollView.getScrollY() > scrollView.getHeight()) {
            scrollView.scrollBy(0, offsetY - scrollView.getScrollY() - scrollView.getHeight());
        }
        // Highlighting waits 300 ms and is skipped if the activity is gone by then. In card style
        // the last row gets highlight type 3 and the others type 4; otherwise every row gets type
        // 4.
        scrollView.postDelayed(new Runnable() { 
            @Override
            public void run() {
                FragmentActivity aty = CourseStartSettingFragment.this.getActivity();
                if (!CommonUtils.isActivityAlive(aty)) {
                    return;
                }
                for (int i = startPosition; i <= endPosition; i++) {
                    SessionStartTimeInput input = (SessionStartTimeInput) sessionInputs.get(i);
                    HighlightHelper helper = new HighlightHelper(aty);
                    int type = CommonUtils.isCardStyleEnabled() && i == endPosition ? 3 : 4;
                    helper.highlight(input.getDisplayRow(), type);
                }
            }
        }, 300L);
    }

    /**
     * Restyles a slot as a card only when card style is on and the activity is alive. A zero count
     * restyles just the header. Otherwise each row in the slot gets the card margin, a card
     * background whose flag is set only for the final row, bottom padding only on that row, and a
     * divider on every row except it. The range starts at 0, morningSessionCount, or
     * morningSessionCount + afternoonSessionCount and covers selectOneSession rows, which must
     * already be in sessionInputs.
     */
    @Override
    public void onNumberChanged(View selectOne, int selectOneSession) {
        int sessionIndex;
        int positionWeek;
        int positionIncrease;
        int positionMin;
        if (!Utils.isActivityAlive(hostActivity)) {
            return;
        }
        if (!CommonUtils.isCardStyleEnabled()) {
            return;
        }
        if (selectOne == morningCounter) {
            if (selectOneSession == 0) {
                CardBackgroundUtils.applyCardListItem(this.morningContent, false, false, false, true, false);
            } else {
                CardBackgroundUtils.applyCardListItem(this.morningContent, true, false, false, false, false);
                positionIncrease = selectOneSession - 1;
                int i = 0;
                while (i <= positionIncrease) {
                    SessionStartTimeInput sessionChild = (SessionStartTimeInput) this.sessionInputs.get(i);
                    sessionChild.setDisplayRowMarginStartAndEnd(this.hostActivity.getResources().getDimensionPixelSize(R.dimen.card_list_item_padding_start));
                    View sessionChildAt = sessionChild.getDisplayRow();
                    CardBackgroundUtils.applyCardBackgroundSimple(sessionChildAt, false, i == positionIncrease, true);
                    sessionChild.getDisplayRow().setPadding(sessionChildAt.getPaddingStart(), 0, sessionChildAt.getPaddingEnd(), i == positionIncrease ? this.getResources().getDimensionPixelSize(R.dimen.card_list_item_padding_bottom) : 0);
                    sessionChild.setDividerVisible(i != positionIncrease);
                    i++;
                }
            }
        } else if (selectOne == afternoonCounter) {
            if (selectOneSession == 0) {
                CardBackgroundUtils.applyCardListItem(this.afternoonContent, false, false, false, true, false);
            } else {
                CardBackgroundUtils.applyCardListItem(this.afternoonContent, true, false, false, false, false);
                sessionIndex = this.morningSessionCount;
                positionWeek = (sessionIndex + selectOneSession) - 1;
                int i2 = sessionIndex;
                while (i2 <= positionWeek) {
                    SessionStartTimeInput sessionChild2 = (SessionStartTimeInput) this.sessionInputs.get(i2);
                    sessionChild2.setDisplayRowMarginStartAndEnd(this.hostActivity.getResources().getDimensionPixelSize(R.dimen.card_list_item_padding_start));
                    View sessionChildAt2 = sessionChild2.getDisplayRow();
                    CardBackgroundUtils.applyCardBackgroundSimple(sessionChildAt2, false, i2 == positionWeek, true);
                    sessionChild2.getDisplayRow().setPadding(sessionChildAt2.getPaddingStart(), 0, sessionChildAt2.getPaddingEnd(), i2 == positionWeek ? this.getResources().getDimensionPixelSize(R.dimen.card_list_item_padding_bottom) : 0);
                    sessionChild2.setDividerVisible(i2 != positionWeek);
                    i2++;
                }
            }
        } else if (selectOne == eveningCounter) {
            if (selectOneSession == 0) {
                CardBackgroundUtils.applyCardListItem(this.eveningContent, false, false, false, true, false);
            } else {
                CardBackgroundUtils.applyCardListItem(this.eveningContent, true, false, false, false, false);
                positionMin = this.morningSessionCount + this.afternoonSessionCount;
                int i3 = positionMin;
                positionIncrease = (positionMin + selectOneSession) - 1;
                while (i3 <= positionIncrease) {
                    SessionStartTimeInput sessionChild3 = (SessionStartTimeInput) this.sessionInputs.get(i3);
                    sessionChild3.setDisplayRowMarginStartAndEnd(this.hostActivity.getResources().getDimensionPixelSize(R.dimen.card_list_item_padding_start));
                    View sessionChildAt3 = sessionChild3.getDisplayRow();
                    CardBackgroundUtils.applyCardBackgroundSimple(sessionChildAt3, false, i3 == positionIncrease, true);
                    sessionChild3.getDisplayRow().setPadding(sessionChildAt3.getPaddingStart(), 0, sessionChildAt3.getPaddingEnd(), i3 == positionIncrease ? this.getResources().getDimensionPixelSize(R.dimen.card_list_item_padding_bottom) : 0);
                    sessionChild3.setDividerVisible(i3 != positionIncrease);
                    i3++;
                }
            }
        }
    }
    
    /**
     * initToolbar runs before initViews because building the rows calls updateConfirmState, which
     * uses toolbar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.fragment_course_start_setting, null);
        initToolbar(contentView);
        this.initViews(this.getContext(), contentView);
        return contentView;
    }

    /**
     * While isNightMode is set, the scroll view's side padding is taken from one of two
     * dimensions, depending on whether a course is being created or edited. The stepper widths are
     * then realigned once after the next layout, as in initViews.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isNightMode) {
            int paddingHorizontal;
            if (isCreatingCourse) {
                // 创建课程
                paddingHorizontal = this.getResources().getDimensionPixelSize(R.dimen.course_dual_pane_padding_horizontal);
            } else {
                // 编辑课程
                paddingHorizontal = this.getResources().getDimensionPixelSize(R.dimen.course_dual_pane_padding_horizontal_roundv);
            }
            this.scrollView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        }

        morningContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                morningContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float maxWidth = morningContent.getWidgetMaxWidth();
                morningCounter.setMaxWidth(maxWidth);
                afternoonCounter.setMaxWidth(maxWidth);
                eveningCounter.setMaxWidth(maxWidth);
            }
        });
    }

    
    /**
     * Reads the arguments, builds the two stores, and caches the counts, lengths and break map
     * before any view exists; onCreateView builds the rows from these values. Without arguments,
     * courseId stays 0 and both flags stay false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.savedArgs != null) {
            // 是否来自总览页
            this.fromOverview = this.savedArgs.getBoolean("from_overview", false);
            this.courseId = this.savedArgs.getLong("_id", 0L);
            // 是否为创建课程类型
            this.isCreatingCourse = this.savedArgs.getBoolean("is_create_course_class", false);
        }
        // 当前课程的时段设置
        this.currentCourseStore = new CourseSettings(hostActivity, courseId);
        // 编辑用的临时设置
        this.courseSettingStore = new CourseSettings(hostActivity, CourseSettings.NO_CALENDAR_ID);
        // 首次创建时将当前课程的设置复制到编辑数据中
        if (savedInstanceState == null) {
            // With a saved state the copy is skipped, and the values below are read from the
            // editing store as it stands.
            this.currentCourseStore.copyAllSessionsTo(this.courseSettingStore);
        }
        morningSessionCount = courseSettingStore.getSessionCount("course_session_num_shangwu");
        afternoonSessionCount = courseSettingStore.getSessionCount("course_session_num_xiawu");
        eveningSessionCount = courseSettingStore.getSessionCount("course_session_num_wanshang");
        oneLessonDuration = courseSettingStore.getSessionDuration();
        breakDuration = courseSettingStore.getBreakTime();
        lessonFlag = courseSettingStore.isOtherBreakAllowed();

        // For break slots 1 to 3, maps the session after which the break falls to the break's
        // length. A slot with -1 in either value is skipped, and a repeated session key keeps the
        // later value.
        this.sessionSlotMap.clear();
        for (int i = 1; i <= 3; i++) {
            int startIndex = courseSettingStore.getBreakSession(i);
            int breakTime = courseSettingStore.getBreakDuration(i);
            if (startIndex == -1 || breakTime == -1) {
                continue;
            }
            sessionSlotMap.put(startIndex, breakTime);
        }

        // The warning text is kept as a spanned string, so the duration pickers can show it as
        // their subtitle with its colour intact.
        final SpannableString string = new SpannableString(getString(R.string.check_error));
        // The whole warning text is coloured.
        string.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.sum_red, hostActivity.getTheme())), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        conflictWarningText = string;
        normalHintText = getString(R.string.scroll_hint);
    }


    
    
    
    @Override
    public void onStop() {
        super.onStop();
        // 取消正在进行的动画
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
    
    /**
     * A showing conflict dialog is dismissed and set to null, so the next checkConflict builds a
     * new one. The settings dialog is only dismissed and is kept for reuse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清理冲突对话框
        if (conflictDialog != null && conflictDialog.isShowing()) {
            conflictDialog.dismiss();
            conflictDialog = null;
        }
        if (courseSettingDialog != null && courseSettingDialog.isShowing()) {
            courseSettingDialog.dismiss();
        }
    }

    /**
     * 检查节次时间冲突
     */
    public void checkConflict(SessionStartTimeInput previous, SessionStartTimeInput current) {
        // ConflictCheckRunnable passes the row just saved as previous and the row after it as
        // current. It is a conflict when the gap between previous's end and current's start
        // differs from breakDuration, or when hasConflictBetween finds a row error. For example,
        // an end of 08:45, a start of 09:00 and a 10-minute break give a gap of 15, which
        // conflicts. Only rows in the same slot bring up the dialog.
        if (current == null || previous == null) return;
            
        if ((current.getStartHour() - previous.getEndHour()) * 60 + current.getStartMinute() - previous.getEndMinute() != breakDuration || hasConflictBetween(previous, current)) {
            if (current.getTimeSlot() == previous.getTimeSlot()) {
                String warningText = String.format(getString(R.string.course_section_conflict_resolution), previous.getTimeSlot() == 0 
                                ? getString(R.string.slot_name_morning) : (previous.getTimeSlot() == 1 ? getString(R.string.slot_name_afternoon)
                                : getString(R.string.slot_name_evening)), previous.getSessionPosition());
                // The dialog is built once. Its OK handler reads conflictStart and conflictEnd
                // when clicked, so each showing uses the range set below. OK recomputes those rows
                // from their predecessors, then scrolls to and highlights them.
                if (conflictDialog == null) {
                    conflictDialog = new AlertDialogBuilder(hostActivity, -2)
                            .setTitle(R.string.course_section_conflict_dialog_title)
                            .setPositiveButton(R.string.ok, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty range occurs when previous is the last row of its
                                    // slot.
                                    if (conflictEnd < conflictStart) return;
                                    refreshSessions(conflictStart, conflictEnd);
                                    scrollToSession(conflictStart, conflictEnd);
                                    dialog.dismiss();
                                }
                            }))
                            .setNegativeButton(R.string.cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }))
                            .create();
                }
                conflictDialog.setMessage(warningText);
                // The range runs from the row after previous to the last following row in the same
                // slot. For example, previous at index 1 with 4 morning rows gives a start of 2
                // and an end of 3.
                int start = sessionInputs.indexOf(previous) + 1;
                conflictStart = start;
                conflictEnd = start - 1;
                // 冲突范围延伸到同一时段的最后一节
                for (int i = start; i < sessionInputs.size() && previous.getTimeSlot() == ((SessionStartTimeInput) sessionInputs.get(i)).getTimeSlot(); i++) {
                    conflictEnd++;
                }
                conflictDialog.show();
            }
        }
    }
    
    /**
     * 更新确认按钮状态
     */
    public void updateConfirmState() {
        // Save is enabled only when no row reports any error. Error type 1 ends the scan at once
        // and also sets hasConflict, which picks the warning subtitle in the duration pickers;
        // later rows need no check because Save is already off.
        boolean hasErr1 = false;
        boolean hasAnyError = false;
        
        for (int i = 0; i < sessionInputs.size(); i++) {
            SessionStartTimeInput input = (SessionStartTimeInput) sessionInputs.get(i);
            
            // 检查特定错误类型
            if (input.hasErrorType(1)) {
                hasErr1 = true;
                hasAnyError = true;
                break; // 找到该类错误即可退出
            }
            
            if (input.hasAnyError()) {
                hasAnyError = true;
            }
        }
        
        // 设置确定按钮可用状态：如果有错误则不可用
        toolbar.setRightButtonEnable(!hasAnyError);
        
        // 设置冲突显示状态
        hasConflict = hasErr1;
    }
    
}
