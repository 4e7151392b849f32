/*
 * Shows a list of preset repeat types plus a custom item, and reports the chosen type and rule
 * through EventBus when destroyed. onCreate reads the start, end, rule and lunar flag from the
 * arguments or the saved state. initViews builds the adapter, computes the initial type with
 * RepeatRules and draws the heading, and updateHeading keeps the selected type, the list highlight
 * and the custom item's widget in step. Picking a preset goes back after a delay, the custom item
 * opens RepeatFragment, and an EventBus subscriber takes a rule under request code 14.
 */
package calendar.repeat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.EventRecurrence;
import com.evmerel.calendar.event.repeat.RepeatFragment;
import com.evmerel.calendar.event.repeat.RepeatTextUtils;
import com.evmerel.calendar.view.CalendarListHeading;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.selection.VRadioButton;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import util.LogUtils2;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
* 选择重复类型的界面
*/
public class RepeatTypeFragment extends CalendarBaseFragment implements View.OnClickListener {

    /**
     * Created in initViews. onDestroy treats null as meaning no views were built and then posts
     * nothing.
     */
    private RepeatOptionAdapter repeatAdapter;

    // 事件开始时间
    CalendarTime startTime = new CalendarTime();
    // 事件结束时间
    CalendarTime endTime = new CalendarTime();
    // 选中的重复类型
    private int selectedType = 0;
    // true 阴历，false 阳历
    private boolean lunar = false;
    // 重复规则
    private String rRule = null;
    /**
     * Parsed from rRule in readArguments, stays null when there is no rule, and is read only for
     * the initial type. The subscriber below parses its own local copy instead of updating this
     * field.
     */
    private EventRecurrence recurrence = null;

    private VFastListView listView;

    private VListContent customItem;
    /**
     * Main-thread handler for the delayed back navigation. onDetach clears it, so a pending back
     * press cannot run after detach.
     */
    private final Handler handler14 = new Handler(Looper.getMainLooper());

    /**
     * Card styling is applied to the list only when card style is enabled, with horizontal padding
     * added in dialog mode.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (!CommonUtils.isCardStyleEnabled()) return;
        CommonUtils.setCardBackground(getActivity(), contentView);
        listView.setGridIndent(!isDialogMode);
        listView.setGridIndent(!isDialogMode);
        listView.setCardStyle(!isDialogMode);
        if (isDialogMode) {
            setHorizontalPadding(listView);
        }
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        super.applyFullColumn(listView);
    }


    /**
     * Fails with a log line when the bundle is missing or lacks the zone or the start millis. The
     * rule, the lunar flag and the saved type are read before that check, so they are set even
     * when it fails.
     */
    private boolean readArguments() {
        if (savedArgs == null) {
            LogUtils2.error("RepeatFragment", "bundle is null .. ");
            return false;
        }
        String timezone = savedArgs.getString("event_start_timezone");
        long eventStartTimeMills = savedArgs.getLong("event_start_mills", -1);
        long eventEndTime = savedArgs.getLong("course_end_time", -1);
        rRule = savedArgs.getString("event_rule");
        lunar = savedArgs.getBoolean("repeat_lunar", false);
        if (savedArgs.containsKey("mSelectedRecurrenceType")) {
            selectedType = savedArgs.getInt("mSelectedRecurrenceType");
        }
        if ((timezone == null) || (-1 == eventStartTimeMills)) {
            LogUtils2.error("RepeatFragment", "timezone=" + timezone + ",mills:" + eventStartTimeMills);
            return false;
        }
        startTime.setTimeZoneKeepingInstant(timezone);
        startTime.setMillis(eventStartTimeMills);

        endTime.setTimeZoneKeepingInstant(timezone);
        endTime.setMillis(eventEndTime);

        if (!TextUtils.isEmpty(rRule)) {
            // The week start and the start date are set before parse, and RepeatRules later reads
            // startDate from this object.
            recurrence = new EventRecurrence();
            recurrence.wkst = EventRecurrence.toRecurrenceDay(Utils
                    .getFirstDayOfWeek());
            recurrence.setStartDate(startTime);
            recurrence.parse(rRule);
        }
        return true;
    }

