/*
 * Lets the user choose how a repeating event ends (never, on a date, or after a count) and
 * publishes that choice through EventBus when the view is torn down. readArguments fills the start
 * time, a default end date and the initial mode from savedArgs. initViews wires three check items
 * and a summary item, and updateEndState keeps the checks, the summary text and the options
 * section's visibility in step with endMode. Tapping the summary opens a date or number picker,
 * whose callback sets endMode and the matching value and then redraws. onDestroyView posts an
 * ActivityResultHolder with request code 7 carrying the end date or the count.
 */
package calendar.repeat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.dialog.NumberPickerDialog;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.EventRecurrence;
import com.evmerel.calendar.uicomponent.CheckItem;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.timepicker.VDatePicker;
import com.torviria.widget.timepicker.VDatePickerDialog;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

/**
* 选择重复结束类型的界面
*/
public class RepeatEndFragment extends CalendarBaseFragment implements View.OnClickListener, NumberPickerDialog.OnNumberSelectedListener, VDatePickerDialog.DateSetListener {
    private final int END_NORMAL = 0; // 重复结束属性:一直重复
    private final int END_DATE = 1; // 重复结束属性:截止到某个日期
    private final int END_COUNT = 2;// 重复结束属性:重复多少次后结束
    // 结束类型
    private int endMode = END_NORMAL;

    /**
     * Both dialogs are created lazily on the first tap of the summary item and released in
     * onDestroyView. The date dialog is also dropped after each pick, so the next open is built
     * from the new end date.
     */
    private VDatePickerDialog datePickerDialog = null;
    private NumberPickerDialog countPickerDialog = null;

    // 重复类型
    private int recurrenceType = 4;
    private VFastNestedScrollView scrollView;
    // 重复规则 {关联事件的RRULE}
    private String eventRule;
    /**
     * Occurrence count for END_COUNT. A value of 0 from the arguments means no count was given,
     * and updateEndState raises any value below 1 to 1 whenever the count mode is drawn.
     */
    private int repeatCount;

    // 重复结束时间
    private CalendarTime repeatEndTime = new CalendarTime();
    // 事件开始时间
    private CalendarTime eventStartTime = new CalendarTime();
    // 临时取值
    private CalendarTime tempTime = new CalendarTime();

    /**
     * The three check items act as one single choice: updateEndState clears two of them and checks
     * the one matching endMode.
     */
    private CheckItem noRepeatItem;
    private CheckItem untilDateItem;
    private CheckItem countItem;
    private VListContent endSummaryItem;
    /**
     * This section is shown only for END_DATE and END_COUNT and is hidden for END_NORMAL.
     */
    private LinearLayout endOptionsLayout;

