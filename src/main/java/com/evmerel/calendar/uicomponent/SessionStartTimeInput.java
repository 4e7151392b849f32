/*
 * Shows one class session as a row with a title, a start–end time and up to two error labels, and
 * keeps that session's start and end hour and minute in step with CourseSettings. loadFromSettings
 * reads the four parts by time slot (0, 1, or any other value for the third set of keys) and by
 * session index. When any stored part is -1 it falls back to resetTimeFromPrevious, which takes
 * the start from the slot start or from the previous session's end plus its break, adds the lesson
 * length and saves. Errors are kept as bit flags in errorFlags: the static checkOverlaps walks the
 * whole list, sets the overlap bit and calls updateErrorState on each session and its neighbours,
 * which set the day-overflow, disabled and order bits and then refresh the labels and the coloured
 * time text. setCourseSettingData must be called before any load or save.
 */
package com.evmerel.calendar.uicomponent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.evmerel.calendar.R;
import com.evmerel.calendar.course.CourseSettings;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.vclickdrawable.PressFeedbackDrawable;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.ProductUtils;
import app.util.TextPaintUtil;

import java.util.List;

/**
 * 上课时间显示组件
 */
public class SessionStartTimeInput extends RelativeLayout {

    /**
     * 开始时间小时
     */
    private int startHour;

    /**
     * 开始时间分钟
     */
    private int startMinute;

    /**
     * 结束时间小时
     */
    private int endHour;

    /**
     * 结束时间分钟
     */
    private int endMinute;

    /**
     * 各时间段第一节课的开始时间
     */
    private int wsStartHour = 19;
    /**
     * Defaults to 0, so with the hour above the ws pair starts at 19:00; it serves any timeSlot
     * other than 0 and 1.
     */
    private int wsStartMinute;
    /**
     * Like the ws pair above, the xw and sw start pairs start at CourseSettings' defaults (8:30,
     * 14:00, 19:00) and are replaced only by valid stored times, read by loadFromSettings on the
     * slot's first session (dayIndex 1). resetTimeFromPrevious reads them back on that same
     * instance.
     */
    private int xwStartHour = 14;
    private int xwStartMinute;
    private int swStartHour = 8;
    private int swStartMinute = 30;

    /**
     * 课程课次错误类型记录（位标记）：
     * 1-结束时间超过当天；16-上一课次无效而被禁用；256-与其他课次重叠；4096-与相邻课次顺序冲突
     */
    private int errorFlags = 0;

    /**
     * 默认课程时长为45分钟
     */
    private int oneLessonDuration = 45;
    /**
     * 默认休息时长10分钟
     */
    private int breakDuration = 10;

    /**
     *  0-上午；1-下午；2-晚上
     */
    private int timeSlot;
    /**
     * 时间段内的课次序号，1 为第一节
     */
    private int dayIndex;
    /**
     * 课次位置，用于标题显示
     */
    private int sessionPosition;

    /**
     * Assigned by the three-argument constructor before initViews, which passes it to
     * DrawableUtils.createDrawable for the arrow icon.
     */
    private Context appContext;
    private TextView titleView;
    private TextView timeView;
    private ImageView arrowView;
    private ConstraintLayout displayRow;
    private VDivider divider;
    private TextView errorViewFirst;
    private TextView errorViewSecond;
    /**
     * Created on the first coloured draw and reused; clear() drops the old text and its spans
     * before each refill.
     */
    private SpannableStringBuilder timeBuilder;
    /**
     * One orange span is shared and attached again on each coloured draw, so at most one
     * highlighted range exists at a time.
     */
    private ForegroundColorSpan highlightSpan;
    private CourseSettings courseSettings;

    private ViewGroup contentLayout;
    private ViewGroup.MarginLayoutParams timeLayoutParams;
    /**
     * Static, so every instance shares the values last written by any initViews; onMeasure reads
     * both to size the content area.
     */
    private static int horizontalInset;
    private static int reserveWidth;

    /**
     * Declares no methods; it is only the parameter type of setStartTimeSettingErrorListener.
     */
    public interface StartTimeSettingErrorListener {
    }

    public interface ShowErrorDialogListener {
    }