    /**
     * Builds the toolbar, then the list with its footer and adapter, then draws the initial
     * heading. The adapter must exist before updateHeading, which calls selectValue on it.
     */
    private void initViews() {
        navBarView = contentView.findViewById(R.id.navigationBarFakeView);
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setEditMode(false);
        toolbar.setTitle(getResources().getString(R.string.event_repeat_text));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.original_toobar_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });

        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    CommonUtils.scrollToTop(listView);
                }
            }
        });

        // 重复类型
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = contentView.findViewById(android.R.id.list);
        View footerView = inflater.inflate(R.layout.repeat_type_footview, listView, false);

        repeatAdapter = new RepeatOptionAdapter(hostActivity, startTime, endTime);

        // The footer is added as not selectable, and before setAdapter.
        listView.addFooterView(footerView, null, false);

        repeatAdapter.setOnRepeatSelectedListener(new RepeatOptionAdapter.RepeatSelectListener() {
            @Override
            public void onRepeatSelected(int position) {
                // The reported position counts list headers, so the header count is subtracted to
                // index the adapter. For example, with one header, position 3 maps to item 2.
                position = position - listView.getHeaderViewsCount();
                int type = repeatAdapter.getValueAt(position);
                updateHeading(type, null);
                CalendarApplication applicationContext = (CalendarApplication) hostActivity
                        .getApplicationContext();
                applicationContext.getLazyHelper().getVcdTracker().reportRepeatType(repeatAdapter.getItem(position).toString());
                // Back navigation is posted 350 ms later rather than run at once. onDetach removes
                // it if the fragment is detached first.
                handler14.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hostActivity.onBackPressed();
                    }
                }, 350);
            }
        });
        listView.setAdapter(repeatAdapter);
        listView.setOnScrollListener(this);
        listView.setOnScrollChangeListener(this);
        listView.setDividerHeight(0);

        customItem = footerView.findViewById(R.id.item_custom_repeat);
        customItem.setOnClickListener(this);

        if (!CommonUtils.isCardStyleEnabled()) {
            customItem.applyListStyle();
        }

        // The description is built from the stored rule even when the initial type is a preset.
        // updateHeading shows it only when the adapter cannot select that type.
        String rruleText = RepeatTextUtils.getEventRepeatText(hostActivity, rRule, startTime.getMillisTruncated(), endTime
                .getMillisTruncated(), startTime.getTimeZoneId(), lunar);
        // 自定义重复类型沿用已保存的类型，其余类型按重复规则计算
        int initType = this.selectedType != 7 ? RepeatRules
                .getRepeatType(recurrence, lunar) : this.selectedType;
        // With no rule and a saved type other than 7, recurrence is null, so the initial type is
        // 0.
        updateHeading(initType, rruleText);

        if (CommonUtils.isCardStyleEnabled()) {
            View divider = footerView.findViewById(R.id.divider_1);
            divider.setVisibility(View.GONE);
        }

        listView.setScrollBarShow(true);

        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setScrollBarEnabled(true);
            }
        });
        if (CommonUtils.isCardStyleEnabled()) {
            listView.setPadding(listView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.cardview_horizontal_offset), listView.getPaddingRight(),
                    getResources().getDimensionPixelOffset(R.dimen.cardview_horizontal_column1_offset));
        }

        setupListenerLayout(listView, null, new PaddingListener() {
            @Override
            public void onPaddingChanged(int paddingTop, int paddingBottom) {
                // 沉浸式导航栏，更新列表padding项
                if (listView != null) {
                    listView.setScrollBarInsets(paddingTop, paddingBottom);
                }
            }
        }, toolbar);
    }

    /**
     * 1.更新选择重复类型高亮显示
     * 2.更新选择重复类型描述
     *
     * @param type      重复类型
     * @param rruleText 重复规则描述
     */
    private void updateHeading(int type, String rruleText) {
        // selectedType is stored first, so onDestroy and onSaveInstanceState see the type even
        // when the adapter has no entry for it.
        this.selectedType = type;
        // selectValue's result decides the custom item's look. True means a preset matches: the
        // heading is hidden and widget type 2 is set. False puts a checked radio button on the
        // custom item instead.
        boolean selectable = repeatAdapter.selectValue(type);
        CalendarListHeading listHeading = contentView.findViewById(R.id.custom_heading);
        listHeading.getTitleView().setSingleLine(false);
        VRadioButton radioButton = null;
        if (selectable) {
            listHeading.setVisibility(View.GONE);
            customItem.setWidgetType(2);
        } else {
            radioButton = new VRadioButton(hostActivity);
            radioButton.setChecked(true);
            // The radio button only marks the custom item visually and is kept out of the
            // accessibility tree.
            ViewCompat.setImportantForAccessibility(radioButton, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            customItem.setCustomWidgetView(radioButton);
            // With an empty description, the heading's visibility is left as it was before this
            // call.
            if (!TextUtils.isEmpty(rruleText)) {
                String descFormatRes;
                // Only for the fr_FR locale is the description lower-cased before it is placed
                // into repeat_desc_text.
                if ("fr_FR".equals(Locale.getDefault().toString())) {
                    rruleText = rruleText.toLowerCase(Locale.getDefault());
                }
                descFormatRes = String.format(getString(R.string.repeat_desc_text), rruleText);
                listHeading.setVisibility(View.VISIBLE);
                listHeading.setTitle(descFormatRes);
            }
        }

        if (CommonUtils.isCardStyleEnabled()) {
            listHeading.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.cardview_title_start_margin));
            customItem.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.cardview_item_margin));

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) customItem.getLayoutParams();

            // The spacing follows the heading. When the heading is visible it takes the top margin
            // and the custom item gets 0; otherwise the custom item carries
            // cardview_margin_horizontal.
            if (listHeading.getVisibility() == View.VISIBLE) {
                listHeading.setTopMargin(getResources().getDimensionPixelSize(R.dimen.cardview_margin_scheme_exp));
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.cardview_margin_horizontal);
            }
            customItem.setLayoutParams(layoutParams);
            CardBackgroundUtils.applyCardListItem(customItem, false, false, false, true, true);
        }
    }

    /**
     * Writes the same keys readArguments reads, so onCreate can pass this bundle straight back to
     * it after recreation. The parsed recurrence is not saved; it is rebuilt from event_rule.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("event_start_timezone", startTime.getTimeZone().getID());
        outState.putLong("event_start_mills", startTime.getMillisTruncated());
        outState.putLong("course_end_time", endTime.getMillisTruncated());
        outState.putString("event_rule", rRule);
        outState.putBoolean("repeat_lunar", lunar);
        outState.putInt("mSelectedRecurrenceType", selectedType);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so onReceiveEditEventResult can be called at any
        // point between attach and detach.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained content view is returned without rebuilding. Otherwise the layout is inflated
        // and initViews runs against the state set in onCreate.
        if (removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.repeat_type_picker, null);
        initViews();
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_custom_repeat: {
                // The custom page receives the truncated start millis, the zone id and the current
                // rule. Results under request code 14 are handled in onReceiveEditEventResult.
                Bundle bundle = new Bundle();
                bundle.putLong("event_start_mills", startTime
                        .getMillisTruncated());
                bundle.putString("event_start_timezone", startTime
                        .getTimeZone().getID());
                bundle.putString("event_rule", rRule);
                hostCallback.startPage(bundle, RepeatFragment.class);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After recreation, the saved state replaces savedArgs, so readArguments reads the values
        // onSaveInstanceState wrote rather than the original arguments.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 屏幕旋转事后恢复
            savedArgs = savedInstanceState;
        }
        if (!readArguments()) {
            // 初始化数据失败
            hostActivity.onBackPressed();
        }
    }

    /**
     * Posts the final state under request code 6 unless the adapter was never built. This
     * fragment's own subscriber is still registered at this point but ignores code 6, since it
     * handles only 14.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (repeatAdapter == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("repeat_lunar", lunar);
        intent.putExtra("event_rule", rRule);
        intent.putExtra("repeat_type_selected", selectedType);
        if (repeatAdapter != null) {
            intent.putExtra("repeat_type_data", repeatAdapter.useLongFormat);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(6, Activity.RESULT_OK, intent));
    }

    /**
     * Acts only on RESULT_OK with request code 14 and a non-empty rule. In that case the type
     * becomes 7, lunar is cleared and the heading shows the rule's description. An empty rule
     * changes nothing but is still logged.
     */
    @Subscribe
    public void onReceiveEditEventResult(ActivityResultHolder holder) {
        int resultCode = holder.getResultCode();
        int requestCode = holder.getRequestCode();

        Intent data = holder.getData();

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 14:
                String rrule = data.getStringExtra("event_rule");
                if (!TextUtils.isEmpty(rrule)) {
                    selectedType = 7;
                    rRule = rrule;
                    lunar = false;

                    EventRecurrence recurrence = new EventRecurrence();
                    recurrence.parse(rRule);
                    String text = RepeatTextUtils.getRuleDescription(hostActivity, recurrence);
                    updateHeading(7, text);
                    CalendarApplication applicationContext = (CalendarApplication) hostActivity
                            .getApplicationContext();
                    applicationContext.getLazyHelper().getVcdTracker().reportRepeatType(text);
                }
                LogUtils2.debug("RepeatFragment", "onActivityResult rRule: " + rRule + ", lunar:" + lunar);

                break;
        }
    }

    @Override
    public void onDetach() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDetach();
        // Clearing the handler cancels a back press still waiting from onRepeatSelected.
        handler14.removeCallbacksAndMessages(null);
    }
}