    /**
     * Card styling is applied only when card style is enabled, with horizontal padding added in
     * dialog mode. Each check item and the summary item gets its own set of card flags, the
     * divider is hidden, and the summary item gets a top margin from cardview_margin_horizontal.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (!CommonUtils.isCardStyleEnabled()) return;
        CommonUtils.setCardBackground(getActivity(), contentView);
        scrollView.I(!isDialogMode);
        scrollView.setGridIndent(!isDialogMode);
        scrollView.setCardStyle(!isDialogMode);
        if (isDialogMode) {
            setHorizontalPadding(scrollView);
        }
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        super.applyFullColumn(scrollView);
        CardBackgroundUtils.applyCardListItem(noRepeatItem, true, false, false, false, true);
        CardBackgroundUtils.applyCardListItem(untilDateItem, false, true, false, false, true);
        CardBackgroundUtils.applyCardListItem(countItem, false, false, true, false, true);
        View vDividerView = contentView.findViewById(R.id.divider_1);
        vDividerView.setVisibility(View.GONE);
        CardBackgroundUtils.applyCardListItem(endSummaryItem, false, false, false, true, true);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) endSummaryItem.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.cardview_margin_horizontal);
        endSummaryItem.setLayoutParams(layoutParams);
    }

    /**
     * A retained view from removeContentView is returned as is, without reading arguments again.
     * Otherwise the layout is inflated and arguments are read, and a failed read asks the host to
     * go back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.repeat_type, null);
        if (!readArguments()) {
            hostActivity.onBackPressed();
        }

        // initViews runs after readArguments so that updateEndState draws the mode and values
        // taken from the arguments.
        initViews();
        if (CommonUtils.isCardStyleEnabled()) {
            scrollView.setPadding(scrollView.getPaddingLeft(), 0, scrollView.getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.cardview_horizontal_column1_offset));
        }

        setupListenerLayout(scrollView, null, new PaddingListener() {
            @Override
            public void onPaddingChanged(int paddingTop, int paddingBottom) {
                // 沉浸式导航栏，更新列表padding项
                if (scrollView != null) {
                    scrollView.O(paddingTop, paddingBottom);
                }
            }
        }, toolbar);

        return contentView;
    }

    /**
     * Finds the views, routes all four item clicks to this fragment's onClick, then draws the
     * initial state. updateEndState must come before updateItemTitles because the accessibility
     * info reads each item's checked state.
     */
    private void initViews() {
        navBarView = contentView.findViewById(R.id.navigationBarFakeView);
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.event_repeat_end_text));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.original_toobar_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });

        scrollView = contentView.findViewById(R.id.listview);
        scrollView.setScrollBarEnabled(true);
        // Showing the scroll bar is posted, so it runs on a later pass of the message loop after
        // this setup finishes.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollBarShow(true);
            }
        });

        NestedScrollLayout nestedScrollLayout = contentView.findViewById(R.id.rootlayout);
        nestedScrollLayout.setNestedListener(this);
        scrollView.setOnScrollChangeListener(this);

        noRepeatItem = contentView.findViewById(R.id.item_no_repeat);
        untilDateItem = contentView.findViewById(R.id.item_until_date);
        countItem = contentView.findViewById(R.id.item_count);
        endOptionsLayout = contentView.findViewById(R.id.item_end_options_section);
        endSummaryItem = contentView.findViewById(R.id.item_end_summary);

        if (!CommonUtils.isCardStyleEnabled()) {
            endSummaryItem.applyListStyle();
        }

        noRepeatItem.setClickable(true);
        untilDateItem.setClickable(true);
        countItem.setClickable(true);
        endSummaryItem.setClickable(true);


        noRepeatItem.setOnClickListener(this);
        untilDateItem.setOnClickListener(this);
        countItem.setOnClickListener(this);
        endSummaryItem.setOnClickListener(this);

        updateEndState();
        updateItemTitles();
    }

    /**
     * Rebuilds each check item's accessibility text from its current checked state, so it has to
     * run after any change to the checks.
     */
    private void updateItemTitles() {
        noRepeatItem.setAccessibilityInfo(noRepeatItem, noRepeatItem.isChecked(), getString(R.string.select_talk_back_no_repeat));
        untilDateItem.setAccessibilityInfo(untilDateItem, untilDateItem.isChecked(), getString(R.string.select_talk_back_last_date));
        countItem.setAccessibilityInfo(countItem, countItem.isChecked(), getString(R.string.select_talk_back_count));
    }

    /**
     * Draws endMode by setting exactly one check item and filling the summary item with the end
     * date or the occurrence count. An endMode outside the three constants changes nothing, since
     * there is no default branch.
     */
    private void updateEndState() {
        switch (endMode) {
            case END_NORMAL:
                untilDateItem.setCheckState(false);
                countItem.setCheckState(false);
                noRepeatItem.setCheckState(true);
                endOptionsLayout.setVisibility(View.GONE);
                break;
            case END_DATE:
                int flags;
                // FORMAT_UTC is added when the end time is in the UTC zone. The date is then
                // formatted in UTC rather than the device zone, so a midnight-UTC end is not shown
                // as the neighbouring day.
                if (TextUtils.equals(CalendarTime.UTC_ID, repeatEndTime.getTimeZoneId())) {
                    flags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_UTC;
                } else {
                    flags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
                }

                endSummaryItem.setTitle(getString(R.string.repeat_end_until));
                endSummaryItem.setSummary(Utils.localizeDate(hostActivity,
                        Utils.formatDateTime(hostActivity, repeatEndTime.getMillisTruncated(), flags)));
                noRepeatItem.setCheckState(false);
                countItem.setCheckState(false);
                untilDateItem.setCheckState(true);
                endOptionsLayout.setVisibility(View.VISIBLE);
                break;
            case END_COUNT:
                // The count mode never shows fewer than 1. A count of 0 from the arguments becomes
                // 1 on the first switch into this mode, and that 1 is also what onDestroyView
                // later sends.
                if (repeatCount < 1) {
                    repeatCount = 1;
                }
                endSummaryItem.setSummary(getResources().getQuantityString(R.plurals.repeat_end_times_text, repeatCount,
                        repeatCount));
                endSummaryItem.setTitle(getString(R.string.repeat_end_after));
                noRepeatItem.setCheckState(false);
                untilDateItem.setCheckState(false);
                countItem.setCheckState(true);
                endOptionsLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Picking a number forces count mode, stores the number as given and redraws. A number below 1
     * would be lifted to 1 by updateEndState.
     */
    @Override
    public void onNumberSelected(int number) {
        endMode = END_COUNT;
        repeatCount = number;
        updateEndState();
    }

    /**
     * The picked values go to setDate in day, month, year order. The mode switches to END_DATE and
     * the view is redrawn, then the dialog is dismissed and dropped.
     */
    @Override
    public void onDateSet(VDatePicker picker, int year, int month, int day) {
        endMode = END_DATE;
        repeatEndTime.setDate(day, month, year);
        updateEndState();

        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
    }

    /**
     * Dismisses any open pickers, then publishes the final choice. The result is posted every time
     * the view is destroyed, even when nothing was changed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (datePickerDialog != null) {
            datePickerDialog.clearListener();
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }

        if (countPickerDialog != null) {
            countPickerDialog.dismiss();
            countPickerDialog = null;
        }

        // END_NORMAL leaves the intent without either extra. END_DATE sends the full formatted end
        // time and END_COUNT sends the count, so the mode is carried only by which extra is
        // present.
        Intent intent = new Intent();
        switch (endMode) {
            case END_NORMAL:

                break;
            case END_DATE:

                intent.putExtra("repeat_end_date",
                        repeatEndTime.formatTimeFull());
                break;
            case END_COUNT:

                intent.putExtra("repeat_count", repeatCount);
                break;
        }
        // Published with request code 7 and RESULT_OK; the intent is built fresh here on each
        // call.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(7, Activity.RESULT_OK, intent));
    }

    /**
     * A mode item acts only when it is not already checked, so tapping the current choice changes
     * nothing. The summary item opens the picker for the current mode and does nothing in
     * END_NORMAL.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_until_date:
                if (!untilDateItem.isChecked()) {
                    endMode = END_DATE;
                    updateEndState();
                    updateItemTitles();
                }
                break;
            case R.id.item_count:
                if (!countItem.isChecked()) {
                    endMode = END_COUNT;
                    updateEndState();
                    updateItemTitles();
                }
                break;
            case R.id.item_no_repeat:
                if (!noRepeatItem.isChecked()) {
                    endMode = END_NORMAL;
                    updateEndState();
                    updateItemTitles();
                }
                break;
            case R.id.item_end_summary:
                if (endMode == END_DATE) {
                    // The date dialog is seeded from repeatEndTime only when it is created.
                    // Because onDateSet drops it, a reopen after a pick starts from the stored
                    // date.
                    if (datePickerDialog == null) {
                        datePickerDialog = new VDatePickerDialog(hostActivity, this,
                                repeatEndTime.getYear(), repeatEndTime
                                .getMonth(), repeatEndTime
                                .getDayOfMonth());
                        datePickerDialog.setCanceledOnTouchOutside(true);
                    }
                    if (!datePickerDialog.isShowing()) {
                        datePickerDialog.show();
                    }
                } else if (endMode == END_COUNT) {
                    if (countPickerDialog == null) {
                        countPickerDialog = new NumberPickerDialog(hostActivity);
                        countPickerDialog.setTitleResIds(R.string.repeat_end_after, null);
                        countPickerDialog.setCanceledOnTouchOutside(true);
                        countPickerDialog
                                .setPickText(getString(R.string.pick_text_unitLegend));
                        countPickerDialog.setOnNumberSelectedListener(this);
                    }
                    // The count dialog is reused, so its value is reset on every open. A
                    // repeatCount of 0 or less is shown as 1.
                    int value = repeatCount > 1 ? repeatCount : 1;
                    countPickerDialog.setValue(value);
                    countPickerDialog.show();
                }
                break;
        }

    }

    /**
     * 读初始化参数
     *
     * @return 参数是否有效
     */
    private boolean readArguments() {
        // Returns false, leaving every field at its default, when savedArgs, the start millis (a
        // missing value reads as -1) or the time zone is absent.
        if (savedArgs == null) {
            return false;
        }
        long eventStartTimeMills = savedArgs.getLong("event_start_mills", -1);
        if (-1 == eventStartTimeMills) {
            return false;
        }
        String timezone = savedArgs.getString("event_start_timezone");
        if (timezone == null) {
            return false;
        }

        // The zone is set before the millis, so both times hold the start in the event's zone.
        eventStartTime.setTimeZoneKeepingInstant(timezone);
        eventStartTime.setMillis(eventStartTimeMills);
        // repeatEndTime starts as a copy of the event start and then gets a default offset below.
        repeatEndTime.setTimeZoneKeepingInstant(timezone);
        repeatEndTime.setMillis(eventStartTimeMills);

        // Only the rule's freq is used here. With no rule, recurrenceType keeps its initial 4 and
        // the first offset branch applies.
        eventRule = savedArgs.getString("event_rule");
        if (!TextUtils.isEmpty(eventRule)) {
            EventRecurrence eventRecurrence = new EventRecurrence();
            eventRecurrence.parse(eventRule);
            recurrenceType = eventRecurrence.freq;
        }

        // The default end is the start moved by addField, with the field and amount chosen by
        // freq. Freq 7 moves the same field as freq 6, but by 5 instead of 1. Any other freq
        // leaves the end equal to the start.
        switch (recurrenceType) {
            case 4:
                repeatEndTime.addField(3, 1);
                break;
            case 5:
                repeatEndTime.addField(2, 1);
                break;
            case 6:
                repeatEndTime.addField(1, 1);
                break;
            case 7:
                repeatEndTime.addField(1, 5);
                break;
        }

        // A stored end date wins over a stored count, and parseAndSetTime replaces the default end
        // computed above. Example: an empty repeat_end_date with repeat_count 4 gives END_COUNT
        // with 4, and a missing count with no end date gives END_NORMAL.
        repeatCount = savedArgs.getInt("repeat_count", 0);
        String endDate = savedArgs.getString("repeat_end_date");
        if (!TextUtils.isEmpty(endDate)) {
            repeatEndTime.parseAndSetTime(endDate);
            endMode = END_DATE;
        } else if (repeatCount > 0) {
            endMode = END_COUNT;
        } else {
            endMode = END_NORMAL;
        }
        return true;
    }

}