    /**
     * 格式化小时分钟，不足两位补零
     *
     * @param hour 小时
     * @param minute 分钟
     * @return hour:minute
     */
    private String formatTime(int hour, int minute) {
        int showHour = hour;
        StringBuilder timeText = new StringBuilder();
        // Hours of 24 or more are shifted back by 24 before padding, so formatTime(25, 5) gives
        // "01:05" while the stored hour stays 25.
        if (showHour >= 24) {
            showHour = hour - 24;
        }
        if (showHour < 10) {
            timeText.append("0");
            timeText.append(showHour);
        } else {
            timeText.append(hour);
        }
        if (minute < 10) {
            timeText.append(":0");
            timeText.append(minute);
        } else {
            timeText.append(":");
            timeText.append(minute);
        }
        return timeText.toString();
    }

    private void initViews(Context context) {
        // Attaching to this layout makes the inflated row its child, so the findViewById calls
        // below can find the row.
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_session_start_time_input, this, true);
        displayRow = findViewById(R.id.session_display_row);
        // The press-feedback background is used only without card style, and tablets then also get
        // extra start and end padding on the row.
        if (!CommonUtils.isCardStyleEnabled()) {
            displayRow.setBackground(new PressFeedbackDrawable(context));
            if (ProductUtils.isTabletDevice()) {
                int displayRowInset = context.getResources().getDimensionPixelOffset(R.dimen.common_200_dp);
                setDisplayRowMarginStartAndEnd(displayRowInset);
            }
        }
        // These widths are written into the static fields on every inflation and feed the width
        // calculation in onMeasure.
        horizontalInset = getResources().getDimensionPixelSize(CommonUtils.isCardStyleEnabled() ?
                R.dimen.setting_tag_card_thicker_18dp : R.dimen.common_good_16dp);
        reserveWidth = getResources().getDimensionPixelSize(R.dimen.setting_tag_content_landscape_pad_margin);
        contentLayout = displayRow.findViewById(R.id.content_info_layout);
        titleView = displayRow.findViewById(com.vivo.connect.R.id.title);
        titleView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        timeView = displayRow.findViewById(R.id.session_time);
        // Cached for onMeasure, which adds its end margin to the text width; the cast needs the
        // parent layout to supply margin params.
        timeLayoutParams = (ViewGroup.MarginLayoutParams) timeView.getLayoutParams();
        errorViewFirst = displayRow.findViewById(R.id.error_text_first);
        // Both error labels get the same rounded background colour and corner radius.
        errorViewFirst.setBackground(CommonUtils.createShapeDrawable(androidx.core.content.ContextCompat.getColor(getContext(), R.color.setting_course_error_text_bg_color), getContext().getResources().getDimension(R.dimen.common_medium_12dp)));
        errorViewSecond = displayRow.findViewById(R.id.error_text_second);
        errorViewSecond.setBackground(CommonUtils.createShapeDrawable(androidx.core.content.ContextCompat.getColor(getContext(), R.color.setting_course_error_text_bg_color), getContext().getResources().getDimension(R.dimen.common_medium_12dp)));

        arrowView = displayRow.findViewById(R.id.arrow);
        ScreenUtils.setViewMode(arrowView, 0);
        // Uses appContext, which only the three-argument constructor sets before this call.
        Drawable drawable =
                DrawableUtils.createDrawable(appContext, 1074472, R.drawable.course_icon, true, true, 13, 500, R.color.gray_textColor);
        arrowView.setImageDrawable(drawable);

