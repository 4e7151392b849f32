/*
 * A collapsible date-and-time input row for an event form. Tapping the display row inflates a
 * hidden panel on first use and animates its height between zero and a measured total. The panel
 * holds a Gregorian/lunar picker, an all-day picker, lunar and birth-year switches, and a
 * time-zone row. applyTime stores the time and flags in fields and refreshes the summary text; the
 * panel widgets read those fields when they are inflated, and are updated in place afterwards.
 * Every picker change, switch toggle, time-zone tap and animation phase is reported to one
 * InputListener.
 */
package com.evmerel.calendar.uicomponent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.dialog.AbstractDateTimePicker;
import com.evmerel.calendar.dialog.CalendarLunarDatePicker;
import com.evmerel.calendar.dialog.CalendarLunarDatePickerAllday;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.vclickdrawable.PressFeedbackDrawable;

import app.accessibility.AccessibilityDelegateUtils;
import widget.Initializable;
import app.listener.SwitchListener;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import util.LogUtils2;
import app.util.ProductUtils;
import app.util.SettingsUtils;

import java.util.TimeZone;

public class EventTimeInput extends RelativeLayout implements View.OnClickListener,
        AbstractDateTimePicker.OnTimeChangedListener, Initializable {
    private static final String TAG = "EventTimeInput";
    /**
     * Used both as the animator duration and as the totalDuration passed to onExpandProgress, so
     * the listener's timing matches the animation.
     */
    private final long ANIM_DURATION = 400L;
    /**
     * Always runs 0 to 1, whether opening or closing; the direction comes from the expanded flag,
     * which is read on each frame.
     */
    private final ValueAnimator expandAnimator = ValueAnimator.ofFloat(0, 1);
    private View rootView;
    private VListContent displayRow;
    private VDivider topLineDivider;
    private VDivider dividerView;
    private ImageView arrowIcon;
    /**
     * Set from the panel's real height when an animation starts and flipped when it ends, so it
     * can differ from what setExpandStatus or toggleExpanded last wrote.
     */
    private boolean expanded = false;
    /**
     * Full open height of the panel, recomputed on layout by setHideLayoutHeight(boolean) and
     * scaled by the animation fraction each frame.
     */
    private int hideHeight;

    private String timeZoneSummary;
    private boolean birthYearRowVisible;
    private boolean is24HourFormat;

    private boolean allDay;

    private boolean lunar;
    private boolean lunarRowVisible;
    private boolean birthYearChecked;

    private CalendarTime currentTime = new CalendarTime();
    /**
     * Stays null until an end-time input is shown as all-day. It is then seeded from currentTime
     * and shown instead of it.
     */
    private CalendarTime endTime = null;

    /**
     * True only when the lunar setting string equals "2". It makes the lunar row visible for
     * setTime and setTimeWithType even when lunar is false.
     */
    private final boolean lunarPreferred;

    private CalendarTime scratchTime = new CalendarTime();
    private Context context;
    /**
     * The boundaries are kept here so that inflateHideLayout can apply them to pickers created
     * after setDateBoundary was called.
     */
    private AbstractDateTimePicker.Boundary minBoundary = AbstractDateTimePicker.Boundary.DATE19010101;
    private AbstractDateTimePicker.Boundary maxBoundary = AbstractDateTimePicker.Boundary.DATE20991231;
    private boolean isEndTimeInput = false;
    private TouchListener touchListener;
    private CalendarLunarDatePickerAllday allDayPicker;
    private CalendarLunarDatePicker datePicker;
    /**
     * Null until inflateHideLayout runs. Every method that touches the panel widgets checks this
     * first, because those widgets are looked up there.
     */
    private RelativeLayout hideLayout;
    private View hideLayoutTop;
    private InputListener inputListener;
    private VListContent lunarRow;
    private VListContent birthYearRow;
    private VDivider birthYearDivider;
    private VLoadingMoveBoolButton lunarSwitch;
    private VLoadingMoveBoolButton birthYearSwitch;
    private VListContent timeZoneRow;
    private boolean isBirthday;
    private PressFeedbackDrawable rowBackground;
    private boolean isLastCard;

    /**
     * Registers a layout listener, because row heights are only known after layout. The listener
     * removes itself once the zone row is hidden or has a nonzero height; otherwise it recomputes
     * on each later layout pass. hideHeight is a base dimension plus each visible row's height.
     * For example, a base of 100 with a lunar row of 56, a hidden birth-year row and a zone row of
     * 56 gives 212. Only when recalculate is true is that value applied to the panel at once;
     * otherwise it is kept for the next animation.
     */
    private void setHideLayoutHeight(boolean recalculate) {
        timeZoneRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int zoneHeight = timeZoneRow.getHeight();
                if (timeZoneRow.getVisibility() != View.VISIBLE || zoneHeight > 0) {
                    timeZoneRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                hideHeight = getResources().getDimensionPixelOffset(R.dimen.event_time_input_hide_height);
                if (lunarRow.getVisibility() == View.VISIBLE) {
                    hideHeight += lunarRow.getHeight();
                }
                if (birthYearRow.getVisibility() == View.VISIBLE) {
                    hideHeight += birthYearRow.getHeight();
                }
                if (timeZoneRow.getVisibility() == View.VISIBLE) {
                    hideHeight += zoneHeight;
                }
                if (recalculate) {
                    setHideLayoutHeight(hideHeight);
                }
            }
        });
    }

    /**
     * Sets the panel's height in pixels directly. The animation drives its open and closed states
     * through this method.
     */
    private void setHideLayoutHeight(int height) {
        ViewGroup.LayoutParams params = hideLayout.getLayoutParams();
        params.height = height;
        hideLayout.setLayoutParams(params);
    }

    public EventTimeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scratchTime.setNow();
        // The comparison is written as a literal first, so a null setting yields false.
        lunarPreferred = "2".equals(SettingsUtils.getLunarSetting(context));
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EventTimeInput);
        // The title is read from index 1 of the EventTimeInput styleable. The array is recycled
        // before the views are built.
        String title = a.getString(1);
        a.recycle();
        initExpandAnimator();
        initViews(title, context);
    }

    /**
     * 开始展开/折叠动画
     */
    private void startExpandAnimation() {
        // On the first tap the panel does not exist yet. It is inflated, and the start is posted
        // so that it runs after the new views have been attached and laid out.
        if (hideLayout != null) {
            expandAnimator.start();
        } else {
            inflateHideLayout();
            hideLayout.post(new Runnable() {
                @Override
                public void run() {
                    expandAnimator.start();
                }
            });
        }
    }

    /**
     * Hides or shows the birth-year row and its divider together.
     */
    private void setBirthYearRowVisible(boolean visible, boolean checked) {
        birthYearRow.setVisibility(visible ? VISIBLE : GONE);
        birthYearDivider.setVisibility(visible ? VISIBLE : GONE);
        // setChecked is called only when isChecked() differs from the wanted value.
        if (birthYearSwitch.isChecked() != checked) {
            birthYearSwitch.setChecked(checked);
        }
    }

    /**
     * Builds the display row's text. The local isBirthday is true only when the birthday flag is
     * set and showYear is 1; this chooses the date flags and skips the time and zone part.
     */
    private void updateDisplaySummary(CalendarTime time, boolean allDay, boolean is24h, boolean lunar, int showYear) {
        long millis = time.getMillisTruncated();
        int formulation = is24h && !allDay ? (DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME) : DateUtils.FORMAT_SHOW_TIME;
        int year = lunar ? CalendarManager.getInstance(context).toLunar(time).year : time.getYear();

        int originYear = lunar ? CalendarManager.getInstance(context).toLunar(scratchTime).year : scratchTime.getYear();
        boolean isBirthday = this.isBirthday && showYear == 1;
        boolean isGmt = CalendarTime.UTC_ID.equals(time.getTimeZoneId());
        // The DateUtils flag set is chosen from three booleans: all-day, UTC zone and the birthday
        // case. A timed event always uses one fixed set.
        int dateFlag = allDay ? (isGmt ? (isBirthday ? 106522 : 106518) : (isBirthday ? 98330 : 98326)) : 65556;

        String summary = null;
        if (lunar) {
            LunarCalendarBase.LunarDate date = CalendarManager.getInstance(this.context).toLunar(time);
            if (date != null) {
                // The birthday case formats the lunar date with formatLunarDate; all other cases
                // use formatLunarDateWithYear.
                summary = isBirthday ? CalendarManager.getInstance(this.context).formatLunarDate(date, false) : CalendarManager.getInstance(this.context).formatLunarDateWithYear(date, false);
            }
        }
        // Falls back to Gregorian formatting when the input is not lunar, when the lunar
        // conversion returns null, or when it returns an empty string.
        if (TextUtils.isEmpty(summary)) {
            summary = Utils.localizeDate(context, DateUtils.formatDateTime(context, millis, dateFlag));
        }
        if (isBirthday) {
            displayRow.setSummary(summary);
        } else {
            if (!allDay) {
                summary = summary + " " + DateUtils.formatDateTime(context, millis, formulation);
            }
            String zoneInfo = "";
            synchronized (TimeZone.class) {
                int visible = View.VISIBLE;
                // For a timed event whose zone differs from the device default, the JVM default
                // zone is switched to the event's zone while the date, time and GMT offset are
                // formatted, then reset with setDefault(null). The lock on TimeZone.class covers
                // the switch and the reset.
                if (!allDay && !TextUtils.equals(time.getTimeZoneId(), TimeZone.getDefault().getID())) {
                    TimeZone.setDefault(TimeZone.getTimeZone(time.getTimeZoneId()));
                    String dateFormat = Utils.formatDateTime(this.context, millis, dateFlag);
                    String timeFormat = " " + Utils.formatDateTime(this.context, millis, formulation);
                    String offset = Utils.formatGmtOffset(time.getGmtOffset());
                    TimeZone.setDefault(null);
                    zoneInfo = Utils.localizeDate(this.context, dateFormat) + timeFormat + offset;
                    // visible is used only as a flag here: GONE means zoneInfo was built and must
                    // be appended as a second line.
                    visible = View.GONE;
                }
                // the second line with the event's own time zone is only shown when it differs from the default
                displayRow.setSummary(summary + (visible == View.GONE ? "\n" + zoneInfo : ""));
            }
        }
    }

    private void setLunarRowVisible(boolean visible, boolean checked) {
        lunarRow.setVisibility(visible ? VISIBLE : GONE);
        // setChecked is called only when isChecked() differs from the wanted value.
        if (lunarSwitch.isChecked() != checked) {
            lunarSwitch.setChecked(checked);
        }
    }

    /**
     * The visibility must be set before isPickerChanged, because getPicker picks the visible
     * picker. Only that picker is reinitialized, and only when its values differ from time.
     */
    private void updatePicker(CalendarTime time, boolean allDay, boolean is24h, boolean lunar, boolean showYear) {
        if (allDay) {
            datePicker.setVisibility(GONE);
            allDayPicker.setVisibility(VISIBLE);
        } else {
            datePicker.setVisibility(VISIBLE);
            allDayPicker.setVisibility(GONE);
        }
        if (isPickerChanged(time, allDay, lunar, is24h, showYear)) {
            // The arguments passed are the time's calendar fields; the lunar flag tells the picker
            // how to treat them.
            getPicker().initialize(time.getYear(), time.getMonth(), time.getDayOfMonth(), time.getHourOfDay(), time.getMinuteOfHour(), lunar, is24h, showYear);
        }
    }

    private void setTimeZoneRowVisible(boolean allDay) {
        timeZoneRow.setVisibility(allDay ? GONE : VISIBLE);
    }

    /**
     * Chooses by visibility, so its result follows the last updatePicker or updatePickers call.
     */
    private AbstractDateTimePicker getPicker() {
        return datePicker.getVisibility() == VISIBLE ? datePicker : allDayPicker;
    }

    /**
     * Applies the switch state to the all-day picker only, since updatePickers gives the timed
     * picker no birth-year option, then notifies the listener.
     */
    private void onBirthYearChanged(boolean checked) {
        LogUtils2.debug(TAG, "checkedBirthYearChanged : " + checked + "  " + allDayPicker);
        allDayPicker.setShowBirthYear(checked);
        if (inputListener != null) {
            inputListener.onBirthYearToggled(this, checked);
        }
    }

    /**
     * Both pickers get the new mode so that switching between all-day and timed keeps it.
     */
    private void onLunarChanged(boolean checked) {
        datePicker.setLunar(checked);
        allDayPicker.setLunar(checked);
        if (inputListener != null) {
            inputListener.onLunarToggled(this, checked);
        }
    }

    private void initExpandAnimator() {
        expandAnimator.setDuration(ANIM_DURATION);
        expandAnimator.setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f));
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Passes !expanded as the direction: while the panel is closed, expanded is false,
                // so the height grows with the fraction.
                float f = (Float) animator.getAnimatedValue();
                long currentPlayTime = animator.getCurrentPlayTime();
                updateAnimationFrame(f, currentPlayTime, !expanded, false);
                if (inputListener != null) {
                    inputListener.onExpandProgress(EventTimeInput.this, f, currentPlayTime, ANIM_DURATION, !expanded);
                }
            }
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is flipped only when the animation ends, so during every frame it still
                // describes the state before the animation.
                expanded = !expanded;
                if (inputListener != null) {
                    inputListener.onExpandEnd(EventTimeInput.this, expanded);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Recomputed from the real panel height, so a stale flag from setExpandStatus or
                // toggleExpanded cannot reverse the direction. For example, with hideHeight 300
                // and an open panel, the listener receives -300.
                expanded = hideLayout.getHeight() != 0;
                if (inputListener != null) {
                    inputListener.onExpandStart(EventTimeInput.this, expanded ? -hideHeight : hideHeight, expanded);
                }
            }
        });
    }

    /**
     * Unlike updatePicker, this initializes both pickers without checking whether anything
     * changed. The timed picker is always given false for the birth-year option.
     */
    private void updatePickers(CalendarTime time, boolean allDay, boolean is24h, boolean lunar, boolean showYear) {
        if (allDay) {
            datePicker.setVisibility(GONE);
            allDayPicker.setVisibility(VISIBLE);
        } else {
            datePicker.setVisibility(VISIBLE);
            allDayPicker.setVisibility(GONE);
        }
        datePicker.initialize(time.getYear(), time.getMonth(), time.getDayOfMonth(), time.getHourOfDay(), time.getMinuteOfHour(), lunar, is24h, false);
        allDayPicker.initialize(time.getYear(), time.getMonth(), time.getDayOfMonth(), time.getHourOfDay(), time.getMinuteOfHour(), lunar, is24h, showYear);
    }

    private void initViews(String title, Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.event_time_input_view, this, true);
        displayRow = findViewById(R.id.display_row);
        topLineDivider = findViewById(R.id.divider_top);
        // Summary text size is scaled from a dimension by CommonUtils.scaleFontSize with a level
        // of 6 and set in pixels.
        displayRow.getSummaryView().setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getContext(), 6, getResources().getDimensionPixelSize(R.dimen.event_time_input_text_size)));
        dividerView = findViewById(R.id.display_row_divider);
        displayRow.setOnClickListener(this);
        if (!CommonUtils.isCardStyleEnabled()) {
            displayRow.applyListStyle();
        }
        arrowIcon = displayRow.findViewById(R.id.right_icon);
        // Builds the initial arrow from fixed style arguments; setShowOrHideTopLine later replaces
        // it with the same arguments but another icon and colour.
        Drawable arrowDrawable = DrawableUtils.createTintedDrawable(context, 1062186, R.drawable.icon_spread_up, true, true, 13, 400, R.color.bg_arrow_color);
        ScreenUtils.setNightMode(arrowIcon, 0);
        arrowIcon.setImageDrawable(arrowDrawable);
        displayRow.setTitle(title);
        if (CommonUtils.isCardStyleEnabled()) {
            displayRow.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.reminder_base_horizontal_margin));
        }
    }

    /**
     * Compares against whichever picker is visible. For all-day only year, month, day and the
     * lunar mode matter, so changes to hour, minute, 24-hour mode or showYear do not reinitialize
     * it. For a timed picker, all eight values are compared.
     */
    private boolean isPickerChanged(CalendarTime time, boolean allDay, boolean lunar, boolean is24h, boolean showYear) {
        AbstractDateTimePicker picker = getPicker();
        if (time.getYear() != picker.getYear()) {
            return true;
        }
        if (time.getMonth() != picker.getMonth()) {
            return true;
        }
        if (time.getDayOfMonth() != picker.getMonthDay()) {
            return true;
        }
        if (lunar != picker.isLunar()) {
            return true;
        }
        if (allDay) {
            return false;
        }
        if (time.getHourOfDay() != picker.getHour()) {
            return true;
        }
        if (time.getMinuteOfHour() != picker.getMinute()) {
            return true;
        }
        if (is24h != picker.is24HourMode()) {
            return true;
        }
        return showYear != picker.isBirthYearShown();
    }

    /**
     * Position 1 marks the card as both first and last, 2 as first only and 3 as last only. Any
     * other value is a middle card: it gets a square outline and clipping instead of rounded
     * corners.
     */
    public void updateBackgroundStyle(int position) {
        CardBackgroundUtils.applyCardBackgroundSimple(this, false, false, false);
        CardBackgroundUtils.applyCardBackgroundSimple(displayRow, false, false, true);
        boolean isFirst = position == 2 || position == 1;
        boolean isLast = position == 3 || position == 1;
        CardBackgroundUtils.applyCardPadding(displayRow, isFirst, isLast);
        if (isFirst || isLast) {
            CardBackgroundUtils.setCardOutline(this, CardBackgroundUtils.getCardRadius(getContext()), position);
        } else {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 0.0F);
                }
            });
            setClipToOutline(true);
        }
    }

    /**
     * Flips only the flag; no animation or height change follows.
     */
    public void toggleExpanded() {
        this.expanded = !this.expanded;
    }

    /**
     * Reuses a single endTime instance, creating it on first use.
     */
    public void setEndTime(CalendarTime time) {
        if (endTime == null) {
            endTime = new CalendarTime();
        }
        endTime.copyFrom(time);
    }

    public void setTime(CalendarTime time, boolean allDay, boolean lunar) {
        setTimeWithType(time, allDay, lunar, 0);
    }

    /**
     * showLunar becomes true when the lunar setting prefers it, even for a Gregorian time.
     */
    public void setTimeWithType(CalendarTime time, boolean allDay, boolean lunar, int showYear) {
        setTimeWithDisplay(time, allDay, lunar, lunarPreferred || lunar, showYear);
    }

    public void setTimeWithEndFlag(CalendarTime time, boolean allDay, boolean lunar, int showYear, boolean showBirth) {
        applyTime(time, allDay, lunar, lunarPreferred || lunar, showYear, showBirth);
    }

    public void setTimeWithFormat(CalendarTime time, boolean allDay, boolean lunar, boolean showLunar) {
        setTimeWithDisplay(time, allDay, lunar, showLunar, 0);
    }

    public void setTimeWithDisplay(CalendarTime time, boolean allDay, boolean lunar, boolean showLunar, int showYear) {
        applyTime(time, allDay, lunar, showLunar, showYear, false);
    }

    /**
     * Central setter that the other setTime variants reach. showYear of 1 turns the birth-year
     * switch off and any other value turns it on, for example 0 leaves it checked. Before the
     * panel is inflated only the summary is refreshed; inflateHideLayout later reads the stored
     * fields.
     */
    public void applyTime(CalendarTime time, boolean allDay, boolean lunar, boolean showLunar, int showYear, boolean showBirth) {
        this.currentTime.copyFrom(time);
        this.allDay = allDay;
        this.lunar = lunar;
        this.birthYearChecked = showYear != 1;
        this.lunarRowVisible = showLunar;
        this.birthYearRowVisible = showBirth;
        this.is24HourFormat = DateFormat.is24HourFormat(getContext());
        // An all-day end input displays endTime, so it is seeded from the start time when the
        // caller has not set it.
        if (isEndTimeInput && allDay && endTime == null) {
            endTime = new CalendarTime();
            endTime.copyFrom(currentTime);
        }
        updateDisplaySummary(isEndTimeInput && allDay ? endTime : currentTime, allDay, is24HourFormat, lunar, showYear);
        if (hideLayout != null) {
            updatePicker(isEndTimeInput && allDay ? endTime : currentTime, allDay, is24HourFormat, lunar, birthYearChecked);
            setTimeZoneRowVisible(allDay);
            // While the birth-year row is requested, the lunar row is left as it is.
            if (!showBirth) {
                setLunarRowVisible(showLunar, lunar);
            }
            // Passes true only while the panel is open, so an open panel resizes to new row
            // heights and a closed one stays at zero.
            setHideLayoutHeight(hideLayout.getHeight() > 0);
        }
    }

    @Override
    public void onTimeChanged(AbstractDateTimePicker picker, String source) {
        // Both pickers report to this listener; events from the hidden one are dropped.
        if (picker != getPicker()) {
            return;
        }
        if (inputListener == null) {
            return;
        }
        LogUtils2.debug(TAG, picker.toDebugString() + " " + picker);
        inputListener.onTimeSelected(this, picker.getYear(), picker.getMonth(), picker.getMonthDay(), picker.getHour(), picker.getMinute(), picker.isLunar(),
                picker.isBirthYearShown());
    }

    @Override
    public void inflateHideLayout() {
        // After the first inflation the stub is no longer in the tree, so later calls find null
        // and return without doing anything.
        ViewStub hideStub = findViewById(R.id.hide_layout_stub);
        if (hideStub == null) {
            return;
        }
        hideLayout = (RelativeLayout) hideStub.inflate();
        hideLayoutTop = findViewById(R.id.hide_layout_top);
        ScreenUtils.setNightMode(hideLayoutTop, 0);
        datePicker = findViewById(R.id.date_picker);
        datePicker.setOnTimeChangedListener(this);
        allDayPicker = findViewById(R.id.time_picker_allday);
        allDayPicker.setIsEndTimeInput(isEndTimeInput);
        allDayPicker.setOnTimeChangedListener(this);
        allDayPicker.getYearAdapter().setIsBirthday(isBirthday);
        allDayPicker.getMonthAdapter().setIsBirthday(isBirthday);
        allDayPicker.getDayAdapter().setIsBirthday(isBirthday);
        // A view tag whose text is "1" sets the all-day picker's origin-year flag to 1; any other
        // tag, or none, gives 0.
        boolean isOriginYearSpecial = getTag() != null && TextUtils.equals(getTag().toString(), "1");
        allDayPicker.setIsOriginYearSpecial(isOriginYearSpecial ? 1 : 0);
        lunarRow = findViewById(R.id.lunar_row);
        birthYearRow = findViewById(R.id.birth_year_row);
        birthYearDivider = findViewById(R.id.birth_year_divider);
        timeZoneRow = findViewById(R.id.time_zone_row);
        timeZoneRow.setOnClickListener(this);
        if (!CommonUtils.isCardStyleEnabled()) {
            timeZoneRow.applyListStyle();
        } else {
            lunarRow.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.reminder_base_horizontal_margin));
            birthYearRow.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.reminder_base_horizontal_margin));
            timeZoneRow.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.reminder_base_horizontal_margin));
            // The card-style background is created once and kept for later inflations of the zone
            // row.
            if (rowBackground == null) {
                rowBackground = new com.evmerel.calendar.view.CardBackgroundDrawable(context, 4, true);
                Resources res = getContext().getResources();
                int color = ResourcesCompat.getColor(res, R.color.event_time_input_hide_color,
                        getContext().getTheme());
                rowBackground.setBackgroundColorList(ColorStateList.valueOf(color));
            }
            timeZoneRow.setBackground(rowBackground);
        }
        lunarSwitch = Utils.getLoadingMoveBoolButton(lunarRow);
        lunarSwitch.setCallbackType(1);
        // Each switch is wired twice: a checked-change listener on the switch and a SwitchListener
        // passed to the accessibility setup. Both call the same handler.
        lunarSwitch.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.c_2() {
            @Override
            public void V(VLoadingMoveBoolButton button, boolean isChecked) {
                onLunarChanged(isChecked);
            }
        });
        SwitchListener switchListener = new SwitchListener() {
            @Override
            public void onCheckedChanging(boolean isChecked) {
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                onLunarChanged(isChecked);
            }
        };
        AccessibilityDelegateUtils.setupSwitchAccessibility(context, lunarRow, lunarSwitch, switchListener);
        birthYearSwitch = Utils.getLoadingMoveBoolButton(birthYearRow);
        birthYearSwitch.setCallbackType(1);
        birthYearSwitch.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.c_2() {
            @Override
            public void V(VLoadingMoveBoolButton button, boolean isChecked) {
                onBirthYearChanged(isChecked);
            }
        });
        switchListener = new SwitchListener() {
            @Override
            public void onCheckedChanging(boolean isChecked) {
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                onBirthYearChanged(isChecked);
            }
        };
        AccessibilityDelegateUtils.setupSwitchAccessibility(context, birthYearRow, birthYearSwitch, switchListener);
        datePicker.setBoundaries(minBoundary, maxBoundary);
        allDayPicker.setBoundaries(minBoundary, maxBoundary);
        timeZoneRow.setSummary(timeZoneSummary);
        // Same seeding as in applyTime, for when applyTime ran with endTime still null.
        if (isEndTimeInput && allDay && endTime == null) {
            endTime = new CalendarTime();
            endTime.copyFrom(currentTime);
        }
        // Brings the new widgets in line with the state stored by earlier applyTime calls, then
        // measures with recalculate true so the first layout pass sets the panel height.
        updatePickers(isEndTimeInput && allDay ? endTime : currentTime, allDay, is24HourFormat, lunar, birthYearChecked);
        setTimeZoneRowVisible(allDay);
        setLunarRowVisible(lunarRowVisible, lunar);
        setBirthYearRowVisible(birthYearRowVisible, birthYearChecked);
        setHideLayoutHeight(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called for every touch event, including moves, before any child sees it.
        if (touchListener != null) {
            touchListener.onTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentHideHeight() {
        // Zero while the panel is closed or not yet inflated.
        return hideLayout == null ? 0 : hideLayout.getHeight();
    }

    /**
     * Returns the internal instance, so changes made by the caller change this input's stored
     * time.
     */
    public CalendarTime getCurrentTime() {
        return currentTime;
    }

    public VListContent getDisplayRow() {
        return displayRow;
    }

    public CalendarLunarDatePickerAllday getTimePickerAllDay() {
        return allDayPicker;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.display_row) {
            // While the animation runs, expanded has not been flipped yet, so a second start would
            // run in the wrong direction.
            if (expandAnimator.isRunning()) { // 展开过程连续点击无效
                return;
            }
            startExpandAnimation();
            if (inputListener != null) {
                // The value reported is the negation of expanded at this moment. If the animator
                // started synchronously, onAnimationStart has already reset expanded from the
                // panel height.
                inputListener.onExpandToggled(this, !expanded);
            }
        } else if (id == R.id.time_zone_row) {
            if (inputListener != null) {
                inputListener.onTimeZoneClicked(this);
            }
        }
    }

    /**
     * Before inflation the boundaries are only stored. After inflation they are applied to both
     * pickers with applyBoundaries.
     */
    public void setDateBoundary(AbstractDateTimePicker.Boundary minBoundary, AbstractDateTimePicker.Boundary maxBoundary) {
        this.minBoundary = minBoundary;
        this.maxBoundary = maxBoundary;
        if (hideLayout != null) {
            datePicker.applyBoundaries(this.minBoundary, this.maxBoundary);
            allDayPicker.applyBoundaries(this.minBoundary, this.maxBoundary);
        }
    }

    public void setArrowRotate(float rotation) {
        arrowIcon.setRotation(rotation);
    }

    /**
     * Replaces this view as the row's click handler, so taps no longer reach onClick and no longer
     * start the animation.
     */
    public void setDisplayRowClickListener(OnClickListener listener) {
        displayRow.setOnClickListener(listener);
    }

    public void setDisplayRowMarginStartAndEnd(int space) {
        displayRow.setMarginStartAndEnd(space);
    }

    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * The top line is shown only while the input is collapsed.
     */
    public void setExpandStatus(boolean expanded) {
        this.expanded = expanded;
        setShowOrHideTopLine(!expanded);
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void setIsBirthdayEdit(boolean isBirthday) {
        this.isBirthday = isBirthday;
    }

    /**
     * Also forwards the flag when the all-day picker already exists; otherwise inflateHideLayout
     * passes it on.
     */
    public void setIsEndTimeInput(boolean isEndTimeInput) {
        this.isEndTimeInput = isEndTimeInput;
        if (allDayPicker != null) {
            allDayPicker.setIsEndTimeInput(isEndTimeInput);
        }
    }

    public void setIsLastCard(boolean isLastCard) {
        this.isLastCard = isLastCard;
    }

    public void setOnTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    /**
     * When show is true, the summary uses a highlight colour and an alternate arrow icon, chosen
     * by whether system colour mode is on. When it is false, the summary and arrow use the tablet
     * or default arrow colour with the plain icon.
     */
    public void setShowOrHideTopLine(boolean show) {
        if (topLineDivider != null) {
            topLineDivider.setVisibility(show ? VISIBLE : GONE);
        }
        int color;
        int drawable;
        if (show) {
            boolean useSystemColor = CommonUtils.isSystemColorModeEnabled();
            color = useSystemColor ? R.color.theme_primary_color : R.color.scroll_number_show_color;
            drawable = useSystemColor ? R.drawable.icon_spread_up_other_mode : R.drawable.icon_spread_up_other;
        } else {
            color = ProductUtils.isTabletDevice() ? R.color.torviria_vlistitem_summary_color_pad_rom13_0 :
                    R.color.bg_arrow_color;
            drawable = R.drawable.icon_spread_up;
        }
        displayRow.setSummaryColorResId(color);
        Drawable arrowDrawable = DrawableUtils.createTintedDrawable(context, 1062186, drawable, true, true, 13, 400, color);
        arrowIcon.setImageDrawable(arrowDrawable);
    }

    /**
     * The summary text can change the zone row's height, so the panel height is measured again.
     */
    public void setTimeZoneSummary(String summary) {
        timeZoneSummary = summary;
        if (hideLayout != null) {
            timeZoneRow.setSummary(timeZoneSummary);
            setHideLayoutHeight(hideLayout.getHeight() > 0);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 用于无障碍播报
     */
    public void announceTitle() {
        AccessibilityDelegateUtils.setClickActionLabel(displayRow, getContext().getString(R.string.change_speak));
    }

    /**
     * The fraction is reversed when closing. For example, with hideHeight 400 and fraction 0.25
     * while closing, f is 0.75, the height becomes 300 and the arrow turns 135 degrees. With
     * skipIfHidden, external callers can leave a closed panel untouched.
     */
    public void updateAnimationFrame(float fraction, long currentPlayTime, boolean expanding, boolean skipIfHidden) {
        if (hideLayout == null) {
            return;
        }
        if (skipIfHidden && hideLayout.getHeight() == 0) {
            return;
        }
        float f = expanding ? fraction : 1 - fraction;
        int translationY = (int) (hideHeight * f);
        setHideLayoutHeight(translationY);
        setArrowRotate(f * 180.0F);
    }

    /**
     * Receives every change made in this input. All methods pass the input itself first, so one
     * listener can serve several inputs.
     */
    public interface InputListener {
        /**
         * expandClose receives the flag after it has been flipped, which is the new open state.
         */
        void onExpandEnd(EventTimeInput input, boolean expandClose);

        /**
         * autoReverse receives !expanded, which is true while opening.
         */
        void onExpandProgress(EventTimeInput input, float fraction, long currentPlayTime, long totalDuration, boolean autoReverse);

        /**
         * heightDelta is the negative hideHeight when closing and the positive value when opening.
         */
        void onExpandStart(EventTimeInput input, int heightDelta, boolean expandClose);

        void onExpandToggled(EventTimeInput input, boolean expandTriggered);

        /**
         * The values are read straight from the visible picker, in its own calendar when lunarMode
         * is true.
         */
        void onTimeSelected(EventTimeInput input, int year, int month, int day, int hour, int minute, boolean lunarMode, boolean showYear);

        void onTimeZoneClicked(EventTimeInput input);

        void onBirthYearToggled(EventTimeInput input, boolean enable);

        void onLunarToggled(EventTimeInput input, boolean enable);
    }

    /**
     * Notified from dispatchTouchEvent for every touch event that reaches this view.
     */
    public interface TouchListener {
        void onTouch();
    }
}