        divider = findViewById(R.id.session_divider);
        // Needs displayRow, which is found at the top of this method.
        setupAccessibility();
    }

    public SessionStartTimeInput(Context context, AttributeSet attrs) {
        // Unlike the three-argument constructor, this one neither inflates the layout nor looks up
        // any child view.
        super(context, attrs);
    }

    /**
     * 检查课次之间的时间冲突
     *
     * @param startTimeInputs 上课时间段列表
     */
    public static void checkOverlaps(List startTimeInputs) {
        // Every pair is compared both ways, so the work grows with the square of the list size;
        // items are cast, so the list may hold only SessionStartTimeInput rows.
        for (int i = 0; i < startTimeInputs.size(); i++) {
            SessionStartTimeInput curInput = (SessionStartTimeInput) startTimeInputs.get(i);
            for (int j = 0; j < startTimeInputs.size(); j++) {
                SessionStartTimeInput otherInput = (SessionStartTimeInput) startTimeInputs.get(j);
                //排除自身
                if (curInput != otherInput) {
                    // The overlap test compares hours first, then minutes, and uses <= and >=, so
                    // ranges that only touch count: 8:00-8:45 against 8:45-9:30 gives start 8 <
                    // end 9 and end 8 == start 8 with 45 >= 45, which sets bit 256.
                    int otherStartHour = otherInput.getStartHour();
                    int otherStartMinute = otherInput.getStartMinute();
                    int otherEndHour = otherInput.getEndHour();
                    int otherEndMinute = otherInput.getEndMinute();
                    //有任意时间段冲突
                    if ((curInput.getStartHour() < otherEndHour
                            || curInput.getStartHour() == otherEndHour && curInput.getStartMinute() <= otherEndMinute)
                            && (curInput.getEndHour() > otherStartHour
                            || curInput.getEndHour() == otherStartHour && curInput.getEndMinute() >= otherStartMinute)) {
                        //判定有错
                        curInput.setErrorType(256);
                        // Stopping at the first overlap keeps bit 256 set; any clean pair met
                        // earlier had cleared it, so with two or more sessions the bit ends set
                        // exactly when some other session overlaps.
                        break;
                    } else {
                        //清除错误状态
                        curInput.clearErrorType(256);
                    }
                }
            }
            // Rows two away are gathered so each neighbour can be checked against both of its own
            // sides.
            SessionStartTimeInput prev1InValid = null;
            //上上节
            if (i - 2 >= 0) {
                prev1InValid = (SessionStartTimeInput) startTimeInputs.get(i - 2);
            }
            SessionStartTimeInput prev = null;
            //上一节
            if (i - 1 >= 0) {
                prev = (SessionStartTimeInput) startTimeInputs.get(i - 1);
            }
            SessionStartTimeInput next = null;
            //下一节
            if (i + 1 <= startTimeInputs.size() - 1) {
                next = (SessionStartTimeInput) startTimeInputs.get(i + 1);
            }
            SessionStartTimeInput next1InValid = null;
            //下下节
            if (i + 2 <= startTimeInputs.size() - 1) {
                next1InValid = (SessionStartTimeInput) startTimeInputs.get(i + 2);
            }
            //当前节点 检查上节
            curInput.updateErrorState(prev, next);
            //上一节点，检查上上节
            if (prev != null) {
                // Re-checking both neighbours lets a change in this row's times reach the rows on
                // either side during the same pass; each updateErrorState call also refreshes that
                // row's labels.
                prev.updateErrorState(prev1InValid, curInput);
            }
            //下一节点，检查下下节
            if (next != null) {
                next.updateErrorState(curInput, next1InValid);
            }
            curInput.updateErrorLabels();
        }
    }

    private void setArrowRotate(float rotate) {
        arrowView.setRotation(rotate);
    }

    /**
     * 加载课程配置
     * @param prev 上一课次，配置中有无效值时据此重置时间
     */
    public void loadFromSettings(SessionStartTimeInput prev) {
        //来自第几个时间段（上，下，晚），记单位的课次信息
        if (timeSlot == 0) {
            // Each part is read by key and session index; -1 counts as missing, and all four parts
            // are tested together below.
            startHour = courseSettings.getSessionTime("course_session_start_sw_h", dayIndex);
            startMinute = courseSettings.getSessionTime("course_session_start_sw_m", dayIndex);
            endHour = courseSettings.getSessionTime("course_session_end_sw_h", dayIndex);
            endMinute = courseSettings.getSessionTime("course_session_end_sw_m", dayIndex);
            // The first session keeps the slot's valid start time so resetTimeFromPrevious can
            // restore it later.
            if (dayIndex == 1 && startHour != -1 && startMinute != -1) {
                swStartHour = startHour;
                swStartMinute = startMinute;
            }
        } else if (timeSlot == 1) {
            startHour = courseSettings.getSessionTime("course_session_start_xw_h", dayIndex);
            startMinute = courseSettings.getSessionTime("course_session_start_xw_m", dayIndex);
            endHour = courseSettings.getSessionTime("course_session_end_xw_h", dayIndex);
            endMinute = courseSettings.getSessionTime("course_session_end_xw_m", dayIndex);
            if (dayIndex == 1 && startHour != -1 && startMinute != -1) {
                xwStartHour = startHour;
                xwStartMinute = startMinute;
            }
        } else {
            startHour = courseSettings.getSessionTime("course_session_start_ws_h", dayIndex);
            startMinute = courseSettings.getSessionTime("course_session_start_ws_m", dayIndex);
            endHour = courseSettings.getSessionTime("course_session_end_ws_h", dayIndex);
            endMinute = courseSettings.getSessionTime("course_session_end_ws_m", dayIndex);
            if (dayIndex == 1 && startHour != -1 && startMinute != -1) {
                wsStartHour = startHour;
                wsStartMinute = startMinute;
            }
        }
        //配置值均有效
        if (startHour != -1 && startMinute != -1
                && endHour != -1 && endMinute != -1) {
            // A valid stored time is only shown, not written back; saving happens on the reset
            // path.
            setTime(startHour, startMinute, endHour, endMinute);
            updateTitleText();
        } else {
            //重置
            resetTimeFromPrevious(prev);
        }
    }

    /**
     * 4369 is 1 + 16 + 256 + 4096, every bit listed in the errorFlags comment.
     */
    public boolean hasAnyError() {
        //所有错误位
        return hasErrorType(4369);
    }

    /**
     * True when any bit of the mask is set, so a combined mask such as 17 matches either of its
     * bits.
     */
    public boolean hasErrorType(int errorType) {
        return (errorFlags & errorType) != 0;
    }

    /**
     * Clears only the bits in the mask and leaves the others as they were.
     */
    public void clearErrorType(int errorType) {
        errorFlags &= ~errorType;
    }

    /**
     * 保存到课程配置
     */
    public void saveToSettings() {
        // Writes the keys loadFromSettings reads, under this session's index; hours of 24 or more
        // are stored as they are.
        if (timeSlot == 0) {
            courseSettings.setSessionTime("course_session_start_sw_h", dayIndex, startHour);
            courseSettings.setSessionTime("course_session_start_sw_m", dayIndex, startMinute);
            courseSettings.setSessionTime("course_session_end_sw_h", dayIndex, endHour);
            courseSettings.setSessionTime("course_session_end_sw_m", dayIndex, endMinute);
        } else if (timeSlot == 1) {
            courseSettings.setSessionTime("course_session_start_xw_h", dayIndex, startHour);
            courseSettings.setSessionTime("course_session_start_xw_m", dayIndex, startMinute);
            courseSettings.setSessionTime("course_session_end_xw_h", dayIndex, endHour);
            courseSettings.setSessionTime("course_session_end_xw_m", dayIndex, endMinute);
        } else {
            courseSettings.setSessionTime("course_session_start_ws_h", dayIndex, startHour);
            courseSettings.setSessionTime("course_session_start_ws_m", dayIndex, startMinute);
            courseSettings.setSessionTime("course_session_end_ws_h", dayIndex, endHour);
            courseSettings.setSessionTime("course_session_end_ws_m", dayIndex, endMinute);
        }
    }

    public int getBreakDuration() {
        return breakDuration;
    }

    public ConstraintLayout getDisplayRow() {
        return displayRow;
    }

    public String getDisplayTitleText() {
        return titleView.getText().toString();
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public int getOneLessonDuration() {
        return oneLessonDuration;
    }

    public int getSessionPosition() {
        return sessionPosition;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getTimeSlot() {
        return timeSlot;
    }

    public void setupAccessibility() {
        AccessibilityDelegateUtils.setClickActionLabel(displayRow, getContext().getString(R.string.accessibility_option_button));
    }

    public void updateTimeText() {
        // Builds "HH:mm-HH:mm" with formatTime; the day-overflow bit takes precedence over the
        // other error bits when choosing what to colour.
        int sh = startHour;
        int sm = startMinute;
        int eh = endHour;
        int em = endMinute;
        String headStartTimeString = formatTime(sh, sm);
        String tailEndTimeString = formatTime(eh, em);
        //开始时间 - 结束时间
        String fullTimeString = headStartTimeString + "-" + tailEndTimeString;
        if (this.hasErrorType(1)) {
            //高光显示超出当天的时间
            if (sh >= 24) {
                if (timeBuilder == null) {
                    timeBuilder = new SpannableStringBuilder();
                }
                timeBuilder.clear();
                timeBuilder.append(fullTimeString);
                if (highlightSpan == null) {
                    highlightSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),
                            R.color.color_orange, getContext().getTheme()));
                }
                // When the start itself is past the day, the whole range is coloured.
                timeBuilder.setSpan(highlightSpan, 0, fullTimeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeView.setText(timeBuilder);
            } else if (sh < 24 && eh >= 24) {
                if (timeBuilder == null) {
                    timeBuilder = new SpannableStringBuilder();
                }
                timeBuilder.clear();
                timeBuilder.append(fullTimeString);
                if (highlightSpan == null) {
                    highlightSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),
                            R.color.color_orange, getContext().getTheme()));
                }
                //仅创建结束时间段高光
                timeBuilder.setSpan(highlightSpan, headStartTimeString.length() + 1, fullTimeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeView.setText(timeBuilder);
            }
        } else if (this.hasErrorType(4368)) {
            if (timeBuilder == null) {
                timeBuilder = new SpannableStringBuilder();
            }
            timeBuilder.clear();
            timeBuilder.append(fullTimeString);
            if (highlightSpan == null) {
                highlightSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),
                        R.color.color_orange, getContext().getTheme()));
            }
            timeBuilder.setSpan(highlightSpan, 0, fullTimeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.setText(timeBuilder);
        } else {
            // With no error bit set, plain text replaces any earlier coloured text.
            timeView.setText(fullTimeString);
        }
    }

    public void updateTitleText() {
        // The number shown is sessionPosition, not dayIndex, so setSessionPosition must run before
        // this.
        String titleText = getContext().getString(R.string.session_format_period_index);
        titleView.setText(String.format(titleText, sessionPosition));
    }

    /**
     * 手动设置时间
     * @param startHour 开始小时
     * @param startMinute 开始分钟
     * @param endHour 结束小时
     * @param endMinute 结束分钟
     */
    public void setTime(int startHour, int startMinute, int endHour, int endMinute) {
        // Stores the values with no range check and redraws the text; it neither saves nor
        // re-checks errors.
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        updateTimeText();
    }

    /**
     * 更新错误标签列表
     */
    public void updateErrorLabels() {
        // Only bits 1, 4096 and 256 have texts, placed in that order into at most two labels; the
        // disabled bit 16 shows no label.
        int errorTagNameShowCount = 0;
        //结束时间超过当天
        if (this.hasErrorType(1)) {
            errorTagNameShowCount++;
            errorViewFirst.setVisibility(VISIBLE);
            errorViewFirst.setText(getContext().getString(R.string.session_end_time_exceeds_day_must_be_valid));
        }
        //与相邻课次顺序冲突
        if (this.hasErrorType(4096)) {
            errorTagNameShowCount++;
            if (errorTagNameShowCount == 1) {
                errorViewFirst.setVisibility(VISIBLE);
                errorViewFirst.setText(getContext().getString(R.string.session_conflict_with_previous_period_end));
            } else {
                errorViewSecond.setVisibility(VISIBLE);
                errorViewSecond.setText(getContext().getString(R.string.session_conflict_with_previous_period_end));
            }
        }
        //整个上课周期，存在区域交叉冲突错误
        if (this.hasErrorType(256)) {
            errorTagNameShowCount++;
            // The overlap text goes to the first label when it is the first or the third message,
            // so with all three bits set it replaces the day-overflow text there.
            if (errorTagNameShowCount == 1 || errorTagNameShowCount == 3) {
                errorViewFirst.setVisibility(VISIBLE);
                errorViewFirst.setText(getContext().getString(R.string.session_conflict_with_other_time_slot));
            } else {
                errorViewSecond.setVisibility(VISIBLE);
                errorViewSecond.setText(getContext().getString(R.string.session_conflict_with_other_time_slot));
            }
        }
        // Labels not filled on this pass are hidden, so texts from earlier checks disappear.
        if (errorTagNameShowCount == 0) {
            errorViewFirst.setVisibility(GONE);
            errorViewSecond.setVisibility(GONE);
        } else if (errorTagNameShowCount == 1) {
            errorViewSecond.setVisibility(GONE);
        }

        //有错误消息展示、字体等级较大且宽度较窄时，限制各控件的最大宽度
        if (errorTagNameShowCount > 0
                && CommonUtils.getFontScaleLevel(this.getContext()) >= 5 && getWidth() <= 360) {
            // getWidth is in pixels and is 0 before the first layout, so a row not yet laid out
            // always passes the width test.
            timeView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.listitem_session_start_time_input_time_max_width));
            titleView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.listitem_session_start_time_input_title_max_width));
            //有两条及以上错误消息时，同时限制两个错误消息控件的最大宽度
            if (errorTagNameShowCount >= 2) {
                errorViewFirst.setMaxWidth(
                        getResources().getDimensionPixelSize(R.dimen.listitem_session_start_time_input_error_max_width));
                errorViewSecond.setMaxWidth(
                        getResources().getDimensionPixelSize(R.dimen.listitem_session_start_time_input_error_max_width));
            }
        } else {
            timeView.setMaxWidth(Integer.MAX_VALUE);
            titleView.setMaxWidth(Integer.MAX_VALUE);
        }
        //更新时间显示
        updateTimeText();
    }

    /**
     * 重置时间
     * @param prev 上一个时间段
     */
    public void resetTimeFromPrevious(SessionStartTimeInput prev) {
        // The first session restarts at the slot start time that loadFromSettings recorded on this
        // instance, or at the slot's default when none valid was stored.
        if (this.dayIndex == 1) {
            //为第一个时间段各自的初始时间
            if (this.timeSlot == 0) {
                startHour = swStartHour;
                startMinute = swStartMinute;
            } else if (this.timeSlot == 1) {
                startHour = xwStartHour;
                startMinute = xwStartMinute;
            } else {
                startHour = wsStartHour;
                startMinute = wsStartMinute;
            }
        } else {
            // When prev is null on a later session, the start keeps whatever the fields already
            // hold.
            if (prev != null) {
                //上一课次结束时间加上其休息时长
                startHour = prev.getEndHour() + (prev.getEndMinute() + prev.getBreakDuration()) / 60;
                startMinute = (prev.getEndMinute() + prev.getBreakDuration()) % 60;
            }
        }
        // The end is the start plus oneLessonDuration: 9:50 + 45 gives 9 + 95 / 60 = 10 and 95 %
        // 60 = 35, so 10:35.
        endHour = startHour + (startMinute + oneLessonDuration) / 60;
        endMinute = (startMinute + oneLessonDuration) % 60;
        this.setTime(startHour, startMinute, endHour, endMinute);
        updateTitleText();
        // After saving, the next load finds these values stored as valid and shows them directly.
        saveToSettings();
    }

    /**
     * 检查课程课次时间，更新错误状态
     * @param prevSession 上一节课
     * @param nextSession 下一节课
     */
    public void updateErrorState(SessionStartTimeInput prevSession, SessionStartTimeInput nextSession) {
        // Neighbours come straight from list order and may belong to another time slot; only the
        // disabling rule checks the slot.
        boolean isTimeConflict = false;
        //同一时间段内上一课次无效或被禁用时，禁用当前课次
        if (prevSession != null && prevSession.hasErrorType(17)
                && prevSession.getTimeSlot() == timeSlot) {
            // 17 is 1 + 16, so a previous session in the same slot that passes the day end or is
            // itself disabled disables this one, and the state can pass on down the slot; the
            // overflow bit is cleared so a disabled row shows no overflow label.
            this.setEnable(false);
            this.setErrorType(16);
            this.clearErrorType(1);
        } else {
            this.setEnable(true);
            this.clearErrorType(16);

            // Overflow is judged by the end hour alone.
            if (endHour >= 24) {
                this.setErrorType(1);
            } else {
                this.clearErrorType(1);
            }
        }
        //存在前一节课
        if (prevSession != null) {
            // The bit stays clear while this end is not before prev's start: 9:00-9:45 after a
            // prev of 10:00-10:45 has end 9 < 10, which sets 4096.
            int prevStartHour = prevSession.getStartHour();
            int prevStartMinute = prevSession.getStartMinute();
            int prevEndMinute = prevSession.getEndMinute();
            int prevEndHour = prevSession.getEndHour();
            //当前课次结束时间不得早于前一节课的开始时间
            if (this.endHour >= prevStartHour && (this.endHour != prevStartHour || endMinute >= prevStartMinute)) {
                this.clearErrorType(4096);
            } else {
                //否则异常情况
                this.setErrorType(4096);
                isTimeConflict = true;
            }
        }
        //存在下一节课
        if (nextSession != null) {
            // Mirror rule for the next session: this start must not be after its end, and equal
            // times pass.
            int nextStartHour = nextSession.getStartHour();
            int nextStartMinute = nextSession.getStartMinute();
            int nextEndHour = nextSession.getEndHour();
            int nextEndMinute = nextSession.getEndMinute();
            //当前课次开始时间不得晚于下一节课的结束时间
            if (startHour > nextEndHour || startHour == nextEndHour && startMinute > nextEndMinute) {
                this.setErrorType(4096);
            } else {
                //仅在未与上一节课冲突时清除
                if (!isTimeConflict) {
                    // Without this guard, a clean next side would clear the conflict just found on
                    // the prev side.
                    this.clearErrorType(4096);
                }
            }
        }
        // Labels and coloured text are refreshed after every check.
        updateErrorLabels();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content width is set after the children were measured, and setLayoutParams requests
        // a new layout, so a changed width takes effect on the next pass; arrowView.getWidth is 0
        // until the arrow has been laid out.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //内容区域可用的最大宽度
        int maxWidth = (getMeasuredWidth() - reserveWidth) / 2 - horizontalInset;
        //时间文本加上右侧箭头所需的宽度
        float spanWidth = timeView.getPaint().measureText(timeView.getText().toString())
                + timeLayoutParams.getMarginEnd() + ((float) arrowView.getWidth());
        //内容包裹布局
        ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
        //可用宽度不足时限制为可用宽度
        if (maxWidth < spanWidth) {
            // Example: measured 1080 px, reserveWidth 0 and horizontalInset 48 give 1080 / 2 - 48
            // = 492, so a wider text plus margin and arrow pins the content to 492 px.
            contentParams.width = maxWidth;
        } else {
            //内容包裹布局，自适应
            contentParams.width = LayoutParams.WRAP_CONTENT;
        }
        contentLayout.setLayoutParams(contentParams);
    }

    /**
     * 设置休息时间，默认10分钟
     * @param breakDuration 新的休息时间
     */
    public void setBreakDuration(int breakDuration) {
        // Read by the following session's resetTimeFromPrevious through getBreakDuration.
        this.breakDuration = breakDuration;
    }

    public void setCourseSettingData(CourseSettings courseSettings) {
        this.courseSettings = courseSettings;
    }

    public void setDisplayRowMarginStartAndEnd(int marginSide) {
        // Changes the row's relative start and end padding to the given value, keeping top and
        // bottom padding.
        displayRow.setPaddingRelative(marginSide, displayRow.getPaddingTop(), marginSide, displayRow.getPaddingBottom());
    }

    /**
     * 显示水平分割线
     * @param visible 是否显示
     */
    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEnable(boolean isEnable) {
        // Acts on the inner row only: a disabled row also stops taking clicks and is dimmed to 30%
        // opacity.
        displayRow.setEnabled(isEnable);
        displayRow.setClickable(isEnable);
        displayRow.setAlpha(isEnable ? 1.0F : 0.3F);
    }

    /**
     * 记录错误类型
     * @param errorType 错误类型
     */
    public void setErrorType(int errorType) {
        // Bits are OR-ed in, so setting a bit twice changes nothing; the display follows only
        // through updateErrorLabels or updateTimeText.
        errorFlags |= errorType;
    }

    /**
     * 设置一节课持续时间，默认45分钟
     * @param oneLessonDuration 新的一节课持续时间
     */
    public void setOneLessonDuration(int oneLessonDuration) {
        // Used only when resetTimeFromPrevious computes an end; stored end times are not
        // recomputed.
        this.oneLessonDuration = oneLessonDuration;
    }

    /**
     * 空实现
     */
    public void setShowErrorDialogListener(ShowErrorDialogListener listener) {
    }

    /**
     * 设置课次 位置
     * @param position 课次位置
     */
    public void setSessionPosition(int position) {
        // Read only by updateTitleText, which must run again to show a changed position.
        this.sessionPosition = position;
    }

    /**
     * 空实现
     */
    public void setStartTimeSettingErrorListener(StartTimeSettingErrorListener listener) {
    }


    /**
     * @param appContext 上下文
     * @param timeSlot 时间段（上，下，晚）
     * @param itemID 课次
     */
    public SessionStartTimeInput(Context appContext, int timeSlot, int itemID) {
        // appContext is set before initViews because the arrow drawable needs it; timeSlot and
        // dayIndex follow, and nothing is loaded until the caller sets course settings and calls
        // loadFromSettings.
        super(appContext, null);
        this.appContext = appContext;
        initViews(appContext);
        this.timeSlot = timeSlot;
        this.dayIndex = itemID;
    }
}
